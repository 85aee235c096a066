/*
 * Robolectric tests of MainActivity's supervisor screens for a NEW_API banca. logIn starts the app
 * API with supervisor 1's second password 4321 and a SportsServer holding chefe (supervisor 1),
 * joao and pedro under him, and ana under supervisor 9, each with bets. It then logs chefe in and
 * opens MainActivity with show_users, which first asks for that password. Helpers find rows by
 * username and fill and confirm dialogs. Most tests enter the password, act on a row or the menu,
 * wait for a toast or a list change, and check what the site answered. stop clears the static
 * flag, logs out and stops both servers.
 */
package com.quatevik.bilhetesconsultas;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.bet_sites.NewApiSite;
import com.quatevik.bilhetesconsultas.models.BetUser;
import com.quatevik.bilhetesconsultas.models.HeaderMain;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.utils.Utils;

import net.renvenex.models.Balance;
import net.renvenex.stub.SportsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A supervisor of a new-API banca on the main screen's users list, against the new API's stand-in
 * (stubs/net/renvenex/stub: SportsServer with UsersHandler): the supervisor "chefe" and its users "joao" and "pedro".
 */
@RunWith(RobolectricTestRunner.class)
public class SupervisorUsersTest {

    /**
     * Started fresh in each logIn and stopped in stop.
     */
    private AppApiServer app;
    /**
     * Holds the users and bets for one test; stopped in stop.
     */
    private SportsServer site;
    /**
     * Built in logIn; cashReportSumsTheSupervisorsTickets replaces it with a screen opened for the
     * cash report.
     */
    private MainActivity activity;

