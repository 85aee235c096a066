/*
 * Feeds a ListView for one ticket screen by turning a list of Items into rows: an optional logo,
 * the bet summary, warning banners and one card per game. notifyDataSetChanged rebuilds
 * itemsFiltered from the caller's list and the current settings. getCount, getItem and getView all
 * read that rebuilt list, so nothing shows until it has been called once. getView picks a layout
 * by item class and by the bet site's style settings. A static shareMode switches every instance
 * between the interactive rows and tighter sharing layouts. The adapter keeps references to the
 * last cancel button and the first warning view, so setShareMode can hide or show them at once
 * before re-rendering.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quatevik.bilhetesconsultas.BilheteActivity;
import com.quatevik.bilhetesconsultas.MainActivity;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.models.AdItem;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Aviso;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Logo;
import com.quatevik.bilhetesconsultas.models.Match;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Dialog;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;

public class ApostasAdapter extends BaseAdapter
{
    /**
     * Row view types returned by getItemViewType; the list recycles a convertView only into a row
     * of the same type, which is what lets the game card reuse its inflated layout.
     */
    private static final int
        TYPE_LOGO = 0,
        TYPE_AVISO = 1,
        TYPE_APOSTA = 2,
        TYPE_JOGO = 3;

    /**
     * Ordered so that SM_SOFT and SM_HARD compare greater than SM_NORMAL; getView tests shareMode
     * >= SM_SOFT to switch to tighter padding.
     */
    public static final int
        SM_DISABLED = -1,
        SM_NORMAL = 0,
        SM_SOFT = 1,
        SM_HARD = 2;
    /**
     * Static, so one value is shared by every adapter instance; it starts at SM_DISABLED via the
     * static block and is changed through setShareMode.
     */
    public static int shareMode;

    /**
     * Reset to null by notifyDataSetChanged, then set to the status warning for the first bet when
     * one applies.
     */
    public Aviso aviso;
    /**
     * Header logo, placed at position 0 by notifyDataSetChanged only when it is visible and its
     * URL is non-empty.
     */
    public Logo logo;

    /**
     * The caller's list, kept by reference; edits to it appear only after notifyDataSetChanged
     * copies it into itemsFiltered.
     */
    private List<Item> apostas;
    /**
     * What the list actually displays: apostas plus the inserted logo and warning rows. Empty
     * until notifyDataSetChanged first runs, so getCount returns 0 before that.
     */
    private ArrayList<Item> itemsFiltered = new ArrayList<>();

    /**
     * False when the saved card_expanded_style flag is set; expanded cards get zero horizontal
     * padding and skip the per-row padding in getView.
     */
    private boolean normal_card = true;

    private int pxHorizontal = 0, pxVertical = 0;
    private int pxVerticalShareSoft = 0;
    private int pxVerticalShareHard = 0;

    /**
     * Logo views cached by list position, so each logo is built, and loaded by Glide, only once
     * per position.
     */
    private HashMap<Integer,ImageView> ivLogos = new HashMap<>();

    private BilheteActivity ctx;
    private BetSite betSite;
    private Utils utils;
    private Dialog dialog;
    /**
     * The first warning view inflated; setAvisoVisibility toggles only this one.
     */
    private View viewAviso;
    /**
     * Cancel button of the most recent bet row that qualified for cancelling;
     * setCancelButtonVisibility acts on this one only.
     */
    private View btnCancelar;

    private String fieldLogoElement = "";
    /**
     * Image address substituted for the [banner] placeholder in the widget page built from the
     * asset.
     */
    private String premium_banner = "";

    static
    {
        shareMode = -1;
    }

    /**
     * Reads the layout settings once: card style, vertical padding, and the share-mode paddings (6
     * dp soft, 2 dp hard). The bet site is taken from the activity here and is not read again
     * later.
     */
    public ApostasAdapter(BilheteActivity ctx, List<Item> apostas) {
        dialog = new Dialog(ctx);
        utils = new Utils(ctx);
        this.ctx = ctx;
        this.apostas = apostas;
        this.betSite = ctx.betSite;

        normal_card = !utils.getData("card_expanded_style", false);

        pxVertical = Math.round(ctx.getResources().getDimension(R.dimen.card_padding_vertical));
        pxVerticalShareSoft = utils.dpToPx(6);
        pxVerticalShareHard = utils.dpToPx(2);

        if (normal_card) {
            pxHorizontal = Math.round(ctx.getResources().getDimension(R.dimen.card_padding_horizontal));
        } else {
            pxHorizontal = utils.dpToPx(0);
        }

        fieldLogoElement = Settings.getString("bilhete_activity","field_logo_element","" +
                "document.querySelector(\'[data-layer=\"banners\"] image\')");
        premium_banner = Settings.getString("bilhete_activity","premium_banner","https://i.imgur.com/KLg22d0.png");
    }

    /**
     * True unless some Jogo has a score not taken from the bet site. A list with no Jogo also
     * yields true, which notifyDataSetChanged then treats as all confirmed.
     */
    private boolean allScoresConfirmed(){
        for (Item item : apostas) {
            if(item instanceof Jogo){
                if(!((Jogo) item).isScoreFromBetSite())
                    return false;
            }
        }
        return true;
    }

    /**
     * True unless some Jogo is still waiting on the bet house for its status; a list without Jogo
     * items yields true.
     */
    private boolean allStatusConfirmed(){

        for (Item item : apostas) {
            if(item instanceof Jogo){
                if (((Jogo) item).isStatusAguardandoBanca()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True as soon as one Jogo is waiting on the bet house for its score; notifyDataSetChanged
     * checks it only when allScoresConfirmed is false.
     */
    private boolean hasMatchesWithScoresWaiting(){
        for (Item item : apostas) {
            if(item instanceof Jogo){
                if (((Jogo) item).isPlacarAguardandoBanca()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads each navigated URL in the same WebView; returning false lets the WebView carry on with
     * the load as well.
     */
    private class MyWebView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }

    /**
     * Sets the stored cancel button's visibility and returns the visibility it had before. With no
     * button stored yet, it changes nothing and returns GONE.
     */
    private int setCancelButtonVisibility(int visibility) {

        if(btnCancelar != null) {
            int previous = btnCancelar.getVisibility();
            btnCancelar.setVisibility(visibility);
            return previous;
        }

        return View.GONE;
    }

    /**
     * Returns the first displayed item whose class is exactly clazz, or null when none is.
     * Subclasses do not match.
     */
    public <T> T findFirst(Class<T> clazz) {
        for(Item item : itemsFiltered) {
            if(item.getClass().equals(clazz))
                return clazz.cast(item);
        }

        return null;
    }

    /**
     * Returns an index in itemsFiltered, so it counts the inserted logo and warning rows; returns
     * -1 when no item has exactly that class. Example: [Logo, Aposta, Jogo] with Jogo.class gives
     * 2.
     */
    public <T> int findFirstPosition(Class<T> clazz) {
        int position = 0;
        for(Item item : itemsFiltered) {
            if(item.getClass().equals(clazz))
                return position;
            ++position;
        }

        return -1;
    }

    @Override
    public int getCount() {
        return itemsFiltered.size();
    }

    @Override
    public Item getItem(int i) {
        return itemsFiltered.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Jogo is tested first. AdItem and any other class fall through to TYPE_JOGO, so they share
     * recycled views with game cards.
     */
    @Override
    public int getItemViewType(int position) {
        Item i = getItem(position);
        if(i instanceof Jogo)
            return TYPE_JOGO;
        else if(i instanceof Aviso)
            return TYPE_AVISO;
        else if(i instanceof Logo)
            return TYPE_LOGO;
        else if(i instanceof Aposta)
            return TYPE_APOSTA;
        else
            return TYPE_JOGO;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns; those range from 0 to 3.
        return 5;
    }

    /**
     * Builds one row by item class: game cards in FULL or SHORT style, bet summaries in CLASSIC or
     * ALTERNATIVE_1 style, warning banners and logo images. Only the FULL game card and the bet
     * summaries reuse convertView. The warning and SHORT branches inflate a new view on each call,
     * and logos come from the ivLogos cache.
     */
    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Item b = itemsFiltered.get(i);


        if(itemsFiltered.get(i) instanceof Jogo) {

            final Jogo jogo = (Jogo)itemsFiltered.get(i);

            // Reuses convertView directly. getItemViewType gives every game the same type, so a
            // recycled view is a game layout, though it may still hold state from another match.
            if(betSite.getApostaJogoStyleDef() == StyleHelper.ApostaJogoStyle.FULL) {
                View v;
                boolean recycled = false;
                if(convertView != null) {
                    v = convertView;
                    recycled = true;
                } else {


                    // The cup theme uses its own card layout; both layouts are expected to carry
                    // the view ids read below.
                    if (utils.isCupTheme()) {
                        v = inflater.inflate(R.layout.item_jogo_cup, parent, false);
                    } else {
                        v = inflater.inflate(R.layout.item_jogo, parent, false);
                    }
                }

                // Expanded cards (normal_card false) skip this and keep the layout's own padding.
                if(normal_card)
                    v.setPadding(pxHorizontal,pxVertical,pxHorizontal,pxVertical);

                // When sharing with many rows, vertical padding becomes 6 dp for SM_SOFT or 2 dp
                // for SM_HARD on both the row and its card container, and the info area loses its
                // margins.
                if(shareMode >= SM_SOFT)
                {
                    int h = shareMode == SM_SOFT ? pxVerticalShareSoft : pxVerticalShareHard;
                    v.setPadding(pxHorizontal,h,pxHorizontal,h);
                    View cardContainer = (View) v.findViewById(R.id.cardContainer);
                    cardContainer.setPadding(pxHorizontal, h, pxHorizontal, h);
                    LinearLayout ll_info_area = (LinearLayout) v.findViewById((R.id.ll_match_info_area));
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_info_area.getLayoutParams();
                    lp.setMargins(0,0,0,0);
                }


                TextView titleView = (TextView) v.findViewById(R.id.tvCardTitle);
                final TextView timeCasaView = (TextView) v.findViewById(R.id.timeCasa);
                final TextView timeForaView = (TextView) v.findViewById(R.id.timeFora);

                final TextView tvIsFromEsportenetWarning = (TextView)v.findViewById(R.id.tv_is_from_esportenet_warning);
                final ImageView setaLanceLance = (ImageView) v.findViewById(R.id.setaLanceLance);
                final TextView tvMaisDetalhes = (TextView) v.findViewById(R.id.tvMaisDetalhes);
                final WebView lmtPageView = (WebView)v.findViewById(R.id.lmtPageView);
                final LinearLayout llGols = (LinearLayout)v.findViewById(R.id.eventos);

                // A null or empty title hides the view instead of leaving a blank line.
                if(jogo.getCardTitle() == null || jogo.getCardTitle().isEmpty())
                {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(jogo.getCardTitle());
                }

                // A non-empty settings value replaces the layout's default warning text; an empty
                // value keeps the default.
                String warning = Settings.getString("general","score_is_not_from_site_warning","");
                if(!warning.isEmpty())
                    tvIsFromEsportenetWarning.setText(warning);

                // Recycled view: reset the crests and drop a widget left from another match
                if(recycled) {


                    // Resets both crests to the default image, so a reused card starts from the
                    // default crests rather than the previous match's.
                    Drawable d = ctx.getResources().getDrawable(R.drawable.escudo_default);
                    ImageView timeCasaIconView = (ImageView) v.findViewById(R.id.escudoTimeCasa);
                    ImageView timeForaIconView = (ImageView) v.findViewById(R.id.escudoTimeFora);
                    timeCasaIconView.setImageDrawable(d);
                    timeForaIconView.setImageDrawable(d);
                    // If the reused card's widget is open on a different URL, or on none, it is
                    // stopped, blanked and hidden; a widget already on this match's URL is left
                    // running.
                    if(((View)lmtPageView.getParent()).getVisibility() == View.VISIBLE) {
                        String url = jogo.getMatch().getWidgetUrl();
                        if(lmtPageView.getUrl() == null || !lmtPageView.getUrl().equals(url)) {
                            lmtPageView.stopLoading();
                            lmtPageView.loadUrl("");
                            ((View) lmtPageView.getParent()).setVisibility(View.GONE);
                        }
                    }
                }

                timeCasaView.setText(jogo.getMatch().getHomeTeam());
                timeForaView.setText(jogo.getMatch().getAwayTeam());


                // JavaScript is enabled for the widget page, and its console messages go to the
                // debug log; remote content debugging is switched on only when Settings.isDebug is
                // true.
                lmtPageView.getSettings().setJavaScriptEnabled(true);
                lmtPageView.getSettings().setLoadWithOverviewMode(true);
                lmtPageView.getSettings().setUseWideViewPort(true);
                lmtPageView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        Log.d("WebView", consoleMessage.message());
                        return true;
                    }
                });

                if(Settings.isDebug())
                    WebView.setWebContentsDebuggingEnabled(true);

                // Any URL containing /GetWidget is answered with a local page built from an asset
                // instead of the network; other requests go through the default handling.
                lmtPageView.setWebViewClient(new WebViewClient() {
                        private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
                            return new WebResourceResponse("text/html", "UTF-8", data);
                        }

                        @Nullable
                        @Override
                        public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
                            if (url.contains(("/GetWidget"))) {
                                Log.d("WebView", "CONTAINS [" + url + "]");
                                return getCssWebResourceResponseFromAsset(view, url);
                            }
                            return super.shouldInterceptRequest(view, url);
                        }

                        // Reads get_widget.html from the assets and takes the partnerId query
                        // parameter, split on the pipe character. It fills [sport], [competition],
                        // [season] and [match] with the HTML-escaped fields, and [banner] with
                        // premium_banner. Example: a|b|c|d sets sport a, competition b, season c
                        // and match d.
                        private WebResourceResponse getCssWebResourceResponseFromAsset(WebView view, String url) {
                            try {
                                InputStream stream = ctx.getAssets().open("get_widget.html");
                                int size = stream.available();
                                byte[] buffer = new byte[size];
                                stream.read(buffer);
                                stream.close();
                                String original_html = new String(buffer);
                                String partnerId = HttpUrl.get(url).queryParameter("partnerId");
                                Log.d("WebView",partnerId);
                                // Needs at least four fields; a missing partnerId or fewer parts
                                // throws an exception, which the catch below handles.
                                String[] p = partnerId.split("\\|");
                                String sport = TextUtils.htmlEncode(p[0]);
                                String competition = TextUtils.htmlEncode(p[1]);
                                String season = TextUtils.htmlEncode(p[2]);
                                String match = TextUtils.htmlEncode(p[3]);
                                String html = original_html.replace("[sport]",sport)
                                        .replace("[season]",season)
                                        .replace("[competition]",competition)
                                        .replace("[match]",match)
                                        .replace("[banner]",premium_banner);
                                Log.d("WebView",sport+"+"+season+"+"+competition+"+"+match);
                                return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(html.getBytes()));
                            } catch (Exception e) {
                                // Return (null) if the widget page could not be built.
                                Log.e("WebView",e.fillInStackTrace().toString());
                                // The interception callback runs off the UI thread, so hiding the
                                // widget is posted to the view. Null is then returned for the
                                // request.
                                lmtPageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        lmtPageView.stopLoading();
                                        lmtPageView.setVisibility(View.GONE);
                                    }
                                });
                            }
                            return null;
                        }
                    });
                final WebView widgetView = lmtPageView;

                utils.refreshUiGame(ctx,v,jogo,true, shareMode,false);

                // Only the interactive mode gets the expand arrow; every sharing mode hides its
                // container.
                if(shareMode == ApostasAdapter.SM_DISABLED) {
                    // mostra o lance a lance
                    ((View) setaLanceLance.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The expanded state lives on the Jogo, not on the view, so it follows
                            // the game when rows are recycled. Collapsing blanks and hides the
                            // widget. Expanding shows the widget only when the match has a widget
                            // URL and canShowWidget allows it; the events list slides open either
                            // way.
                            if (jogo.isLTDEnabled()) {
                                jogo.setLTDEnabled(false);
                                widgetView.stopLoading();
                                widgetView.loadUrl("about:blank");
                                ((View) widgetView.getParent()).setVisibility(View.GONE);
                                setaLanceLance.setImageDrawable(ctx.getResources().getDrawable(R.drawable.arrow_down));

                                Utils.slideUpAnim(llGols);
                                // The label offers live follow-up when a widget exists, and plain
                                // details otherwise.
                                if (jogo.getMatch().getWidgetUrl() != null && jogo.getMatch().canShowWidget()) {
                                    tvMaisDetalhes.setText(R.string.acompanhar_lance_a_lance);
                                } else {
                                    tvMaisDetalhes.setText(R.string.mostrar_detalhes);
                                }
                            } else {
                                jogo.setLTDEnabled(true);

                                Utils.slideDownAnim(llGols);
                                setaLanceLance.setImageDrawable(ctx.getResources().getDrawable(R.drawable.arrow_up));
                                if (jogo.getMatch().getWidgetUrl() != null && jogo.getMatch().canShowWidget()) {
                                    ((View) widgetView.getParent()).setVisibility(View.VISIBLE);
                                    widgetView.loadUrl(jogo.getMatch().getWidgetUrl());
                                }
                                tvMaisDetalhes.setText(R.string.ocultar_detalhes);
                            }
                        }
                    });
                } else {
                    ((View) setaLanceLance.getParent()).setVisibility(View.GONE);
                }

                return v;
            }

            // SHORT cards inflate a new layout on every call and never reuse convertView.
            if(betSite.getApostaJogoStyleDef() == StyleHelper.ApostaJogoStyle.SHORT) {
                View v = inflater.inflate(R.layout.item_jogo_2, parent, false);

                // Referências visuais
                ImageView esporte = (ImageView) v.findViewById(R.id.iv_sport);
                TextView timeConfronto = (TextView) v.findViewById(R.id.timeConfronto);
                TextView dataHora = (TextView) v.findViewById(R.id.dataHora);
                TextView vencedor = (TextView) v.findViewById(R.id.vencedor);
                TextView taxa = (TextView) v.findViewById(R.id.taxa);
                TextView status = (TextView) v.findViewById(R.id.status);
                TextView campeonato = (TextView) v.findViewById(R.id.campeonato);
                TextView tv_sport_name = (TextView) v.findViewById(R.id.tv_sport_name);

                Match m = jogo.getMatch();

                timeConfronto.setText(jogo.getVersus());
                dataHora.setText(Utils.dateToStringBR(m.getDate()));

                // Without a market the pick reads 'Seleção: P'; with market M it reads 'M - P'.
                if(TextUtils.isEmpty(jogo.getMercado()))
                    vencedor.setText("Seleção: " + jogo.getVencedor());
                else
                    vencedor.setText(jogo.getMercado() + " - " + jogo.getVencedor());

                taxa.setText(jogo.getTaxaFormatado());

                status.setText(jogo.getStatus());
                // The status background must be a GradientDrawable; it is recoloured with the
                // game's status color after the other fields are set.
                Drawable drawable3 = status.getBackground();

                // The layout may lack this view, hence the null check. An empty competition hides
                // it.
                if (campeonato != null) {
                    if (!TextUtils.isEmpty(jogo.getCompetition())) {
                        campeonato.setVisibility(View.VISIBLE);
                        campeonato.setText(jogo.getCompetition());
                    } else {
                        campeonato.setVisibility(View.GONE);
                    }
                }

                // A sport flag shows the sport icon, loaded by Glide from Sport.getUrl, together
                // with the sport name; without a flag the whole sport area is hidden.
                if (!TextUtils.isEmpty(jogo.getSportFlag())) {
                    ((View) esporte.getParent()).setVisibility(View.VISIBLE);
                    Glide.with(ctx).load(Sport.getUrl(jogo.getSportFlag())).into(esporte);
                    tv_sport_name.setText(jogo.getSport(utils));
                } else {
                    ((View) esporte.getParent()).setVisibility(View.GONE);
                }

                ((GradientDrawable) drawable3).setColor(jogo.getStatusColor(ctx));

                return v;
            }

            return null;
        }
        else if(itemsFiltered.get(i) instanceof Aposta) {

            final Aposta aposta = (Aposta)itemsFiltered.get(i);

            // A bet whose ticket code equals this exact string gets an empty LinearLayout in place
            // of a summary.
            if (aposta.getBilhete().contentEquals("comp:5930")) {
                return new LinearLayout(ctx);
            }

            View v = null;
            TextView jogosSituacao = null;
            TextView tvStatusBtn = null;
            TextView statusNovo = null;
            Button btnGerarCodigo = null;


            if (betSite.getApostaResumoStyleDef() == StyleHelper.ApostaResumoStyle.CLASSIC) {
                // convertView is reused only if it contains dataHora, which the bet layouts have;
                // otherwise a new layout is inflated.
                if (convertView != null && convertView.findViewById(R.id.dataHora) != null) {
                    v = convertView;
                } else {
                    v = inflater.inflate(R.layout.item_aposta, parent, false);
                }

                View cambistaContainer = (View) v.findViewById(R.id.cambista_container);
                View clienteContainer = (View) v.findViewById(R.id.cliente_container);
                TextView jogos = (TextView) v.findViewById(R.id.jogosSituacao);
                jogosSituacao = jogos;
                TextView dataHora = (TextView) v.findViewById(R.id.dataHora);
                TextView valorApostado = (TextView) v.findViewById(R.id.valorApostado);
                TextView premioTitle = (TextView) v.findViewById(R.id.premioTitle);
                TextView acertosTitle = (TextView) v.findViewById(R.id.acertosTitle);
                TextView premio = (TextView) v.findViewById(R.id.premio);
                TextView acertos = (TextView) v.findViewById(R.id.acertos);
                TextView cliente = (TextView) v.findViewById(R.id.cliente);
                TextView cambista = (TextView) v.findViewById(R.id.cambista);

                TextView valorDividido = (TextView) v.findViewById(R.id.valorDividido);
                TextView premioDividido = (TextView) v.findViewById(R.id.premioDividido);

                ImageView robot = (ImageView) v.findViewById(R.id.robot);

                if (robot != null) {
                    robot.setVisibility(aposta.isRobot() ? View.VISIBLE : View.GONE);
                }

                // The listener is cleared first, so a recycled row does not keep a status-dialog
                // listener from another bet; it is set again below only when allowed.
                jogos.setText(aposta.getStatus());
                ((View) jogos.getParent()).setOnClickListener(null);

                // The code-generation and status-edit controls appear only when
                // Settings.isCasaDasApostas is true and sharing is off.
                if (Settings.isCasaDasApostas() && shareMode == ApostasAdapter.SM_DISABLED) {
                    tvStatusBtn = (TextView) v.findViewById(R.id.tvStatusBtn);
                    btnGerarCodigo = (Button) v.findViewById(R.id.btnGerarCodigo);

                    ((View) btnGerarCodigo.getParent()).setVisibility(View.VISIBLE);

                    Utils.setDrawableBackground(btnGerarCodigo, Utils.getColor(ctx, R.attr.colorAccent));

                    btnGerarCodigo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A simulator bet with a non-empty ctx.validos gets a PIN generated;
                            // any other bet has its ticket code offered in the share dialog.
                            if (aposta.isFromSimulator() && ctx.validos != null && ctx.validos.size() > 0)
                                ctx.gerarPin(false);
                            else
                                ctx.showShareDialog(aposta.getBilhete(), "Compartilhe seu código com seus amigos.");

                        }
                    });

                    // The status button needs a saved pre-ticket plus either status editing
                    // enabled in the activity or a manual status already set. A manual status is
                    // appended after a bullet, giving '<status> • <manual status>'.
                    if (aposta.getLastSave() > 0 && aposta.isStatusPreBilhete() && (ctx.isEditStatusEnabled() || aposta.getStatusManual() > 0)) {
                        tvStatusBtn.setVisibility(View.VISIBLE);

                        if (aposta.getStatusManual() > 0) {
                            jogos.setText(aposta.getStatus() + " \u2022 " + aposta.getStatusManualString());
                        }


                        ((View) jogos.getParent()).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.showStatusDialog(aposta, ApostasAdapter.this);
                            }
                        });
                    } else {
                        tvStatusBtn.setVisibility(View.GONE);
                    }
                }

                // For example, 3 games give '3 Jogos • <date>' and 1 game gives '1 Jogo • <date>';
                // a robot bet ends with an extra bullet.
                dataHora.setText(aposta.getJogos() + " " + (aposta.getJogos() > 1 ? "Jogos" : "Jogo") + " \u2022 " + utils.dateToBeautyString(aposta.getData()) + (aposta.isRobot() ? " \u2022 " : ""));
                valorApostado.setText(aposta.getValorApostaFormatado());
                premio.setText(aposta.getPremioFormatado());

                // With no prize commission on either the site or the bet, the labels show the
                // prize and the hit count. Otherwise the second field shows what the operator
                // pays: valorOperadorPaga when it is positive, else prize minus commission. For
                // example, 100 and 15 give 85, formatted as currency.
                if (betSite.getParams().getComissaoPremio() == 0 && !aposta.isComissaoPremio()) {
                    premioTitle.setText("Prêmio:");
                    acertosTitle.setText("Acertos:");
                    acertos.setText("" + aposta.getAcertos());
                } else {
                    premioTitle.setText("Site paga:");
                    acertosTitle.setText("Operador Paga:");
                    acertos.setText(Utils.formatCurrency(aposta.getValorOperadorPaga() > 0 ? aposta.getValorOperadorPaga() : aposta.getPremio() - aposta.getComissao()));
                }

                if (Settings.isPresentationMode()) {
                    premioTitle.setText("Retorno:");
                }

                // The client row is shown by default and hidden only when both cambista and
                // cliente are empty. The emptiness test uses getCliente, while the text uses the
                // formatted form.
                clienteContainer.setVisibility(View.VISIBLE);
                cliente.setText(aposta.getClienteFormatado(betSite.getUser()));

                if (aposta.getCambista().isEmpty()) {
                    cambistaContainer.setVisibility(View.GONE);
                    if (aposta.getCliente().isEmpty()) {
                        clienteContainer.setVisibility(View.GONE);
                    }
                } else {
                    cambistaContainer.setVisibility(View.VISIBLE);
                    cambista.setText(aposta.getCambista());
                }

                // The split-value block is the grandparent of valorDividido and shows only for a
                // positive split amount.
                if (aposta.getValorDividido() > 0) {
                    ((View) valorDividido.getParent().getParent()).setVisibility(View.VISIBLE);
                    valorDividido.setText(aposta.getValorDivididoFormatado());
                    premioDividido.setText(aposta.getPremioDivididoFormatado());
                } else {
                    ((View) valorDividido.getParent().getParent()).setVisibility(View.GONE);
                }
            } else if(betSite.getApostaResumoStyleDef() == StyleHelper.ApostaResumoStyle.ALTERNATIVE_1) {
                // ALTERNATIVE_1 has no jogosSituacao view and draws its status into statusNovo
                // instead, so only one of the two is non-null after the style branches.
                if (convertView != null && convertView.findViewById(R.id.dataHora) != null) {
                    v = convertView;
                } else {
                    v = inflater.inflate(R.layout.item_aposta_2, parent, false);
                }

                TextView dataHora = (TextView) v.findViewById(R.id.dataHora);
                TextView valorApostado = (TextView) v.findViewById(R.id.valorApostado);
                TextView premio = (TextView) v.findViewById(R.id.premio);
                TextView cliente = (TextView) v.findViewById(R.id.cliente);
                TextView cambista = (TextView) v.findViewById(R.id.cambista);

                statusNovo = (TextView)v.findViewById(R.id.status);



                dataHora.setText(Utils.dateToString(aposta.getData(), "dd/MM HH:mm"));
                valorApostado.setText(aposta.getValorApostaFormatado());
                premio.setText(aposta.getPremioFormatado());
                cliente.setText(aposta.getCliente());
                cambista.setText(aposta.getCambista());
                utils.setDrawableStatus(statusNovo, aposta);
            } else {
                return null;
            }

            // Final copies for the cancel callback, which updates whichever status view this style
            // has.
            final TextView finalJogosSituacao = jogosSituacao;
            final TextView finalStatusNovo = statusNovo;

            // Cut-off time is now minus tempoCancelamento minutes. With 10 minutes at 14:30, a bet
            // placed after 14:20 can still be cancelled.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MINUTE, -betSite.getParams().getTempoCancelamento());

            // Cancel shows only in interactive mode, for an open bet that is not a pre-ticket,
            // placed inside the window, with a logged-in user and a positive window. The button is
            // stored in btnCancelar, replacing any earlier one.
            if (shareMode == ApostasAdapter.SM_DISABLED && !aposta.isStatusPreBilhete() && aposta.isStatusAberto() && aposta.getData().after(c.getTime()) && betSite != null && betSite.isUserLogged() && betSite.getParams().getTempoCancelamento() > 0) {
                btnCancelar = v.findViewById(R.id.btnCancelar);
                btnCancelar.setVisibility(View.VISIBLE);
                btnCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // After confirmation a progress dialog shows while the site cancels the
                        // ticket. When cancelarAposta calls back, the button hides and the bet is
                        // marked Cancelado. The bet is then saved locally unless in bet mode, the
                        // status label is updated, user info is reloaded and
                        // MainActivity.flag_refresh_caixa is set.
                        dialog.showAskDialog("Cancelar essa aposta?", new Callback.VoidCallback() {
                            @Override
                            public void execute() {

                                utils.launchProgress(null, "Processando cancelamento...");

                                betSite.cancelarAposta(aposta.getBilhete(), new Callback.VoidCallback() {
                                    @Override
                                    public void execute() {

                                        view.setVisibility(View.GONE);

                                        aposta.setStatus("Cancelado");

                                        Utils.dismissProgress();

                                        if (!Settings.isBetMode())
                                            BD.getInstance(ctx).updateApostaIfExists(aposta);

                                        // CLASSIC rows get text such as '2 Jogos - Cancelado';
                                        // ALTERNATIVE_1 rows redraw the status badge.
                                        if (finalJogosSituacao != null) {
                                            finalJogosSituacao.setText(aposta.getJogos() + " " + (aposta.getJogos() > 1 ? "Jogos" : "Jogo") + " - " + aposta.getStatus());
                                        } else if (finalStatusNovo != null) {
                                            utils.setDrawableStatus(finalStatusNovo, aposta);
                                        }

                                        betSite.getUserInfo(null, null);

                                        MainActivity.flag_refresh_caixa = true;
                                    }
                                });
                            }
                        });
                    }
                });
            } else if (v.findViewById(R.id.btnCancelar) != null) {
                // Rows that do not qualify hide any cancel button, including one left visible on a
                // recycled view.
                v.findViewById(R.id.btnCancelar).setVisibility(View.GONE);
            }

            return v;
        }
        else if(itemsFiltered.get(i) instanceof AdItem) {
            return null;
        }
        else if(b instanceof Aviso) {

            Aviso aviso = (Aviso)b;

            // A new warning view is inflated on each call and shown only while sharing is off.
            View v = inflater.inflate(R.layout.item_warning, parent, false);
            v.setVisibility(shareMode == SM_DISABLED ? View.VISIBLE : View.GONE);
            // Only the first inflated warning view is remembered for setAvisoVisibility.
            if(viewAviso == null)
                viewAviso = v;
            TextView tv = (TextView)v.findViewById(R.id.text);

            // An icon id of 0 means no icon; the tint applies only when the warning carries a
            // color.
            if(aviso.getIcon() != 0) {
                ImageView ivIcon = (ImageView)v.findViewById(R.id.iv_icon);

                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.setImageDrawable(ctx.getResources().getDrawable(aviso.getIcon()));

                if(aviso.getColor() != null){
                    ivIcon.setColorFilter(aviso.getColor());
                }
            }

            tv.setText(aviso.getAviso());
            return v;
        }
        else if(b instanceof Logo) {
            // Built once per position and cached; later calls for that position return the same
            // ImageView, so Glide loads it only once.
            if(!ivLogos.containsKey(i)) {

                final Logo l = (Logo)b;

                final ImageView ivLogo = new ImageView(ctx);

                // 16 dp on the sides and 8 dp top and bottom; the row at position 0 gets no bottom
                // padding.
                int padding = utils.dpToPx(16);
                int paddingv = padding / 2;
                ivLogo.setPadding(padding, paddingv, padding, i == 0 ? 0 : paddingv);

                // Height is the logo's own value in dp, or 60 dp when that value is not positive.
                ivLogo.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        utils.dpToPx(l.getHeight() > 0 ? l.getHeight() : 60)
                ));

                // Alpha and color filter apply only when set to positive or non-zero values.
                if(l.getAlpha() > 0) {
                    ivLogo.setImageAlpha(l.getAlpha());
                }

                if(l.getColorFilter() != 0) {
                    ivLogo.setColorFilter(l.getColorFilter());
                }

                // A hidden logo is not loaded, but its empty view is still cached. The listener
                // hides the view when loading fails and shows it when the image is ready;
                // returning false lets Glide still handle the target itself.
                if(l.isVisible()) {
                    Glide.with(ctx)
                            .load(l.getUrl())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ivLogo.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ivLogo.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(ivLogo);
                }

                ivLogos.put(i, ivLogo);
            }
            return ivLogos.get(i);
        }
        return null;
    }

    /**
     * Builds the new list first: an optional header logo at position 0, all of apostas, warnings
     * right after the first bet, and an optional footer logo. super.notifyDataSetChanged runs
     * last, so views are redrawn from the finished list.
     */
    @Override
    public void notifyDataSetChanged()
    {
        /**** Adiciona o Logo *****/
        itemsFiltered.clear();
        if(logo != null && logo.isVisible() && logo.getUrl() != null && !logo.getUrl().isEmpty()) {
            itemsFiltered.add(0, logo);
        }
        /**************************/

        itemsFiltered.addAll(apostas);

        /******** Verifica se todos os placares vieram do site ***********/
        Aposta aposta = null;

        aviso = null;

        // Warnings are built only when the first item is an Aposta. They are also skipped in bet
        // mode, in presentation mode and for cup bets.
        if(apostas.size() > 0 && (apostas.get(0) instanceof Aposta)) {
            aposta = (Aposta) apostas.get(0);
        }

        if(!Settings.isBetMode() && aposta != null && !aposta.isCupBet() && !Settings.isPresentationMode()){
            Banca banca = Banca.getBancaOrNull(utils, aposta.getBancaId());

            // Completes the Portuguese defaults: 'n' + sBanca reads 'na <name>' or 'no site de
            // apostas', and 'pel' + sBanca reads 'pela <name>' or 'pelo site de apostas'.
            String sBanca = banca != null ? "a " + banca.getName() : "o site de apostas";

            // Pre-tickets get a warning only when they come from the simulator. Other tickets get
            // the confirmed message when every score came from the site, which includes having no
            // games. Failing that, they get a waiting warning if any score awaits the house, and
            // otherwise no warning. Settings.get may supply replacement text for each key.
            if(aposta.isStatusPreBilhete()) {
                if(aposta.isFromSimulator()) {
                    aviso = new Aviso(Settings.get(banca,"bilhete_activity", "warning_preticket", "Essa é uma simulação, utilize o botão \"GERAR CÓDIGO\" para receber um código para esse bilhete."), true, ctx.getResources().getColor(R.color.resultadoAberto), R.drawable.ic_warning);
                }
            } else {
                if (allScoresConfirmed()) {
                    aviso = new Aviso(Settings.get(banca, "bilhete_activity", "warning_scores_confirmed",
                            "Todos os placares foram confirmados pelo site. Antes de reclamar seu prêmio confira o bilhete n" + sBanca), true, Utils.getColor(ctx,R.attr.resultadoGanhou), R.drawable.blue_check);
                } else if (hasMatchesWithScoresWaiting()) {
                    aviso = new Aviso(Settings.get(banca, "bilhete_activity", "warning_scores_awaiting",
                            "Alguns placares ainda não foram confirmados pel" + sBanca + "!"), true, ctx.getResources().getColor(R.color.resultadoAberto), R.drawable.ic_warning);
                }
            }

            // The default warning goes right after the bet; the status warning, inserted at the
            // same index later, ends up above it. For example, [Logo, Aposta, Jogo] becomes [Logo,
            // Aposta, Aviso, default, Jogo].
            String text = Settings.get(banca,"bilhete_activity", "warning_default", "");

            if(text != null && !text.isEmpty()) {
                Aviso aviso_default = new Aviso(text, true, ctx.getResources().getColor(R.color.resultadoAberto), R.drawable.ic_warning);
                int pos = itemsFiltered.indexOf(aposta);
                if(pos < itemsFiltered.size())
                    itemsFiltered.add(pos + 1, aviso_default);
                else
                    itemsFiltered.add(aviso_default);
            }

            if(aviso != null && aviso.isVisible()) {
                int pos = itemsFiltered.indexOf(aposta);
                if(pos < itemsFiltered.size()) {
                    itemsFiltered.add(pos + 1, aviso);
                } else
                    itemsFiltered.add(aviso);
            }
        }

        // Appends a footer logo whose URL comes from settings, falling back to the footer_logo_url
        // string.
        if (Settings.isCasaDasApostas()) {
            itemsFiltered.add(new Logo(
                    Settings.getString("general","ticket_bottom_logo",ctx.getString(R.string.footer_logo_url)),
                    40,
                    Utils.getColor(ctx,R.attr.activeText),
                    46));
        }

        super.notifyDataSetChanged();
    }

    /**
     * Affects only the first warning view ever inflated, and does nothing before one exists.
     */
    public void setAvisoVisibility(int aviso) {
        if(viewAviso != null)
            viewAviso.setVisibility(aviso);
    }

    /**
     * Acts only on a real change. It toggles the stored warning and cancel views right away, then
     * rebuilds so every row re-renders with the new padding and controls. Because shareMode is
     * static, other adapters use the new mode on their next render.
     */
    public void setShareMode(int mode)
    {
        if(shareMode != mode)
        {
            shareMode = mode;
            if(shareMode != SM_DISABLED)
            {
                setAvisoVisibility(View.GONE);
                setCancelButtonVisibility(View.GONE);
            }
            else
            {
                setAvisoVisibility(View.VISIBLE);
                setCancelButtonVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Picks the mode from the list size. Off gives SM_DISABLED; on gives SM_NORMAL for up to 5
     * items, SM_SOFT for 6 to 9 and SM_HARD for 10 or more. The count is taken from apostas, so
     * the bet summary counts too.
     */
    public void setShareMode(boolean enabled)
    {
        int sm = SM_DISABLED;
        if(enabled) {
            sm = SM_NORMAL;

            if(apostas.size() > 5)
                sm = SM_SOFT;
            if(apostas.size() > 9)
                sm = SM_HARD;
        }

        setShareMode(sm);
    }
}
