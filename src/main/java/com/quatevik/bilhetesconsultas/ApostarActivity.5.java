package com.quatevik.bilhetesconsultas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.google.android.material.navigation.NavigationView;
import com.quatevik.bilhetesconsultas.adapters.BetAdapter;
import com.quatevik.bilhetesconsultas.adapters.BetSelecionadoAdapter;
import com.quatevik.bilhetesconsultas.adapters.OddAdapter;
import com.quatevik.bilhetesconsultas.bet_sites.SaEsportesSite;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.DateMenu;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.JSONAjaxCallback2;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.renvenex.helpers.AppException;

import okhttp3.A5;
import okhttp3.FB;
import okhttp3.G1;

import org.json.JSONObject;

public class ApostarActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so the selection is shared by every instance and outlives the activity;
     * cancelarSelecao clears it for all of them.
     */
    private static ArrayList<BetSelecionado> betsSelecionados = new ArrayList<>();
    private ProgressBar barProgressBar;
    private BetAdapter betAdapter;
    private BetSelecionadoAdapter betSelecionadoAdapter;
    private CircleImageView civProfile;
    private EditText edtNome;
    private ListView lvRight;
    private OddAdapter oddAdapter;
    private ArrayList<GenericBetItem> bets = new ArrayList<>();
    private ArrayList<GenericBetItem> betsCache = new ArrayList<>();
    private HashMap<String, EditText> extraFields = new HashMap<>();
    private String bilheteConfirmar = null;
    private float valorAposta = 0.0F;

    // Acessores estáticos usados pelas classes internas
    static ProgressBar getProgressBar(ApostarActivity activity) {
        return activity.barProgressBar;
    }

    static void callCancelPreBilhete(ApostarActivity activity, boolean z) {
        activity.cancelPreBilhete(z);
    }

    static BetAdapter getBetAdapter(ApostarActivity activity) {
        return activity.betAdapter;
    }

    static boolean callCheckPreBilhete(ApostarActivity activity, Callback.VoidCallback callback, Callback.VoidCallback callback1) {
        return activity.checkPreBilhete(callback, callback1);
    }

    private void uploadImage(final Bitmap bmp){
        dialog.launchProgress("Carregando...");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 90 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
        byte[] image = bos.toByteArray();

        String clientId = Settings.get("general", "imgur_key", "YOUR_IMGUR_CLIENT_ID");
        // The image is sent to Imgur as a Base64 form field, authorised by the client id from
        // settings.
        G1.c("https://api.imgur.com/3/upload").v("Authorization", "Client-ID " + clientId)
                .t("image", Base64.encodeToString(image, Base64.DEFAULT)).B().t(new JSONAjaxCallback2() {
            @Override
            public void onAnyError(String error) {
                dialog.dismissProgress();
                utils.toast(error);
                super.onAnyError(error);
            }

            @Override
            public void onSuccess(FB object, JSONObject result) {
                try {
                    // The dialog is dismissed before parsing so that every outcome closes it; the
                    // error paths dismiss it again.
                    dialog.dismissProgress();
                    if(result.has("data")) {
                        JSONObject data = result.getJSONObject("data");
                        if(data.has("link")) {
                            String url = data.getString("link");
                            // The profile image is changed on screen only after the site accepts
                            // the new link.
                            betSite.changePhoto(url, new A5.j() {
                                @Override
                                public void onFail(AppException e) {
                                    // This resolves to the outer callback's onAnyError, so the
                                    // failure is toasted the same way as an upload error.
                                    onAnyError("Falha ao salvar imagem: " + e.getMessage());
                                }

                                @Override
                                public void onSuccess(Boolean result) {
                                    // The color filter is cleared so the new photo is not shown
                                    // tinted.
                                    civProfile.setColorFilter(null);
                                    civProfile.setImageBitmap(bmp);
                                    utils.toast("Foto alterada com sucesso!");
                                    getDrawerLayout(ApostarActivity.this).openDrawer(Gravity.LEFT);
                                    callGetUserInfo(ApostarActivity.this);
                                }
                            });
                        } else {
                            if(data.has("error")) {
                                onAnyError("Falha no upload: " + data.getString("error"));
                            } else {
                                onAnyError("Falha no upload: link não encontrado!");
                            }
                        }
                    } else {
                        onAnyError("Falha no upload");
                    }
                } catch (Exception e) {
                    // JSON parsing errors end up here and are reported as an upload failure.
                    onAnyError("Falha no upload: " + e.getMessage());
                }
            }

        });
    }

    static BetSelecionadoAdapter getBetSelecionadoAdapter(ApostarActivity activity) {
        return activity.betSelecionadoAdapter;
    }

    static void callFilterByDate(ApostarActivity activity, DateMenu menu) {
        activity.filterByDate(menu);
    }

    static ArrayList getBets(ApostarActivity activity) {
        return activity.bets;
    }

    static boolean callFinishBot(ApostarActivity activity, ArrayList list, String name, float value, int i1) {
        return activity.finishBot(list, name, value, i1);
    }

    static ArrayList getBetsCache(ApostarActivity activity) {
        return activity.betsCache;
    }

    static Banca callGetBanca(ApostarActivity activity) {
        return activity.getBanca();
    }

    static String getBilheteConfirmar(ApostarActivity activity) {
        return activity.bilheteConfirmar;
    }

    static ArrayList callGetByDate(ApostarActivity activity, DateMenu menu) {
        return activity.getByDate(menu);
    }

    static CircleImageView getCivProfile(ApostarActivity activity) {
        return activity.civProfile;
    }

    static int callGetRobotId(ApostarActivity activity) {
        return activity.getRobotId();
    }

    public void abrirConsultarBilhete(@Nullable String preBilhete) {
        Intent intent = new Intent(this, BilheteActivity.class);
        intent.putExtra("consultar", true);
        // banca_id is sent only together with a pre-ticket code.
        if (preBilhete != null) {
            intent.putExtra("prebilhete", preBilhete);
            intent.putExtra("banca_id", getBanca().getId());
        }
        startActivity(intent);
    }

    public void cancelarSelecao() {
        // The stored cookies are cleared together with the selection.
        if(app.cookie != null) {
            app.cookie.clear();
        }
        betsSelecionados.clear();
        refreshUIBetSelecionado();
        // The emptied selection is persisted so it does not come back later.
        storeBetsSelecionados();
        // The name and stake are reset only in bet mode.
        if(Settings.isBetMode()) {
            edtNome.setText("");
            setValorAposta(0);
        }
        if(betAdapter != null) {
            betAdapter.notifyDataSetChanged(true);
        }
        if(oddAdapter != null) {
            oddAdapter.notifyDataSetChanged();
        }
    }

    public void compartilharPrintScreen(String texto) {
        ListView listView = this.lvRight;
        Adapter adapter = listView.getAdapter();
        int count = adapter.getCount();
        List<Bitmap> partes = new ArrayList<>();
        int alturaTotal = 0;

        // desenha cada item da lista e, por último, o bloco de confirmação
        for (int i = 0; i < count + 1; i++) {
            View view;
            if (i == count) {
                view = findViewById(R.id.ll_confirmar_aposta);
            } else {
                // A null convertView makes the adapter build a fresh row, so on-screen rows are
                // not re-laid out for the capture.
                view = adapter.getView(i, null, listView);
            }
            // Width is forced to the list's width and height is left unspecified, so each part
            // takes its full natural height even if it is off-screen.
            view.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            // The drawing cache is copied because it is released when caching is turned off below.
            partes.add(Bitmap.createBitmap(view.getDrawingCache()));
            alturaTotal += view.getMeasuredHeight();
            view.setDrawingCacheEnabled(false);
        }

        // The list must already be laid out with a nonzero width, since Bitmap.createBitmap
        // rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), alturaTotal, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawColor(Utils.getColor(this, R.attr.appBackground));

        int topo = 0;
        for (int i = 0; i < partes.size(); i++) {
            Bitmap parte = partes.get(i);
            canvas.drawBitmap(parte, 0.0F, topo, paint);
            topo += parte.getHeight();
            // Each part is recycled once drawn; parts are not used again after this loop.
            parte.recycle();
        }

        utils.shareBitmap(bitmap, texto);
        betSelecionadoAdapter.notifyDataSetChanged();
    }

    public boolean gerarPin() {
        final Banca banca = getBanca();

        final ArrayList<BetSelecionado> betsSelecionadosValidos = getBetsSelecionadosValidos();

        // This local shadows the field but holds the same value.
        float valorAposta = getValorAposta();
        float premio = getPremio();

        final int quantity = betsSelecionadosValidos.size();
        // MAX_MATCHES falls back to 20. The value is passed as a holder to validatePreticket, and
        // whatever it holds afterwards is the fallback used for maxJogos below.
        AtomicInteger maxMatches = new AtomicInteger((int) banca.getLimit(Banca.Limit.MAX_MATCHES, 20));
        String error = getBanca().validatePreticket(valorAposta, maxMatches, betsSelecionadosValidos);
        if (error != null) {
            utils.toast(error);
            return false;
        }

        int minJogos = (int) banca.getLimit(Banca.Limit.MIN_MATCHES, 1);
        // A site minimum of 0 or less is raised to 1, so an empty selection is always rejected
        // here.
        if (minJogos < 1) minJogos = 1;
        if (quantity < minJogos) {
            utils.toast("A quantidade mínima de jogos do site é " + minJogos);
            return false;
        }

        int maxJogos = (int) banca.getLimit(Banca.Limit.MAX_MATCHES, maxMatches.get());
        // A maximum of 0 or less means there is no upper limit on the number of matches.
        if(maxJogos > 0 && quantity > maxJogos) {
            utils.toast("A quantidade máxima de jogos do site é " + maxJogos);
            return false;
        }

        if(valorAposta <= 0){
            utils.toast("Escolha ou digite um valor");
            return false;
        }

        // Each limit is cut to whole units by the int cast before the comparison; a minimum of 2.5
        // is checked as 2.
        float minValor = (int) banca.getLimit(Banca.Limit.MIN_VALUE, 0);
        if(valorAposta < minValor) {
            utils.toast("O valor mínimo do site é " + Utils.formatCurrency(minValor));
            return false;
        }

        float maxValor = (int) banca.getLimit(Banca.Limit.MAX_VALUE, 0);
        if(maxValor > 0 && valorAposta > maxValor) {
            utils.toast("O valor máximo do site é " + Utils.formatCurrency(maxValor));
            return false;
        }

        float minMultiply = (int) banca.getLimit(Banca.Limit.MIN_MULTIPLY, 0);
        if(minMultiply > 0 && cotacaoTotal() < minMultiply) {
            utils.toast("A cotação mínima do site é " + (int) minMultiply + "x, adicione mais jogos ou odds maiores");
            return false;
        }

        float minAward = (int) banca.getLimit(Banca.Limit.MIN_AWARD, 0);
        if(minAward > 0 && premio < minAward) {
            utils.toast("O site exige um prêmio maior ou igual a " + Utils.formatCurrency(minAward));
            return false;
        }

        float maxAward = (int) banca.getLimit(Banca.Limit.MAX_AWARD, 0);
        // The award ceiling applies only when BLOCK_AWARD is exactly 1; otherwise a prize above
        // maxAward is accepted.
        if(banca.getLimit(Banca.Limit.BLOCK_AWARD, 0) == 1 && maxAward > 0 && premio > maxAward) {
            utils.toast("O prêmio máximo permitido é " + Utils.formatCurrency(maxAward));
            return false;
        }

        float maxMultiply = (int) banca.getLimit(Banca.Limit.MAX_MULTIPLY, 0);
        // Same rule as the award ceiling: the odds ceiling applies only when BLOCK_MULTIPLY is 1.
        if(banca.getLimit(Banca.Limit.BLOCK_MULTIPLY, 0) == 1 && maxMultiply > 0 && cotacaoTotal() > maxMultiply) {
            utils.toast("A cotação total máxima permitida é " + (int) maxMultiply + "x");
            return false;
        }

        HashMap<String, String> extraFields = new HashMap<>();

        // If reading the fields fails, the keys copied so far are still sent and generation
        // continues.
        try {
            if(this.extraFields != null && !this.extraFields.isEmpty()) {
                Set<String> keys = this.extraFields.keySet();

                for(String key : keys) {

                    EditText edt = this.extraFields.get(key);
                    if(edt != null) {
                        String value = edt.getText().toString();
                        extraFields.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ExampleBetApp", "Não foi possível enviar campos extras");
            utils.toast("Campos extras ignorados");
        }


        final String nome = getNome();
        if (nome.isEmpty()) {
            utils.toast("Preencha o nome");
            return false;
        }

        // The name is stored only after every check has passed.
        utils.setData("last_simulator_name", nome);

        // This branch hands off to createSimulation and shows no progress dialog.
        if(Settings.isCasaDasApostas()) {
            createSimulation(nome, valorAposta, premio, betsSelecionadosValidos, extraFields);
        } else {
            utils.launchProgress(null, "Gerando pré-bilhete...", false);
            final float finalValorAposta = valorAposta;
            final float finalPremio = premio;
            betSite.gerarPin(nome, valorAposta, betsSelecionadosValidos, extraFields, new Callback.PreBilheteCallback() {
                @Override
                public void execute(String codigo, boolean abrir, String message) {
                    Utils.dismissProgress();

                    String match = null;
                    String replace = null;

                    // A pattern keyed by the banca id takes precedence over one keyed by the
                    // lowercased banca type. With the defaults, "ABC123XYZ" becomes "ABC 123 XYZ".
                    if(Settings.exists("patterns", "pattern_match_pre_bilhete_banca_"+ getBanca().getId())) {
                        match = Settings.get("patterns", "pattern_match_pre_bilhete_banca_" + getBanca().getId(), "(.{3})(.{3})(.{3})");
                        replace = Settings.get("patterns", "pattern_replace_pre_bilhete_banca_"+ getBanca().getId(), "$1 $2 $3");
                    } else if(Settings.exists("patterns", "pattern_match_pre_bilhete_banca_"+ getBanca().getType().toLowerCase())) {
                        match = Settings.get("patterns", "pattern_match_pre_bilhete_banca_" + getBanca().getType().toLowerCase(), "(.{3})(.{3})(.{3})");
                        replace = Settings.get("patterns", "pattern_replace_pre_bilhete_banca_"+ getBanca().getType().toLowerCase(), "$1 $2 $3");
                    }

                    // String.matches requires the whole code to match, so a code of any other
                    // shape, such as 10 characters against the default pattern, is shown
                    // unchanged.
                    String prebilhete = match != null && codigo.matches(match) ? codigo.replaceFirst(match, replace) : codigo;

                    utils.logAnalyticsPreTicket(banca, prebilhete, finalValorAposta, finalPremio, quantity);

                    if (!Settings.isCasaDasApostas()) {
                        final String finalPrebilhete = prebilhete;
                        LinearLayout linear = new LinearLayout(ApostarActivity.this);
                        linear.setOrientation(LinearLayout.VERTICAL);
                        linear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        TextView tv = new TextView(ApostarActivity.this);
                        tv.setText(finalPrebilhete);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        linear.addView(tv);

                        View btn_whatsapp = getInflater(ApostarActivity.this).inflate(R.layout.btn_whatsapp, null);
                        linear.addView(btn_whatsapp);

                        btn_whatsapp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                utils.compartilharWhatsapp(finalPrebilhete);
                            }
                        });

                        // The third option label is null when the site did not ask to open the
                        // ticket.
                        utils.confirmThreeOptionsDialog(
                            "Pré-bilhete",
                            message != null ? message : "Seu pré-bilhete da " + betSite.getBanca().getName() + " foi gerado:",
                            "OK",
                            "Compartilhar",
                            abrir ? Settings.get("button", "ApostarActivity.Abrir", "Abrir") : null,
                            null,
                            new Callback.VoidCallback() {
                                @Override
                                public void execute() {
                                    utils.compartilhar("Pré-bilhete", finalPrebilhete);
                                }
                            },
                            new Callback.VoidCallback() {
                                @Override
                                public void execute() {
                                    // Opens the pre-ticket through MainActivity, with auto-save
                                    // taken from settings and defaulting to false.
                                    MainActivity.consultar(ApostarActivity.this, finalPrebilhete, betSite.getBanca().getId(), Settings.get("general", "abrir_pre_bilhete_auto_save", Boolean.FALSE).booleanValue(), false, null, false, getRobotId(), false);
                                }
                            },
                            linear
                        );
                    }

                    // Only this site clears the selection after a pre-ticket is generated; for
                    // other sites the selection is kept.
                    if(betSite instanceof SaEsportesSite) {
                        cancelarSelecao();
                    }
                }
            }, new Callback.GenericCallback<String>() {
                @Override
                public void execute(String result) {
                    // Only the exact result "captcha" starts the captcha flow, which reruns
                    // generation when solved. Any other result, including null, is shown as a
                    // toast and the progress dialog is closed.
                    if (result != null && result.contentEquals("captcha")) {
                        callShowCaptcha(ApostarActivity.this, banca, new Callback.VoidCallback() {
                            @Override
                            public void execute() {
                                onGerarPinClick(null);
                            }
                        });
                    } else {
                        utils.toast(result);
                        Utils.dismissProgress();
                    }
                }
            });
        }

        // True means the request was started, not that a pre-ticket was generated.
        return true;
    }

    public float getValorAposta() {
        return valorAposta;
    }

}