    @Before
    public void logIn() throws Exception {
        // Maps supervisor id "1", which is chefe's id, to the second password "4321".
        app = AppApiStandIn.start(data -> data.add("supervisor_passwords", com.google.gson.JsonParser.parseString("{\"1\": \"4321\"}")));
        // Bets use status 1, 0 and 2. Ana's B1 (value 100) belongs to a user of another
        // supervisor, so it appears in none of chefe's totals below.
        site = new SportsServer("{\"sports\": [], \"users\": ["
                + "{\"id\": \"1\", \"username\": \"chefe\", \"pass\": \"123\", \"site_id\": 7, \"is_supervisor\": true, \"users_enabled\": true},"
                + "{\"id\": \"2\", \"username\": \"joao\", \"pass\": \"abc\", \"site_id\": 7, \"supervisor_id\": \"1\", \"balance\": 10},"
                + "{\"id\": \"4\", \"username\": \"pedro\", \"pass\": \"abc\", \"site_id\": 7, \"supervisor_id\": \"1\"},"
                + "{\"id\": \"3\", \"username\": \"ana\", \"pass\": \"abc\", \"site_id\": 7, \"supervisor_id\": \"9\"}], \"bets\": ["
                + bet("A1", "joao", 10, 50, 1, 1) + "," + bet("A2", "joao", 4, 12, 0.4f, 2) + "," + bet("A3", "chefe", 6, 30, 0.6f, 0) + "," + bet("C1", "pedro", 8, 24, 0, 2) + "," + bet("B1", "ana", 100, 500, 10, 1) + "]}");
        // NewApiHttpClient reads the new API's address once, when the class loads; the server is the same for the whole run.
        System.setProperty("newapi.url", site.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Utils utils = new Utils(context);
        utils.storeAcceptedTerms();
        utils.setBetSiteSelected(BetSite.BetSiteEnum.NEW_API);
        boolean[] logged = {false};
        // Success sets the flag; a failure message fails the test.
        NewApiSite.getInstance(context).login("chefe", "123", () -> logged[0] = true, message -> fail(message));
        AppApiStandIn.await(() -> logged[0]);
        // The login must have succeeded before MainActivity is built, or the screen would not open
        // for a supervisor.
        assertTrue(logged[0]);
        // The users list waits behind the supervisor's second password, asked in a dialog.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra("show_users", true)).setup().get();
    }

    /** Types the second password in the dialog MainActivity shows and confirms it. */
    private static void enterSecondPassword(String password) {
        // The latest dialog here is the second-password dialog shown by MainActivity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) editText(dialog.getWindow().getDecorView())).setText(password);
        // Earlier toasts are cleared, so a wait for a non-null toast sees only the reply to this
        // click.
        ShadowToast.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first search that returns the first EditText found, or null when the tree has none.
     */
    private static View editText(View view) {
        if (view instanceof EditText) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private void openUsers() throws InterruptedException {
        enterSecondPassword("4321");
        // Joao's row appears only after the password is accepted and the users list has loaded.
        AppApiStandIn.await(() -> row("joao") != null);
    }

    private static String bet(String code, String username, float value, float prize, float commission, int status) {
        // Every bet is dated now, truncated to whole seconds, as an ISO offset date-time string.
        String now = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
        return "{\"code\": \"" + code + "\", \"username\": \"" + username + "\", \"value\": " + value + ", \"prize\": " + prize
                + ", \"status\": " + status + ", \"commission\": " + commission + ", \"selections_quantity\": 1, \"date\": \"" + now + "\"}";
    }

    @After
    public void stop() {
        // secondPassLogged is static, so it is reset to keep it from carrying into the next test.
        MainActivity.secondPassLogged = false;
        // NewApiSite is a singleton; logging out keeps this session from reaching the next test.
        NewApiSite.getInstance(RuntimeEnvironment.getApplication()).logout();
        site.stop();
        app.stop();
    }

    private ListView list() {
        return activity.findViewById(R.id.listView);
    }

    /** The users list's row of a username, or null. */
    private View row(String username) {
        // The adapter may still be null or hold other item types while loading; both cases give
        // null.
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof BetUser && ((BetUser) adapter.getItem(i)).getUsername().equals(username)) {
                // A new view is built from the current item, so its fields reflect the latest
                // data.
                return adapter.getView(i, null, list());
            }
        }
        return null;
    }

    /** The users list's user of a username, or null. */
    private BetUser user(String username) {
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof BetUser && ((BetUser) adapter.getItem(i)).getUsername().equals(username)) {
                return (BetUser) adapter.getItem(i);
            }
        }
        return null;
    }

    /** Clicks the row's lock button and confirms the dialog MainActivity.showAskForDeleteUserDialog shows; its message. */
    private String confirmLock(String username) {
        row(username).findViewById(R.id.ivDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation text is read before the click dismisses the dialog.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ShadowToast.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    private AlertDialog openNewUserDialog(String username, String password) {
        // The add-user menu item opens the new-user dialog.
        shadowOf(activity).clickMenuItem(R.id.action_add_user);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's save handler is attached when it shows, on the main looper.
        ShadowLooper.idleMainLooper();
        ((EditText) dialog.findViewById(R.id.inputUser)).setText(username);
        ((EditText) dialog.findViewById(R.id.inputPassword)).setText(password);
        ShadowToast.reset();
        // The save is sent to the site; tests then wait for the toast or the new row.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void wrongSecondPasswordKeepsUsersClosed() throws Exception {
        // A wrong password; the site's reply arrives asynchronously as a toast.
        enterSecondPassword("0000");
        AppApiStandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Senha do supervisor incorreta", ShadowToast.getTextOfLatestToast());
        assertTrue(row("joao") == null);
        // The flag stays false after a wrong password.
        assertTrue(!MainActivity.secondPassLogged);
    }

    @Test
    public void createdUserIsListed() throws Exception {
        openUsers();
        // Maria is a new username, so the site accepts her.
        AlertDialog dialog = openNewUserDialog("maria", "xyz");
        AppApiStandIn.await(() -> row("maria") != null);

        assertTrue(row("maria") != null);
        assertTrue(row("joao") != null);
        // A successful save closes the dialog and keeps the existing users listed.
        assertTrue(!dialog.isShowing());
        assertEquals("Usuário cadastrado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedSaveShowsTheSitesError() throws Exception {
        openUsers();
        // Joao already exists, so the site refuses the save.
        AlertDialog dialog = openNewUserDialog("joao", "xyz");
        AppApiStandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("O usuário joao já existe", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the dialog open so the input can be corrected.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void addedBalanceShowsInHeaderAndHistory() throws Exception {
        openUsers();
        row("joao").findViewById(R.id.ivAddBalance).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_value)).setText("25,5");
        ((EditText) dialog.findViewById(R.id.edt_description)).setText("Depósito");
        ShadowToast.reset();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppApiStandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Saldo adicionado com sucesso!", ShadowToast.getTextOfLatestToast());
        View header = list().getAdapter().getView(0, null, list());
        // The header shows 35.5, which is joao's starting 10 plus the 25.5 added.
        assertEquals(Utils.formatCurrency(35.5f), ((TextView) header.findViewById(R.id.saldos)).getText().toString());

        row("joao").findViewById(R.id.ivBalanceHistory).performClick();
        // The history replaces the list's items with Balance entries; only the one deposit exists.
        AppApiStandIn.await(() -> list().getAdapter().getCount() > 0 && list().getAdapter().getItem(0) instanceof Balance);
        Balance entry = (Balance) list().getAdapter().getItem(0);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Depósito", entry.getDescription());
        assertEquals(25.5f, entry.getBalanceAdded(), 0.001f);
        // The balance after the entry is 10 + 25.5 = 35.5.
        assertEquals(35.5f, entry.getCurrentBalance(), 0.001f);
    }

    @Test
    public void refusedWithdrawalShowsTheSitesError() throws Exception {
        openUsers();
        row("joao").findViewById(R.id.ivRemBalance).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_value)).setText("50");
        ShadowToast.reset();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppApiStandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Saldo insuficiente", ShadowToast.getTextOfLatestToast());
        View header = list().getAdapter().getView(0, null, list());
        // After the refusal the header still shows the unchanged 10.
        assertEquals(Utils.formatCurrency(10f), ((TextView) header.findViewById(R.id.saldos)).getText().toString());
    }

    @Test
    public void cashReportSumsTheSupervisorsTickets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This screen is opened with somente_caixa and is built without entering the second
        // password.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra("somente_caixa", true)).setup().get();
        AppApiStandIn.await(() -> list().getAdapter() != null && list().getAdapter().getCount() > 0 && list().getAdapter().getItem(0) instanceof HeaderMain);

        HeaderMain header = (HeaderMain) list().getAdapter().getItem(0);
        assertEquals(5, list().getAdapter().getCount());
        // Chefe's and his users' bets A1, A2, A3 and C1 total 10 + 4 + 6 + 8 = 28, and their
        // commissions 1 + 0.4 + 0.6 + 0 = 2.
        assertEquals(28f, header.getTotalValorApostado(), 0.001f);
        assertEquals(2f, header.getTotalComissao(), 0.001f);
        // Won is A1's prize of 50 (status 1), and awaiting is A3's prize of 30 (status 0); ana's
        // B1 is left out.
        assertEquals(50f, header.getTotalValorGanho(), 0.001f);
        assertEquals(30f, header.getTotalValorAguardando(), 0.001f);
        View view = list().getAdapter().getView(0, null, list());
        assertEquals(Utils.formatCurrency(28f), ((TextView) view.findViewById(R.id.totalApostado)).getText().toString());
    }

    /** Each user's row shows its bets of the cash report; the header sums the users' bets, not the supervisor's own. */
    @Test
    public void usersListShowsEachUsersBetsAndSumsThem() throws Exception {
        openUsers();

        View joao = row("joao");
        assertEquals(View.VISIBLE, joao.findViewById(R.id.toolbarApostaContainer).getVisibility());
        // Joao has A1 and A2, with one hit (A1, status 1), staking 10 + 4 = 14.
        assertEquals("2 Apostas - 1 Acerto", ((TextView) joao.findViewById(R.id.jogosAcertos)).getText().toString());
        assertEquals(Utils.formatCurrency(14f), ((TextView) joao.findViewById(R.id.totalApostado)).getText().toString());
        View header = list().getAdapter().getView(0, null, list());
        // The header counts joao's 2 bets plus pedro's 1 and sums 14 + 8 = 22; chefe's own A3 (6)
        // is excluded.
        assertEquals("3", ((TextView) header.findViewById(R.id.jogosApostados)).getText().toString());
        assertEquals(Utils.formatCurrency(22f), ((TextView) header.findViewById(R.id.totalApostado)).getText().toString());
    }

    @Test
    public void editedUserIsSavedAndListed() throws Exception {
        openUsers();
        row("joao").findViewById(R.id.ivEdit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's fields and save handler are set up once the main looper runs.
        ShadowLooper.idleMainLooper();
        // The edit dialog opens prefilled with the row's username.
        assertEquals("joao", ((EditText) dialog.findViewById(R.id.inputUser)).getText().toString());
        ((EditText) dialog.findViewById(R.id.inputUser)).setText("joaquim");
        ((EditText) dialog.findViewById(R.id.inputName)).setText("Joaquim Silva");
        ShadowToast.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The row under the new username appears once the site has saved the change and the list
        // has reloaded.
        AppApiStandIn.await(() -> row("joaquim") != null);

        assertEquals("Usuário atualizado", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing());
        assertTrue(row("joao") == null);
        // The list is the site's again: the same user (id, balance) under its new name.
        assertEquals("2", user("joaquim").getId());
        assertEquals("Joaquim Silva", user("joaquim").getName());
        assertEquals(10f, user("joaquim").getBalance(), 0.001f);
    }

    @Test
    public void lockButtonDisablesTheUser() throws Exception {
        openUsers();
        // The lock button asks this question before disabling the user.
        assertEquals("Desativar o usuário joao?", confirmLock("joao"));
        AppApiStandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Usuário joao atualizado com sucesso!", ShadowToast.getTextOfLatestToast());
        // After the update, joao is disabled and his row shows DESATIVADO! in place of a balance.
        assertTrue(!user("joao").isEnabled());
        assertEquals("DESATIVADO!", ((TextView) row("joao").findViewById(R.id.tvBalance)).getText().toString());
    }

    @Test
    public void lockRefusedForAnEndedSessionAsksToLogInAgain() throws Exception {
        openUsers();
        // The supervisor logs in somewhere else, which ends this session on the site.
        java.net.HttpURLConnection other = (java.net.HttpURLConnection) new java.net.URL(site.baseUrl() + "api/new/login").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write("user=chefe&pass=123".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // A 200 shows the second login was accepted before the lock is tried.
        assertEquals(200, other.getResponseCode());
        confirmLock("joao");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The wait ends when a dialog other than the confirmation is showing, here the login
        // prompt.
        AppApiStandIn.await(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() != null);

        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Entrar para continuar", ((TextView) login.findViewById(R.id.alertTitle)).getText().toString());
        assertTrue(login.isShowing());
        // The refresh indicator is stopped and no toast is shown: the refused request ends only in
        // the login dialog.
        assertTrue(!((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) activity.findViewById(R.id.swipeRefresh)).isRefreshing());
        assertTrue(ShadowToast.getTextOfLatestToast() == null);
    }
}
