/*
 * Runs the login screen for the selected betting site. It fills the form from stored data,
 * resolves a PIN (a banca id) that is typed in or looked up from the username, and sends the
 * credentials through betSite.login, opening ApostarActivity on success. onCreate builds the
 * views, starts a version check and requests the site's PIN setup. A login click runs checkUserPin
 * first if the username changed, then login(), which for an unfinished SysBetSite setup parks the
 * request in doLoginAfterSetup until onPinReceived runs. The cache fields carry credentials and
 * the chosen banca between these asynchronous callbacks.
 */
package com.quatevik.bilhetesconsultas;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quatevik.bilhetesconsultas.bet_sites.SysBetSite;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models_sysbet.Pin;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import net.renvenex.UpdateActivity;

public class LoginActivity extends BaseActivity{
    private EditText edtUser;
    private EditText edtPass;
    private EditText edtPin;
    private Button btnLogin;
    private Button btnVisitante;
    private TextView tvBetSiteName;
    private ImageView ivBackground;
    private ImageView ivLogo;
    private RadioButton souCambista;
    private RadioButton souApostador;
    /**
     * Credentials are copied here at click time, so a deferred login in onPinReceived sends the
     * values the user submitted even if the fields change while setup loads.
     */
    String userCache;
    String passCache;
    /**
     * Raw text of the PIN field, replaced on every edit. bancaCache is reassigned only when that
     * text is non-empty and parses as an int; otherwise it keeps its previous value.
     */
    String pinCache;
    Banca     bancaCache;
    /**
     * Set by login() when a SysBetSite still lacks its setup. onPinReceived and the failure paths
     * of requestPinSetup read it to finish or abandon that login.
     */
    boolean   doLoginAfterSetup = false;
    /**
     * Becomes true on any edit of the username and false when checkUserPin's result arrives. While
     * it is true, the login button looks up the PIN before calling login().
     */
    boolean   needCheckPin = false;
    boolean   gpsOk = true;

    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * On success this closes the progress dialog, stores the password and opens the main screen.
     * On failure it shows, logs and reports the message and closes the dialog, leaving the form
     * filled so the user can retry.
     */
    private void doLogin(String user, String pass){
        betSite.login(user, pass, new Callback.VoidCallback() {
            @Override
            public void execute() {
                Utils.dismissProgress();
                utils.storePass(pass); //armazenando senha para as próximas vezes
                // Passes true, so this path always sends block_download=true to ApostarActivity.
                startActivity(true);

            }
        }, new Callback.GenericCallback<String>(){
            @Override
            public void execute(String msg){
                utils.toast("Falha ao realizar login: "+msg);
                utils.log("Falha ao realizar login: "+msg, false);
                crashlytics.recordException(new Exception("Falha ao realizar login: "+msg));
                Utils.dismissProgress();
            }
        });
    }
    
