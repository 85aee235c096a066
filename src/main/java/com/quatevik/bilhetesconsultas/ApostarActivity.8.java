package com.quatevik.bilhetesconsultas;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.bet_sites.BetVipSite;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.DateMenu;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.OddItem;
import com.quatevik.bilhetesconsultas.models_sysbet.Pin;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;
import java.util.ArrayList;
import java.util.Date;

import net.renvenex.helpers.AppException;
import net.renvenex.models.User;

import okhttp3.A5;

@SuppressLint("SetTextI18n")
public class ApostarActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    //region VARS
    public static int state = 0;

    private DrawerLayout mDrawerLayout;

    private ArrayList<DateMenu> filterDates = new ArrayList<>();
    private ArrayList<GenericBetItem> bets = new ArrayList<>();
    private ArrayList<GenericBetItem> betsCache = new ArrayList<>();
    private ArrayList<Competicao> competicoes=new ArrayList<>();
    private ArrayList<Competicao> competitionsRobot=new ArrayList<>();
    /**
     * Being static, the selected bets outlive a recreated activity and are shared across
     * instances.
     */
    private static ArrayList<BetSelecionado> betsSelecionados = new ArrayList<>();

    private EditText edtPin;
    private EditText edtNome;

    private SearchView searchView;

    private Menu menu;

    private Button btnConfirmar;

    private ArrayList<OddItem> untouchedOddsFilter = null;
    private String bilheteConfirmar=null;


    private Competicao lastCompetition = null;
    private DateMenu lastDate = null;

    private long lastTimeUpdate = 0;

    private boolean consultaOnLoad = false;

    /**
     * This placeholder banca has id 0 and is used outside bet mode.
     */
    private Banca banca_empty = new Banca(0,"DIGITE O SITE PARA BUSCAR","","BetMobile","","","",true,false, true);

    //endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_apostar, menu);
        this.menu= menu;

        // In bet mode without the full drawer menu, summary and refresh are hidden when the site
        // disables them. Otherwise the whole bet-mode group is hidden.
        if(Settings.isBetMode() && betSite.getBetDrawerItemsStyleDef() != StyleHelper.BetLeftNavDrawerItemsStyle.FULL_MENU) {
            if(!betSite.isResumoEnabled()) menu.findItem(R.id.action_resumo).setVisible(false);
            if(!betSite.isAtualizarEnabled()) menu.findItem(R.id.action_atualizar).setVisible(false);
        } else {
            menu.setGroupVisible(R.id.groupBetMode, false);
        }

        MenuItem itemFilter = menu.findItem(R.id.action_filter);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = null;
        if (itemFilter != null) {
            searchView = (SearchView) itemFilter.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint("Time, hora ou competição");

            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    getBetAdapter(ApostarActivity.this).getFilter().filter(newText);
                    return true;
                }
                // Returning false leaves submit handling to the SearchView. Filtering already runs
                // on every text change.
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }

        // The selected bets are counted once the menu exists.
        contarBetsSelecionados();

        Integer iconColor = Settings.getTheme().getColor("textColorPrimary");
        // Icons are tinted only when the theme defines textColorPrimary.
        if(iconColor != null) {
            for(int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                Drawable icon = menuItem.getIcon();
                if(icon != null) {
                    // mutate() lets the tint apply to this icon alone, not to other users of the
                    // same drawable resource.
                    icon.mutate();
                    icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apostar);

        ApostarActivity.this.init();

        Intent intent = this.getIntent();


        if(Settings.isBetMode()) {
            betSite.loadSetup();
            // finish() comes before the redirect, and return stops the rest of onCreate from
            // running on an activity that is closing.
            if(betSite.hasPinSetup() && !betSite.isSetupDone()) {
                finish();
                startActivity(new Intent(this, ChooseSiteActivity.class));
                return;
            }

            if(!betSite.isUserLogged()) {
                finish();
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            betSite.getParamsOnline();
            getUserInfo();
        } else {
            // Outside bet mode, the placeholder banca is selected so that getBanca() has a value.
            selectBanca(banca_empty);
        }

        // For a VIEW link whose host contains this domain, the "cod" query parameter is put in the
        // PIN field, and a lookup runs as if the field had been clicked.
        if(intent.getAction() != null && intent.getAction().contentEquals("android.intent.action.VIEW") && intent.getData().getHost().contains("esportenet.net")) {
            String pinId = intent.getData().getQueryParameter("cod");
            if(pinId != null) {
                this.edtPin.setText(pinId);
                onConsultarClick(this.edtPin);
            }
        }

        // These checks are skipped when the activity was opened with the "from_login" extra.
        if(Settings.isBetMode() && !intent.hasExtra("from_login")) {
            final API api = new API(this);
            api.checkVersion(betSite, this, utils.newVersionCallback(this, betSite), true);
            betSite.requestPIN("" + betSite.getId(), new Callback.GenericCallback<Pin>() {
                @Override
                public void execute(Pin param) {
                    // When GPS is not allowed, the device login is logged with coordinates 0.0,
                    // 0.0.
                    if (!utils.isGpsAllowed()) {
                        betSite.logDeviceLogin(0.0, 0.0, new Callback.VoidCallback() {
                            @Override
                            public void execute() {
                                if(betSite.getUser().getExtras().getBoolean("device_manager", false)) {
                                    invalidateDrawerMenu();
                                }
                            }
                        });
                    }
                    utils.newVersionCallback(ApostarActivity.this, betSite);

                }
            }, new Callback.Generic2Callback<Integer, String>() {
                @Override
                public void execute(Integer param1, String param2) {
                    // Only these two codes are handled. Any other code is ignored. Logout, the
                    // screen start and the process exit run in that order.
                    switch (param1) {
                        case 601:
                        case 602:
                            utils.toast(param2);
                            betSite.logout();
                            if(betSite.hasPinSetup()) {
                                startActivity(new Intent(ApostarActivity.this, ChooseSiteActivity.class));
                            } else {
                                startActivity(new Intent(ApostarActivity.this, LoginActivity.class));
                            }
                            // This terminates the whole process immediately, not just this
                            // activity.
                            Runtime.getRuntime().exit(0);
                            break;
                    }
                }
            });
        }
        setDefaultTitle();

        delayedInit();

        sendGps();

        Settings.getTheme().applyColors(findViewById(android.R.id.content));
    }

    /**
     * Before any games are cached, a click only records in consultaOnLoad that a lookup was asked
     * for and returns without importing. A call with a null view skips both this deferral and the
     * confirmation prompt below.
     */
    public void onConsultarClick(View view) {
        final String pin = edtPin.getText().toString();
        if(betsCache.size() == 0) {
            if(view != null) {
                consultaOnLoad = true;
                return;
            }
            // With a null view, the current games are copied into the cache, even if that list is
            // empty.
            betsCache.addAll(bets);
        }

        if(view != null && betsSelecionados.size() > 0) {
            // Confirming re-enters with a null view, so the existing selections are replaced
            // without a second prompt.
            dialog.showAskDialog("Os seus jogos selecionados serão apagados, continuar?", new Callback.VoidCallback() {
                @Override
                public void execute() {
                    onConsultarClick(null);
                }
            });
            return;
        }

        // The confirm button is reset to its default label and size, and the selection is cleared
        // before the import starts.
        bilheteConfirmar = null;
        btnConfirmar.setText("CONFIRMAR");
        btnConfirmar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cancelarSelecao();
        // Guards against the import result being applied more than once
        final Competicao competicao = new Competicao("", "false");
        // The progress dialog is dismissed in both the success and the failure callback.
        utils.launchProgress(null, "Processando odds...");
        betSite.importarPin(pin, getBanca().getId(), betsCache, new Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>>() {
            @Override
            public void execute(final Aposta aposta, final ArrayList<BetSelecionado> betSelecionados) {
                // The result is applied 100 ms later on the UI thread through the PIN field's
                // handler. The flag object is created anew on each lookup, so it only stops this
                // one result from being applied twice.
                getEdtPin(ApostarActivity.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (competicao.getName().contentEquals("true")) return;
                        competicao.setName("true");

                        // The selection is cleared again here because it may have changed while
                        // the import was running.
                        cancelarSelecao();
                        String cliente = aposta.getCliente();
                        // The client name is cut at the first " #", so "Maria #12" becomes
                        // "Maria".
                        if(cliente.contains(" #")) {
                            cliente = cliente.substring(0, cliente.indexOf(" #"));
                        }
                        setValorAposta(aposta.getValorAposta());
                        getEdtNome(ApostarActivity.this).setText(cliente);
                        getBetsSelecionados().addAll(betSelecionados);
                        callRefreshUIBetSelecionado(ApostarActivity.this);
                        callStoreBetsSelecionados(ApostarActivity.this);
                        Utils.dismissProgress();

                        ArrayList<BetSelecionado> selecionados = getBetsSelecionados();
                        // At most one alert is shown, however many imported entries have an
                        // invalid bet or odd id.
                        for (BetSelecionado betSelecionado : selecionados) {
                            if (!betSelecionado.getBet().isValidId() || !betSelecionado.getOdd().isValidId()) {
                                dialog.showAlertDialog("Importar", "Alguns jogos não foram encontrados, verifique a lista de jogos selecionados", "OK", null);
                                break;
                            }
                        }
                        if(betSite instanceof BetVipSite)
                            callOnActionJogosClicked(ApostarActivity.this);
                        }
                }, 100);
            }
        }, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String param) {
                Utils.dismissProgress();
                utils.toast(param);
            }
        });
    }

    public void onGerarPinClick(View view) {
        gerarPin();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        onLostFocus();
        int itemId = menuItem.getItemId();

        if(menuItem.getGroupId() == 1000) {

            if(itemId == 1001) {
                showCaixaPass();
            } else if(itemId == 1021) {
                openFusoHorario();
            } else if(itemId == 1011) {
                checkPass("menu_senha_users_checked", true, new Callback.VoidCallback() {
                    @Override
                    public void execute() {
                        callShowUsers(ApostarActivity.this);
                    }
                });
            } else if(itemId == 1002) {
                dialog.showThemeDialog(ApostarActivity.this);
            } else if(itemId == 1003) {
                loginDialog(this, new Callback.VoidCallback() {
                    @Override
                    public void execute() {
                        invalidateDrawerMenu();
                    }
                }, betSite);
            } else if(itemId == 1004) {
                logout();
            } else if(itemId ==  1013) {
                // The callback is set before the scan starts so that it is ready when the result
                // for request 4327 comes back.
                setQrCallback(new Callback.GenericCallback<String>() {
                    @Override
                    public void execute(String param) {
                        if(getEdtPin(ApostarActivity.this) != null) {
                            getEdtPin(ApostarActivity.this).setText(param);
                            onConsultarClick(getEdtPin(ApostarActivity.this));
                        }
                    }
                });
                startActivityForResult(new Intent("QRActivity"), 4327);

            } else if(itemId ==  1005) {
                selecionarImpressora();
            } else if(itemId == 1006) {
                imprimirTabela();
            } else if(itemId == 1007) {
                refreshWait();
            } else if(itemId == 1008) {
                abrirConsultarBilhete(null);
            } else if(itemId ==  1009) {
                repetirBilhete();
            }else if(itemId ==  1015) {
                startActivity(new Intent(this, PalpitesActivity.class));
            } else if(itemId == 1010) {
                dialog.showSimulatorStyleDialog(this);
            } else if(itemId == 1012) {
                utils.setData("item_robot_seen", true);

                // The robot list is filled from the loaded competitions on first use, and it is
                // refilled after a competition change clears it.
                if(competitionsRobot.size() == 0) {
                    competitionsRobot.addAll(this.competicoes);
                }
                showGenerateTicket(this.filterDates, competitionsRobot);

            } else if(itemId == 1022) {
                if(utils.getData("device_enabled", false)) {
                    dialog.showAskFullDialog("Registro de Tablet", "O registro de atividades desse dispositivo está ativado, fazendo registros de GPS e usuário logado. Deseja desativar?", "Desativar", "Não", new Callback.VoidCallback() {
                        @Override
                        public void execute() {
                            betSite.setDeviceOwner(false, new Callback.VoidCallback() {
                                @Override
                                public void execute() {
                                    utils.toast("Registro excluído");
                                    invalidateDrawerMenu();
                                }
                            });

                        }
                    }, null);
                } else {
                    dialog.showAskFullDialog("Registro de Tablet", "Você é dono do tablet? Ative o registro para manter o rastreio via GPS ativado e qual usuário está logado.", "Sou dono, ativar!", "Agora não", new Callback.VoidCallback() {
                        @Override
                        public void execute() {
                            betSite.setDeviceOwner(true, new Callback.VoidCallback() {
                                @Override
                                public void execute() {
                                    utils.toast("Registro realizado");
                                    invalidateDrawerMenu();
                                }
                            });
                        }
                    }, null);
                }
            } else if (itemId == 1023) {
                dialog.showChangePassDialog(betSite);
            } else if (itemId == 1024) {
                pickPhoto();
            } else if (itemId == 1025) {
                betSite.changePhoto(null, new A5.j() {
                    @Override
                    public void onFail(AppException e) {
                        utils.toast("Falha ao remover foto: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        utils.toast("Foto removida!");
                        betSite.getUser().setPhoto(null);
                        betSite.saveUser();
                        callReloadUserImageProfile(ApostarActivity.this);
                        callGetUserInfo(ApostarActivity.this);
                    }
                });
            } else if(itemId == 1026) {
                String msg = "";
                User user = betSite.getUser();
                // The supervisor line is added only when a user and a supervisor are present. The
                // site line is added only when a banca is selected.
                if(user != null && betSite.getUser().getSupervisor() != null) {
                    msg += "\nSeu Supervisor: " + betSite.getUser().getSupervisor().getUsername();
                }
                if (getBanca() != null) {
                    msg += "\nSite: " + getBanca().getName();
                }
                dialog.showAlertDialog("Sobre prêmios e recebimentos", "O Casa das Apostas APENAS desenvolveu o aplicativo, não é responsável por pagamento ou recebimento de prêmios. Para isso contate seu supervisor ou site responsável.\n" + msg, "OK", null);
            } else if(itemId == 1014) {
                checkPass("menu_senha_caixa_checked", false, new Callback.VoidCallback() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent(ApostarActivity.this, MainActivity.class);
                        intent.putExtra("somente_caixa", true);
                        intent.putExtra("show_balance", true);
                        startActivity(intent);
                    }
                });
            }
        } else if(menuItem.getGroupId() == 2000) {
            // Changing competition clears the games list, the saved odds filter and the robot
            // competition list.
            bets.clear();

            this.untouchedOddsFilter = null;

            this.competitionsRobot.clear();

            // In this group, the item id is used directly as an index into competicoes.
            Competicao competicao = this.competicoes.get(itemId);
            lastCompetition = competicao;
            lastDate = null;
            pegarJogos(competicao, true,  competicao.getCount() == 0, null);
            // If state is 1, it is reset to 0 and the UI is redrawn.
            if(state == 1) {
                state = 0;
                refreshUIFromState();
            }
        } else if(menuItem.getGroupId() == 4000) {
            if(itemId == -1) {
                filterByDate(null);
            } else {
                // In the date group, -1 clears the date filter, and any other id indexes
                // filterDates.
                filterByDate(filterDates.get(itemId));
            }
        } else if(itemId == 3001) {
            // This item returns early and leaves the drawer open.
            return false;
        }

        // Returning false leaves the tapped item unmarked as selected.
        this.mDrawerLayout.closeDrawers();
        return false;
    }


    public void onNomeDescrClick(View view) {
        // The right drawer is closed first, and then the name field takes focus and shows the
        // keyboard.
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
        edtNome.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtNome,InputMethodManager.SHOW_IMPLICIT);
    }


    @Override
    protected void onVersionCodeChanged(int oldVersion) {
        // In bet mode, the user is logged out before the superclass handles the version change.
        if(Settings.isBetMode()) {
            betSite.logout();
        }
        super.onVersionCodeChanged(oldVersion);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_jogos) {
            onActionJogosClicked();
        } else if(id == R.id.action_caixa) {
            showCaixaPass();
        } else  if(id == R.id.action_atualizar) {
            refresh();
        } else if(id == R.id.action_sair) {
            logout();
        } else if(id == R.id.action_resumo) {
            startActivity(new Intent(this, SummaryActivity.class));
        } else if(id == R.id.action_imprimir_tabela) {
            imprimirTabela();
        } else if(id == R.id.action_impressora) {
            selecionarImpressora();
        } else if(id == R.id.action_tema) {
            dialog.showThemeDialog(this);
        } else if(id == R.id.action_layout) {
            dialog.showLayoutDialog(this);
        } else if(id == R.id.action_timezone) {
            openFusoHorario();
        } else if(id == android.R.id.home) {
            // While state is 1, Home returns to state 0 instead of opening the drawer.
            if(state == 1) {
                state = 0;
                refreshUIFromState();
            }  else {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }

            // Home returns false here without passing the item to the superclass.
            return false;
        }



        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // GPS sending is retried only when request 102 comes back with its first permission
        // granted.
        if(requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendGps();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();

        long now = new Date().getTime();

        // The refresh interval is 120000 ms, which is 2 minutes. With refresh disabled in bet
        // mode, it is 99999999 ms, about 27.8 hours.
        int delay = 120000;
        if(Settings.isBetMode() && !betSite.isAtualizarEnabled()) {
            delay = 99999999;
        }
        // The first resume only records the time. A refresh needs strictly more than the interval
        // to pass, for example 120001 ms after the last one.
        if(lastTimeUpdate == 0) {
            lastTimeUpdate = now;
        }
        if(lastTimeUpdate+delay < now) {
            lastTimeUpdate = now;
            refresh();
        }



        if(Settings.isBetMode()) {
            if(betSite != null && betSite.getUser() != null)
                mostrarSaldo(betSite.getUser().getBalance());
            // A session that ended while the activity was paused leads straight to logout.
            if(betSite != null && !betSite.isUserLogged()) logout();
        }
    }

    public void onValorClick(View v) {
        // Decimal values are allowed only when the banca's site_setup enables decimal_enabled. The
        // default is false.
        dialog.showValorDialog(getValorAposta(),  Settings.get(getBanca(), "site_setup", "decimal_enabled", Boolean.FALSE).booleanValue(), new Callback.GenericCallback<Float>() {
            @Override
            public void execute(Float param) {
                setValorAposta(param);
            }
        });
    }

    public void onSaldoClick(View v) {
        getUserInfo();
    }


}
