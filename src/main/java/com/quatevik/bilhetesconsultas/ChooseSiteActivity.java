/*
 * Lets the user enter a four-digit PIN, looks up the site for it, and shows the returned name and
 * logo before moving on to login. Every edit and the enter button go through checkText, which
 * starts startProgress once the text reaches four characters. startProgress resets the view with
 * onVoltarBanca and calls betSite.requestPIN. On success the Pin is stored and onImageLoad shows
 * the confirm container. On failure the field is cleared. onConfirmBanca then saves the API
 * version and replaces this screen with LoginActivity.
 */
package com.quatevik.bilhetesconsultas;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatevik.bilhetesconsultas.models_sysbet.Pin;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ChooseSiteActivity extends BaseActivity {

    private ImageView ivLogo;
    private View containerSetup;
    private View containerSetupConfirm;
    private TextView tvNomeBanca;
    private EditText edtPin;
    /**
     * Holds the last Pin returned by requestPIN. It stays null until the first success, and
     * onImageLoad reads its nome.
     */
    private Pin pin = null;

    /**
     * Returns true only for text of exactly four characters, after hiding the keyboard and
     * starting the lookup. Any other length, including empty, returns false and does nothing.
     * Because the watcher calls this on every change, each edit that brings the text back to four
     * characters starts a new request.
     */
    private boolean checkText(String text){
        if(text.length() == 4){
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)   getSystemService(INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            startProgress();
            return true;
        }else {
            return false;
        }
    }

    private void init() {
        setUpToolbar();
        containerSetup = findViewById(R.id.container_setup);
        containerSetupConfirm = findViewById(R.id.container_setup_confirm);
        // Starts with only the PIN entry container visible; the confirm container appears after a
        // successful lookup.
        containerSetupConfirm.setVisibility(View.GONE);
        containerSetup.setVisibility(View.VISIBLE);

        ivLogo = findViewById(R.id.iv_logo);
        tvNomeBanca = findViewById(R.id.tv_nome_banca);
        utils.setPrivacyPolicyButton((TextView) findViewById(R.id.tv_privacy_policy));
        edtPin = findViewById(R.id.pin);
        edtPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkText(s.toString());
            }
        });
    }

    private void onImageLoad(){
        containerSetupConfirm.setVisibility(View.VISIBLE);
        // With the ONE_PAGE style the entry container is hidden so only the confirm part shows;
        // with any other style both stay visible.
        if(betSite.getChooseSiteStyleDef() == StyleHelper.ChooseSiteStyle.ONE_PAGE) {
            containerSetup.setVisibility(View.GONE);
        }
        try {
            tvNomeBanca.setText(pin.nome);
        }catch (Exception e){
            utils.toast(e.getLocalizedMessage());
        }
        Utils.dismissProgress();
    }

    private void startProgress() {
        final String pin = edtPin.getText().toString();
        // Resets to the entry state before each request, so an earlier site's name and logo never
        // stay on screen while the new one loads.
        onVoltarBanca(null);
        utils.launchProgress(null, "Buscando informações sobre o site...");
        betSite.requestPIN(pin, new Callback.GenericCallback<Pin>() {
            @Override
            public void execute(final Pin pin) {
                ChooseSiteActivity.this.pin = pin;
                // A null or empty logo URL skips Glide, but onImageLoad still runs, so the name
                // and confirm container still appear.
                if (pin.url_logo != null && !pin.url_logo.isEmpty()) {
                    try {
                        Glide.with(ChooseSiteActivity.this).load(pin.url_logo).into(ivLogo);
                    } catch (Exception e) {
                        utils.toast(e.getLocalizedMessage());
                        Utils.dismissProgress();
                    }
                }
                onImageLoad();
            }
        }, new Callback.Generic2Callback<Integer, String>() {
            @Override
            public void execute(Integer code, String message) {
                utils.toast(message);
                Utils.dismissProgress();
                // Clearing the PIN passes through the watcher with length 0, which fails the
                // check, so no new request starts.
                edtPin.setText("");
                edtPin.requestFocus();
            }
        });
    }

    public void onConfirmBanca(View view) {
        try {
            // Stores the API version under last_open_build_version_app before switching to login.
            // If anything in this block throws, the user stays on this screen and sees a toast.
            utils.setData("last_open_build_version_app", utils.getApiVersion());
            Map<String, String> codes = new HashMap<>();
            finish();
            startActivity(new Intent(ChooseSiteActivity.this, LoginActivity.class));
        }catch (Exception e){
            utils.toast("Erro configurar aplicação: "+e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_site);
        init();
    }

    public void onEnterClick(View view) {
        // Runs the same check from a button; any length other than four only shows a prompt.
        if(!checkText(edtPin.getText().toString())){
            utils.toast("Preencha 4 números para o PIN");
        }
    }

    public void onVoltarBanca(View view) {
        containerSetupConfirm.setVisibility(View.GONE);
        tvNomeBanca.setText("Carregando...");
        ivLogo.setImageBitmap(null);
        containerSetup.setVisibility(View.VISIBLE);
        edtPin.requestFocus();
    }
}
