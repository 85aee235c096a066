package com.quatevik.bilhetesconsultas;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import com.quatevik.bilhetesconsultas.adapters.SportAdapter;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.bet_sites.BetVipSite;
import com.quatevik.bilhetesconsultas.bet_sites.NewApiSite;
import com.quatevik.bilhetesconsultas.bet_sites.SaEsportesSite;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.DateMenu;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import net.renvenex.models.User;

public class ApostarActivity
    extends BaseActivity
    implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Static, so the selection is shared by every instance of this activity and outlives its
     * recreation. It is cleared only through the code paths that clear it, such as a sport change
     * or cancelarSelecao.
     */
    private static ArrayList<BetSelecionado> betsSelecionados = new ArrayList();
    /**
     * Static screen state. Back from state 1 returns to 0 instead of leaving the activity.
     */
    public static int state = 0;
    private LayoutInflater inflater;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private SearchView searchView;
    private SportAdapter sportAdapter;
    private TextView tvNegativeLimit;
    private TextView tvNome;
    private TextView tvSaldo;
    private TextView tvSaldoApostarBar;
    private TextView tvSaldoUser;
    private ArrayList<DateMenu> filterDates = new ArrayList();
    private ArrayList<Competicao> competicoes = new ArrayList();
    private ArrayList<Sport> sports = new ArrayList();
    private boolean sportSelectionBlocked = false;
    private String bilheteConfirmar = null;
    private Sport sport = null;
    private float valorAposta = 0.0F;

    public void invalidateDrawerMenu()
    {
        NavigationView navigationView = mNavigationView;
        Menu menu = navigationView.getMenu();
        // The menu is rebuilt from scratch on every call. Groups are 1000 for the main menu, 2000
        // for competitions, 3000 for sports and 4000 for dates. Each main item id, such as 1001
        // for "Caixa", means the same action in every layout.
        menu.clear();
        invalidateUserSaldoView();
        if (Settings.isBetMode()) {
            if (betSite.getBetDrawerItemsStyleDef() == StyleHelper.BetLeftNavDrawerItemsStyle.FEW_MENU)
            {
                SubMenu mainMenu = menu.addSubMenu(1000, 1000, 0, utils.getDrawerCategoryTitle("Menu"));
                if (Settings.get(betSite.getBanca(), "features", "enable_tips", false).booleanValue()) {
                    MenuItem tipsItem = mainMenu.add(1000, 1015, 0, "Palpites do dia").setIcon(R.drawable.ic_idea);
                    utils.addTipsBadge(tipsItem);
                }
                if (betSite.isUserLogged())
                {
                    mainMenu.add(1000, 1001, 0, "Caixa").setIcon(R.drawable.apostado_white);
                    mainMenu.add(1000, 1004, 0, "Sair").setIcon(R.drawable.ic_exit);
                }
                else
                {
                    mainMenu.add(1000, 1003, 0, "LOGIN").setIcon(R.drawable.ic_exit);
                }
            }
            else if (betSite.getBetDrawerItemsStyleDef() == StyleHelper.BetLeftNavDrawerItemsStyle.FULL_MENU)
            {
                SubMenu mainMenu = menu.addSubMenu(1000, 1000, 0, utils.getDrawerCategoryTitle("Menu"));
                if (betSite.isUserLogged())
                {
                    mainMenu.add(1000, 1007, 0, "Atualizar").setIcon(R.drawable.ic_refresh_white_24dp);
                    if (betSite.isConfirmarPreBilheteEnabled())
                    {
                        BetSite site = betSite;
                        // Visitors on BetVipSite get no pre-ticket item. Other visitors get it
                        // titled "Consultar Bilhete".
                        if ((!(site instanceof BetVipSite)) || (!betSite.isUserVisitante()))
                        {
                            boolean visitante = betSite.isUserVisitante();
                            String preTicketTitle = "Confirmar Pré-bilhete";
                            if (visitante) {
                                preTicketTitle = "Consultar Bilhete";
                            }
                            mainMenu.add(1000, 1008, 0, preTicketTitle).setIcon(R.drawable.apostado_white);
                        }
                    }
                    if (!betSite.isUserVisitante())
                    {
                        User user = betSite.getUser();
                        int userType = user.getType();
                        String caixaTitle = "Minhas Apostas (Caixa)";
                        // Only user type 1 gets the "Minhas Apostas (Caixa)" title and the balance
                        // summary item.
                        if (userType != 1) {
                            caixaTitle = "Caixa";
                        }
                        mainMenu.add(1000, 1001, 0, caixaTitle).setIcon(R.drawable.apostado_white);
                        if (user.getType() == 1) {
                            mainMenu.add(1000, 1014, 0, "Resumo do Saldo").setIcon(R.drawable.ic_dollar_money);
                        }
                    }
                    if (Settings.get(betSite.getBanca(), "features", "enable_tips", false).booleanValue())
                    {
                        MenuItem tipsItem = mainMenu.add(1000, 1015, 0, "Palpites do dia").setIcon(R.drawable.ic_idea);
                        utils.addTipsBadge(tipsItem);
                    }
                    if (betSite.getUser().getExtras().getBoolean("device_manager", false))
                    {
                        MenuItem tabletItem = mainMenu.add(1000, 1022, 0, "Registro de Tablet").setIcon(R.drawable.calculator_icon);
                        if (utils.getData("device_enabled", false)) {
                            utils.setMenuBadgeIcon(tabletItem, R.drawable.icon_ok_yes_success);
                        }
                    }
                    mainMenu.add(1000, 1013, 0, "Leitor de QR").setIcon(R.drawable.ic_action_qr_code);
                    if (betSite.getUser().isUsersEnabled()) {
                        mainMenu.add(1000, 1011, 0, "Usuários").setIcon(R.drawable.ic_group_white_24dp);
                    }
                    MenuItem printerItem = mainMenu.add(1000, 1005, 0, "Impressora").setIcon(R.drawable.ic_print_white_24dp);
                    if (!utils.getPrinterName().isEmpty()) {
                        utils.setMenuBadgeText(printerItem, utils.getPrinterName());
                    }
                    mainMenu.add(1000, 1006, 0, "Imprimir Jogos").setIcon(R.drawable.ic_print_white_24dp);
                    if (Settings.isCasaDasApostas()) {
                        mainMenu.add(1000, 1010, 0, "Estilo do Simulador").setIcon(R.drawable.ic_palette_white_24dp);
                    }
                    mainMenu.add(1000, 1004, 0, "Sair").setIcon(R.drawable.ic_exit);
                }
                else
                {
                    mainMenu.add(1000, 1003, 0, "LOGIN").setIcon(R.drawable.ic_exit);
                }
            }
        } else {
            SubMenu mainMenu = menu.addSubMenu(1000, 1000, 0, utils.getDrawerCategoryTitle("Menu"));
            mainMenu.add(1000, 1007, 0, "Atualizar").setIcon(R.drawable.ic_refresh_white_24dp);
            if (!(betSite instanceof SaEsportesSite)) {
                mainMenu.add(1000, 1009, 0, "Repetir bilhete").setIcon(R.drawable.ic_repeat_black_24dp);
            }
            mainMenu.add(1000, 1010, 0, "Estilo do Simulador").setIcon(R.drawable.ic_palette_white_24dp);
            if ((Settings.isCasaDasApostas()) && (Settings.get(getBanca(), "general", "enable_robot", true).booleanValue()) && (Settings.isDebug()))
            {
                MenuItem robotItem = mainMenu.add(1000, 1012, 0, "Gerador de Bilhetes").setIcon(R.drawable.ic_robot);
                utils.setMenuBadgeText(robotItem, "DEBUG");
                // The "new" badge overwrites "DEBUG" until item_robot_seen is stored as true.
                if (!utils.getData("item_robot_seen", false)) {
                    utils.setMenuBadgeText(robotItem, getString(R.string.badge_new));
                }
            }
            if ((!Settings.isPresentationMode()) && (Settings.getBoolean("features", "menu_imprimir", false)))
            {
                mainMenu.add(1000, 1005, 0, "Impressora").setIcon(R.drawable.ic_print_white_24dp);
                mainMenu.add(1000, 1006, 0, "Imprimir Jogos").setIcon(R.drawable.ic_print_white_24dp);
            }
        }
        if (sports.size() > 0)
        {
            SubMenu sportsMenu = menu.addSubMenu(3000, 3000, 0, "Esportes");
            View actionView = sportsMenu.add(3000, 3001, 0, null).setActionView(R.layout.action_sports).getActionView();
            Spinner spinner = (Spinner)actionView.findViewById(R.id.spinner);
            spinner.setAdapter(sportAdapter);
            spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // A selection made in code while rebuilding the menu consumes the flag once
                    // and does not reload games.
                    if (ApostarActivity.isSportSelectionBlocked(ApostarActivity.this))
                    {
                        ApostarActivity.setSportSelectionBlocked(ApostarActivity.this, false);
                        return;
                    }
                    ApostarActivity.setSport(ApostarActivity.this, (Sport)ApostarActivity.getSportAdapter(ApostarActivity.this).getItem(position));
                    // Everything tied to the previous sport is cleared before the drawer is
                    // rebuilt. Otherwise the new menu would still list the old competitions and
                    // selected bets.
                    ApostarActivity.getCompeticoes(ApostarActivity.this).clear();
                    ApostarActivity.getSelectedBets(ApostarActivity.this).clear();
                    ApostarActivity.getBetAdapter(ApostarActivity.this).notifyDataSetChanged();
                    ApostarActivity.this.invalidateDrawerMenu();
                    ApostarActivity.getDrawerLayout(ApostarActivity.this).closeDrawers();
                    ApostarActivity.setLastCompetition(ApostarActivity.this, null);
                    ApostarActivity.setUntouchedOddsFilter(ApostarActivity.this, null);
                    ApostarActivity.getCompetitionsRobot(ApostarActivity.this).clear();
                    ApostarActivity.setLastDate(ApostarActivity.this, null);
                    // The third argument is true only when the newly chosen sport has no
                    // competitions loaded yet.
                    ApostarActivity.callPegarJogos(ApostarActivity.this, null, true, ApostarActivity.getSport2(ApostarActivity.this).getCompetitions().size() == 0, null);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            int i;
            if (sport != null) {
                for (i = 0; i < sports.size(); i++) {
                    if (((Sport)sports.get(i)).getId().equals(sport.getId()))
                    {
                        // Set before setSelection so the listener ignores the selection made here
                        // in code. The listener clears the flag on its next call, so that call is
                        // the one that gets swallowed.
                        sportSelectionBlocked = true;
                        spinner.setSelection(i);
                        break;
                    }
                }
            }
        }
        // The competition with id "-1" holds all games. The date filter is shown only when it has
        // at least one bet.
        Competicao allCompetition = Competicao.getCompeticaoById(competicoes, "-1");
        if ((allCompetition != null) && (allCompetition.getBets().size() > 0))
        {
            Menu datesMenu = menu.addSubMenu(4000, 4000, 0, utils.getDrawerCategoryTitle("Jogos por Data"));
            // Item id -1 stands for all games. The date items use their index in filterDates as
            // the id, so an id maps straight back to a list position.
            datesMenu.add(4000, -1, 0, "Todos os jogos");
            for (int dateIndex = 0; dateIndex < filterDates.size(); dateIndex++) {
                datesMenu.add(4000, dateIndex, 0, ((DateMenu)filterDates.get(dateIndex)).getName());
            }
        }
        Object competitionsMenu = menu.addSubMenu(2000, 2000, 0, utils.getDrawerCategoryTitle("Competições"));
        for (int k = 0; k < competicoes.size(); k++)
        {
            Competicao competicao = (Competicao)competicoes.get(k);
            // The "-1" entry is skipped, so competition item ids are positions in competicoes and
            // need not be consecutive. For example, with "-1" at index 0 the first item has id 1.
            if ((competicao != null) && (!competicao.getStringId().contentEquals("-1")))
            {
                TextView itemView = (TextView)inflater.inflate(R.layout.item_campeonato_menu, null, false);
                Settings.getTheme().applyColors(itemView);
                itemView.setText(competicao.getName());
                ((SubMenu)competitionsMenu).add(2000, k, 0, null).setActionView(itemView);
            }
        }
        // Exclusive checkable group, so at most one competition shows as checked.
        menu.setGroupCheckable(2000, true, true);
    }

    public void invalidateUserSaldoView()
    {
        // Values 8 and 0 are View.GONE and View.VISIBLE. In bet mode without a logged user the
        // header is hidden.
        View headerView = mNavigationView.n(0);
        if ((Settings.isBetMode()) && (betSite.isApostarHeaderEnabledDef()))
        {
            if (!betSite.isUserLogged()) {
                headerView.setVisibility(8);
                return;
            }
            User user = betSite.getUser();
            tvNome.setText(user.getName());
            mostrarSaldo(user.getBalance());
            headerView.setVisibility(0);
        }
        else if (headerView != null)
        {
            headerView.setVisibility(8);
        }
    }

    public void logout()
    {
        // The selection is cancelled before the site logs out, so no bets stay selected for the
        // next session.
        cancelarSelecao();
        betSite.logout();
        if (Settings.isBetMode())
        {
            startActivity(new Intent(this, LoginActivity.class));
            betSite = null;
            // Ends the whole process in bet mode, which also discards the static selection and
            // state.
            Runtime.getRuntime().exit(0);
        }
        else
        {
            invalidateDrawerMenu();
        }
    }

    public void mostrarMenuCompartilhar()
    {
        // Sharing needs at least one selected game.
        if (betsSelecionados.size() == 0)
        {
            utils.toast("Nenhum jogo selecionado");
            return;
        }
        compartilharPrintScreen("");
    }

    public void mostrarSaldo(double value)
    {
        // Uses the device's default locale, so the currency symbol follows the device, not the
        // "R$" written in the messages.
        String formatted = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(value);
        ((View) tvSaldo.getParent()).setVisibility(View.VISIBLE);
        tvSaldo.setText(formatted);
        if (tvSaldoUser != null) {
            tvSaldoUser.setText(formatted);
        }
        if (tvSaldoApostarBar != null) {
            tvSaldoApostarBar.setText(formatted);
        }
        // Shown only when the user has a positive negative-balance allowance, displayed as a
        // negative amount. For example, 50 shows as the formatted -50.
        if ((tvNegativeLimit != null) && (betSite.getUser() != null) && (betSite.getUser().getNegativeBalance() > 0.0F))
        {
            tvNegativeLimit.setVisibility(View.VISIBLE);
            tvNegativeLimit.setText("LIMITE: " + Utils.formatCurrency(-betSite.getUser().getNegativeBalance()));
        }
        else if (tvNegativeLimit != null)
        {
            tvNegativeLimit.setVisibility(View.GONE);
        }
    }

    /**
     * Matches by bet id only, so each bet has at most one selected odd. Returns null when the bet
     * is not selected.
     */
    public Odd oddSelecionado(Bet bet)
    {
        for (BetSelecionado bs: betsSelecionados) {
            if (bs.getBet().getId().contentEquals(bet.getId())) {
                return bs.getOdd();
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 1467 is the request code for picking an image. The image is re-oriented with 300 passed
        // to the helper before upload.
        if ((resultCode == RESULT_OK) && (requestCode == 1467)) {
            try
            {
                uploadImage(utils.getCorrectlyOrientedImage(data.getData(), 300));
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                utils.toast("Não foi possível carregar imagem: " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back closes things in order: state 1 first, then the left drawer (3, Gravity.LEFT), then
        // the right drawer (5, Gravity.RIGHT), then an open search. Only then does it leave the
        // activity.
        if (state == 1)
        {
            state = 0;
            refreshUIFromState();
            return;
        }
        if (mDrawerLayout.isDrawerOpen(3))
        {
            mDrawerLayout.closeDrawer(3);
            return;
        }
        if (mDrawerLayout.isDrawerOpen(5))
        {
            mDrawerLayout.closeDrawer(5);
            return;
        }
        if ((searchView != null) && (!searchView.isIconified()))
        {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }

    public void onConfirmarClick(View view)
    {
        String title = "Confirmar aposta";
        String messagePrefix = "confirmar aposta de ";
        // User info is fetched and its configs are copied into the banca before any validation
        // reads the banca's limits.
        getUserInfo();
        float valor = getValorAposta();
        ArrayList<BetSelecionado> validBets = getBetsSelecionadosValidos();
        getBanca().setExtraConfigs(betSite.getUser().getConfigs());
        if (betSite instanceof NewApiSite)
        {
            // NewApiSite delegates validation to the banca. The max-matches limit falls back to
            // the site's maximoPalpite and is truncated to int. A non-null result is an error
            // message to show.
            String error = getBanca().validatePreticket(valorAposta, new AtomicInteger((int)getBanca().getLimit(Banca.Limit.MAX_MATCHES, betSite.getParams().getMaximoPalpite())), validBets);
            if (error != null)
            {
                utils.toast(error);
                return;
            }
        }
        else
        {
            if (validBets.size() < betSite.getParams().getMinimoPalpite())
            {
                utils.toast("Deve selecionar pelo menos " + betSite.getParams().getMinimoPalpite() + " palpites");
                return;
            }
            if (validBets.size() > betSite.getParams().getMaximoPalpite())
            {
                utils.toast("Permitido no máximo " + betSite.getParams().getMaximoPalpite() + " palpites");
                return;
            }
            // Zero is checked before the minimum so it gets its own message.
            if (valor == 0.0F)
            {
                utils.toast("O valor deve ser maior que R$ 0,00");
                return;
            }
            if (valor < betSite.getParams().getValorMinimo())
            {
                utils.toast("O valor deve ser maior ou igual a " + Utils.formatCurrency(betSite.getParams().getValorMinimo()));
                return;
            }
            // A valorMaximo of 0 or less means there is no upper limit.
            if ((betSite.getParams().getValorMaximo() > 0.0F) && (valor > betSite.getParams().getValorMaximo()))
            {
                utils.toast("O valor deve ser menor ou igual a " + Utils.formatCurrency(betSite.getParams().getValorMaximo()));
                return;
            }
        }
        // Applies to both kinds of site.
        if ((!betSite.getParams().isNameOptional()) && (getNome().isEmpty()))
        {
            utils.toast("Preencha o nome");
            return;
        }
        if (!betSite.isUserLogged())
        {
            // After login, the whole validation runs again from the start with the same view.
            loginDialog(this, new Callback.VoidCallback()
            {
                @Override
                public void execute()
                {
                    onConfirmarClick(view);
                }
            }, betSite);
            return;
        }
        // A pending pre-ticket code switches the dialog's title and wording.
        if (!TextUtils.isEmpty(bilheteConfirmar))
        {
            title = "Confirmar Pré-Bilhete: " + bilheteConfirmar;
            messagePrefix = "confirmar Pré-Bilhete de ";
        }
        // The first callback reopens the login dialog and re-runs this validation. The second
        // places the bet through confirmarAposta.
        utils.confirmThreeOptionsDialog(title, (betSite.isUserLogged() ? betSite.getUser().getName() + ", " : "") + messagePrefix + NumberFormat.getCurrencyInstance(Locale.getDefault()).format(valor) + " e prêmio " + NumberFormat.getCurrencyInstance(Locale.getDefault()).format(getPremio()) + "?", "Cancelar", null, "Confirmar", null, new Callback.VoidCallback()
        {
            @Override
            public void execute()
            {
                loginDialog(ApostarActivity.this, new Callback.VoidCallback()
                {
                    @Override
                    public void execute()
                    {
                        onConfirmarClick(view);
                    }
                }, betSite);
            }
        }, new Callback.VoidCallback()
        {
            @Override
            public void execute()
            {
                confirmarAposta(view);
            }
        });
    }
}
