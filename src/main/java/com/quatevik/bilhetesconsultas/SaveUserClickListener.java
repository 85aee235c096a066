/*
 * Runs when the user dialog's Save button is pressed. It validates the form fields held by
 * UserDialogShowListener and saves a new or existing BetUser. A required-field or range check that
 * fails sets an error on that field and returns, so the dialog stays open. Optional numbers that
 * do not parse fall back to 0 or null. The progress shown before the request is hidden by
 * SaveUserDialogResultCallback.
 */
package com.quatevik.bilhetesconsultas;

import android.view.View;

import com.quatevik.bilhetesconsultas.models.BetUser;
import com.quatevik.bilhetesconsultas.models.Config;

import java.util.ArrayList;

class SaveUserClickListener implements View.OnClickListener{
    final UserDialogShowListener showListener;

    SaveUserClickListener(UserDialogShowListener _showListener) {
        this.showListener = _showListener;
    }

    @Override
    public void onClick(View v) {
        String username = showListener.inputUser.getText().toString();
        if(username.isEmpty()) {
            showListener.inputLayoutUser.setError("Preencha o nome de usuário");
            return;
        }

        String password = showListener.inputPassword.getText().toString();
        // A password is required only when creating a user, that is when user is null. Editing
        // with an empty password still proceeds.
        if(password.isEmpty() && showListener.user == null) {
            showListener.inputLayoutPassword.setError("Preencha a senha");
            return;
        }

        String email = showListener.inputEmail.getText().toString();
        String name = showListener.inputName.getText().toString();

        // Commission stays 0 when its box is unchecked or its text does not parse. With the box
        // checked, that 0 is then rejected by the range check below.
        float comissao = 0;
        if(showListener.checkComissao.isChecked()) {
            try {
                comissao = Float.parseFloat(
                        showListener.inputComissao.getText().toString());
            } catch (Exception ignored) {}
        }

        boolean _autoBalance = showListener.checkAutoBalance.isChecked();
        boolean _forceName = showListener.checkForceName.isChecked();
        boolean _comissao = showListener.checkComissao.isChecked();
        boolean _cancel = showListener.checkCancel.isChecked();
        boolean _enabled = showListener.checkEnabled.isChecked();

        // An empty or invalid added balance counts as 0.
        float addBalance = 0;
        try {
            addBalance = Float.parseFloat(showListener.inputAddBalance.getText().toString());
        } catch (Exception ignored) { }

        // These three limits use null rather than 0 to mean that nothing was entered, which
        // decides whether a Config is sent below.
        Float minValue = null;
        try {
            minValue = Float.parseFloat(showListener.inputMinValue.getText().toString());
        } catch (Exception ignored) { }

        Float maxValue = null;
        try {
            maxValue = Float.parseFloat(showListener.inputMaxValue.getText().toString());
        } catch (Exception ignored) { }

        Float minMatchOdd = null;
        try {
            minMatchOdd = Float.parseFloat(showListener.inputMinMatchOdd.getText().toString());
        } catch (Exception ignored) { }

        // Negative balance is read only when its box is checked. Input such as "-5" is rejected,
        // while text that does not parse becomes 0 and passes.
        float negativeBalance = 0;
        if(showListener.checkNegativeBalance.isChecked()) {
            try {
                negativeBalance = Float.parseFloat(showListener.inputNegativeBalance.getText().toString());
            } catch (Exception ignored) {
            }
            if(negativeBalance < 0) {
                showListener.inputNegativeBalance.setError("Digite um valor maior que 0");
                return;
            }
        }

        String phone = showListener.inputPhone.getText().toString();
        
        // An accepted commission is greater than 0 and at most 100. For example, 10 and 100 pass,
        // while 0 and 150 fail. A passing value clears any earlier error on the field.
        if(_comissao && (comissao <= 0 || comissao > 100)) {
            showListener.inputLayoutComissao.setError("Digite um valor para a comissão de 1 a 100");
            return;
        } else {
            showListener.inputLayoutComissao.setError(null);
        }

        // SaveUserDialogResultCallback dismisses this progress in both the success and the failure
        // case.
        showListener.activity.utils.launchProgress(null, "Aguarde...");

        ArrayList<Config> configs = new ArrayList<>();
        // One Config is sent only when at least one limit was entered, otherwise the list stays
        // empty. Limits that were not entered remain null inside it.
        if(minValue != null || maxValue != null || minMatchOdd != null) {
            Config config = new Config();
            config.min_value = minValue;
            config.max_value = maxValue;
            config.min_match_odd = minMatchOdd;
            configs.add(config);
        }

        // Id and photo come from the user being edited and are null for a new user. The password
        // may be empty when editing.
        BetUser user = new BetUser(
                showListener.user != null ? showListener.user.getId() : null,
                null,
                username,
                password,
                null,
                name,
                email,
                showListener.user != null ? showListener.user.getPhoto() : null,
                phone,
                addBalance,
                negativeBalance,
                comissao,
                _cancel,
                false,
                _autoBalance,
                false,
                false,
                _enabled,
                false,
                configs
        );

        ((BaseActivity)showListener.activity).betSite.saveUser(user, new SaveUserDialogResultCallback(this));
    }
}
