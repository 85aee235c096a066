/*
 * Binds a mixed list of Item objects to rows of a list adapter: summary headers (HeaderMain), bet
 * tickets (Aposta), Logo rows and AdItem placeholders. Each row's layout is chosen from the
 * BetSite's caixa and header styles, resolved once in the constructor, and from MainActivity's
 * static screen state (CAIXA, STATUS). The item list is held by reference and changed in place: in
 * TABLE style a Logo is inserted at index 1 by the constructor and again by every
 * notifyDataSetChanged. Expanded ticket cards fill their game lines lazily through switchDown,
 * which reads the local database first and asks the bet site at most once per attempt. A selection
 * list and a loading flag persist across binds and are read whenever headers and tickets are
 * drawn.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.MainActivity;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.models.AdItem;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.HeaderMain;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Logo;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; they must stay within 0..4 because
     * getViewTypeCount reports 5 and the list uses each id to pick a recycled-view pool.
     */
    private static final int TYPE_AD_ITEM = 4;
    private static final int TYPE_HEADER_MAIN = 3;
    private static final int TYPE_APOSTA = 2;
    private static final int TYPE_TABLE = 1;
    private static final int TYPE_LOGO = 0;

    private MainActivity ctx;
    private BetSite betSite;

    // Guarda lista de itens selecionados
    private ArrayList<Item> selectedItems = new ArrayList<Item>();

    /**
     * True unless the "card_expanded_style" preference is set; when true, expanded ticket cards
     * receive the pxHorizontal and pxVertical padding.
     */
    private boolean normal_card = true;

    /**
     * Backing list shared with the caller rather than copied, so Logo rows inserted by this
     * adapter also appear in the caller's list.
     */
    private ArrayList<Item> apostas;
    private LayoutInflater vi;

    private BD bd;

    /**
     * Card paddings in pixels, rounded from dimension resources once in the constructor and reused
     * on each bind.
     */
    private int pxVertical = 0;
    private int pxHorizontal = 0;

    private ArrayList<View> filters = new ArrayList<>();

    private boolean[] filterStates = new boolean[3];

    private Utils utils;

    /**
     * While set, a header whose bet count is exactly 2 shows "Carregando..." in place of the count
     * sentence.
     */
    private boolean loading = false;

    public MainAdapter(MainActivity context, ArrayList<Item> apostas) {
        utils = new Utils(context);
        ctx = context;
        this.apostas = apostas;
        bd = BD.getInstance(context);
        vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The preference records the expanded style, so the flag is its negation; with the default
        // false, normal padded cards are used.
        normal_card = !utils.getData("card_expanded_style", false);

        pxVertical = Math.round(ctx.getResources().getDimension(R.dimen.card_padding_vertical));
        pxHorizontal = Math.round(ctx.getResources().getDimension(R.dimen.card_padding_horizontal));

        // betSite is assigned only here, so a later change to the default site setting does not
        // reach an adapter that already exists.
        betSite = BetSite.getBetSite(ctx, Settings.defaultBetSite(utils));

        // In TABLE style the second position must hold a Logo, which getView draws with the table
        // line layout. The instanceof check keeps repeated calls from inserting it twice: [header,
        // bet1, bet2] becomes [header, Logo, bet1, bet2]. Lists with zero or one item are left
        // unchanged.
        if (betSite.getCaixaStyleDef() == StyleHelper.CaixaStyle.TABLE && apostas.size() > 1) {

            if (apostas.get(1) instanceof Logo == false) {
                apostas.add(1, new Logo(null));
            }
        }
    }

    private void loadAd(AdItem adItem, ViewGroup container) {

    }

    /**
     * Opens the full ticket screen with the ticket code, bank id, extra code and robot flag; the
     * other boolean arguments are fixed. switchDown calls it when a click finds no games to list.
     */
    private void openBilheteActivity(Aposta aposta) {

        MainActivity.consultar(ctx, aposta.getBilhete(), aposta.getBancaId(), false, false, aposta.getExtraCode(), false, aposta.getRobot(), false);
    }

    /**
     * Only paints the accent color for selected items, matched through equals; unselected rows are
     * not touched here. The view must contain cardContainer.
     */
    private void setBackground(View view, Item item) {

        if (selectedItems.indexOf(item) > -1) {
            view.findViewById(R.id.cardContainer).setBackgroundColor(Utils.getColor(ctx, R.attr.colorAccent));
        }
    }

    /**
     * Fills jogos with one summary line per game of the ticket, then shows or hides it to match
     * aposta.showDown() and turns the arrow accordingly. Games come from the database; if none are
     * stored and fromServer is true, the bet site is queried and on success the method runs again
     * with fromServer false and no animation, so a second empty result ends without another
     * request. animation marks a user click: it enables slide animations and, when no games can be
     * found, opens the full ticket screen instead.
     */
    private void switchDown(LinearLayout jogos, Aposta aposta, LayoutInflater vi, View v, ImageView seta, boolean fromServer, boolean animation) {

        final ProgressBar progress = (ProgressBar) v.findViewById(R.id.progress);

        // Lines are built only while jogos is empty, so later toggles just change visibility; a
        // card freshly inflated by getView starts empty and is rebuilt.
        if (jogos.getChildCount() == 0) {

            progress.setVisibility(View.VISIBLE);

            ArrayList<Item> list = new ArrayList<Item>(bd.findBets(aposta.getBilhete()));

            if (list.size() == 0) {

                if (fromServer) {

                    betSite.getBilhete(aposta.getBilhete(), aposta.getBancaId(), aposta.getCategoria(), false, true, ctx.firebase, true,
                            false, null, false,
                            new Callback.GenericCallback<List<Item>>() {
                                @Override
                                public void execute(List<Item> list) {
                                    // On success the games are read from the database again by the
                                    // recursive call rather than taken from the returned list;
                                    // both flags are false, so it neither fetches nor animates.
                                    switchDown(jogos, aposta, vi, v, seta, false, false);


                                }
                            }, new Callback.GenericCallback<String>() {
                                @Override
                                public void execute(String b) {

                                    // Failure path: the spinner is hidden and, only for a click,
                                    // the full ticket screen is opened.
                                    progress.setVisibility(View.GONE);

                                    // Quando não tem o bilhete na API e na BD
                                    if (animation) {
                                        openBilheteActivity(aposta);
                                    }

                                }
                            });

                } else {

                    progress.setVisibility(View.GONE);

                    if (animation) {

                        openBilheteActivity(aposta);
                    }

                }

                // Returning here leaves jogos and the arrow as they were; when a fetch succeeds,
                // the recursive call does the showing.
                return;
            }

            Utils.sort(list);

            // Games whose teams contain the current search text are highlighted. Both sides are
            // lowercased and passed through Utils.stripAccents so they are compared in the same
            // form; an empty search highlights nothing.
            String fsq = MainActivity.lastSearch;
            String fs = Utils.stripAccents(fsq.toLowerCase());

            for (Item i : list) {

                // Every stored item is cast to Jogo, so findBets must return only Jogo objects.
                // Games without a match are logged and skipped, so fewer lines than stored games
                // can appear.
                Jogo jogo = (Jogo) i;

                if (jogo.getMatch() == null) {

                    Log.e("CasaDasApostas", "No match found in bet: " + jogo.toString());
                    continue;
                }

                // v is passed only for layout parameters; the line is not attached there but added
                // to jogos below.
                LinearLayout line = (LinearLayout) vi.inflate(R.layout.item_summary_bet, (ViewGroup) v, false);

                TextView versusView = (TextView) line.findViewById(R.id.versus);

                TextView placar = (TextView) line.findViewById(R.id.placar);
                TextView vencedor = (TextView) line.findViewById(R.id.vencedor);
                TextView status = (TextView) line.findViewById(R.id.status);

                String versus = jogo.getMatch().getVersus(false);

                versusView.setText(versus);

                if (fs.length() > 0) {

                    String versusF = Utils.stripAccents(versus).toLowerCase();

                    if (versusF.contains(fs)) {

                        int color = Utils.getColor(ctx, R.attr.resultadoGanhou);

                        versusView.setTextColor(color);
                        vencedor.setTextColor(color);
                    }
                }



                // A home goal count above -1 means a score exists. For a live game the minute is
                // prefixed: match time 37.6 with 2 and 1 regular-time goals gives "37' • 2 x 1".
                // Otherwise the kickoff is shown in dd/MM HH:mm with the default typeface.
                if (jogo.getMatch().getHomeGoals() > -1) {

                    placar.setText((jogo.getMatch().isLive() && jogo.getMatch().getMatchTime() >= 0 ? ((int) jogo.getMatch().getMatchTime()) + "' • " : "") + jogo.getMatch().getHomeGoalsRegularTime() + " x " + jogo.getMatch().getAwayGoalsRegularTime());
                } else {

                    placar.setText(Utils.dateToString(jogo.getMatch().getDate(), "dd/MM HH:mm"));
                    placar.setTypeface(Typeface.DEFAULT);
                }

                // Score and status take the game's status color; the search highlight above only
                // touches versus and vencedor, so the two do not conflict.
                int color = jogo.getStatusColor(ctx);

                placar.setTextColor(color);
                status.setTextColor(color);


                vencedor.setText("Palpite: " + jogo.getVencedorProcessado() + " - " + jogo.getTaxaFormatado());

                status.setText(jogo.getStatus());

                jogos.addView(line);

            }

        }

        // The click handler flips showDown before calling here, so it already holds the state to
        // show.
        if (aposta.showDown()) {

            seta.setImageDrawable(ctx.getResources().getDrawable(R.drawable.arrow_up));

            if (animation) {
                Utils.slideDownAnim(jogos);
            } else {
                jogos.setVisibility(View.VISIBLE);
            }

        } else {
            seta.setImageDrawable(ctx.getResources().getDrawable(R.drawable.arrow_down));

            if (animation) {
                Utils.slideUpAnim(jogos);
            } else {
                jogos.setVisibility(View.GONE);
            }
        }

        // Hidden again at the end because the build path above turned it on.
        progress.setVisibility(View.GONE);
    }

    /**
     * Fills the OLD, MODERN and FIREBASE header layouts; views that some layouts lack are looked
     * up and skipped when null, and the presence of lucro tells the variants apart. The net value
     * starts from the profit, adds the operator's share of commission when shown and the refunded
     * total when the site uses guaranteed-bet participation, then flips sign for sites with
     * inverted net. Example: profit -50, commission total 200 at 10% adds 20, giving -30; an
     * inverted site shows 30. comissaoContainer is used without a null check, so every layout
     * passed in must contain it.
     */
    public void fillHeaderMainLayout(View container, HeaderMain item, float porcentagem, boolean mostrarComissao) {

        View warningContainer = container.findViewById(R.id.warning_container);

        if (warningContainer != null) {

            // The pre-ticket warning appears only on the STATUS screen in its PRE_BILHETE
            // sub-state; every other case hides it.
            if (MainActivity.getState() == MainActivity.STATE.STATUS) {

                if (MainActivity.getStatusState() == MainActivity.STATUS_STATE.PRE_BILHETE) {

                    warningContainer.setVisibility(View.VISIBLE);

                    TextView msg = (TextView) warningContainer.findViewById(R.id.text);

                    msg.setText("OS PRÉ-BILHETES SÃO CONTABILIZADOS NESSA TELA");


                } else {

                    warningContainer.setVisibility(View.GONE);
                }

            } else {

                warningContainer.setVisibility(View.GONE);
            }
        }

        TextView jogosAcertos = (TextView) container.findViewById(R.id.jogosAcertos);
        TextView jogosApostados = (TextView) container.findViewById(R.id.jogosApostados);
        TextView jogosAguardando = (TextView) container.findViewById(R.id.jogosAguardando);

        TextView totalApostado = (TextView) container.findViewById(R.id.totalApostado);
        TextView totalGanho = (TextView) container.findViewById(R.id.totalGanho);
        TextView totalAguardando = (TextView) container.findViewById(R.id.totalAguardando);

        TextView lucro = (TextView) container.findViewById(R.id.lucro);
        TextView comissao = (TextView) container.findViewById(R.id.comissao);

        TextView liquido = (TextView) container.findViewById(R.id.liquido);

        View devolvidoContainer = container.findViewById(R.id.devolvidoContainer);

        String units;

        // Count sentence examples: 3 bets and 1 hit give "3 Apostas - 1 Acerto"; 1 bet and no hits
        // give "1 Aposta - Nenhum acerto".
        if (this.loading && item.getTotalQuantidadeApostado() == 2) {

            units = "Carregando...";

        } else {

            units = item.getTotalQuantidadeApostado() + " " + (item.getTotalQuantidadeApostado() > 1 ? "Apostas" : "Aposta") + " - " + (item.getTotalQuantidadeGanho() > 0 ? item.getTotalQuantidadeGanho() + " " + (item.getTotalQuantidadeGanho() > 1 ? "Acertos" : "Acerto") : "Nenhum acerto");

        }

        String cliente = item.getCliente();

        // With a client name, jogosAcertos shows the name; layouts with lucro put the count
        // sentence in extraInfo, the others repeat the name there. Without a client, layouts with
        // lucro show the sentence and the others only the hit count.
        if (cliente != null) {

            if (lucro != null) {

                TextView extraInfo = (TextView) container.findViewById(R.id.extraInfo);

                jogosAcertos.setText(cliente);

                if (extraInfo != null) {

                    extraInfo.setVisibility(View.VISIBLE);
                    extraInfo.setText(units);
                }

            } else {

                TextView extraInfo = (TextView) container.findViewById(R.id.extraInfo);

                jogosAcertos.setText(cliente);

                if (extraInfo != null) {

                    extraInfo.setVisibility(View.VISIBLE);
                    extraInfo.setText(cliente);
                }
            }

        } else {

            if (lucro != null) {

                jogosAcertos.setText(units);

            } else {

                jogosAcertos.setText("" + item.getTotalQuantidadeGanho());
            }
        }

        if (jogosApostados != null) {

            jogosApostados.setText("" + item.getTotalQuantidadeApostado());
        }

        if (jogosAguardando != null) {

            jogosAguardando.setText("" + item.getTotalQuantidadeAguardando());
        }

        totalApostado.setText(Utils.formatCurrency(item.getTotalValorApostado()));
        totalGanho.setText(Utils.formatCurrency(item.getTotalValorGanho()));

        if (totalAguardando != null) {

            totalAguardando.setText(Utils.formatCurrency(item.getTotalValorAguardando()));
        }

        float liquidF = item.getLucro();

        // Commission is the total times porcentagem / 100 and appears only when requested,
        // positive and the view exists; otherwise its row is hidden.
        if (mostrarComissao && porcentagem > 0 && comissao != null) {

            utils.setCurrencyAndColor(comissao, item.getTotalComissao() * (porcentagem / 100f), false);

            liquidF = liquidF +  item.getTotalComissao() * (porcentagem / 100f);

            container.findViewById(R.id.comissaoContainer).setVisibility(View.VISIBLE);

        } else {

            container.findViewById(R.id.comissaoContainer).setVisibility(View.GONE);
        }

        TextView devolvido = (TextView) container.findViewById(R.id.devolvido);

        if (devolvido != null) {

            // The refund row shows only when the site's guaranteed-bet participation is positive.
            // Otherwise, when commission is shown, it becomes INVISIBLE so it keeps its space; if
            // neither holds, its visibility is left as the layout set it.
            if (betSite.getParams().getApostaGarantidaParticipacao() > 0) {

                utils.setCurrencyAndColor(devolvido, item.getTotalDevolvido(), false);

                liquidF = liquidF + item.getTotalDevolvido();

                if (devolvidoContainer != null) {


                    devolvidoContainer.setVisibility(View.VISIBLE);
                }

            } else if (mostrarComissao && porcentagem > 0
                    && devolvidoContainer != null) {

                devolvidoContainer.setVisibility(View.INVISIBLE);
            }
        }

        // Inversion comes after commission and refund are added, so it flips the whole sum.
        if (betSite.isLiquidoInvertido()) {
            liquidF = -liquidF;
        }

        if (liquido != null) {

            utils.setCurrencyAndColor(liquido, liquidF, true, true);

        }

        setBackground(container, item);

    }

    /**
     * Variant for the TWO_COLUMNS layout, where all views are required and no refund or warning
     * exists. Commission appears only when requested with a positive percentage and either a
     * positive total or a site that shows zero commission; the net value and inversion follow the
     * same rules as fillHeaderMainLayout.
     */
    public void fillHeaderMainLayoutTwoColumns(View container, HeaderMain item, float porcentagem, boolean mostrarComissao) {

        TextView jogosAcertos = (TextView) container.findViewById(R.id.jogosAcertos);
        TextView jogosApostados = (TextView) container.findViewById(R.id.jogosApostados);

        TextView totalApostado = (TextView) container.findViewById(R.id.totalApostado);
        TextView totalGanho = (TextView) container.findViewById(R.id.totalGanho);

        TextView comissao = (TextView) container.findViewById(R.id.comissao);

        TextView liquido = (TextView) container.findViewById(R.id.liquido);

        jogosAcertos.setText("ACERTOS: " +  item.getTotalQuantidadeGanho());
        jogosApostados.setText("APOSTADO: " + item.getTotalQuantidadeApostado());

        totalApostado.setText(Utils.formatCurrency(item.getTotalValorApostado()));
        totalGanho.setText(Utils.formatCurrency(item.getTotalValorGanho()));

        float liquidF = item.getLucro();

        if (mostrarComissao && porcentagem > 0) {

            if (item.getTotalComissao() > 0 || betSite.showComissaoIfZero()) {

                utils.setCurrencyAndColor(comissao, item.getTotalComissao() * (porcentagem / 100f), false);

                liquidF = liquidF +  item.getTotalComissao() * (porcentagem / 100f);

                container.findViewById(R.id.comissaoContainer).setVisibility(View.VISIBLE);
            } else {

                container.findViewById(R.id.comissaoContainer).setVisibility(View.GONE);
            }

        } else {

            container.findViewById(R.id.comissaoContainer).setVisibility(View.GONE);
        }


        if (betSite.isLiquidoInvertido()) {
            liquidF = -liquidF;
        }

        utils.setCurrencyAndColor(liquido, liquidF, true, true);

        setBackground(container, item);

    }

    @Override
    public int getCount() {
        // Counts every item, including inserted Logo rows.
        return apostas.size();
    }

    @Override
    public Item getItem(int position) {
        // Returns null past the end instead of throwing; getItemViewType then returns TYPE_TABLE
        // because null matches no instanceof check.
        if (position < apostas.size()) {
            return apostas.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when a Logo is inserted ahead of an item.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        Item item = getItem(position);

        // An Aposta is TYPE_APOSTA only in EXPANDED style; in TABLE style it falls through to
        // TYPE_TABLE, like any unmatched item.
        if (item instanceof Aposta && betSite.getCaixaStyleDef() == StyleHelper.CaixaStyle.EXPANDED) {

            return TYPE_APOSTA;

        } if (item instanceof HeaderMain) {

            return TYPE_HEADER_MAIN;

        } else if (item instanceof  Logo) {

            return TYPE_LOGO;

        } else if (item instanceof AdItem) {

            return TYPE_AD_ITEM;

        } else {

            return TYPE_TABLE;
        }
    }

    public int getSelectedCount() {

        return selectedItems.size();
    }

    /**
     * Returns the live list, so callers see later toggles and their own changes alter the
     * selection.
     */
    public ArrayList<Item> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // v starts as the recycled view and is replaced wherever a branch inflates a new one.
        View v = convertView;

        Item item = apostas.get(position);

        if (item instanceof Logo) {

            // Outside TABLE style a recycled view is reused and only given the header color; in
            // TABLE style, or with nothing to recycle, a fresh table line is inflated.
            if (convertView != null && betSite.getCaixaStyleDef() != StyleHelper.CaixaStyle.TABLE) {

                LinearLayout header = (LinearLayout) convertView;

                header.setBackgroundColor(Utils.getColor(ctx, R.attr.color_item_header_main));

            } else {

                LinearLayout header = (LinearLayout) vi.inflate(R.layout.item_aposta_main_line, parent, false);

                v = header;
            }

            // INVISIBLE hides the open-status icon while keeping its space in the line.
            v.findViewById(R.id.status_aberto).setVisibility(View.INVISIBLE);


            return v;

        } else if (item instanceof Aposta) {

            if (ctx.getFirstAdItem() != null) {

                loadAd(ctx.getFirstAdItem(), parent);
            }

            Aposta aposta = (Aposta) item;

            // Expanded cards are inflated on every bind, so nothing from a recycled view carries
            // over and each visibility below starts from the layout defaults.
            if (betSite.getCaixaStyleDef() == StyleHelper.CaixaStyle.EXPANDED) {

                v = vi.inflate(R.layout.item_aposta_main, parent, false);

                if (normal_card) {

                    v.setPadding(pxHorizontal, pxVertical, pxHorizontal, pxVertical);
                }

                View cambistaContainer = v.findViewById(R.id.cambista_container);
                LinearLayout jogos = (LinearLayout) v.findViewById(R.id.jogos);
                ImageView setaLanceLance = (ImageView) v.findViewById(R.id.setaLanceLance);

                TextView cliente = (TextView) v.findViewById(R.id.cliente);
                TextView cambista = (TextView) v.findViewById(R.id.cambista);
                TextView bilhete = (TextView) v.findViewById(R.id.bilhete);
                TextView extraCode = (TextView) v.findViewById(R.id.extra_code);
                ImageView robot = (ImageView) v.findViewById(R.id.robot);
                TextView dataHora = (TextView) v.findViewById(R.id.dataHora);
                TextView valorAposta = (TextView) v.findViewById(R.id.valorApostado);
                TextView premio = (TextView) v.findViewById(R.id.premio);
                TextView statusTxt = (TextView) v.findViewById(R.id.status);

                ImageView statusManual = (ImageView) v.findViewById(R.id.status_manual);

                TextView valorDivido = (TextView) v.findViewById(R.id.valorDividido);
                TextView premioDividido = (TextView) v.findViewById(R.id.premioDividido);

                TextView maisDetalhes = (TextView) v.findViewById(R.id.tvMaisDetalhes);

                TextView comissao = (TextView) v.findViewById(R.id.tvComissao);

                // In presentation mode the prize heading reads "Retorno:".
                if (Settings.isPresentationMode()) {

                    TextView premioHeader = (TextView) v.findViewById(R.id.premio_header);

                    premioHeader.setText("Retorno:");
                }

                bilhete.setText(aposta.getBilhete());

                cliente.setText(aposta.getClienteFormatado(betSite.getUser()));

                // getCambista() must not return null, since isEmpty is called on it; an empty name
                // hides the whole operator row.
                if (!aposta.getCambista().isEmpty()) {

                    cambista.setText(aposta.getCambista());

                } else {

                    cambistaContainer.setVisibility(View.GONE);
                }

                // The extra code is appended after a separator, as in " • X1".
                if (aposta.getExtraCode() != null) {

                    extraCode.setText(" • " + aposta.getExtraCode());
                    extraCode.setVisibility(View.VISIBLE);
                }

                if (robot != null) {

                    robot.setVisibility(aposta.isRobot() ? View.VISIBLE : View.GONE);
                }

                // Without a status the values block and date line are hidden.
                if (!aposta.isStatusNull()) {

                    valorAposta.setText(aposta.getValorApostaFormatado() + "");
                    premio.setText(aposta.getPremioFormatado() + "");

                    Banca banca = Banca.getBancaById(utils, aposta.getBancaId());

                    // The date line appends the bank name when the id resolves to a bank, and a
                    // trailing separator for robot tickets.
                    dataHora.setText(utils.dateToBeautyString(aposta.getData())+ (banca != null ? " • " + banca.getName() : "") + (aposta.isRobot() ? " • " : ""));

                    // Manual status shows only for pre-tickets with a positive code: 1 gives the
                    // success icon in the win color, any other positive value the cancel icon in
                    // the loss color.
                    if (aposta.isStatusPreBilhete() && aposta.getStatusManual() > 0) {

                        statusManual.setVisibility(View.VISIBLE);

                        statusManual.setImageResource(aposta.getStatusManual() == 1 ? R.drawable.icon_ok_yes_success : R.drawable.cancel_icon_2);

                        statusManual.setColorFilter(Utils.getColor(ctx, aposta.getStatusManual() == 1 ? R.attr.resultadoGanhou : R.attr.resultadoPerdeu));

                    } else {

                        statusManual.setVisibility(View.GONE);
                    }

                    statusTxt.setText(aposta.getStatus());
                    statusTxt.setTextColor(aposta.getStatusColor(ctx));

                } else {

                    v.findViewById(R.id.containerGeral).setVisibility(View.GONE);
                    dataHora.setVisibility(View.GONE);
                }

                // Three cases: a positive amount paid by the operator is shown under "Operador
                // Paga:"; otherwise, on the CAIXA screen with the preference on (default true) and
                // a positive percentage, the commission is total times percentage / 100, so 150 at
                // 10% shows 15, plus the refund when participation is positive; otherwise the row
                // keeps the layout default.
                if (aposta.getValorOperadorPaga() > 0) {

                    utils.setCurrencyAndColor(comissao, aposta.getValorOperadorPaga(), false, false);

                    TextView comissaoHeader = (TextView) v.findViewById(R.id.comissaoHeader);

                    comissaoHeader.setText("Operador Paga:");

                    ((View)comissao.getParent()).setVisibility(View.VISIBLE);

                } else if (MainActivity.getState() == MainActivity.STATE.CAIXA) {

                    boolean mostrarComissaoChecked = utils.getData("menu_mostrar_comissao_checked", true);

                    if (mostrarComissaoChecked) {

                        float porcentagemOperador = ctx.getPorcentagem();

                        if (porcentagemOperador > 0) {

                            utils.setCurrencyAndColor(comissao, aposta.getTotalComissao() * (porcentagemOperador / 100f), false);

                            ((View)comissao.getParent()).setVisibility(View.VISIBLE);
                            ((View)comissao.getParent().getParent()).setVisibility(View.VISIBLE);

                            if (betSite.getParams().getApostaGarantidaParticipacao() > 0) {

                                TextView devolvido = (TextView) v.findViewById(R.id.tvDevolvido);

                                utils.setCurrencyAndColor(devolvido, aposta.getDevolvido(), false);

                                ((View)devolvido.getParent()).setVisibility(View.VISIBLE);
                            }

                        }
                    }

                }

                // The split rows are shown only for a positive divided value.
                if (aposta.getValorDividido() > 0) {

                    ((View)valorDivido.getParent().getParent()).setVisibility(View.VISIBLE);

                    valorDivido.setText(aposta.getValorDivididoFormatado());
                    premioDividido.setText(aposta.getPremioDivididoFormatado());
                }

                // Details text examples: 3 games with 2 hits on a closed ticket give "3 Jogos - 2
                // Acertos"; an open ticket or hits of -1 or less give just "3 Jogos".
                maisDetalhes.setText(aposta.getJogos() + " " +
                        (aposta.getJogos() > 1 ? "Jogos" : "Jogo")
                        + (aposta.isStatusAberto() || aposta.getAcertos() <= -1 ?
                        "" : " - " + (aposta.getAcertos() == 0 ? "Nenhum acerto" :  aposta.getAcertos() + " "
                        + (aposta.getAcertos() > 1 ? "Acertos" : "Acerto"))));

                LinearLayout tvMaisDetalhesContainer = (LinearLayout) maisDetalhes.getParent();

                if (MainActivity.getState() != MainActivity.STATE.CAIXA) {

                    // Because the card is new, a ticket left expanded is rebuilt here from the
                    // database without fetching or animating.
                    if (aposta.showDown()) {
                        switchDown(jogos, aposta, vi, v, setaLanceLance, false, false);
                    }

                    // Final copies captured by the click listener below.
                    final LinearLayout jogosF = jogos;
                    final ImageView setaLanceLanceF = setaLanceLance;
                    final View vF = v;

                    final Aposta apostaF = aposta;

                    // Expande ou recolhe a lista de jogos do bilhete
                    tvMaisDetalhesContainer.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The state flips before switchDown reads it; fromServer true
                                    // lets a click fetch the games once when none are stored.
                                    apostaF.setShowDown(!apostaF.showDown());
                                    switchDown(jogosF, apostaF, vi, vF, setaLanceLanceF, true, true);
                                }
                            }
                    );
                } else {

                    // On the CAIXA screen games are not listed; the date line becomes, for
                    // example, "5 jogos • " followed by the formatted date, with either part
                    // dropped when absent.
                    dataHora.setText((aposta.getJogos() > 0 ? aposta.getJogos() + " jogos" : "") + (aposta.getJogos() > 0 && aposta.getData() != null ? " • " : "") + (aposta.getData() != null ? utils.dateToBeautyString(aposta.getData()) : ""));

                    tvMaisDetalhesContainer.setVisibility(View.GONE);
                }

                setBackground(v, item);

            } else if (betSite.getCaixaStyleDef() == StyleHelper.CaixaStyle.TABLE) {

                // Table lines show raw numeric values rather than formatted currency.
                v = vi.inflate(R.layout.item_aposta_main_line, parent, false);

                TextView cliente = (TextView) v.findViewById(R.id.cliente);
                TextView bilhete = (TextView) v.findViewById(R.id.bilhete);
                TextView dataHora = (TextView) v.findViewById(R.id.dataHora);
                TextView valorAposta = (TextView) v.findViewById(R.id.valorApostado);
                TextView premio = (TextView) v.findViewById(R.id.premio);
                TextView comissao = (TextView) v.findViewById(R.id.comissao);
                TextView cambista = (TextView) v.findViewById(R.id.cambista);

                ImageView statusAguardando = (ImageView) v.findViewById(R.id.status_aberto);
                ImageView statusGanhou = (ImageView) v.findViewById(R.id.status_ganhou);
                ImageView statusPerdido = (ImageView) v.findViewById(R.id.status_perdeu);
                ImageView statusCancelado = (ImageView) v.findViewById(R.id.status_cancelado);

                bilhete.setText(aposta.getBilhete());

                cliente.setText(aposta.getCliente());

                cambista.setText(aposta.getCambista());

                if (!aposta.isStatusNull()) {

                    valorAposta.setText(aposta.getValorAposta() + "");
                    premio.setText(aposta.getPremio() + "");
                    comissao.setText(aposta.getComissao() + "");
                    dataHora.setText(Utils.dateToString(aposta.getData(), "dd/MM HH:mm"));

                    // Only one status icon is made visible, checked in the order cancelled, won,
                    // lost, with waiting as the fallback.
                    if (aposta.isStatusCancelado()) {

                        statusCancelado.setVisibility(View.VISIBLE);

                    } else if (aposta.isStatusGanhou()) {

                        statusGanhou.setVisibility(View.VISIBLE);

                    } else if (aposta.isStatusPerdeu()) {

                        statusPerdido.setVisibility(View.VISIBLE);

                    } else {

                        statusAguardando.setVisibility(View.VISIBLE);
                    }

                } else {

                    v.findViewById(R.id.containerGeral).setVisibility(View.GONE);
                    dataHora.setVisibility(View.GONE);
                }

                setBackground(v, item);
            }
        } else if (apostas.get(position) instanceof HeaderMain) {


            HeaderMain item1 = (HeaderMain) apostas.get(position);

            int card = 0;

            StyleHelper.MainHeaderStyle mainHeaderStyle = betSite.getMainHeaderStyleDef();

            String cliente = item1.getCliente();

            // A client name forces the OLD layout, whatever style the site sets.
            if (cliente != null) {

                mainHeaderStyle = StyleHelper.MainHeaderStyle.OLD;
            }

            if (mainHeaderStyle == StyleHelper.MainHeaderStyle.MODERN) {

                card = R.layout.item_header_main_2;

            } else if (mainHeaderStyle == StyleHelper.MainHeaderStyle.OLD) {

                card = R.layout.item_header_main;

            } else if (mainHeaderStyle == StyleHelper.MainHeaderStyle.TWO_COLUMNS) {

                card = R.layout.item_header_main_4;

            } else if (mainHeaderStyle == StyleHelper.MainHeaderStyle.FIREBASE) {

                card = R.layout.item_header_main_5_firebase;

            }


            // A recycled view is reused only for headers without a client and only if it was not
            // wrapped as a card below; wrapped views are tagged so they never come back as plain
            // headers.
            if (convertView == null || cliente != null || Boolean.TRUE.equals(convertView.getTag(R.id.cardContainer))) {

                v = vi.inflate(card, parent, false);

            } else {

                v = convertView;
            }

            // Commission is requested only on the CAIXA screen with the
            // "menu_mostrar_comissao_checked" preference on, defaulting to true.
            if (mainHeaderStyle == StyleHelper.MainHeaderStyle.TWO_COLUMNS) {

                fillHeaderMainLayoutTwoColumns(v, item1, ctx.getPorcentagem(), MainActivity.getState() == MainActivity.STATE.CAIXA && utils.getData("menu_mostrar_comissao_checked", true));

            } else {

                fillHeaderMainLayout(v, item1, ctx.getPorcentagem(), MainActivity.getState() == MainActivity.STATE.CAIXA && utils.getData("menu_mostrar_comissao_checked", true));

            }

            if (cliente != null) {

                // Client headers are wrapped by transformCardItem after filling, and the tag on
                // cardContainer marks the result.
                v = utils.transformCardItem(vi, parent, v, false);
                v.setTag(R.id.cardContainer, Boolean.TRUE);
            }


            return v;
        } else if (apostas.get(position) instanceof AdItem) {


            // Ad rows get an empty view.
            return new View(ctx);
        }

        // Expanded and table ticket rows reach here with their freshly inflated view.
        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the five TYPE_ ids, 0 through 4.
        return 5;
    }

    @Override
    public boolean isEnabled(int position) {

        Item item = getItem(position);
        // A row is disabled only when it is at position 0, is a HeaderMain and its getApostas() is
        // null; a header elsewhere, or one with a list, stays clickable.
        return (position != 0 || !(item instanceof HeaderMain)) || ((HeaderMain)item).getApostas() != null;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void notifyDataSetChanged() {

        // Repeats the constructor's Logo insertion so the TABLE layout survives list changes; the
        // instanceof check keeps it from being added more than once.
        if (betSite.getCaixaStyleDef() == StyleHelper.CaixaStyle.TABLE && apostas.size() > 1) {

            if (apostas.get(1) instanceof Logo == false) {
                apostas.add(1, new Logo("", 1));
            }
        }

        super.notifyDataSetChanged();
    }

    /**
     * Clears the selection and redraws so the accent backgrounds disappear.
     */
    public void removeSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the flag takes effect the next time a header is bound.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Adds the item if absent, otherwise removes it, matching by equals, so the list never holds
     * the same item twice through this method; the redraw applies the new backgrounds.
     */
    public void toggleSelection(Item item) {

        int i = selectedItems.indexOf(item);

        if (i > -1) {

            selectedItems.remove(item);

        } else {

            selectedItems.add(item);
        }

        notifyDataSetChanged();
    }
}
