/*
 * Sells ad removal through the Play Store billing service. onCreate binds to that service and
 * loads a banner ad; onServiceConnected stores the bound interface in mService and checks whether
 * the user already owns an in-app item. If not, updateList fetches the yearly product's price; if
 * so, the warning card replaces the purchase card. Tapping the yearly card calls buy, which
 * launches the store purchase with a fresh payload, and onActivityResult checks that payload
 * before reporting the purchase to the backend through API. Every billing call reads mService, so
 * the service must be connected first.
 */
package com.quatevik.bilhetesconsultas;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quatevik.bilhetesconsultas.managers.AdManager;
import com.quatevik.bilhetesconsultas.utils.AES;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.Tm;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveAdsActivity extends BaseActivity implements ServiceConnection  {

    /**
     * Views for three price tiers plus the warning card; only the yearly price and description are
     * ever changed after init.
     */
    TextView tvPrice1Month,
                tvPrice3Month,
                tvPrice1Year,

                tvDescription1Month,
                tvDescription3Month,
                tvDescription1Year,

                tvWarningTitle,
                tvWarningBody
                    ;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. It is null until the
     * connection arrives, so billing calls before then throw and end in their catch blocks.
     */
    Tm mService;

    /**
     * Payload of the latest buy call. onActivityResult accepts a result only when its
     * developerPayload equals this value, and each buy replaces it, so only the most recent
     * attempt can match.
     */
    String requestPayload = "";

    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    private void init(){
        tvPrice1Month = findViewById(R.id.price1Month);
        tvPrice3Month = findViewById(R.id.price3Month);
        tvPrice1Year = findViewById(R.id.price1Year);

        tvDescription1Month = findViewById(R.id.description1Month);
        tvDescription3Month = findViewById(R.id.description3Month);
        tvDescription1Year = findViewById(R.id.description1Year);

        tvWarningTitle = findViewById(R.id.tv_warning_title);
        tvWarningBody = findViewById(R.id.tv_warning_body);
    }

    /**
     * Builds a smart banner in code and appends it to the adView container. The ad unit comes from
     * Settings, with AdManager's remove-ads unit passed as the default. The remove-ads image
     * appears only after an ad has actually loaded.
     */
    private void setupAds(){
        AdView mAdView = new AdView(this);

        AdRequest.Builder rb = new AdRequest.Builder();

        AdManager.addTestDevices(rb);

        AdRequest adRequest = rb.build();

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                findViewById(R.id.img_remove_ads).setVisibility(View.VISIBLE);
            }
        });

        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Settings.getString("ads", "remove_ads_activity_custom_top_ad_unit", AdManager.getRemoveAdsScreenUnitAd()));
        mAdView.setVisibility(View.VISIBLE);
        LinearLayout v = findViewById(R.id.adView);
        v.setVisibility(View.VISIBLE);
        v.addView(mAdView);
        mAdView.loadAd(adRequest);
    }

    private void showPremiumError(){
        utils.toast("Erro ao verificar o premium");
    }

    /**
     * The item is already owned, so the warning card is shown and the yearly purchase card is
     * hidden.
     */
    private void showPremiumOk(){
        findViewById(R.id.cardWarning).setVisibility(View.VISIBLE);
        findViewById(R.id.cardPremium1Year).setVisibility(View.GONE);
    }

    private void updatePremium1YearPrice(String description, String price){
        tvPrice1Year.setText(price);
        tvDescription1Year.setText(description);
    }

    /**
     * The payload is built from a fixed prefix plus the current time in milliseconds, passed
     * through AES.crypt, and kept in requestPayload for onActivityResult. Any failure shows a
     * toast and is logged instead of propagating. This includes mService still being null.
     */
    public void buy(String productId){
        try {
            requestPayload = AES.crypt("casadasapostasbilling"+new Date().getTime());

            Bundle buyIntentBundle = mService.U0(3, getPackageName(),
                        productId, "inapp", requestPayload);

            // If the reply has no BUY_INTENT entry, this is null, and the next call throws into
            // the catch.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            int flags = 0;

            // On Android 12 (VERSION_CODES.S) and later, FLAG_MUTABLE is passed as the flag
            // values; on older versions they stay 0.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S)
                flags = PendingIntent.FLAG_MUTABLE;

            // Request code 1001 is what onActivityResult checks to recognise this result.
            startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, flags, 0);
        }catch (Exception ex){
            utils.toast("Erro ao comprar o premium");
            Log.e("CasaDasApostas", "Buy error: ", ex);
        }
    }

    /**
     * Runs execute through Utils.async and hands its return value to the callback. The result is
     * true if the purchase list has any entry, and false if the response code is nonzero or the
     * list is missing or empty. It is null if anything throws, which onServiceConnected treats as
     * an error.
     */
    public void isPremium(final Callback.GenericCallback<Boolean> booleanGenericCallback){
        Utils.async(new Callback.ReturnCallback<Boolean>() {
            @Override
            public Boolean execute() {
                try {
                    Bundle ownedItems = mService.y1(3, getPackageName(), "inapp", null);

                    int response = ownedItems.getInt("RESPONSE_CODE");

                    if (response == 0) {
                        ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String>  signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                        Log.d("CasaDasApostas", "Lista de items comprados: ");

                        if(purchaseDataList==null){
                            return false;
                        }

                        // The three lists are read at the same index, so they must be parallel.
                        // This loop only logs them.
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String purchaseData = purchaseDataList.get(i);

                            String signature = signatureList.get(i);

                            String sku = ownedSkus.get(i);

                            Log.d("CasaDasApostas", purchaseData+"; "+signature+"; "+sku);

                            utils.debugToast(sku+"; "+purchaseData);
                        }

                        // Any owned inapp item counts as premium, whatever its sku. For example,
                        // one premium_1_year purchase gives size 1, so the result is true.
                        return (purchaseDataList.size()>0);
                    }

                    return false;
                }catch (Exception ninky){
                    Log.e("CasaDasApostas", "Check premium error: ", ninky);

                    return null;
                }
            }
        }, booleanGenericCallback);
    }

    /**
     * Handles the result of the flow started by buy. It only acts when the result code is
     * RESULT_OK and the purchase JSON parses.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);

                    String devPayload = jo.getString("developerPayload");

                    // A mismatch returns without any message, so a result whose payload did not
                    // come from this instance's last buy is ignored.
                    if(!requestPayload.equals(devPayload)){
                        return;
                    }

                    String sku = jo.getString("productId");
                    long purchaseTime = jo.getLong("purchaseTime");
                    String orderId = jo.getString("orderId");

                    String tempo = "";

                    // Checked by substring in this order. An sku matching none leaves tempo empty,
                    // so the message shows a blank duration; premium_1_year gives "1 ano".
                    if (sku.contains("premium_1_month")) {
                        tempo = "1 mês";
                    } else if (sku.contains("premium_3_month")) {
                        tempo = "3 meses";
                    } else if (sku.contains("premium_1_year")) {
                        tempo = "1 ano";
                    }

                    Log.d("CasaDasApostas", "Compra: "+jo.toString());

                    API api = new API(this);

                    // Copied into a local because the anonymous callback can capture only
                    // effectively final variables, and tempo is reassigned above.
                    String finalTempo = tempo;
                    api.savePurchase(sku, purchaseTime, orderId, true, new Callback.GenericCallback<Boolean>() {
                        @Override
                        public void execute(Boolean aBoolean) {
                            if(aBoolean){
                                dialog.showAlertDialog("Compra confirmada", "Obrigado por realizar a compra, excelente escolha, agora feche o app e abra-o novamente, você agora está livre de todos os anúncios por {0} :)".replace("{0}", finalTempo), "OK", new Callback.VoidCallback() {
                                    @Override
                                    public void execute() {
                                        // Ends the whole process once the button is pressed, in
                                        // line with the message asking the user to reopen the app.
                                        Runtime.getRuntime().exit(0);
                                    }
                                });
                            }else{
                                // Shows the order id so the user can quote it; the null callback
                                // means nothing runs on dismiss.
                                dialog.showAlertDialog("Compra não confirmada", "Não foi possível confirmar a compra, se o pagamento foi efetuado, por favor contacte suporte@apps.example com este código de compra: "+orderId, "OK", null);
                            }
                        }
                    });
                }
                catch (JSONException e) {
                    utils.toast("Failed to parse purchase data.");
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede init and the click listener, since both look up views in this layout.
        setContentView(R.layout.activity_in_app_billing);

        setUpToolbar(true);

        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle("Remover anúncios");
        }

        init();

        findViewById(R.id.cardPremium1Year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy("premium_1_year");
            }
        });

        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);

        setupAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinds only after a connection was reported, since mService is null before
        // onServiceConnected and after a disconnect.
        if (mService != null) {
            unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name,
                                   IBinder service) {
        // mService is assigned before isPremium runs, because the check reads it on its own task.
        mService = Tm.a.H0(service);

        isPremium(new Callback.GenericCallback<Boolean>() {
            @Override
            public void execute(Boolean isPremium) {
                // Three outcomes: null shows the error toast, false loads the price for purchase,
                // and true shows the owned state.
                if(isPremium!=null){
                    if(!isPremium){
                        updateList();
                    }else{
                        showPremiumOk();
                    }
                }else{
                    showPremiumError();
                }
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    /**
     * Asks only for the premium_1_year product. execute returns null on a nonzero response code or
     * any exception, and then the screen is left unchanged.
     */
    public void updateList(){
        Utils.async(new Callback.ReturnCallback<ArrayList<String>>() {
            @Override
            public ArrayList<String> execute() {
                try {
                    ArrayList<String> list = new ArrayList<>();
                    list.add("premium_1_year");

                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("ITEM_ID_LIST", list);

                    // Product ids go in under ITEM_ID_LIST. The reply's DETAILS_LIST is read as
                    // one JSON string per product.
                    Bundle commodities = mService.w1(3, getPackageName(), "inapp", bundle);

                    if (commodities.getInt("RESPONSE_CODE") == 0) {
                        return commodities.getStringArrayList("DETAILS_LIST");
                    }
                }catch (Exception e){
                    Log.e("CasaDasApostas", "Get products error: ", e);
                }

                return null;
            }
        }, new Callback.GenericCallback<ArrayList<String>>() {
            @Override
            public void execute(ArrayList<String> stringArrayList) {
                try {
                    if(stringArrayList!=null) {
                        // Each entry is parsed for productId, price and description, and only
                        // premium_1_year updates the views. A parse error stops the loop and is
                        // logged, leaving earlier entries applied.
                        for (String value : stringArrayList) {
                            JSONObject jaCommodity = new JSONObject(value);
                            String sku = jaCommodity.getString("productId");
                            String price = jaCommodity.getString("price");
                            String description = jaCommodity.getString("description");

                            if (sku.equals("premium_1_year")) {
                                updatePremium1YearPrice(description, price);
                            }
                        }
                    }
                }catch (Exception e){
                    Log.e("CasaDasApostas", "Get products error: ", e);
                }
            }
        });
    }
}