    /**
     * The order matters: each listener is attached before stored values are written into its
     * field, so those writes trigger the same handlers as typing would.
     */
    private void init(){

        setUpToolbar();

        ivBackground = (ImageView) findViewById(R.id.iv_theme);
        // The PIN setup shortcut is shown only for sites that use a PIN setup.
        findViewById(R.id.setupPin).setVisibility(betSite.hasPinSetup() ? View.VISIBLE : View.GONE);

        View view = findViewById(R.id.copyright);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utils.sendEmail(Settings.getString("general", "apostador_pro_email", "support@mail.example"),
                            "Digite sua mensagem abaixo:\n\n");
                }
            });
        }

        ivLogo = (ImageView) findViewById(R.id.iv_logo);

        edtPin = (EditText)findViewById(R.id.edtPin);
        // The layout may have no PIN field, so every use of edtPin in init and checkUserPin is
        // guarded.
        if(edtPin != null) {
            edtPin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    onPinChange(editable.toString());
                }
            });

            // setText fires afterTextChanged, so the stored pin goes through onPinChange. For
            // example, a stored 42 becomes "42", pinCache is "42" and bancaCache is looked up with
            // id 42.
            int lastPin = utils.getData("last_site_pin", 0);
            if(lastPin > 0)
                edtPin.setText(lastPin + "");
        }


        edtUser = (EditText)findViewById(R.id.edtUsername);
        edtUser.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean focused) {
                // Leaving the username field runs the lookup with no follow-up, so the PIN field's
                // visibility updates before the user reaches the login button.
                if(!focused){
                    checkUserPin(null);
                }
            }
        });
        edtUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                needCheckPin = true;

            }
        });

        // Writing the stored username fires the watcher and sets needCheckPin. The checkUserPin
        // call just below clears it again once its result arrives.
        edtUser.setText(utils.getData("last_login_username", ""));
        edtPass = (EditText)findViewById(R.id.edtPass);

        if(edtUser.getText().length() > 0){
            checkUserPin(null);
            edtPass.requestFocus();
        }

        tvBetSiteName = (TextView) findViewById(R.id.tv_bet_site_name);
        btnLogin = (Button)findViewById(R.id.btnLogin);
        btnVisitante = (Button)findViewById(R.id.btnVisitante);

        // The guest button appears only when the stored site flag allows guest login.
        if (utils.getData("bet_site_guest_login", false))
            btnVisitante.setVisibility(View.VISIBLE);
        else
            btnVisitante.setVisibility(View.GONE);

        utils.setPrivacyPolicyButton((TextView) findViewById(R.id.tv_privacy_policy));

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(needCheckPin){
                    // The progress dialog opens before the asynchronous lookup. Every exit of
                    // login() closes it, except the SysBetSite wait, where doLogin or the setup
                    // failure path closes it later.
                    utils.launchProgress(null, "Efetuando login...");
                    checkUserPin(new Callback.VoidCallback() {
                        @Override
                        public void execute() {login();}
                    });
                }else
                    login();
            }
        });

        btnVisitante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest login calls doLogin directly with fixed credentials, so it skips login()'s
                // GPS check, its PIN check and the wait for setup.
                userCache = ":visitante:";
                passCache =  "?vis";
                passCache += "itante?";
                utils.launchProgress(null, "Entrando como visitante...");
                doLogin(userCache, passCache);
            }
        });

        tvBetSiteName.setText(betSite.getName());

        // With no PIN field the logo is drawn now. Otherwise it appears once onPinReceived runs.
        if(edtPin == null)
            showLogo();
        loadBackground();
    }

    /**
     * Runs only when the site has a background URL, and only then makes the status bar
     * transparent. It is also called again after getParamsOnline, so a background that arrives
     * with the online parameters is drawn then.
     */
    private void loadBackground(){
        if(!TextUtils.isEmpty(betSite.getLoginBackgroud())) {
            DrawableCrossFadeFactory crossFadeFactory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(false).build();
            setTransparentStatusBar();
            Glide.with(this)
                    .load(betSite.getLoginBackgroud())
                    .transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory))
                    .into(ivBackground);
        }
    }

    private void login(){
        // With GPS required but not granted, nothing is sent. The progress dialog is closed, and
        // the permission result (REQUEST_GPS_PERMISSION_CODE) clicks login again if the user grants it.
        if(betSite.isGpsRequired() && !utils.isGpsAllowed()){
            requestGpsPermission();
            Utils.dismissProgress();
        }else{
            // The username must be non-empty; an empty password is still sent.
            if(edtUser.getText().toString().isEmpty()){
                utils.toast("Preencha o login");
                Utils.dismissProgress();
                return;
            }

            // A non-empty PIN must resolve to a Banca. Its id is saved for the next launch and set
            // on betSite, while an empty PIN removes the saved one.
            if(pinCache != null && !pinCache.isEmpty()){
                if(bancaCache == null){
                    utils.toast("Pin não encontrado!");
                    Utils.dismissProgress();
                    return;
                }

                utils.setData("last_site_pin", bancaCache.getId());

                betSite.setBanca(bancaCache);
            }else{
                utils.deleteData("last_site_pin");
            }

            userCache = edtUser.getText().toString();
            passCache = edtPass.getText().toString();

            utils.launchProgress(null, "Efetuando login...");

            // Only a SysBetSite waits for setup. The method returns with the progress dialog still
            // open, and onPinReceived sends the cached credentials later.
            if(betSite instanceof SysBetSite) {
                if (!betSite.isSetupDone()) {
                    doLoginAfterSetup = true;
                    //aguardar o PIN ser carregado
                    return;
                }
            }

            doLogin(userCache, passCache);
        }
    }

    /**
     * Parses the PIN text as a decimal int, so "0042" looks up banca 42. Non-numeric text throws
     * NumberFormatException, which is caught and logged with pinCache already updated and
     * bancaCache left as it was.
     */
    private void onPinChange(String pinVal){
        try {
            pinCache = pinVal;

            if (!pinCache.isEmpty()) {
                int pin = Integer.parseInt(pinCache);

                bancaCache = Banca.getBancaOrNull(utils, pin);

            }
        }catch(Exception e){
            Log.e("BetApp", "Falha ao parser pin: ", e);
        }
    }

    /**
     * Refreshes the site name and logo now that setup has loaded, then completes any login that
     * login() deferred, using the cached credentials.
     */
    private void onPinReceived(){
        tvBetSiteName.setText(betSite.getName());
        showLogo();

        if(doLoginAfterSetup){
            doLogin(userCache, passCache);
        }
    }

    private void requestPinSetup(){
        // A stored site pin above zero triggers a server request. With none, a site that needs a
        // PIN setup is sent to ChooseSiteActivity, and any other site does nothing here.
        int pinVal = utils.getData("bet_site_pin", 0);
        if(pinVal > 0){
            betSite.requestPIN(pinVal+"", new Callback.GenericCallback<Pin>() {
                @Override
                public void execute(Pin result) {
                    try {
                        // If checkCasaDasApostas throws, the catch below logs and reports the
                        // error, and neither the online parameters nor onPinReceived run.
                        betSite.checkCasaDasApostas(result);

                        betSite.getParamsOnline(new Callback.VoidCallback() {
                            @Override
                            public void execute() {
                                loadBackground();
                            }
                        });

                        // Runs right after getParamsOnline starts, without waiting for it, so a
                        // deferred login does not depend on the online parameters.
                        onPinReceived();
                    }catch(Exception e){
                        Log.e("BetApp", "Erro ao carregar o pin: ", e);
                        crashlytics.recordException(e);
                    }
                }
            }, new Callback.Generic2Callback<Integer, String>() {
                @Override
                public void execute(Integer code, String message){
                    // Code 602 shows its message and wipes the stored site setup through
                    // onSetupPinClick. Any other failure only ends a deferred login.
                    if(code == 602){
                        utils.toast(message);
                        onSetupPinClick(null);
                    }else if(doLoginAfterSetup){
                        doLoginAfterSetup = false;
                        utils.toast("Falha na obtenção de parâmetros do login");
                        Utils.dismissProgress();
                    }
                }
            });
        }else if(betSite.hasPinSetup()){
            crashlytics.d("[LoginActivity] {requestPinSetup}: PIN not found for "+betSite.getName());
            // Opens the site chooser without finishing this screen, then ends any deferred login
            // with an error toast.
            startActivity(new Intent(this, ChooseSiteActivity.class));
            if(doLoginAfterSetup){
                crashlytics.d("[LoginActivity] {requestPin:" + betSite.getName() + "}: Login was not called because request pin failed");
                utils.toast("Falha na obtenção de parâmetros do login");
                Utils.dismissProgress();
            }
        }

    }

    private void showLogo(){
        try {
            // A missing or empty image URL leaves the logo view as it is, and load errors are only
            // logged so the screen keeps working.
            if(betSite.getImageURL() != null && !betSite.getImageURL().isEmpty()) {
                Glide.with(this)
                        .load(betSite.getImageURL())
                        .into(ivLogo);
            }
        }catch(Exception e){
            Log.e("BetApp", "Não foi possível carregar imagem", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // init must run before requestPinSetup, because the PIN callbacks write to tvBetSiteName
        // and ivLogo, which init assigns.
        init();

        new API(this).checkVersion(
                betSite,
                this,
                utils.newVersionCallback(this, betSite),
                true
        );

        requestPinSetup();

        // A caller can pass a "warning" extra to be shown as a toast when this screen opens.
        String warningMessage = getIntent().getStringExtra("warning");
        if(warningMessage != null)
            utils.toast(warningMessage);

    }

    public void disablePin(View v){
        // Saves the user's choice under sou_cambista and hides or shows the PIN field to match.
        utils.setData("sou_cambista", false);
        edtPin.setVisibility(View.GONE);
    }

    public void enablePin(View v){
        utils.setData("sou_cambista", true);
        edtPin.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the banca id tied to the typed username. A null or -1 shows the PIN field for
     * manual entry. An id above 0, such as 15, is written as "15", which runs onPinChange and
     * resolves the banca, and the field is hidden. Zero or another negative clears the field so
     * login sends no banca. The callback runs after this, even without a PIN field.
     */
    public void checkUserPin(final Callback.VoidCallback callback){
        betSite.checkUserPin(edtUser.getText().toString(), new Callback.GenericCallback<Integer>() {
            @Override
            public void execute(Integer bancaId) {
                needCheckPin = false;

                if(edtPin != null){
                    if(bancaId == null || bancaId == -1){
                        edtPin.setVisibility(View.VISIBLE);
                    }else{
                        if(bancaId > 0)
                            edtPin.setText(String.valueOf(bancaId));
                        else
                            edtPin.setText(null);
                        edtPin.setVisibility(View.GONE);
                    }
                }

                if(callback != null)
                    callback.execute();
            }
        });
    }

    /**
     * Deletes the stored site keys and reloads betSite's setup from the cleared storage before
     * returning to the site chooser. The 602 PIN failure also comes here.
     */
    public void onSetupPinClick(View view) {
        utils.deleteData("bet_site_contact");
        utils.deleteData("bet_site_endpoint");
        utils.deleteData("bet_site_nome");
        utils.deleteData("bet_site_image_url");
        utils.deleteData("bet_site_pin");
        betSite.loadSetup();
        startActivity(new Intent(this, ChooseSiteActivity.class));
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the GPS request is handled, and an empty grantResults does nothing.
        switch (requestCode) {
            case REQUEST_GPS_PERMISSION_CODE: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Re-clicking runs the whole login path again, including the username
                        // lookup if it is still pending.
                        btnLogin.performClick();
                    } else {
                        // A false rationale after a denial means the system will not ask again, so
                        // the only way forward is the app's settings page. Cancel in either dialog
                        // ends the process.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            dialog.showAskFullDialog("Permissão necessária", "Permissão de Localização necessária para funcionamento do app no dispositivo.", "Abrir configurações", "Cancelar", new Callback.VoidCallback() {
                                @Override
                                public void execute() {
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    // Coming back from settings arrives in onActivityResult with
                                    // REQUEST_GPS_PERMISSION_CODE, which clicks login again so the
                                    // GPS check runs once more.
                                    startActivityForResult(intent, REQUEST_GPS_PERMISSION_CODE);
                                }
                            }, new Callback.VoidCallback() {
                                @Override public void execute() { Runtime.getRuntime().exit(0); }
                            });
                        } else {
                            dialog.showAskFullDialog("Permissão necessária", "Permissão de Localização necessária para funcionamento do app no dispositivo, clique em permitir para continuar.", "Permitir", "Cancelar", new Callback.VoidCallback() {
                                @Override
                                public void execute() {
                                    requestGpsPermission();
                                }
                            }, new Callback.VoidCallback() {
                                @Override
                                public void execute() {
                                    Runtime.getRuntime().exit(0);
                                }
                            });
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * This overload is separate from startActivity(Intent). It does nothing while the forced
     * update screen is showing, and it finishes this screen first so Back does not return to the
     * login form.
     */
    private void startActivity(boolean isUpdateRequired) {
        if (UpdateActivity.forceUpdateShown) return;

        finish();

        Intent intent = new Intent(LoginActivity.this, ApostarActivity.class);
        intent.putExtra("from_login", true);
        intent.putExtra("block_download", isUpdateRequired);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GPS_PERMISSION_CODE:
                // resultCode is ignored. The re-click runs login(), which checks the GPS
                // permission again and asks once more if it is still missing.
                btnLogin.performClick();
                break;
        }
    }
}
