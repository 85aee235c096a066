package com.quatevik.bilhetesconsultas;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.bet_sites.ArenaSite;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.bet_sites.SysBetSite;
import com.quatevik.bilhetesconsultas.stub.sites.BetSitesServer;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen of a SysBet banca (the site a Casa das Apostas login chooses, stored as the selected site), opened
 * as the app opens it when a session ends: with no banca set up it sends the user to look one up by its PIN in
 * SysBet's directory (ChooseSiteActivity); with one, the seller logs in and goes on to the bet screen. And the logout
 * that opens it: a session the site has ended. Against the bet sites' stand-in (stubs/.../stub/sites/BetSitesServer)
 * fed with a copy of src/test/resources/bet-sites/betting.json (PIN 4321 is "Banca Teste"; the seller "cambista",
 * password "s3nha").
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private BetSitesServer sites;
    private Utils utils;

    @Before
    public void setUp() throws Exception {
        File tickets = File.createTempFile("tickets", ".json");
        tickets.deleteOnExit();
        Files.write(tickets.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        File betting = File.createTempFile("betting", ".json");
        betting.deleteOnExit();
        Files.copy(new File("src/test/resources/bet-sites/betting.json").toPath(), betting.toPath(), StandardCopyOption.REPLACE_EXISTING);
        sites = new BetSitesServer(tickets).betting(betting);
        System.setProperty("sysbet.pins.url", sites.url());
        utils = new Utils(RuntimeEnvironment.getApplication());
        utils.setBetSiteSelected(BetSite.BetSiteEnum.SYS_BET);
        // The site and the database are singletons that would keep the last test's settings and application.
        AppApiStandIn.forget(SysBetSite.class, BD.class);
    }

    @After
    public void tearDown() {
        sites.stop();
    }

    /** The banca a PIN lookup leaves stored, as ChooseSiteActivity does. */
    private void bancaSetUp() {
        utils.setData("bet_site_pin", 4321);
        utils.setData("bet_site_nome", "Banca Teste");
        utils.setData("bet_site_endpoint", sites.url());
    }

    /** The login screen as a session's end opens it (Utils.logout), with the site's message. */
    private static LoginActivity openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("warning", "Sessão encerrada");
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The view under root showing this text. */
    private static View button(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static void logIn(LoginActivity login, String user, String password, BooleanSupplier answered) throws InterruptedException {
        ((EditText) login.findViewById(R.id.edtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edtPass)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        AppApiStandIn.await(answered);
    }

    private static boolean toastStarts(String text) {
        return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(text);
    }

    @Test
    public void pinSetsTheBancaUpAndAnUnknownOneIsRefused() throws Exception {
        // With no banca set up, the login screen sends the user to choose one.
        LoginActivity login = openLogin();
        Intent choose = shadowOf(login).getNextStartedActivity();
        assertEquals(ChooseSiteActivity.class.getName(), choose.getComponent().getClassName());
        ChooseSiteActivity activity = Robolectric.buildActivity(ChooseSiteActivity.class, choose).setup().get();
        EditText pin = activity.findViewById(R.id.pin);

        pin.setText("9999");
        AppApiStandIn.await(() -> toastStarts("Site com PIN"));
        assertEquals("Site com PIN 9999 não encontrada", ShadowToast.getTextOfLatestToast());
        assertEquals("", pin.getText().toString());
        assertEquals(0, utils.getData("bet_site_pin", 0));

        // The fourth digit starts the lookup.
        pin.setText("4321");
        TextView name = activity.findViewById(R.id.tv_nome_banca);
        AppApiStandIn.await(() -> name.getText().toString().equals("Banca Teste"));
        assertEquals("Banca Teste", name.getText().toString());
        assertEquals(4321, utils.getData("bet_site_pin", 0));
        assertEquals(sites.url(), utils.getData("bet_site_endpoint", ""));
        assertEquals("banca@mail.example", utils.getData("bet_site_contact", ""));
        assertTrue(SysBetSite.getInstance(activity).isSetupDone());

        button(activity.findViewById(R.id.container_setup_confirm), "Confirmar").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginStoresTheSessionAndOpensTheBetScreen() throws Exception {
        bancaSetUp();
        LoginActivity login = openLogin();
        assertEquals("Sessão encerrada", ShadowToast.getTextOfLatestToast());

        logIn(login, "cambista", "errada", () -> toastStarts("Falha ao realizar login"));
        assertEquals("Falha ao realizar login: Usuário ou senha inválidos", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(SysBetSite.getInstance(login).isUserLogged());

        logIn(login, "cambista", "s3nha", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ApostarActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_login", false));
        SysBetSite site = SysBetSite.getInstance(login);
        assertEquals("cambista", site.getBetSiteUser().getUsername());
        assertEquals("token-cambista", site.getBetSiteUser().getToken());
        assertEquals("cambista", utils.getData("last_login_username", ""));
    }

    /** Refuses Runtime.exit, which the app calls once a session is cleared, so that the test's JVM lives on. */
    private static final class NoExit extends SecurityManager {
        Integer status;

        @Override
        public void checkPermission(java.security.Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    /**
     * Logout as the app reaches it: a ticket consulted on an Arena banca with a login the site no longer knows gets
     * the site's code 023 (session ended); the app clears the stored login, opens the login screen with the site's
     * message and ends its process.
     */
    @Test
    public void anEndedSessionClearsTheStoredLogin() throws Exception {
        utils.setData("bet_site_api", sites.url());
        utils.setData("__user", "{\"id\": \"1\", \"username\": \"joao\", \"token\": \"t\", \"type\": 0}");
        utils.setBetSiteSelected(BetSite.BetSiteEnum.ARENA);
        AppApiStandIn.forget(ArenaSite.class);
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            Activity from = Robolectric.buildActivity(Activity.class).create().get();
            MainActivity.consultar(from, "ABC1234567", 77, true, false, null, false, 0, true);
            Robolectric.buildActivity(BilheteActivity.class, shadowOf(from).getNextStartedActivity()).setup();
            AppApiStandIn.await(() -> noExit.status != null);
        } finally {
            System.setSecurityManager(null);
        }

        assertEquals(Integer.valueOf(0), noExit.status);
        assertEquals("", utils.getData("__user", ""));
        Intent started, login = null;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (started.getComponent().getClassName().equals(LoginActivity.class.getName())) login = started;
        assertEquals("Sessão expirada", login.getStringExtra("warning"));
    }
}
