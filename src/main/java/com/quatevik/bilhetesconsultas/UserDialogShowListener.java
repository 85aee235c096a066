/*
 * Holds the views of the create/edit user dialog. When the dialog is shown, it gives the positive
 * button a SaveUserClickListener, which reads and validates these fields only when the button is
 * clicked. Because the click goes to that listener rather than to the dialog's own handler, a
 * failed validation leaves the dialog open. Only SaveUserDialogResultCallback closes it, after a
 * successful save.
 */
package com.quatevik.bilhetesconsultas;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.quatevik.bilhetesconsultas.models.BetUser;

class UserDialogShowListener implements DialogInterface.OnShowListener {

    final MainActivity activity;
    /**
     * The dialog whose positive button is set in onShow. SaveUserDialogResultCallback dismisses it
     * after a successful save.
     */
    final AlertDialog alert;

    final EditText inputUser;
    final TextInputLayout inputLayoutUser;
    final EditText inputPassword;
    /**
     * The user being edited, or null when creating one. A null user makes the password required,
     * leaves the id and photo null, and changes the success message to say the user was created.
     */
    final BetUser user;
    final TextInputLayout inputLayoutPassword;
    final EditText inputEmail;
    final EditText inputName;
    /**
     * When checked, inputComissao must hold a value above 0 and at most 100. When unchecked, 0 is
     * sent.
     */
    final CheckBox checkComissao;
    final EditText inputComissao;
    /**
     * These checkboxes are read at click time, and their states go into the saved BetUser.
     */
    final CheckBox checkAutoBalance;
    final CheckBox checkForceName;
    final CheckBox checkCancel;
    final CheckBox checkEnabled;
    /**
     * The balance added on save. Empty or invalid text counts as 0.
     */
    final EditText inputAddBalance;
    /**
     * Optional limits. Blank or invalid text leaves each one null, and any non-null limit puts a
     * Config into the saved user.
     */
    final EditText inputMinValue;
    final EditText inputMaxValue;
    final EditText inputMinMatchOdd;
    /**
     * When checked, inputNegativeBalance is read and rejected if it is below 0. When unchecked, 0
     * is sent.
     */
    final CheckBox checkNegativeBalance;
    final EditText inputNegativeBalance;
    final EditText inputPhone;
    /**
     * Shows the commission range error and is cleared once the value passes.
     */
    final TextInputLayout inputLayoutComissao;

    /**
     * Only stores references. Nothing is read here, so the saved values are whatever the fields
     * hold when Save is pressed.
     */
    UserDialogShowListener(MainActivity _activity,
                           AlertDialog _alert,
                           EditText _inputUser,
                           TextInputLayout _inputLayoutUser,
                           EditText _inputPassword,
                           BetUser _user,
                           TextInputLayout _inputLayoutPassword,
                           EditText _inputEmail,
                           EditText _inputName,
                           CheckBox _checkComissao,
                           EditText _inputComissao,
                           CheckBox _checkAutoBalance,
                           CheckBox _checkForceName,
                           CheckBox _checkCancel,
                           CheckBox _checkEnabled,
                           EditText _inputAddBalance,
                           EditText _inputMinValue,
                           EditText _inputMaxValue,
                           EditText _inputMinMatchOdd,
                           CheckBox _checkNegativeBalance,
                           EditText _inputNegativeBalance,
                           EditText _inputPhone,
                           TextInputLayout _inputLayoutComissao) {
        this.activity = _activity;
        this.alert = _alert;
        this.inputUser = _inputUser;
        this.inputLayoutUser = _inputLayoutUser;
        this.inputPassword = _inputPassword;
        this.user = _user;
        this.inputLayoutPassword = _inputLayoutPassword;
        this.inputEmail = _inputEmail;
        this.inputName = _inputName;
        this.checkComissao = _checkComissao;
        this.inputComissao = _inputComissao;
        this.checkAutoBalance = _checkAutoBalance;
        this.checkForceName = _checkForceName;
        this.checkCancel = _checkCancel;
        this.checkEnabled = _checkEnabled;
        this.inputAddBalance = _inputAddBalance;
        this.inputMinValue = _inputMinValue;
        this.inputMaxValue = _inputMaxValue;
        this.inputMinMatchOdd = _inputMinMatchOdd;
        this.checkNegativeBalance = _checkNegativeBalance;
        this.inputNegativeBalance = _inputNegativeBalance;
        this.inputPhone = _inputPhone;
        this.inputLayoutComissao = _inputLayoutComissao;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The dialog's buttons are available only after it is shown, which is why the button is
        // fetched in onShow and not when the dialog is built.
        Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new SaveUserClickListener(this));
    }
}
