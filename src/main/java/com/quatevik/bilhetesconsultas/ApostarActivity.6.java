package com.quatevik.bilhetesconsultas;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.navigation.NavigationView;
import com.quatevik.bilhetesconsultas.adapters.BetAdapter;
import com.quatevik.bilhetesconsultas.adapters.BetSelecionadoAdapter;
import com.quatevik.bilhetesconsultas.adapters.SportAdapter;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.OddItem;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;
import java.util.ArrayList;

public class ApostarActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private LinearLayout confirmarApostaDrawer;
    private ListView lvBets, lvRight;
	private ListView lvOdds;
	private BetAdapter betAdapter;
	private SportAdapter sportAdapter;
	private BetSelecionadoAdapter betSelecionadoAdapter;
	private TextView edtValorApostado;
	private EditText edtPin, edtNome;
	private Spinner spinnerPin;
	private ImageView ivWarning;
	private View ll_drawer_right;
	private Button btnConfirmar, btnGerarPin, btnCompartilhar2;
	private TextView tvSelecoes, tvSaldo, tvFirstTime;
	private TextView tvPremio, tvPremioSite, tvPremioDescription;
	private View containerPremioSite;
	private BD bd;
	private LayoutInflater inflater;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private SwipeRefreshLayout mSwipeRefreshLayoutBet;
	private SwipeRefreshLayout mSwipeRefreshLayoutOdd;

	/**
	 * This list is static, so the selections are shared by every instance of this activity and
	 * outlive any single one. The adapter created below wraps this same list.
	 */
	private static ArrayList<BetSelecionado> betsSelecionados = new ArrayList<BetSelecionado>();
	private ArrayList<GenericBetItem> bets = new ArrayList<GenericBetItem>();
	private ArrayList<Sport> sports = new ArrayList<>();
    private LinearLayout llExtraFields;
    private View apostarHeader;
    private View betContent;
    private NavigationView mNavigationView;
    private View llWarning;
	private TextView tvWarningTitle;

	public void init() {
		bd = BD.getInstance(this);
		setUpToolbar();

		inflater = LayoutInflater.from(this);
		confirmarApostaDrawer = (LinearLayout) findViewById(R.id.confirmarApostaContainer);
        llExtraFields = (LinearLayout) findViewById(R.id.ll_extra_fields);
        apostarHeader = findViewById(R.id.apostar_header);
		llWarning = findViewById(R.id.ll_warning);
		ivWarning = (ImageView) findViewById(R.id.iv_warning);
		tvWarningTitle = (TextView) findViewById(R.id.tv_warning_title);
		tvFirstTime = (TextView) findViewById(R.id.tv_first_time);
        betContent = findViewById(R.id.bet_content);
        lvBets = (ListView) findViewById(R.id.lvBets);
        lvOdds = (ListView) findViewById(R.id.lvOdds);
		lvRight = (ListView) findViewById(R.id.lvRight);
        tvPremio = findViewById(R.id.premio);
        tvPremioSite = findViewById(R.id.premio_site);
        tvPremioDescription = findViewById(R.id.premio_description);
        containerPremioSite = findViewById(R.id.premio_site_container);
		tvSelecoes = (TextView) findViewById(R.id.selecoes);
		edtValorApostado = (TextView) findViewById(R.id.valorApostado);
		edtValorApostado.setText(Utils.formatCurrency(0f));

		edtPin = (EditText) findViewById(R.id.edtPin);
		btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
		btnGerarPin = (Button) findViewById(R.id.btnGerarPin);
		btnCompartilhar2 = (Button) findViewById(R.id.btnCompartilhar2);
		tvSaldo = (TextView) findViewById(R.id.saldoRightSlider);
		ll_drawer_right = findViewById(R.id.drawer_right);
		spinnerPin = (Spinner) findViewById(R.id.toolbarDropdownPin);

		Settings.getTheme().applyColors(ll_drawer_right);

		final View paste = findViewById(R.id.btn_paste);
		// A paste into the pin field immediately starts a lookup, with the paste button passed as
		// the clicked view.
		dialog.setClipboardPaste(paste, edtPin, new Callback.GenericCallback<String>() {
			@Override
			public void execute(String value) {
				onConsultarClick(paste);
			}
		});

		mDrawerLayout = (DrawerLayout) findViewById(R.id.nav_drawer);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		mDrawerToggle.syncState();
		// ActionBarDrawerToggle calls this listener only while its drawer indicator is off. The
		// toolbar's up arrow then acts as a back press.
		mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// User info is refreshed only when there is a site with a logged-in user.
				if (betSite != null && betSite.getUser() != null)
					callGetUserInfo(ApostarActivity.this);
			}

			@Override
			public void onDrawerClosed(View drawerView) {

			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});

		mNavigationView = findViewById(R.id.nav_view);
		setUpNavDrawer();

		// The pin field is shown only in bet mode when the site enables a pin. Its parent is shown
		// or hidden so any label goes with it.
		if (Settings.isBetMode() && betSite.getParams().isPinEnabled()) {
			edtPin.setHint(betSite.getParams().getPinName());
			((View) edtPin.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) edtPin.getParent()).setVisibility(View.GONE);
		}

		final EditText edtNameDrawer = (EditText) findViewById(R.id.edtNameDrawer);
		edtNome = (EditText) findViewById(R.id.edtNameToolbar);
		edtNome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					handleFocusGain(ApostarActivity.this, null, new Callback.VoidCallback() {
						@Override
						public void execute() {
							edtNome.clearFocus();
						}
					});
				}
			}
		});
		edtNome.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void afterTextChanged(Editable editable) {
				cancelPreBilheteFrom(ApostarActivity.this);
				// The contentEquals check stops the two name fields from mirroring each other
				// forever, because setText here fires the other field's watcher, which would write
				// back. Every edit, mirrored or typed, also cancels the pre-ticket.
				if (!edtNameDrawer.getText().toString().contentEquals(editable.toString())) {
					edtNameDrawer.setText(editable.toString());
				}
			}
		});
		edtNameDrawer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					handleFocusGain(ApostarActivity.this, null, new Callback.VoidCallback() {
						@Override
						public void execute() {
							edtNameDrawer.clearFocus();
						}
					});
				}
			}
		});
		edtNameDrawer.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void afterTextChanged(Editable editable) {
				cancelPreBilheteFrom(ApostarActivity.this);
				if (!edtNome.getText().toString().contentEquals(editable.toString())) {
					edtNome.setText(editable.toString());
				}
			}
		});
		// This runs after both watchers are registered, so the stored name also reaches the drawer
		// field and cancels any pre-ticket.
		edtNome.setText(utils.getData("last_simulator_name", ""));

		if (utils.isCupTheme()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			// Cup theme styling is applied 100 ms after init runs.
			ll_drawer_right.postDelayed(new Runnable() {
				@Override
				public void run() {
					ll_drawer_right.setBackgroundDrawable(utils.getCupBackground(true));
					ImageView background = findViewById(R.id.selections_bar_background);
					background.setImageDrawable(utils.getCupActionBar(true));
					background.setVisibility(View.VISIBLE);

					final View bar = findViewById(R.id.selections_bar);
					bar.setBackgroundColor(Color.TRANSPARENT);

					ViewTreeObserver viewTreeObserver = bar.getViewTreeObserver();
					if (viewTreeObserver.isAlive()) {
						viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// grow the bar under the status bar only once
								if (!isResized(ApostarActivity.this)) {
									setResized(ApostarActivity.this, true);
									// The listener is removed before the layout params change,
									// because setLayoutParams starts another layout pass that
									// would call back into this method.
									bar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									// The new height is the status bar height plus the measured
									// bar height, for example 24 + 56 = 80 px. The top padding
									// grows by the same amount so the bar's contents stay below
									// the status bar.
									bar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, utils.getStatusBarHeight() + bar.getHeight()));
									bar.setPadding(bar.getPaddingLeft(), utils.getStatusBarHeight() + bar.getPaddingTop(), bar.getPaddingRight(), bar.getPaddingBottom());
								}
							}
						});
					}
				}
			}, 100);
		}

		// These are null when the current layout has no such view, and the null checks below guard
		// against that.
		final View btnLimpar = (Button) findViewById(R.id.btnLimpar);
		final View btnCompartilhar = (ImageButton) findViewById(R.id.btnCompartilhar);

		mSwipeRefreshLayoutBet = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshBet);
		mSwipeRefreshLayoutOdd = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshOdd);

		// Pull to refresh works on the bet list only. It stays off on the odds list.
		mSwipeRefreshLayoutBet.setEnabled(true);
		mSwipeRefreshLayoutOdd.setEnabled(false);

		mSwipeRefreshLayoutBet.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				callRefreshWait(ApostarActivity.this);
			}
		});
		lvOdds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The current selection is read before the tap is handled. Tapping the selected
				// odd again removes the bet, and tapping another odd selects it. Rows that are not
				// Odd are ignored.
				Odd oddSelecionado = oddSelecionado(getOddAdapter(ApostarActivity.this).getBet());

				final OddItem item = getOddAdapter(ApostarActivity.this).getItem(position);
				if (item instanceof Odd) {
					final Odd odd = (Odd) item;
					// desseleciona odd se clicar de novo
					if (oddSelecionado != null && oddSelecionado.getId().contentEquals(odd.getId())) {
						removerBet(getOddAdapter(ApostarActivity.this).getBet(), false, new Callback.VoidCallback() {
							@Override
							public void execute() {
								getOddAdapter(ApostarActivity.this).notifyDataSetChanged();
							}
						}, true);
					}

					// seleciona odd
					else {
						selecionarBet(getOddAdapter(ApostarActivity.this).getBet(), odd, ((TextView) view.findViewById(R.id.odd)));
					}
					getOddAdapter(ApostarActivity.this).notifyDataSetChanged();
				}
			}
		});
		lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BetSelecionado betSelecionado = getBetSelecionadoAdapter(ApostarActivity.this).getItem(position);
				// Only selections with a valid id reopen their odds. Opening them closes the right
				// drawer and dismisses the confirm dialog if one is showing.
				if (betSelecionado.isValidId()) {
					pegarOdds(betSelecionado.getBet());
					getDrawerLayout(ApostarActivity.this).closeDrawer(Gravity.RIGHT);
					if (getDialogConfirmar(ApostarActivity.this) != null)
						getDialogConfirmar(ApostarActivity.this).dismiss();
				}
			}
		});

		if (btnLimpar != null) {
			btnLimpar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing disables and empties the pin before cancelling the selection.
					setPinEnabled(ApostarActivity.this, false);
					getEdtPin(ApostarActivity.this).setText("");
					cancelarSelecao();
				}
			});
		}

		// In bet mode only confirm is shown. Otherwise only confirm is hidden, and pin generation
		// and the second share button keep their layout visibility.
		if (Settings.isBetMode()) {
			btnConfirmar.setVisibility(View.VISIBLE);
			btnGerarPin.setVisibility(View.GONE);
			btnCompartilhar2.setVisibility(View.GONE);
		} else {
			btnConfirmar.setVisibility(View.GONE);
		}

		if (btnCompartilhar != null) {
			btnCompartilhar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mostrarMenuCompartilhar();
				}
			});
			// btnCompartilhar2 gets its listener only when btnCompartilhar exists.
			btnCompartilhar2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mostrarMenuCompartilhar();
				}
			});
			btnCompartilhar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					utils.toast("Compartilhar jogos selecionados");
					return true;
				}
			});
		}
		
		refreshHeader();
		
		betAdapter = new BetAdapter(this, bets);
		betSelecionadoAdapter = new BetSelecionadoAdapter(this, betsSelecionados);

		lvBets.setAdapter(betAdapter);
		lvRight.setAdapter(betSelecionadoAdapter);
		sportAdapter = new SportAdapter(this, sports);

		// Loading comes before pruning, so past bets are also removed from the entries that were
		// just loaded.
		loadBetsSelectionados();
		removePastBetsSelecionados();
        
		showAd();
	}
}
