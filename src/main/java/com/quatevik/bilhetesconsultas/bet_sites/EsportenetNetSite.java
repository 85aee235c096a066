/*
 * Adapts one betting site to the app's BetSite contract through a single shared instance:
 * loadSetup rebuilds the shared banca from stored site data in bet mode, and most remote
 * operations then branch on that banca's type and URL and on per-banca site_setup integers to
 * choose between the SOAP helpers and the API_2 endpoints. Ticket import fetches a ticket, then
 * matches each of its games against the bets currently listed and reports to the caller once the
 * collected selections reach the number of games. Printing lays the same ticket items out on a
 * receipt. Login either hands off to another site's login or stores the user and site data
 * returned by the server.
 */
package com.quatevik.bilhetesconsultas.bet_sites;

import android.content.Context;
import android.text.TextUtils;

import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.BetSiteParams;
import com.quatevik.bilhetesconsultas.models.BetSiteUser;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Match;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.AjaxCallback;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Dialog;
import com.quatevik.bilhetesconsultas.utils.Printer;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Soap;
import com.quatevik.bilhetesconsultas.utils.SoapNew;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EsportenetNetSite extends BetSite {

    /**
     * Filled from stored data by loadSetup only in bet mode; otherwise getName and getImageURL
     * return these initial values.
     */
    private String logo = "";
    private String name = "";
    private static EsportenetNetSite instance = null;
    /**
     * Compared against per-banca site_setup integers, and each method picks its own default:
     * SOURCE_SOAP for tickets, SOURCE_SITE_API_2 for matches and odds, SOURCE_SITE_API for pins.
     * In getPartidasInternal and getOdds, a value of 0 or any value other than the three compared
     * ones reaches the generic API_2 call.
     */
    private static int SOURCE_SITE_API = 1, SOURCE_SITE_API_2 = 2, SOURCE_SOAP = 3, SOURCE_CASA_API = 0;

    /**
     * loadSetup runs after super so the banca reflects stored site data before the instance is
     * first used.
     */
    private EsportenetNetSite(Context context){
        super(context,BetSiteEnum.ESPORTENET_NET);
        loadSetup();
    }

    /**
     * Creates the instance on the first call. Later calls re-run loadSetup so changes to stored
     * site data are picked up, and they replace the context only when the held one is null, so a
     * different context passed later is ignored.
     */
    public static EsportenetNetSite getInstance(Context context){
        if(instance == null){
            instance =  new EsportenetNetSite(context);
        }else{
            instance.loadSetup();
            if(instance.context == null){
                instance.context = context;
            }
        }
        return instance;
    }

    @Override
    protected BetSiteParams getDefaultParams() {
        // Fixed local defaults: the client name is required and the pin is shown under the label
        // COD. BILHETE.
        BetSiteParams betSiteParams = new BetSiteParams();
        betSiteParams.setValorMinimo(2);
        betSiteParams.setTempoCancelamento(20);
        betSiteParams.setNameOptional(false);
        betSiteParams.setPinEnabled(true);
        betSiteParams.setPinName("COD. BILHETE");
        return betSiteParams;
    }

    /**
     * Neither callback is ever invoked.
     */
    @Override
    public void getUserInfo(Callback.VoidCallback callback, Callback.GenericCallback<String> genericCallback) {
    }

    @Override
    public boolean isPrintEnabled() {
        // Receipts can be printed only in bet mode.
        return Settings.isBetMode();
    }

    @Override
    public boolean canPrintResult() {
        return true;
    }

    /**
     * Rebuilds a bet slip from a ticket code. The ticket arrives as a list whose first item is the
     * Aposta and whose other items are its Jogo entries, and each Jogo is matched to one of
     * selectableBets. On a failed fetch a toast is shown, and failCallback runs when it is not
     * null.
     */
    @Override
    public void importarPin(String key, int bancaId, final ArrayList<GenericBetItem> selectableBets, final Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> callback, final Callback.GenericCallback<String> failCallback) {

        // Shared by the cached path and the remote path, so both complete in the same way.
        final Callback.GenericCallback<List<Item>> callbackProcess = new Callback.GenericCallback<List<Item>>() {
            @Override
            public void execute(List<Item> items) {
                final ArrayList<BetSelecionado> betsSelecioados = new ArrayList<>();
                utils.launchProgress(null, "Processando odds...");
                // The first item must be the Aposta: any other type fails the cast, and an empty
                // list throws before anything is processed.
                final Aposta aposta = (Aposta) items.get(0);
                // Counts every item after the first as a game, e.g. one Aposta plus three Jogo
                // items gives total 3.
                final int total = items.size() - 1;
                for (Item item : items) {
                    if (item instanceof Jogo) {
                        selectBetByJogo(total, aposta, selectableBets, betsSelecioados, (Jogo) item, callback);
                    }
                }
                // Covers the case where every game was resolved inside the loop without a request,
                // e.g. 3 games all matched to cached odds give size 3 >= 3. Games that need
                // getOdds report later from their own listeners.
                if (betsSelecioados.size() >= items.size() - 1) {
                    callback.execute(aposta, betsSelecioados);
                }
            }
        };

        // The cached ticket is used only when it has at least one game and the first game carries
        // a Match, because selectBetByJogo reads the match's team names.
        if (!Settings.isBetMode()) {//se a aposta existe no db do suporte, não precisa conectar com server
            Aposta aposta = bd.getAposta(key);
            if (aposta != null) {
                ArrayList<Jogo> jogos = bd.findBets(aposta.getBilhete());
                if (jogos.size() > 0 && jogos.get(0).getMatch() != null) {
                    utils.debugReportToast("Aposta encontrada");
                    ArrayList<Item> items = new ArrayList<>();
                    items.add(aposta);
                    items.addAll(jogos);
                    callbackProcess.execute(items);
                    return;
                }
            }
        }

        // Reached in bet mode, or when no usable cached ticket exists; callbackProcess receives
        // the fetched items on success.
        getBilhete(key, bancaId, 0, false, false, null, false, true, null, false, callbackProcess, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String param) {
                utils.toast("Não foi possível buscar o bilhete");
                if (failCallback != null) {
                    failCallback.execute(param);
                }
            }
        });
    }

    /**
     * Finds the first listed Bet whose home and away team names equal the game's match exactly
     * (contentEquals is case-sensitive) and records a selection for the game. An already loaded
     * odd with a valid id is used at once; otherwise the odds are fetched and the game is recorded
     * when the reply arrives. If no Bet has the same team pair, the game is recorded as missing
     * with no bet. Each path checks whether the list has reached total before invoking callback.
     */
    private void selectBetByJogo(final int total, final Aposta aposta, ArrayList<GenericBetItem> selectableBets, final ArrayList<BetSelecionado> betSelecionados,
                                 final Jogo jogoRef, final Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> callback) {
        Match matchRef = jogoRef.getMatch();
        for (GenericBetItem selectableBet : selectableBets) {
            if (selectableBet instanceof Bet) {

                final Bet bet = (Bet) selectableBet;

                if (bet.getTimeCasa().contentEquals(matchRef.getHomeTeam())
                        && bet.getTimeFora().contentEquals(matchRef.getAwayTeam())) {
                    // Tries the odds already loaded on the bet before making any network request.
                    Odd odd = bet.getOddByName(jogoRef, true);
                    if (odd != null && odd.isValidId()) {
                        betSelecionados.add(new BetSelecionado(bet, odd));
                        return;
                    } else {
                        // getOdds chooses its source from the banca setup. On success or failure,
                        // the game is recorded either as a selection or through
                        // Utils.addBetSelecionadoMissing.
                        getOdds(null, bet, new Callback.GenericCallback<Bet>() {
                            @Override
                            public void execute(Bet bet) {
                                Odd odd = bet.getOddByName(jogoRef, false);
                                if (odd != null && odd.isValidId()) {
                                    betSelecionados.add(new BetSelecionado(bet, odd));
                                } else {
                                    Utils.addBetSelecionadoMissing(betSelecionados, jogoRef, bet);
                                }
                                // The reply that brings the list up to total completes the import.
                                // With total 2, for example, the first reply brings the size to 1
                                // and waits, and the second reaches 2 and calls back.
                                if (betSelecionados.size() >= total) {
                                    callback.execute(aposta, betSelecionados);
                                }
                            }
                        }, new Callback.GenericCallback<String>() {
                            @Override
                            public void execute(String param) {
                                Utils.addBetSelecionadoMissing(betSelecionados, jogoRef, bet);
                                if (betSelecionados.size() >= total) {
                                    callback.execute(aposta, betSelecionados);
                                }
                            }
                        });
                        // Ends the search so no second Bet with the same teams is tried while the
                        // fetch is pending.
                        return;
                    }
                }
            }
        }
        // Reached only when no Bet in selectableBets has the same home and away names.
        Utils.addBetSelecionadoMissing(betSelecionados, jogoRef, null);
        if (betSelecionados.size() >= total) {
            callback.execute(aposta, betSelecionados);
        }
    }

    /**
     * Prints a receipt for a ticket whose first item is the Aposta. isCasaDasApostas switches to
     * the processed status and winner texts and to a footer saying the receipt is not valid proof.
     * isSegundaVia adds a reprint timestamp, but only outside that mode.
     */
    @Override
    protected void imprimirInterno(Printer printer, List<Item> bilhete, boolean isCasaDasApostas, boolean isSegundaVia) {

        // A printer columns setting of 0 selects the 48-column layout; any other value selects 32.
        int colunas = (utils.getPrinterColumns() == 0 ? 48 : 32);

        // Starts from the US format and swaps the separators, so 1234.5 prints as 1.234,50.
        // getDecimalFormatSymbols returns a copy, so the edits take effect only once
        // setDecimalFormatSymbols applies it.
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        format.setDecimalFormatSymbols(symbols);

        Aposta aposta = ((Aposta) bilhete.get(0));

        String linhaIgual = "";
        String linhaTraco = "";

        // Builds two separator lines as wide as the layout, e.g. 32 '=' and 32 '-' characters.
        for (int i = 0; i < colunas; i++) {
            linhaIgual = linhaIgual + "=";
            linhaTraco = linhaTraco + "-";
        }

        printer.escInit();
        printer.println(linhaIgual);
        printer.setJustification(1);
        printer.setDoubleSize(true);
        // Uses the banca name when getBanca resolves one, else the app name from resources.
        Banca banca = aposta.getBanca(utils);
        if (banca != null) {
            printer.println(banca.getName());
        } else {
            printer.println(context.getString(R.string.app_name));
        }
        printer.setDoubleSize(false);
        printer.setJustification(1);
        // The attribution line appears only in casa mode with a resolved banca.
        if(isCasaDasApostas && banca != null) {
            printer.println("Resultados por: TICKET APP");
        }
        printer.setJustification(0);
        printer.println(linhaIgual);
        printer.printInfo("DATA....: ", Utils.dateToStringEsportenet(aposta.getData()));
        printer.printInfo("CLIENTE.: ", aposta.getClienteFormatado(getUser()));
        printer.printInfo("OPERADOR: ", aposta.getCambista());
        printer.println(linhaIgual);

        printer.setJustification(1);
        printer.println("SUAS SELECOES");
        printer.setJustification(0);

        // Only Jogo items are printed here; the Aposta at index 0 is skipped by the type check.
        for (Item item : bilhete) {
            if (item instanceof Jogo) {
                Jogo jogo = (Jogo) item;
                Match match = jogo.getMatch();
                printer.println(linhaTraco);
                if(isCasaDasApostas) {
                    // In casa mode, a game whose status lacks "Aberto" shows its status after the
                    // teams with the (Parcial), (Processamento) and (Proc.) markers removed. Open
                    // games print only the team names.
                    if(!jogo.getStatus().contains("Aberto")) {
                        printer.printInfo(match.getVersus(true)+" - ", jogo.getStatus(true).replace("(Parcial)", "").replace("(Processamento)", "").replace("(Proc.)", ""));
                    }else{
                        printer.println(match.getVersus(true));
                    }
                }else{
                    // The sport appears in parentheses only when it is non-empty.
                    String sport = jogo.getSport(utils);
                    printer.println(match.getVersus(false) + (!TextUtils.isEmpty(sport) ? "("+ sport +")" : ""));
                }
                printer.println(Utils.dateToStringEsportenet(jogo.getMatch().getDate()));
                printer.print("Vencedor: ");
                printer.setBold(true);
                if(isCasaDasApostas) {
                    // Casa mode prints the processed winner and other modes the raw one; the rate
                    // uses the two-decimal format, e.g. 1.5 prints as 1,50.
                    printer.println(jogo.getVencedorProcessado() + " - " + format.format(jogo.getTaxa()));
                }else{
                    printer.println(jogo.getVencedor() + " - " + format.format(jogo.getTaxa()));
                }
                printer.setBold(false);
            }
        }

        printer.println(linhaIgual);
        // Totals come from the Aposta itself, not from summing the printed games.
        printer.printInfo("QTD. JOGOS....: ", "" + aposta.getJogos());
        printer.printInfo("TOTAL APOSTADO: ", format.format(aposta.getValorAposta()));
        printer.printInfo("COTACAO TOTAL.: ", format.format(aposta.getTaxaTotal()));
        printer.printInfo("PREMIO LIQUIDO: ", format.format(aposta.getPremio()));
        printer.println(linhaIgual);
        printer.setJustification(1);
        printer.println("CODIGO DO BILHETE");
        printer.setJustification(1);
        printer.setDoubleSize(true);
        printer.println(aposta.getBilhete());
        printer.setDoubleSize(false);
        printer.setJustification(1);
        // Only one footer prints, chosen by mode.
        if (!isCasaDasApostas) {
            if (isSegundaVia) {
                printer.println("2a via em " + Utils.dateToStringEsportenet(new Date()));
                printer.setJustification(1);
            }
            printer.println("CONFIRA SEU BILHETE");
            printer.setJustification(1);
            printer.println("PREMIO VALIDO SOMENTE COM");
            printer.setJustification(1);
            printer.println("APRESENTACAO DO COMPROVANTE");
            printer.setJustification(1);
            printer.println("VOLTE SEMPRE");
            printer.setJustification(1);
            printer.println("Premio Garantido");
        }else{
            printer.println("ESTE BILHETE NAO FOI GERADO");
            printer.setJustification(1);
            printer.println("PELA ESPORTENET, PORTANTO");
            printer.setJustification(1);
            printer.println("NAO E VALIDO COMO COMRPOVANTE");
        }
        if(isCasaDasApostas){
            printer.println("Baixe o APP: www.ticketapp.example/download");
        }
        // Resets printer settings left by the receipt, then cuts and sends the job with no
        // callbacks.
        printer.escInit();
        printer.feedAndCut(3);
        printer.send(null, null);
    }

    /**
     * Outside bet mode the banca is looked up from id first, so this method and later calls work
     * on that banca. The ticket source is read from that banca's site_setup, with SOAP as the
     * default.
     */
    @Override
    public void getBilheteInterno(final String bilhete, final int id, final boolean escolhido, final boolean isPreBilhete, final String extra_code, final boolean firstTime, final Callback.GenericCallback<ArrayList<Item>> bilheteCaall, final Callback.GenericCallback<String> failCallback) {

        if(!Settings.isBetMode()){
            setBanca(Banca.getBancaById(utils, id));
        }

        // Null-safe wrapper around failCallback, passed only to the getBilheteFromBetMobileNew
        // branch.
        Callback.GenericCallback<String> failBilheteCall = new Callback.GenericCallback<String>() {
            @Override
            public void execute(String param) {
                if (failCallback != null) {
                    failCallback.execute(param);
                }
            }
        };

        int source_bilhete = Settings.getInt(banca,
                "site_setup", "request_source_bilhete", SOURCE_SOAP);

        // The SOAP/betmobile path is used only when the source is SOAP, no site was picked from
        // the chooser (escolhido false) and the banca is a BET_MOBILE_SITE. A banca api value of 0
        // then selects SoapNew, and any other value selects the API_2 call.
        if (source_bilhete == SOURCE_SOAP && !escolhido && banca.getType().contentEquals(Banca.BET_MOBILE_SITE)) {
            // Removes spaces, e.g. "1234 5678" becomes "12345678"; only the SoapNew branch gets
            // this form, while the API_2 branch receives the code unchanged.
            String justNumbers = bilhete.replaceAll(" ", "");
            utils.debugReportToast("Pegando bilhete betmobile...");
            if (banca.getApi() == 0) {
                SoapNew.pegarBilhete(banca, context, justNumbers, bilheteCaall, failCallback);
            }else {
                API_2.getBilheteFromBetMobileNew(bilhete, banca, bilheteCaall, failBilheteCall, failCallback);
            }
        } else {
            // The last listener receives candidate competitions when the ticket is not found
            // directly. In casa mode the user picks one and the method runs again with that id and
            // escolhido true, which keeps the retry off the SOAP branch.
            API_2.getBilhete(bilhete, banca, extra_code, firstTime, bilheteCaall, failCallback, new Callback.GenericCallback<ArrayList<Competicao>>() {
                @Override
                public void execute(ArrayList<Competicao> competicoes) {
                    if (Settings.isCasaDasApostas()) {
                        new Dialog(context).showSpinnerGenericDialog("Adicionar bilhete", "Escolha o site do seu bilhete", competicoes, 0, new Callback.GenericCallback<Competicao>() {
                            @Override
                            public void execute(Competicao competicaoSelected) {
                                getBilheteInterno(bilhete, competicaoSelected.getId(), true, isPreBilhete, extra_code, firstTime, bilheteCaall, failCallback);
                            }
                        }, failCallback);
                    }else if (failCallback != null) {
                        // Outside casa mode, receiving the candidate list ends the lookup as not
                        // found.
                        failCallback.execute("Bilhete não encontrado");
                    }
                }
            });
        }
    }

    @Override
    public boolean isFilterEnabled() {
        return true;
    }

    @Override
    public boolean isSelectableDate() {
        return true;
    }

    @Override
    public boolean isShareLinkEnabled() {
        return true;
    }

    @Override
    public boolean isAtualizarEnabled() {
        return true;
    }

    @Override
    public boolean isLiquidoInvertido() {
        return false;
    }

    @Override
    public boolean isApostarHeaderEnabled() {
        return false;
    }

    /**
     * Like printing, the confirm button depends on bet mode; the other capability flags here are
     * fixed.
     */
    @Override
    public boolean isConfirmarButtonEnabled() {
        return Settings.isBetMode();
    }

    @Override
    public boolean isAddBilheteEnabled() {
        return true;
    }

    @Override
    public boolean hasControleComissao() {
        return true;
    }

    @Override
    public boolean isMostrarComissaoEnabled() {
        return true;
    }

    @Override
    public boolean isResumoEnabled() {
        return false;
    }

    @Override
    public int getDefaultTheme() {
        return R.style.AppTheme_Dark2_NoAction;
    }

    /**
     * Neither callback is ever invoked.
     */
    @Override
    public void getCampeonatos(Callback.GenericCallback<ArrayList<Competicao>> callback, Callback.GenericCallback<String> failCallback) {

    }

    /**
     * Uses the generic API_2.getPartidas unless the banca has matches, is a BET_MOBILE_SITE and
     * has a non-empty URL; only then does request_source_partidas choose the endpoint. The SOAP
     * source uses dateEnd, while the site API sources use dateStart.
     */
    @Override
    public void getPartidasInternal(ArrayList<Sport> sports, ArrayList<Competicao> competicoes, String dateStart, String dateEnd, final Callback.PartidasCallback callback, final Callback.GenericCallback<String> failCallback) {

        // banca is read without a null check, so loadSetup or setBanca must have set it before
        // this runs.
        if(!banca.hasMatches() || !banca.getType().contentEquals(Banca.BET_MOBILE_SITE)
                || banca.getUrl() == null || banca.getUrl().isEmpty()){
            API_2.getPartidas(sports, competicoes, dateStart, dateEnd, banca, callback, failCallback);
            return;
        }

        int source = Settings.getInt(banca,
                "site_setup", "request_source_partidas", SOURCE_SITE_API_2);
        if(source == SOURCE_SITE_API){
            API_2.getPartidasFromBetMobileNew(banca, sports, competicoes, dateStart, callback, failCallback);
        }else if(source == SOURCE_SOAP){
            SoapNew.pegarJogos(this, context, dateEnd, callback, failCallback);
        }else if(source == SOURCE_SITE_API_2){
            API_2.getPartidasFromBetMobileNew2(banca, sports, competicoes, dateStart, callback, failCallback);
        }else{
            API_2.getPartidas(sports, competicoes, dateStart, dateEnd, banca, callback, failCallback);
        }
    }

    /**
     * Uses the same gating as getPartidasInternal, with request_source_odds choosing the endpoint;
     * all branches pass the callbacks straight through.
     */
    @Override
    public void getOdds(Competicao competicao, Bet bet, final Callback.GenericCallback<Bet> callback, final Callback.GenericCallback<String> failCallback) {

        if(!banca.hasMatches() || !banca.getType().contentEquals(Banca.BET_MOBILE_SITE)
                || banca.getUrl() == null || banca.getUrl().isEmpty()){
            API_2.getOdds(banca, bet, callback, failCallback);
            return;
        }

        int source = Settings.getInt(banca,
                "site_setup", "request_source_odds", SOURCE_SITE_API_2);
        if(source == SOURCE_SITE_API){
            API_2.getOddsFromBetMobileNew(banca, bet, callback, failCallback);
        }else if(source == SOURCE_SOAP){
            SoapNew.pegarOdds(banca, context, bet, callback, failCallback);
        }else if(source == SOURCE_SITE_API_2){
            API_2.getOddsFromBetMobileNew2(banca, bet, callback, failCallback);
        }else{
            API_2.getOdds(banca, bet, callback, failCallback);
        }
    }

    /**
     * Makes no request: it only reloads the default params, and callback is never invoked.
     */
    @Override
    public void getParamsOnline(Callback.VoidCallback callback) {
        loadDefaultParams();
    }

    /**
     * Cancellation always goes through Soap, whatever the banca type.
     */
    @Override
    public void cancelarAposta(String betCode, Callback.VoidCallback callback) {
        Soap.cancelarAposta(this, context, betCode, callback);
    }

    @Override
    public boolean showLogo(int logoId) {
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * An empty selection list is rejected before any request, and failCallback must be non-null
     * for that. The site endpoint is used only for a banca with pin support, BET_MOBILE_SITE type
     * and a non-empty URL, and only while request_source_prebilhete is SITE_API (its default). All
     * other cases call API_2.gerarPin with params.
     */
    @Override
    public void gerarPin(String cambista, float valor, ArrayList<BetSelecionado> bets,
                         HashMap<String, String> params,
                         Callback.PreBilheteCallback preBilheteCallback,
                         Callback.GenericCallback<String> failCallback) {
        if (bets.size() == 0) {
            failCallback.execute("Selecione pelo menos um jogo");
            return;
        }
        if (banca.hasPin()
                && banca.getType().contentEquals(Banca.BET_MOBILE_SITE)
                && banca.getUrl() != null && !banca.getUrl().isEmpty()) {
            int source = Settings.getInt(banca, "site_setup", "request_source_prebilhete", SOURCE_SITE_API);
            if (source == SOURCE_SITE_API) {
                API_2.gerarPinFromBetMobile(banca, cambista, valor, bets, preBilheteCallback, failCallback);
            }else{
                API_2.gerarPin(banca, cambista, valor, bets, params, preBilheteCallback, failCallback);
            }
        } else {
            API_2.gerarPin(banca, cambista, valor, bets, params, preBilheteCallback, failCallback);
        }
    }

    @Override
    public void salvarAposta(String cambista, float valor, ArrayList<BetSelecionado> bets,
                             final Callback.Generic2Callback<String, Integer> callback,
                             final Callback.GenericCallback<String> failCallback) {

        // A null banca also takes the Soap path; only a non-null banca of another type uses API_2.
        if(banca == null || Banca.BET_MOBILE_SITE.equals(banca.getType())) {
            Soap.salvarAposta(context, this, cambista, valor, bets, callback, failCallback);
        }else{
            API_2.salvarAposta(this, cambista, valor, bets, callback, failCallback);
        }
    }

    @Override
    public String getImageURL() {
        return logo;
    }

    @Override
    public StyleHelper.ThemePickerStyle getThemePickerStyle() {
        return StyleHelper.ThemePickerStyle.ACTIVITY;
    }

    @Override
    public StyleHelper.BetLeftNavDrawerItemsStyle getBetDrawerItemsStyle() {
        return StyleHelper.BetLeftNavDrawerItemsStyle.FULL_MENU;
    }

    @Override
    public boolean hasCaixaMenu() {
        return true;
    }

    @Override
    public int getSystemId() {
        return 0;
    }

    @Override
    public String getSystemName() {
        return "esportenet_net";
    }

    @Override
    public String formatBilhete(String bilhete) {
        return Utils.getBilheteFormatado(bilhete, " ", new int[]{4, 8});
    }

    @Override
    public int getId() {
        return 1;
    }

    /**
     * In bet mode, rebuilds the banca from stored values (written by loginInternal from the
     * server's site object), falling back to defaults when a value is absent, before the base
     * setup runs. Outside bet mode the current banca is kept.
     */
    @Override
    public void loadSetup() {
        if(Settings.isBetMode()){
            String url = utils.getData("bet_site_url", "http://esportenet.net");
            int id = 1;
            // Any exception while reading the stored id leaves the default of 1.
            try{
                id = utils.getData("bet_site_id", 1);
            }catch (Exception e){

            }
            this.name = utils.getData("bet_site_name", "Esportenet.NET");
            this.logo = utils.getData("bet_site_logo", "http://esportenet.net/img/logo.png");
            // name and logo are assigned first so the new Banca gets the freshly read values.
            this.setBanca(new Banca(id, name, "",
                    Banca.BET_MOBILE_SITE, url, logo, null, true, true, false));
        }
        super.loadSetup();
    }

    @Override
    public void getCaixa(Calendar dataInicial, Calendar dataFinal, int cambistaSelected, Callback.GenericCallback<ArrayList<Item>> caixaCallback, Callback.GenericCallback<String> failCallback) {
        // A null banca also uses the Soap caixa request; a non-null banca of another type fails at
        // once with a message.
        if(banca == null || banca.getType().equals(Banca.BET_MOBILE_SITE)) {
            Soap.pegarCaixa(this, getBetSiteUser(),
                    dataInicial, dataFinal, context, caixaCallback, failCallback);
        }else{
            failCallback.execute("Site não registrada para pegar caixa");
        }
    }

    /**
     * Falls back to Banca.bancaEsportenet when no banca is set. For a BET_MOBILE_SITE banca,
     * isLoginAllowed is queried first, and both its success and its failure hand the login to
     * CasaDasApostasSite. Other bancas post user, pass and banca_id to user/login and store the
     * returned user.
     */
    @Override
    protected void loginInternal(final String usuario, final String senha, final Callback.VoidCallback callback, final Callback.GenericCallback<String> failCallback) {

        if(banca == null){
            banca = Banca.bancaEsportenet;
        }

        final Map<String, String> params = API_2.getDeviceParams();
        if(banca.getType().contentEquals(Banca.BET_MOBILE_SITE)){
            Callback.FailCallback failSource = new Callback.FailCallback() {
                @Override
                public void execute(String errorMessage) {
                    CasaDasApostasSite.getInstance(context).login(usuario, senha, callback, failCallback);
                }
            };
            try {
                // The username is URL-encoded so characters such as spaces or & cannot break the
                // query; an encoding exception is reported through failCallback below.
                aQuery.b(API.URL_API + "app/isLoginAllowed/?banca=" + banca.getId() + "&username="+ URLEncoder.encode(usuario, "UTF-8"),
                        params, String.class, new AjaxCallback(context, failSource){
                            @Override
                            public void callback(JSONObject jsonObject) {
                                CasaDasApostasSite.getInstance(context).login(usuario, senha, callback, failCallback);
                            }
                });
            } catch (Exception ex) {
                failCallback.execute(ex.getMessage());
            }
            return;
        }

        // The credentials are added to the device params, so one map carries both.
        params.put("user", usuario);
        params.put("pass", senha);
        params.put("banca_id", String.valueOf(banca.getId()));
        aQuery.b(API.URL_API_NEW + "user/login/", params, String.class, new AjaxCallback(context, failCallback) {
            @Override
            public void callback(JSONObject jsonResponse) {
                try {
                    Utils.dismissProgress();
                    // The response must hold a user object with id, username and token, or
                    // JSONException is raised. comissao is optional, and a cancel_enabled value of
                    // 1 is stored as true, anything else as false.
                    JSONObject jsonUser = jsonResponse.getJSONObject("user");
                    EsportenetNetSite betSite = EsportenetNetSite.this;
                    BetSiteUser betSiteUser = new BetSiteUser(betSite, jsonUser.getInt("id")+"",
                            jsonUser.getString("username"), jsonUser.getString("token"), 0);
                    if (jsonUser.has("comissao")) {
                        betSiteUser.put("comissao", jsonUser.getInt("comissao"));
                    }
                    if (jsonUser.has("cancel_enabled")) {
                        betSiteUser.put("cancel_enabled", jsonUser.getInt("cancel_enabled") == 1);
                    }
                    // Site fields are persisted for the next loadSetup. Absent or null fields are
                    // skipped, so earlier stored values remain.
                    if (jsonUser.has("site")) {
                        JSONObject jsonSite = jsonUser.getJSONObject("site");
                        if (jsonSite.has("id") && !jsonSite.isNull("id")) {
                            utils.setData("bet_site_id", jsonSite.getInt("id"));
                        }
                        if (jsonSite.has("url") && !jsonSite.isNull("url")) {
                            utils.setData("bet_site_url", jsonSite.getString("url"));
                        }
                        if (jsonSite.has("name") && !jsonSite.isNull("name")) {
                            utils.setData("bet_site_name", jsonSite.getString("name"));
                        }
                        if (jsonSite.has("logo") && !jsonSite.isNull("logo")) {
                            utils.setData("bet_site_logo", jsonSite.getString("logo"));
                        }
                    }
                    // The login is stored before callback runs, so code reached from callback can
                    // read the stored user.
                    betSiteUser.storeLogin(utils);
                    // Both branches run a non-null callback, so the outcome does not depend on
                    // whether getBetSiteUser returns a user.
                    if (betSite.getBetSiteUser() != null) {
                        if (callback != null) {
                            callback.execute();
                        }
                    } else if (callback != null) {
                        callback.execute();
                    }
                } catch (JSONException e) {
                    throw rethrow(e);
                }
            }

            // rethrows the checked exception unchanged without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }
}
