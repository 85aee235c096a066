package com.quatevik.bilhetesconsultas;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.quatevik.bilhetesconsultas.adapters.BancaAdapter;
import com.quatevik.bilhetesconsultas.adapters.BetAdapter;
import com.quatevik.bilhetesconsultas.bet_sites.BetVipSite;
import com.quatevik.bilhetesconsultas.bet_sites.EsportenetNetSite;
import com.quatevik.bilhetesconsultas.bet_sites.SaEsportesSite;
import com.quatevik.bilhetesconsultas.components.DropdownHandler;
import com.quatevik.bilhetesconsultas.managers.BluetoothManager;
import com.quatevik.bilhetesconsultas.managers.Device;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.BancaPin;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.DateMenu;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.OddItem;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.MK;
import okhttp3.Xl;

public class ApostarActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, so the selection is shared by every instance and outlives a recreated activity
     * within the process. storeBetsSelecionados persists it.
     */
    private static ArrayList<BetSelecionado> betsSelecionados = new ArrayList<>();
    private AutoCompleteTextView autoCompleteSite;
    private BetAdapter betAdapter;
    private View betContent;
    private Button btnCompartilhar2;
    private Button btnGerarPin;
    private CircleImageView civProfile;
    private LayoutInflater inflater;
    private ImageView ivWarning;
    private LinearLayout llExtraFields;
    private View llWarning;
    private View ll_drawer_right;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private Menu menu;
    private Spinner spinnerPin;
    private TextView tvDrawerSite;
    private TextView tvFirstTime;
    private TextView tvNegativeLimit;
    private TextView tvNome;
    private TextView tvSaldoUser;
    private TextView tvSupervisor;
    private TextView tvWarningTitle;
    private Xl gson = new Xl();
    private ArrayList<GenericBetItem> bets = new ArrayList<>();
    private HashMap<String, EditText> extraFields = new HashMap<>();
    /**
     * Stays null until the generator first loads. Once non-empty it is reused instead of reloading
     * odds.
     */
    private ArrayList<OddItem> untouchedOddsFilter = null;
    private Competicao lastCompetition = null;

    private void repetirBilhete() {
        String title;
        String msg = null;
        if (this.betSite instanceof BetVipSite) {
            title = "Confirmar pré-bilhete";
            msg = "Digite o código do pré-bilhete para realizar a importação";
        } else {
            title = null;
        }
        // Only BetVipSite gets its own title and message; other sites pass null for both. The
        // entered code goes into the PIN field and then follows the same path as a manual consult
        // click.
        this.dialog.showRepetirBilheteDialog(this, getBanca(), new Callback.InputDialogCallback() {
            public void execute(String preticket) {
                ApostarActivity.getEdtPin(ApostarActivity.this).setText(preticket);
                ApostarActivity.this.onConsultarClick(ApostarActivity.getEdtPin(ApostarActivity.this));
            }
        }, title, msg);
    }

    /**
     * Discards any typed text and shows the current banca name again.
     */
    private void resetAutoComplete() {
        this.autoCompleteSite.setText(getBanca().getName());
        this.autoCompleteSite.clearFocus();
    }

    // Gives nested callbacks access to the site field
    static AutoCompleteTextView getAutoCompleteSite(ApostarActivity activity) {
        return activity.autoCompleteSite;
    }

    // Gives nested callbacks access to cancelPreBilhete()
    static void callCancelPreBilhete(ApostarActivity activity) {
        activity.cancelPreBilhete();
    }

    private void selecionarImpressora() {
        // The password is asked only if the site requires it and a printer name is already saved,
        // so a first selection skips it. Each call replaces the app-wide bluetoothManager.
        checkPass("menu_senha_printer_checked", this.betSite.showPassToSelectPrinter() && !this.utils.getPrinterName().isEmpty(), new Callback.VoidCallback() {
            public void execute() {
                ApostarActivity.this.app.bluetoothManager = new BluetoothManager(ApostarActivity.this, false, null);
                ApostarActivity.this.app.bluetoothManager.setOnSelectPrinterCallback(new Callback.GenericCallback<Device>() {
                    public void execute(Device printer) {
                        ApostarActivity.this.invalidateDrawerMenu();
                    }
                });
                ApostarActivity.this.app.bluetoothManager.checkDevicesBounded(false, false);
            }
        });
    }

    private void selectBanca(Banca banca) {
        // Outside bet mode the site is always forced to EsportenetNetSite before the banca is
        // bound. clearAll runs first, so state from the previous banca is gone before setBanca.
        if (!Settings.isBetMode() && !(this.betSite instanceof EsportenetNetSite)) {
            this.betSite = EsportenetNetSite.getInstance(this);
        }
        clearAll();
        this.betSite.setBanca(banca);
        TextView tvSiteBanca = this.autoCompleteSite;
        if (tvSiteBanca != null) {
            tvSiteBanca.setText(banca.getName());
            tvSiteBanca.clearFocus();
        }
        refreshUIFromState();
        invalidateDrawerMenu();
        this.betAdapter.notifyDataSetChanged();
        // Only one of the two buttons is shown. Banks with a PIN get the PIN generator, others the
        // share button.
        if (getBanca().hasPin()) {
            this.btnGerarPin.setVisibility(0);
            this.btnCompartilhar2.setVisibility(8);
        } else {
            this.btnGerarPin.setVisibility(8);
            this.btnCompartilhar2.setVisibility(0);
        }
        this.extraFields.clear();
        this.llExtraFields.removeAllViews();
        recalcularPremio();
        final com.quatevik.bilhetesconsultas.models.System sys = banca.getSystem(this.utils);
        // Extra fields come from the banca if it has any, else from its system's preticket fields,
        // else there are none.
        HashMap<String, String> arrExtraFields = banca.getFields() != null && !banca.getFields().isEmpty() ? banca.getFields() : (sys == null || sys.getPreticketFields() == null) ? null : sys.getPreticketFields();
        ArrayList<BancaPin> banquinhas = banca.getPins();
        // With two or more pins, a placeholder with id "0" is put at index 0. Choosing it calls
        // selectPin(null). With exactly one pin it is selected directly. With none, refresh runs
        // and the spinner is hidden.
        if (banquinhas.size() >= 2) {
            this.spinnerPin.setVisibility(0);
            ArrayList<BancaPin> bancasPin = new ArrayList<>();
            bancasPin.add(0, new BancaPin("0", "PIN"));
            bancasPin.addAll(banquinhas);
            final ArrayList<BancaPin> finalBancasPin = bancasPin;
            BancaAdapter bancaAdapter = new BancaAdapter<>(this, R.layout.spinner_layout, finalBancasPin);
            bancaAdapter.setShowLogo(false);
            new DropdownHandler<>(this, this.spinnerPin, R.layout.spinner_section_item_banca, bancaAdapter, finalBancasPin, "apostar.last_site_pin_selected_id", new Callback.Generic2Callback<BancaPin, Boolean>() {
                public void execute(BancaPin bp, Boolean changed) {
                    if (!bp.getStringId().contentEquals("0")) {
                        ApostarActivity.this.selectPin(bp);
                    } else {
                        ApostarActivity.this.selectPin((BancaPin) null);
                    }
                }
            }, null);
        } else if (banquinhas.size() == 1) {
            selectPin(banquinhas.get(0));
        } else {
            refresh();
            this.spinnerPin.setVisibility(8);
        }
        if (arrExtraFields != null) {
            // extraFields maps each field key to its input, and the label shows the value. HashMap
            // order is undefined, so rows may not follow the source order.
            for (String key : arrExtraFields.keySet()) {
                String value = arrExtraFields.get(key);
                LinearLayout extraField = (LinearLayout) this.inflater.inflate(R.layout.item_extra_field, null);
                ((TextView) extraField.findViewWithTag("tv_field_name")).setText(value + ": ");
                EditText edtFieldValue = (EditText) extraField.findViewWithTag("edt_field");
                this.llExtraFields.addView(extraField);
                this.extraFields.put(key, edtFieldValue);
            }
        }
    }

    private void setDefaultTitle() {
        if (!Settings.isBetMode()) {
            setTitle(getString(R.string.app_name));
        } else {
            setTitle(this.betSite.getName());
        }
    }

    private void setSubtitle(String subtitle) {
        ActionBar appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setSubtitle(subtitle);
        }
    }

    private void setUpNavDrawer() {
        // Mode 1 keeps the right drawer locked closed when confirmation uses a dialog.
        if (this.betSite.getConfirmScreenStyleDef() == StyleHelper.ConfirmScreenStyle.DIALOG) {
            this.mDrawerLayout.setDrawerLockMode(1, this.ll_drawer_right);
        }
        if (this.utils.isCupTheme()) {
            ColorStateList textColor = new ColorStateList(new int[][]{new int[]{16842910}}, new int[]{Utils.getColor(this, R.attr.colorAccent)});
            // Top padding is the status bar height divided by 1.5, e.g. 72 px becomes 48 px.
            this.mNavigationView.setPadding(0, Math.round(((float) this.utils.getStatusBarHeight()) / 1.5f), 0, 0);
            this.mNavigationView.setItemTextColor(textColor);
            this.mNavigationView.setItemIconTintList(textColor);
            // A transparent background lets iv_menu_background show through.
            this.mNavigationView.setBackgroundColor(0);
            ImageView ivBackground = (ImageView) findViewById(R.id.iv_menu_background);
            ivBackground.setImageResource(R.drawable.cup_menu_background);
            ivBackground.setVisibility(0);
        }
        // Theme menu colors override the cup colors set above. The icon color falls back to the
        // text color. An icon color alone, without a text color, is ignored.
        Integer textColor2 = Settings.getTheme().getColor("menu_text");
        Integer iconColor = Settings.getTheme().getColor("menu_icon");
        if (textColor2 != null) {
            if (iconColor == null) {
                iconColor = textColor2;
            }
            ColorStateList textColor3 = new ColorStateList(new int[][]{new int[]{16842910}}, new int[]{textColor2.intValue()});
            ColorStateList iconTint = new ColorStateList(new int[][]{new int[]{16842910}}, new int[]{iconColor.intValue()});
            this.mNavigationView.setItemTextColor(textColor3);
            this.mNavigationView.setItemIconTintList(iconTint);
        }
        this.mNavigationView.setNavigationItemSelectedListener(this);
        View headerLayout = this.mNavigationView.getHeaderView(0);
        this.tvNegativeLimit = (TextView) headerLayout.findViewById(R.id.tvNegativeLimit);
        // Header views are bound only in bet mode with the header enabled. Otherwise civProfile,
        // tvNome, tvSaldoUser, tvSupervisor and tvDrawerSite stay null.
        if (Settings.isBetMode() && this.betSite.isApostarHeaderEnabledDef()) {
            this.civProfile = (CircleImageView) headerLayout.findViewById(R.id.civ_profile);
            if (this.betSite.canChangePhoto()) {
                this.civProfile.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ApostarActivity.callPickPhoto(ApostarActivity.this);
                    }
                });
            }
            reloadUserImageProfile();
            this.tvNome = (TextView) headerLayout.findViewById(R.id.tv_nome_usuario);
            this.tvSaldoUser = (TextView) headerLayout.findViewById(R.id.tv_saldo);
            this.tvSupervisor = (TextView) headerLayout.findViewById(R.id.tv_drawer_supervisor);
            this.tvDrawerSite = (TextView) headerLayout.findViewById(R.id.tv_drawer_site);
            final View settings = headerLayout.findViewById(R.id.settings);
            settings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TypedValue tv = new TypedValue();
                    ApostarActivity.this.getTheme().resolveAttribute(R.attr.popupMenuStyle, tv, true);
                    ContextThemeWrapper ctw = new ContextThemeWrapper(ApostarActivity.this, tv.resourceId);
                    PopupMenu popup = new PopupMenu(ctw, settings);
                    Menu menu = popup.getMenu();
                    if (ApostarActivity.this.betSite.canChangePassword()) {
                        // Popup items share group 1000 and are dispatched through
                        // onNavigationItemSelected, so their ids must be ones that method handles.
                        menu.add(1000, 1023, 0, "Alterar senha");
                    }
                    if (ApostarActivity.this.betSite.canChangePhoto()) {
                        menu.add(1000, 1024, 0, "Alterar foto");
                    }
                    // "Remover foto" appears only when the user has a photo. "Temas" appears only
                    // when there is more than one theme.
                    if (!TextUtils.isEmpty(ApostarActivity.this.betSite.getUser().getPhoto())) {
                        menu.add(1000, 1025, 0, "Remover foto");
                    }
                    if (ApostarActivity.this.betSite.getThemes().length > 1) {
                        menu.add(1000, 1002, 0, "Temas");
                    }
                    menu.add(1000, 1021, 0, "Fuso horário");
                    menu.add(1000, 1026, 0, "Sobre");
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            return ApostarActivity.this.onNavigationItemSelected(item);
                        }
                    });
                    popup.show();
                }
            });
        }
        invalidateDrawerMenu();
        Settings.getTheme().applyColors(this.mNavigationView);
        Settings.getTheme().applyColors(headerLayout);
    }

    private void showCaixa() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("somente_caixa", true);
        startActivity(intent);
    }

    private void showCaixaPass() {
        checkPass("menu_senha_caixa_checked", false, new Callback.VoidCallback() {
            public void execute() {
                ApostarActivity.callShowCaixa(ApostarActivity.this);
            }
        });
    }

    private void showCaptcha(final Banca banca, final Callback.VoidCallback callback) {
        // The callback runs only after the captcha is solved. On failure or cancel the user only
        // gets a toast.
        this.dialog.showAlertDialog("Acesso à " + banca.getName(), "Para criar pré-bilhetes, o site " + banca.getName().toUpperCase() + " está exigindo uma confirmação de captcha. Por favor, clique em seguir para resolver a captcha e criar seu pré-bilhete.\n\nObs: Esse procedimento não é do Palpite Certo, o site " + banca.getName() + " solicita a resolução da captcha para permitir o acesso.", "Seguir", new Callback.VoidCallback() {
            public void execute() {
                ApostarActivity.this.utils.launchProgress(null, "Carregando captcha...");
                ApostarActivity.this.dialog.showCaptchaDialog(banca, new Callback.VoidCallback() {
                    public void execute() {
                        Utils.dismissProgress();
                        callback.execute();
                    }
                }, new Callback.FailCallback() {
                    public void execute(String error) {
                        ApostarActivity.this.utils.toast("Acesso cancelado, por favor, resolva a captcha para criar seu pré-bilhete");
                    }
                });
            }
        });
    }

    /**
     * Builds the merged odds list that feeds the robot generator. A cached, non-empty
     * untouchedOddsFilter skips every network load. Otherwise it uses competition "-1" if present,
     * else lastCompetition.
     */
    private void showGenerateTicket(final ArrayList<DateMenu> dates, ArrayList<Competicao> competicoes) {
        Competicao competicao = Competicao.getCompeticaoById(competicoes, "-1");
        if (competicao == null) {
            competicao = this.lastCompetition;
        }
        final Bet betMerge = new Bet(getBanca(), "0", null, null, "Casa", "Fora", 0, new ArrayList<Odd>(), "0");
        final Callback.GenericCallback<Boolean> successCallback = new Callback.GenericCallback<Boolean>() {
            public void execute(Boolean fromState) {
                Utils.dismissProgress();
                // fromState is TRUE only on the cached path. Keeping the stored untouched filter
                // there avoids replacing it with an empty merge.
                if (!fromState) {
                    ApostarActivity.setUntouchedOddsFilter(ApostarActivity.this, betMerge.getAllOdds());
                }
                if (ApostarActivity.getUntouchedOddsFilter(ApostarActivity.this).size() > 0) {
                    if (ApostarActivity.getOddsFilter(ApostarActivity.this) == null) {
                        ApostarActivity.setOddsFilter(ApostarActivity.this, new ArrayList<>());
                    }
                    ApostarActivity.getOddsFilter(ApostarActivity.this).clear();
                    Bet filterBet = new Bet(ApostarActivity.callGetBanca(ApostarActivity.this), "0", null, null, "Casa", "Fora", 0, new ArrayList<Odd>(), "0");
                    // Cached odds are merged into filterBet before the current betMerge odds. If
                    // the cache fails to parse, only the current odds are used. An empty cache
                    // uses the untouched list as it is.
                    String cachedFilter = ApostarActivity.this.utils.getData("banca_" + ApostarActivity.callGetBanca(ApostarActivity.this).getId() + "_cache_odds_filter", "");
                    if (!cachedFilter.isEmpty()) {
                        try {
                            ArrayList cachedOdds = (ArrayList) ApostarActivity.getGson(ApostarActivity.this).i(cachedFilter, new MK<ArrayList<Odd>>() {}.getType());
                            ApostarActivity.callMergeOdds(ApostarActivity.this, filterBet, cachedOdds);
                        } catch (Exception e) {
                            Log.e("PalpiteCerto", "Não foi possível carregar filtro do cache: ", e);
                        }
                        ApostarActivity.callMergeOdds(ApostarActivity.this, filterBet, betMerge.getOdds());
                        ApostarActivity.getOddsFilter(ApostarActivity.this).addAll(filterBet.getAllOdds());
                    } else {
                        ApostarActivity.getOddsFilter(ApostarActivity.this).addAll(ApostarActivity.getUntouchedOddsFilter(ApostarActivity.this));
                    }
                    RobotActivity.newActivity(ApostarActivity.this, ApostarActivity.this.betSite, ApostarActivity.callGetBanca(ApostarActivity.this), ApostarActivity.getRobotBets(ApostarActivity.this), dates, ApostarActivity.getUntouchedOddsFilter(ApostarActivity.this), ApostarActivity.getOddsFilter(ApostarActivity.this), new Callback.RobotCallback() {
                        public boolean execute(ArrayList<BetSelecionado> list, String description, float value) {
                            // The mode passed is 2 unless the "simulator_robot_ask_replace"
                            // setting is true, which gives 0.
                            return ApostarActivity.addRobotBets(ApostarActivity.this, list, description, value, !Settings.getBoolean("general", "simulator_robot_ask_replace", false) ? 2 : 0);
                        }
                    });
                    return;
                }
                ApostarActivity.this.utils.toast("Não foi possível inicializar os filtros");
            }
        };
        ArrayList<OddItem> untouchedOddsFilter = this.untouchedOddsFilter;
        if (untouchedOddsFilter != null && untouchedOddsFilter.size() != 0) {
            successCallback.execute(Boolean.TRUE);
            return;
        }
        if (competicao == null) {
            this.utils.toast("Selecione um campeonato para utilizar o gerador");
            return;
        }
        ArrayList<Bet> competicaoBets = competicao.getBets();
        if (competicaoBets.size() == 0) {
            this.utils.toast("Nenhum jogo disponível");
            return;
        }
        // Slots 0-2 keep the bets with most odds, slot 3 the one with fewest
        ArrayList<Bet> sampleBets = new ArrayList<>();
        sampleBets.add(competicaoBets.get(0));
        sampleBets.add(competicaoBets.get(0));
        sampleBets.add(competicaoBets.get(0));
        sampleBets.add(competicaoBets.get(0));
        // Example with odds counts 5, 9, 3, 12: all slots start as the 5-bet. 9 gives [9,5,5,5], 3
        // gives [9,5,5,3], 12 gives [12,9,5,3]. One bet can fill several slots and is then merged
        // once per slot.
        for (Bet bet : competicao.getBets()) {
            if (bet.getTotalOdds() > sampleBets.get(0).getTotalOdds()) {
                sampleBets.set(2, sampleBets.get(1));
                sampleBets.set(1, sampleBets.get(0));
                sampleBets.set(0, bet);
            }
            if (bet.getTotalOdds() < sampleBets.get(3).getTotalOdds()) {
                sampleBets.set(3, bet);
            }
        }
        this.utils.launchProgress(null, "Inicializando filtros...");
        final AtomicInteger pending = new AtomicInteger(sampleBets.size());
        // pending starts at 4, one per slot, and drops on a local merge, a loaded bet or a failed
        // load alike. successCallback therefore runs exactly once, after the last slot, even if
        // some loads fail.
        for (Bet bet : sampleBets) {
            // SaEsportesSite always fetches odds again, even when the bet already holds them.
            if (bet.getOdds() != null && bet.getOdds().size() != 0 && !(this.betSite instanceof SaEsportesSite)) {
                mergeOdds(betMerge, bet.getOdds());
                if (pending.decrementAndGet() == 0) {
                    successCallback.execute(Boolean.FALSE);
                }
                continue;
            }
            this.betSite.getOdds(bet.getCompeticao(), bet, new Callback.GenericCallback<Bet>() {
                public void execute(Bet loadedBet) {
                    Log.w("Merge", "Size: " + loadedBet.getOdds().size());
                    ApostarActivity.callMergeOdds(ApostarActivity.this, betMerge, loadedBet.getOdds());
                    if (pending.decrementAndGet() == 0) {
                        successCallback.execute(Boolean.FALSE);
                    }
                }
            }, new Callback.FailCallback() {
                public void execute(String error) {
                    if (pending.decrementAndGet() == 0) {
                        successCallback.execute(Boolean.FALSE);
                    }
                }
            });
        }
    }

    /**
     * Applies only in casa-das-apostas or exclusive mode. True when the banca config says the site
     * pays for this stake and these bets, or when the SHOW_SITE_PAYS limit equals exactly 1
     * (default 0).
     */
    private boolean showSitePaga() {
        if (!Settings.isCasaDasApostas() && !Settings.isExclusiveMode()) {
            return false;
        }
        boolean sitePays = getBanca().getConfigSitePays(getValorAposta(), getBetsSelecionadosValidos());
        if (!sitePays) {
            return getBanca().getLimit(Banca.Limit.SHOW_SITE_PAYS, 0.0f) == 1.0f;
        }
        return sitePays;
    }

    private void showUsers() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("somente_caixa", true);
        intent.putExtra("show_users", true);
        startActivity(intent);
    }

    /**
     * warning is an image source loaded with Glide. The image and its title show only when it is
     * non-null. The title text is always set, and the bet content is hidden. Glide errors are
     * logged and the warning still shows.
     */
    private void showWarning(String title, String warning) {
        this.llWarning.setVisibility(0);
        if (warning != null) {
            try {
                Glide.with(getApplicationContext()).load(warning).into(this.ivWarning);
            } catch (Exception e) {
                Log.e("PalpiteCerto", "Glide", e);
            }
            this.ivWarning.setVisibility(0);
            this.tvWarningTitle.setVisibility(0);
        } else {
            this.ivWarning.setVisibility(8);
            this.tvWarningTitle.setVisibility(8);
        }
        this.tvFirstTime.setText(title);
        this.betContent.setVisibility(8);
    }

    private void storeBetsSelecionados() {
        if (betsSelecionados.isEmpty()) {
            // An empty selection removes the key instead of storing an empty list.
            this.utils.deleteData("last_bets_selecionados");
        } else {
            this.utils.setData("last_bets_selecionados", this.gson.t(betsSelecionados));
        }
    }

}
