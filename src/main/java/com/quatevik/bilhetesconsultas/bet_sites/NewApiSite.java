/*
 * Adapts a remote betting API client to the app's bet-site contract, converting its sports,
 * competitions, matches, markets, tickets and users into the app's models and back. Nearly every
 * operation forwards to the client field and then runs the caller's success or error callback with
 * converted data or the exception message. The client, the site id and the banca are rebuilt by
 * loadSetup from the stored site value, and login, user refresh, setBanca and logout all rewrite
 * that value before reloading. Printing is delegated to a second bet site, and game lists are
 * filled into caller-owned lists that are cleared before each reload.
 */
package com.quatevik.bilhetesconsultas.bet_sites;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.BetSiteParams;
import com.quatevik.bilhetesconsultas.models.BetUser;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Printer;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.renvenex.helpers.AppException;
import net.renvenex.models.Competition;
import net.renvenex.models.Market;
import net.renvenex.models.Match;
import net.renvenex.models.PreTicket;
import net.renvenex.models.PreTicketResponse;
import net.renvenex.models.Score;
import net.renvenex.models.Selection;
import net.renvenex.models.SelectionOdd;
import net.renvenex.models.Ticket;
import net.renvenex.models.User;

import okhttp3.NewApiClient;
import okhttp3.NewApiHttpClient;

/**
 * Singleton adapter that maps the net.renvenex models onto the app's models. Its site id and
 * banca come from the stored "bet_site_pin" value, so every change to that value must be followed
 * by loadSetup().
 */
public class NewApiSite extends BetSite {

    /**
     * Shared by every getInstance caller, so a change made through one caller is seen by all of
     * them.
     */
    private static NewApiSite instance;
    /**
     * Created once by the first loadSetup and only repointed at a new banca afterwards; it stays
     * null if loadSetup never ran, which checkBetSite reports as an error.
     */
    private NewApiClient api;
    /**
     * Copied from the stored "bet_site_pin" value on each loadSetup, with 0 when nothing is
     * stored, for example after logout.
     */
    private int site_id = 0;
    /**
     * Filled lazily by getEsportenetNetSite and kept for later calls.
     */
    private EsportenetNetSite esportenetNet;

    /**
     * Private so that instances come only from getInstance, which loads setup before the first
     * use.
     */
    private NewApiSite(Context context) {
        super(context, BetSiteEnum.NEW_API);
        this.loadSetup();
    }

    /**
     * Unlike the private constructor this one does not call loadSetup, so api stays null until
     * something calls loadSetup.
     */
    protected NewApiSite(Context context, BetSiteEnum newApi) {
        super(context, newApi);
    }

    /**
     * The first call builds the instance. Later calls rerun loadSetup so that a site id stored
     * since then takes effect, and they keep the existing context unless it was null.
     */
    public static NewApiSite getInstance(Context context) {
        if (instance == null) {
            instance = new NewApiSite(context);
        } else {
            instance.loadSetup();
            if (instance.context == null) {
                instance.context = context;
            }
        }
        return instance;
    }

    @Override
    public int getId() {
        return site_id;
    }

