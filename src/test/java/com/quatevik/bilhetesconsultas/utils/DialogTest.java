package com.quatevik.bilhetesconsultas.utils;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Competicao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogTest {
    private AppCompatActivity activity;
    private Dialog dialog;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        activity = controller.setup().get();
        dialog = new Dialog(activity);
    }

    private static AlertDialog shown() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void askRunsTheCallbackOfTheButtonClicked() {
        final int[] answers = new int[2];
        Callback.VoidCallback yes = () -> answers[0]++;
        Callback.VoidCallback no = () -> answers[1]++;

        dialog.showAskFullDialog("Repetir bilhete", "Repetir?", "Sim", "Cancelar", yes, no);
        click(shown(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, answers[0]);
        assertEquals(0, answers[1]);

        dialog.showAskFullDialog("Repetir bilhete", "Repetir?", "Sim", "Cancelar", yes, no);
        click(shown(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, answers[0]);
        assertEquals(1, answers[1]);
    }

    @Test
    public void valueDialogRefusesAnEmptyValueAndReturnsTheOneTyped() {
        final Float[] value = {null};
        dialog.showValorDialog(0, true, v -> value[0] = v);
        AlertDialog d = shown();
        EditText input = find(d.getWindow().getDecorView(), EditText.class);

        input.setText(" ");
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertNull(value[0]);
        assertTrue(d.isShowing());
        assertEquals("Digite o valor", ShadowToast.getTextOfLatestToast());

        input.setText("12,5");
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(12.5f, value[0], 0f);
        assertFalse(d.isShowing());
    }

    @Test
    public void spinnerDialogReturnsTheChosenItem() {
        ArrayList<Competicao> sites = new ArrayList<>();
        sites.add(new Competicao("10", "Site A"));
        sites.add(new Competicao("20", "Site B"));
        final Competicao[] chosen = {null};
        dialog.showSpinnerGenericDialog("Adicionar bilhete", "Escolha o site do seu bilhete", sites, 0, c -> chosen[0] = c, null);
        AlertDialog d = shown();

        find(d.getWindow().getDecorView(), Spinner.class).setSelection(1);
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertSame(sites.get(1), chosen[0]);
    }

    @Test
    public void ticketDialogRefusesACodeNoSiteTakesAndConsultsAValidOne() {
        final String[] consulted = new String[3];
        dialog.showBilheteDialog(activity, "ABC", (code, site, extra) -> {
            consulted[0] = code;
            consulted[1] = String.valueOf(site);
            consulted[2] = extra;
        }, null, null);
        AlertDialog d = shown();
        EditText input = find(d.getWindow().getDecorView(), EditText.class);

        click(d, DialogInterface.BUTTON_POSITIVE);
        assertNull(consulted[0]);
        assertEquals("Código de bilhete inválido", ShadowToast.getTextOfLatestToast());

        input.setText("ABCD EFGH IJKL:77");
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("ABCD EFGH IJKL", consulted[0]);
        assertEquals(String.valueOf(Banca.bancaEsportenet.getId()), consulted[1]);
        assertEquals("77", consulted[2]);
        assertFalse(d.isShowing());
    }

    @Test
    public void themeChosenIsStoredAndReadBack() {
        Utils utils = new Utils(activity);
        utils.setBetSiteSelected(BetSite.BetSiteEnum.SYS_BET);
        int[] themes = BetSite.getBetSite(activity, BetSite.BetSiteEnum.SYS_BET).getThemes();

        dialog.showThemeDialog(activity);
        shadowOf(shown().getListView()).performItemClick(2);
        ShadowLooper.idleMainLooper();
        assertEquals(themes[2], utils.getUserTheme());
    }
}