    @Override
    protected BetSiteParams getDefaultParams() {
        BetSiteParams params = new BetSiteParams();
        params.setValorMinimo(0);
        // Cancellation is offered only to a logged-in user with cancelling enabled; everyone else
        // gets 0.
        params.setTempoCancelamento(this.isUserLogged() && this.getUser().isCancelEnabled() ? 20 : 0);
        // Only a logged-in supervisor may leave the bettor name empty.
        params.setNameOptional(this.isUserLogged() && this.getUser().isSupervisor());
        params.setPinEnabled(true);
        params.setPinName("COD. BILHETE");
        return params;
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
    public String getLoginBackgroud() {
        return Settings.getString("general", "login_background", "https://assets.example/res/img/background.png");
    }

    @Override
    public String getImageURL() {
        return null;
    }


    @Override
    protected void getCampeonatos(Callback.GenericCallback<ArrayList<Competicao>> callback, Callback.GenericCallback<String> callbackError) {

    }

    /**
     * Appends to the caller's lists without clearing them, and links each competition to its sport
     * and each bet to its competition in both directions, so later lookups can go from a bet back
     * up to its sport.
     */
    private void convertCompetitions(Sport sport, List<Competition> competitions, ArrayList<Competicao> campeonatos, ArrayList<Bet> apostas) {
        for (Competition c : competitions) {
            Competicao campeonato = new Competicao(c.getId(), c.getName());
            campeonato.setSport(sport);
            sport.addCompetition(campeonato);
            campeonatos.add(campeonato);

            for (Match m : c.getMatches()) {
                // The match's markets are flattened into a single odds list, so the bet can show
                // its odds without a separate markets request.
                ArrayList<Odd> odds = this.convertMarkets(m.getMarkets());
                Bet bet = new Bet(this.getBanca(), m.getId(), m.getDate(), m.getHome().getName(), m.getAway().getName(), m.getTotalOdds(), odds, campeonato.getStringId());
                bet.setCompeticao(campeonato);
                campeonato.addBet(bet);
                apostas.add(bet);
            }
        }
    }

    /**
     * Each API sport becomes an app Sport that is added to sportsArray before its competitions are
     * converted into it.
     */
    private void convertSports(List<net.renvenex.models.Sport> sports, ArrayList<Sport> sportsArray, ArrayList<Competicao> campeonatos, ArrayList<Bet> apostas) {
        for (net.renvenex.models.Sport s : sports) {
            Sport sport = new Sport(s.getId(), s.getName(), s.getFlag());
            sportsArray.add(sport);
            this.convertCompetitions(sport, s.getCompetitions(), campeonatos, apostas);
        }
    }

    @Override
    public void getPartidasInternal(ArrayList<Sport> sports, ArrayList<Competicao> campeonatos, String sport_id, String rodada_nome, Callback.PartidasCallback callback, Callback.GenericCallback<String> callbackError) {
        // When loadSetup has not created the client, this reports the error and returns without
        // any request.
        if (!this.checkBetSite(callbackError)) return;

        // An empty sport_id means a full reload of every sport; otherwise only the competitions of
        // that one sport are fetched.
        if (TextUtils.isEmpty(sport_id)) {
            api.getSports(new NewApiClient.SportsCallback() {
                @Override
                public void onSuccess(List<net.renvenex.models.Sport> list) {
                    // The caller's lists are cleared here and then rebuilt, so the UI holding them
                    // sees the new contents without getting new list objects.
                    sports.clear();
                    campeonatos.clear();

                    // The default competitions are added before the converted ones, so they come
                    // first in the list.
                    utils.addCompeticoesDefault(campeonatos);

                    ArrayList<Bet> apostasOut = new ArrayList<>();
                    convertSports(list, sports, campeonatos, apostasOut);
                    // Only the converted bets are passed on; the sports and competitions reach the
                    // caller through the lists it passed in.
                    callback.execute(apostasOut, true, true);
                }

                @Override
                public void onFail(AppException e) {
                    if(callbackError!=null) {
                        callbackError.execute(e.getMessage());
                    }
                }
            });
        } else {
            api.getCompetitions(sport_id, new NewApiClient.CompetitionsCallback() {
                @Override
                public void onSuccess(List<Competition> list) {
                    Sport sport = null;
                    // The sport is looked up by id in the list the caller already holds, so a
                    // sport that was never loaded by a full reload is not found.
                    for (Sport s : sports) {
                        if (s.getId().contentEquals(sport_id)) {
                            sport = s;
                            break;
                        }
                    }

                    // When no sport with that id is in the list, neither callback runs and the
                    // lists are left unchanged.
                    if (sport != null) {
                        // Unlike the full reload, the sports list is kept as it is here. The
                        // sport's own competitions are replaced by the new ones.
                        campeonatos.clear();
                        sport.getCompetitions().clear();

                        utils.addCompeticoesDefault(campeonatos);

                        ArrayList<Bet> apostasOut = new ArrayList<>();
                        convertCompetitions(sport, list, campeonatos, apostasOut);

                        callback.execute(apostasOut, true, true);
                    }
                }

                @Override
                public void onFail(AppException e) {
                    if(callbackError!=null) {
                        callbackError.execute(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * The error goes out through callbackError, and the caller must stop when this returns false.
     */
    private boolean checkBetSite(Callback.GenericCallback<String> callbackError) {
        if (this.api == null) {
            callbackError.execute("Site não inicializado");
            return false;
        }
        return true;
    }

    @Override
    public String formatBilhete(String bilhete_pin) {
        return null;
    }

    @Override
    public String getName() {
        return "Apostador PRO";
    }

    @Override
    public int getDefaultTheme() {
        return R.style.AppTheme_Dark2_NoAction;
    }

    @Override
    public boolean isSelectableDate() {
        return true;
    }

    @Override
    public boolean hasCaixaMenu() {
        return true;
    }

    @Override
    public int getSystemId() {
        return 10;
    }

    @Override
    public String getSystemName() {
        return "apostar";
    }

    @Override
    public boolean showLogo(int position) {
        return false;
    }

    @Override
    public boolean isAddBilheteEnabled() {
        return true;
    }

    @Override
    public boolean isFilterEnabled() {
        return true;
    }

    @Override
    public boolean isConfirmarButtonEnabled() {
        return false;
    }

    @Override
    protected void loginInternal(String username, String password, Callback.VoidCallback callback, Callback.GenericCallback<String> callbackError) {
        // The site id is sent as a string, for example 0 becomes "0" when nothing has been stored
        // yet.
        api.login(username, password, getId() + "", new NewApiClient.LoginCallback() {
            @Override
            public void onSuccess(User user) {
                saveBetUser(user);
                // The success callback runs only if saving the user left a logged-in user in
                // place.
                if(getUser()!=null && callback!=null) {
                    callback.execute();
                }
            }

            @Override
            public void onFail(AppException e) {
                if(callbackError!=null) {
                    callbackError.execute(e.getMessage());
                }
            }
        });
    }

    /**
     * The order matters: the user is stored first, which also hands it to the client through
     * saveUser, then the user's site id is stored and loadSetup reloads site_id and banca from it.
     * Example: a user whose site id is 7 makes getId return 7 after this call.
     */
    private void saveBetUser(User user) {
        this.userNew = user;
        this.saveUser();
        utils.setData("bet_site_pin", user.getSiteId().intValue());
        this.loadSetup();
    }

    @Override
    protected void imprimirInterno(Printer printer, List<Item> allItens, boolean isModelo2, boolean displayOdds) {
        // The printed layout is produced entirely by the other site, which is given the same items
        // and flags.
        this.getEsportenetNetSite().imprimirInterno(printer, allItens, isModelo2, displayOdds);
    }

    /**
     * The other site is fetched once, gets this site's banca only at that moment if one is set,
     * and reloads its setup on every call.
     */
    public EsportenetNetSite getEsportenetNetSite() {
        if (this.esportenetNet == null) {
            this.esportenetNet = (EsportenetNetSite) BetSite.getBetSite(context, BetSiteEnum.ESPORTENET_NET);
            if (this.banca != null) {
                this.esportenetNet.setBanca(this.banca);
            }
        }
        this.esportenetNet.loadSetup();
        return this.esportenetNet;
    }

    @Override
    public void getUsers(Callback.GenericCallback<ArrayList<BetUser>> callback, Callback.FailCallback failCallback) {
        api.getUsers(new NewApiClient.UsersCallback() {
            @Override
            public void onSuccess(List<User> list) {
                ArrayList<BetUser> usersOut = new ArrayList<>();
                for (User user : list) {
                    usersOut.add(new BetUser(user));
                }
                // Each API user is wrapped in a BetUser in the same order as the response.
                callback.execute(usersOut);
            }

            @Override
            public void onFail(AppException e) {
                failCallback.execute(e.getMessage());
            }
        });
    }

    @Override
    public boolean isLiquidoInvertido() {
        return false;
    }

    @Override
    public boolean canChangePassword() {
        // Only a logged-in user who is not a supervisor may change the password; with no logged
        // user the answer is false.
        return api.getLoggedUser() != null && !api.getLoggedUser().isSupervisor();
    }

    @Override
    public void changePassword(String old_password, String new_password, NewApiClient.BooleanCallback callback) {
        api.changePassword(old_password, new_password, callback);
    }

    @Override
    public boolean canChangePhoto() {
        return true;
    }

    @Override
    public void changePhoto(String photo_base64, NewApiClient.BooleanCallback callback) {
        api.changePhoto(photo_base64, callback);
    }

    @Override
    public void disableBets(boolean isDisable, NewApiClient.BooleanCallback callback) {
        api.disableBet(isDisable, callback);
    }

    @Override
    public void getUserInfo(Callback.VoidCallback callback, Callback.GenericCallback<String> callbackError) {
        // Passing null asks for the logged user, so getUser also saves it and reloads the site
        // setup from its site id.
        this.getUser(null, new NewApiClient.UserCallback() {
            @Override
            public void onSuccess(User user) {
                if(callback!=null) {
                    // The caller is told first; the default params are rebuilt after that, so the
                    // cancel and name rules then follow the freshly loaded user.
                    callback.execute();
                }

                getParamsOnline(null);
            }

            @Override
            public void onFail(AppException e) {
                if(callbackError!=null) {
                    callbackError.execute(e.getMessage());
                }
            }
        });
    }

    @Override
    public void getUser(@Nullable Integer user_id, NewApiClient.UserCallback callback) {
        api.getUser(user_id, new NewApiClient.UserCallback() {
            @Override
            public void onSuccess(User user) {
                // Only the logged user's own record replaces the stored user; a lookup of another
                // user id is just passed through.
                if(user_id==null) {
                    saveBetUser(user);
                }
                callback.onSuccess(user);
            }

            @Override
            public void onFail(AppException e) {
                callback.onFail(e);
            }
        });
    }

    @Override
    public void checkUserPin(String pin, Callback.GenericCallback<Integer> callback) {
        // The pin check exists only on the HTTP client; with any other client neither outcome
        // reaches the callback.
        if (api instanceof NewApiHttpClient) {
            ((NewApiHttpClient)api).checkUserPin(pin, new NewApiClient.UserPinCallback() {
                @Override
                public void onSuccess(Integer user_id) {
                    callback.execute(user_id);
                }

                @Override
                public void onFail(AppException e) {
                    // A failed check is reported as user id 0 instead of an error message.
                    callback.execute(0);
                }
            });
        }
    }

    @Override
    public void reloadUser() {
        super.reloadUser();
        if (api != null) {
            // Keeps the client's user in step with the user reloaded by the base class.
            api.setUser(this.userNew);
        }
    }

    @Override
    public boolean isApostarHeaderEnabled() {
        return true;
    }

    @Override
    public boolean isAtualizarEnabled() {
        return true;
    }

    @Override
    public boolean isResumoEnabled() {
        return false;
    }

    @Override
    public boolean isShareLinkEnabled() {
        return true;
    }

    @Override
    public boolean isShowQrEnabled() {
        return true;
    }

    @Override
    public boolean isPrintEnabled() {
        return true;
    }

    @Override
    public String getAdBilheteScreen() {
        return "ca-app-pub-0000000000000000/0000000002";
    }

    @Override
    public String getAdApostaScreen() {
        return "ca-app-pub-0000000000000000/0000000001";
    }

    @Override
    public String getAdCaixaScreen() {
        return "ca-app-pub-0000000000000000/0000000003";
    }

    @Override
    public String getAdInterstitialTips() {
        return "ca-app-pub-0000000000000000/0000000004";
    }

    @Override
    public String getAdVideoTips() {
        return "ca-app-pub-0000000000000000/0000000005";
    }

    @Override
    public boolean hasControleComissao() {
        return false;
    }

    @Override
    public boolean isMostrarComissaoEnabled() {
        // Commission is shown only to a logged-in user whose commission is greater than zero.
        return this.isUserLogged() && this.getUser().getCommission()>0;
    }

    @Override
    public boolean canPrintResult() {
        return true;
    }

    @Override
    public void importarPin(String pin, int site_id, ArrayList<GenericBetItem> suggestions, Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> callback, Callback.GenericCallback<String> callbackError) {
        // Loads the ticket through getBilhete, whose item list starts with the ticket summary and
        // then holds one game item per selection.
        this.getBilhete(pin, site_id, 0, false, false, null, false, true, null, false, new Callback.GenericCallback<List<Item>>() {
            @Override
            public void execute(List<Item> allItens) {
                ArrayList<BetSelecionado> betsOut = new ArrayList<>();
                utils.launchProgress(null, "Processando odds...");
                // The first item is cast to the ticket summary, as getBilheteInterno always puts
                // it first.
                Aposta aposta = (Aposta) allItens.get(0);

                // The number of games is the item count minus the summary; for example 4 items
                // mean 3 games to match against the suggestions.
                int total_itens = allItens.size() - 1;
                // Games matched at once add their selection here; games that need their odds
                // fetched add it later from inside selectBetByJogo.
                for (Item item : allItens) {
                    if (item instanceof Jogo) {
                        selectBetByJogo(total_itens, aposta, suggestions, betsOut, (Jogo) item, callback);
                    }
                }
                // When every game was resolved without a network call, the complete list is handed
                // over here.
                if (betsOut.size() >= allItens.size() - 1) {
                    callback.execute(aposta, betsOut);
                }
            }
        }, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String result) {
                utils.toast("Não foi possível buscar o bilhete");
                if (callbackError != null) {
                    callbackError.execute(result);
                }
            }
        });
    }

    /**
     * Finds the suggested bet whose home and away team names equal the game's and takes its odd by
     * name. When the odd is missing or has no valid id, that bet's markets are fetched and the
     * lookup is tried again. When nothing can be matched, a placeholder entry goes into betsOut.
     * Every path adds exactly one entry for the game.
     */
    private void selectBetByJogo(int total_itens, Aposta aposta, ArrayList<GenericBetItem> suggestions, ArrayList<BetSelecionado> betsOut, Jogo item, Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> callback) {
        Jogo jogo = item;
        com.quatevik.bilhetesconsultas.models.Match match = jogo.getMatch();
        for (GenericBetItem betReal : suggestions) {
            if (betReal instanceof Bet) {
                Bet bet = (Bet) betReal;
                // Both team names must be equal as text; the first suggestion that matches is used
                // and the search ends.
                if (bet.getTimeCasa().contentEquals(match.getHomeTeam()) && bet.getTimeFora().contentEquals(match.getAwayTeam())) {
                    Odd odd = bet.getOddByName(jogo, true);
                    if (odd == null || !odd.isValidId()) {
                        // The odd is not loaded yet: fetch the markets of this bet and retry by name
                        this.getOdds(null, bet, new Callback.GenericCallback<Bet>() {
                            @Override
                            public void execute(Bet bet) {
                                Odd odd = bet.getOddByName(jogo, false);
                                if (odd != null && odd.isValidId()) {
                                    betsOut.add(new BetSelecionado(bet, odd));
                                } else {
                                    Utils.addBetSelecionadoMissing(betsOut, jogo, bet);
                                }
                                // The asynchronous path finishes the import itself once betsOut
                                // holds an entry for every game, since the loop in importarPin has
                                // already run by then.
                                if (betsOut.size() >= total_itens) {
                                    callback.execute(aposta, betsOut);
                                }
                            }
                        }, new Callback.GenericCallback<String>() {
                            @Override
                            public void execute(String error) {
                                // A failed market fetch still adds a placeholder entry, so the
                                // count can reach total_itens and the callback still runs.
                                Utils.addBetSelecionadoMissing(betsOut, jogo, bet);
                                if (betsOut.size() >= total_itens) {
                                    callback.execute(aposta, betsOut);
                                }
                            }
                        });
                    } else {
                        betsOut.add(new BetSelecionado(bet, odd));
                    }
                    // Ends the search after the first matching team pair, so no placeholder is
                    // added for this game.
                    return;
                }
            }
        }
        // Reached only when no suggestion had both team names matching.
        Utils.addBetSelecionadoMissing(betsOut, jogo, null);
        if (betsOut.size() >= total_itens) {
            callback.execute(aposta, betsOut);
        }
    }

    @Override
    public void getCaixa(Calendar calendarInicial, Calendar calendarFinal, int tipo, Callback.GenericCallback<ArrayList<Item>> callback, Callback.GenericCallback<String> callbackError) {
        // The calendars only give the start and end of the range; the tipo argument is not sent to
        // the server.
        api.getBets(calendarInicial.getTime(), calendarFinal.getTime(), new NewApiClient.TicketsCallback() {
            @Override
            public void onSuccess(List<Ticket> tickets) {
                User user = api.getLoggedUser();
                // The site id comes from the client's logged user rather than the field, with 0
                // when there is no user or no site id.
                int site_id = user != null && user.getSiteId()!=null ? user.getSiteId() : 0;
                ArrayList<Item> itens = new ArrayList<>();
                for (Ticket ticket : tickets) {
                    // The status text is looked up as a resource named "status_" plus the ticket
                    // status; for example status 3 reads "status_3". A missing resource falls back
                    // to "status_0" and then to the literal "Aberto".
                    String status = utils.getStringResource("status_"+ticket.getStatus());
                    if (status == null) {
                        status = utils.getStringResource("status_0");
                    }
                    if (status == null) {
                        status = "Aberto";
                    }
                    Aposta aposta = new Aposta(ticket.getCode(), site_id, ticket.getName(), ticket.getUsername(), ticket.getValue(), ticket.getDate(), ticket.getSelectionsWins(), ticket.getSelectionsQuantity(), ticket.getPrize(), status);
                    // The commission is set separately because the Aposta constructor has no
                    // argument for it.
                    aposta.setComissao(ticket.getCommission());
                    itens.add(aposta);
                }
                if(callback!=null) {
                    callback.execute(itens);
                }
            }

            @Override
            public void onFail(AppException e) {
                if (callbackError != null) {
                    callbackError.execute(e.getMessage());
                }
            }
        });
    }

    @Override
    public void salvarAposta(String name, float amount, ArrayList<BetSelecionado> bets, Callback.Generic2Callback<String, Integer> callback, Callback.GenericCallback<String> callbackError) {
        HashMap<String, String> extra = new HashMap<>();
        // The presence of the "is_real" key makes gerarPin create a real ticket instead of a
        // pre-ticket.
        extra.put("is_real", "1");
        this.gerarPin(name, amount, bets, extra, new Callback.PreBilheteCallback() {
            @Override
            public void execute(String pin, boolean canOpenWeb, String pinOptional) {
                // The pin is returned together with the current banca's id.
                callback.execute(pin, getBanca().getId());
            }
        }, callbackError);
    }

    @Override
    public void getBilheteInterno(String pin, int site_id, boolean mostrarOculto, boolean isUnico, String pin_optional, boolean isImediato, final Callback.GenericCallback<ArrayList<Item>> callback, Callback.GenericCallback<String> callbackError) {
        // Requests one ticket by its pin and optional pin, then turns it into an item list with
        // the ticket summary first and one game per selection after it.
        api.getTicket(null, pin, pin_optional, new NewApiClient.TicketResultCallback() {
            @Override
            public void onSuccess(Ticket ticket) {
                User user = api.getLoggedUser();
                int site_id = user != null && user.getSiteId()!=null ? user.getSiteId() : 0;

                ArrayList<Item> itens = new ArrayList<>();
                String status = utils.getStringResource("status_"+ticket.getStatus());
                if (status == null) {
                    status = utils.getStringResource("status_0");
                }
                if (status == null) {
                    status = "Aberto";
                }
                Aposta aposta = new Aposta(ticket.getCode(), site_id, ticket.getName(), ticket.getUsername(), ticket.getValue(), ticket.getDate(), ticket.getSelectionsWins(), ticket.getSelectionsQuantity(), ticket.getPrize(), status);
                itens.add(aposta);

                // Each selection's status text is resolved with the same resource lookup and
                // fallbacks as the ticket's status.
                for(Selection sel : ticket.getSelections()) {
                    String selstatus = utils.getStringResource("status_"+sel.getStatus());
                    if (selstatus == null) {
                        selstatus = utils.getStringResource("status_0");
                    }
                    if (selstatus == null) {
                        selstatus = "Aberto";
                    }

                    SelectionOdd selOdd = sel.getOdd();
                    Score score = sel.getScore();
                    // The game is created under the ticket code, with the chosen odd's name and
                    // price and the resolved status text.
                    Jogo jogo = new Jogo(bd, ticket.getCode(), sel.getHome(), sel.getAway(), sel.getDate(), selOdd.getName(), selOdd.getPrice(), selstatus);
                    if (selOdd.getMarket() != null) {
                        jogo.setMercado(selOdd.getMarket());
                    }
                    com.quatevik.bilhetesconsultas.models.Match match = jogo.getMatch();
                    // Each score part is set only when the server sent it, so a partly known score
                    // leaves the other fields as they were.
                    if (score != null) {
                        if (score.getHomeScore() != null) {
                            match.setHomeGoals(score.getHomeScore());
                        }
                        if (score.getAwayScore() != null) {
                            // Only the away score marks the match as finished; a home score alone
                            // does not.
                            match.setAwayGoals(score.getAwayScore());
                            match.setFinished();
                        }

                        // The first-time scores fill the half-time goal fields separately from the
                        // full score.
                        if (score.getFtHomeScore() != null) {
                            match.setHomeGoalsFirstTime(score.getFtHomeScore());
                        }
                        if (score.getFtAwayScore() != null) {
                            match.setAwayGoalsFirstTime(score.getFtAwayScore());
                        }
                    }

                    // The country, when present, is put in front of the competition name; for
                    // example country "Brasil" and competition "Série A" give "Brasil - Série A".
                    if (sel.getCompetitionName() != null) {
                        String competition = sel.getCompetitionName();
                        if (sel.getCountryName() != null) {
                            competition = sel.getCountryName() + " - " + competition;
                        }
                        match.setCompetition(competition);
                    }

                    itens.add(jogo);
                }

                callback.execute(itens);
            }

            @Override
            public void onFail(AppException e) {
                if (callbackError != null) {
                    callbackError.execute(e.getMessage());
                }
            }
        });
    }

    @Override
    public void getOdds(Competicao competicao, Bet aposta, Callback.GenericCallback<Bet> callback, Callback.GenericCallback<String> callbackError) {
        // With no competition given, as in selectBetByJogo, both the competition id and the sport
        // id are sent as null and only the bet id identifies the match.
        String competition_id = competicao!=null ? competicao.getStringId() : null;
        String sport_id = competicao!=null && competicao.getSport()!=null ? competicao.getSport().getId() : null;
        api.getMarkets(sport_id, competition_id, aposta.getId(), new NewApiClient.MarketsCallback() {
            @Override
            public void onSuccess(List<Market> list) {
                // The bet's odds are replaced by the fetched markets, and the same bet object is
                // passed back to the callback.
                aposta.setOdd(convertMarkets(list));
                if(callback!=null) {
                    callback.execute(aposta);
                }
            }

            @Override
            public void onFail(AppException e) {
                if(callbackError!=null) {
                    callbackError.execute(e.getMessage());
                }
            }
        });
    }

    /**
     * Flattens every market's odds into one list in market order, and each Odd keeps its market id
     * and name so it can be sent back with gerarPin.
     */
    private ArrayList<Odd> convertMarkets(List<Market> list) {
        ArrayList<Odd> odds = new ArrayList<>();
        for (Market m : list) {
            ArrayList<net.renvenex.models.Odd> alist = m.getOdds();
            for (net.renvenex.models.Odd o : alist) {
                odds.add(new Odd(o.getId(), o.getName(), o.getPrice(), o.getAbbr(), null, m.getId(), m.getName()));
            }
        }
        return odds;
    }

    @Override
    public void getParamsOnline(Callback.VoidCallback callback) {
        // Nothing is requested from the server; the params are rebuilt from the logged user's
        // state and the callback argument is not used.
        this.loadDefaultParams();
    }

    @Override
    public void cancelarAposta(String bilhete, Callback.VoidCallback callback) {
        // The callback runs on both success and failure, so the caller learns only that the
        // request finished.
        api.cancelTicket(bilhete, new NewApiClient.BooleanCallback() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.execute();
            }

            @Override
            public void onFail(AppException e) {
                callback.execute();
            }
        });
    }

    @Override
    public boolean requiredPasswordOnCash() {
        // With no client or no logged user no password is needed; otherwise only supervisors must
        // give one.
        if (api != null) {
            User user = api.getLoggedUser();
            if (user != null) {
                return user.isSupervisor();
            }
        }
        return false;
    }

    @Override
    public void gerarPin(String name, float amount,
                            ArrayList<BetSelecionado> bets,
                            HashMap<String, String> extra, Callback.PreBilheteCallback callback,
                            Callback.GenericCallback<String> callbackError) {
        ArrayList<Selection> selections = new ArrayList<>();
        // Each selected bet becomes a Selection that carries the odd's id, name, value and market;
        // the competition and sport fields are null when the bet has no competition.
        for (BetSelecionado bet : bets) {
            Bet b = bet.getBet();
            Odd odd = bet.getOdd();
            Competicao cmp = b.getCompeticao();
            Sport sport = cmp!=null ? cmp.getSport() : null;
            selections.add(new Selection(b.getId(), b.getTimeCasa(), b.getTimeFora(), b.getDate(), new SelectionOdd(odd.getId(), odd.getName(), odd.getValor(), odd.getMercado(), odd.getMercadoId()), (cmp != null ? cmp.getStringId() : null), (cmp != null ? cmp.getName() : null), (sport != null ? sport.getId() : null), (sport != null ? sport.getName() : null)));
        }

        HashMap<String, Object> extraOut = new HashMap<>();
        // The string extras are copied into the Object map that the pre-ticket constructor takes.
        extraOut.putAll(extra);

        PreTicket preticket = new PreTicket(name, amount, selections, extraOut);
        NewApiClient.PreTicketCallback preTicketCallback = new NewApiClient.PreTicketCallback() {
            @Override
            public void onSuccess(PreTicketResponse preTicketResponse) {
                // The server's code becomes the pin, its open flag becomes canOpenWeb and its
                // message is passed as pinOptional.
                callback.execute(preTicketResponse.getCode(), preTicketResponse.canOpen(), preTicketResponse.getMessage());
            }

            @Override
            public void onFail(AppException e) {
                if (callbackError != null) {
                    callbackError.execute(e.getMessage());
                }
            }
        };
        // Only the presence of the "is_real" key is checked, not its value.
        if (extra.containsKey("is_real")) {
            api.createTicket(preticket, preTicketCallback);
        } else {
            api.createPreTicket(preticket, preTicketCallback);
        }
    }

    @Override
    public boolean isConfirmarPreBilheteEnabled() {
        // Only a logged-in supervisor may confirm pre-tickets.
        User user = api.getLoggedUser();
        return user != null && user.isSupervisor();
    }

    @Override
    public void confirmarPreBilhete(String pin, Callback.VoidCallback callback, Callback.FailCallback failCallback) {
        api.confirmPreTicket(pin, null, new NewApiClient.PreTicketCallback() {
            @Override
            public void onSuccess(PreTicketResponse preTicketResponse) {
                callback.execute();
            }

            @Override
            public void onFail(AppException e) {
                failCallback.execute(e.getMessage());
            }
        });
    }

    @Override
    public void getBalanceHistory(User user, Date start, Date end, NewApiClient.BalancesCallback callback) {
        api.getBalanceHistory(user, start, end, callback);
    }

    @Override
    public void loadSetup() {
        super.loadSetup();

        // Reads the stored site id; when nothing is stored it is 0, and the banca lookup can then
        // give null.
        this.site_id = utils.getData("bet_site_pin", 0);
        banca = Banca.getBancaOrNull(utils, this.site_id);
        // The client is created only once, with the current banca and user; later calls only
        // repoint it at the new banca, and the user is kept in step by saveUser and reloadUser
        // instead.
        if (api == null) {
            api = new NewApiHttpClient(context, banca);
            api.setUser(this.getUser());
        } else {
            api.setBanca(banca);
        }
    }

    @Override
    public void addBalance(User user, float amount, String description, NewApiClient.UserCallback callback) {
        api.addBalance(user, amount, description, new NewApiClient.UserCallback() {
            @Override
            public void onSuccess(User updatedUser) {
                // The new balance is copied onto the caller's user object, so a screen holding
                // that object shows it without reloading.
                user.setBalance(updatedUser.getBalance());
                callback.onSuccess(updatedUser);
            }

            @Override
            public void onFail(AppException e) {
                callback.onFail(e);
            }
        });
    }

    @Override
    public void logout() {
        // The stored site id is removed before the base logout, so the next loadSetup reads 0.
        utils.deleteData("bet_site_pin");
        super.logout();
    }

    @Override
    public void setBanca(Banca banca) {
        super.setBanca(banca);
        // A null banca leaves the stored site id in place, so the following loadSetup looks the
        // banca up again from that stored id.
        if(banca!=null) {
            utils.setData("bet_site_pin", banca.getId());
        }
        // Reloads site_id, banca and the client's banca from the value just stored.
        this.loadSetup();
    }

    @Override
    public boolean showAd() {
        // Without a logged user no ads are shown.
        User user = api.getLoggedUser();
        if (user != null) {
            return user.isAd();
        }
        return false;
    }

    @Override
    public void saveUser() {
        super.saveUser();
        // Gives the client the same user that the base class just saved, so later requests use it.
        api.setUser(this.getUser());
    }

    @Override
    public void saveUser(User user, NewApiClient.UserCallback userCallback) {
        // Forwards the given user to the client; the stored logged user is not changed here.
        api.saveUser(user, userCallback);
    }
}
