package com.quatevik.bilhetesconsultas;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.material.navigation.NavigationView;
import com.quatevik.bilhetesconsultas.adapters.BancaLogoAdapter;
import com.quatevik.bilhetesconsultas.adapters.BetAdapter;
import com.quatevik.bilhetesconsultas.managers.BluetoothManager;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.DateMenu;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.OddItem;
import com.quatevik.bilhetesconsultas.models.SelectableItem;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Printer;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;
import java.util.ArrayList;
import java.util.Calendar;

public class ApostarActivity extends BaseActivity
		implements NavigationView.OnNavigationItemSelectedListener {

	private ArrayList<GenericBetItem> bets = new ArrayList<>();
	private BetAdapter betAdapter;
	/**
	 * Static, so the selection is shared by every instance of this activity and outlives a
	 * recreated one.
	 */
	private static ArrayList<BetSelecionado> betsSelecionados = new ArrayList<>();
	private ArrayList<Competicao> competicoes = new ArrayList<>();
	private ArrayList<Sport> sports = new ArrayList<>();
	private ArrayList<OddItem> untouchedOddsFilter = null;

	private Sport sport = null;
	private Competicao lastCompetition = null;
	private DateMenu lastDate = null;
	private boolean canRequestCompetitionsFromSport = true;

	private View betContent, llWarning;
	private ListView lvBets;
	private ImageButton toolbarBtnCloseSearch;
	private ImageView ivWarning, ivRefreshBar;
	private ProgressBar barProgressBar;
	private TextView tvNome, tvSupervisor, tvWarningTitle;
	private EditText edtPin, edtNome;
	private AutoCompleteTextView autoCompleteSite;

	/**
	 * Placeholder with id 0 at the top of the list; because only ids above 0 are selected, picking
	 * it never changes the banca.
	 */
	private Banca banca_empty = new Banca(0, "DIGITE O SITE PARA BUSCAR", "", "BetMobile", "", "", "", true,
			false, true);

	private void delayedInit() {
		if (Settings.isBetMode()) {
			return;
		}

		Intent intent = getIntent();
		if (Settings.isExclusiveMode()) {
			final int bancaSite = Settings.getExclusiveBancaId();
			selectBanca(Banca.getBancaById(this.utils, bancaSite));
		} else {
			findViewById(R.id.toolbarDropdownContainer).setVisibility(View.VISIBLE);

			final ArrayList<Banca> bancas = Banca.getBancasHasMatchesNotMaintenance(this.utils);
			bancas.add(0, banca_empty);

			// The intent's banca wins only when a code is also present; otherwise the last saved
			// choice is used, and 0 means none.
			Integer bancaSite = null;
			if (intent.hasExtra("codigo") && intent.hasExtra("banca")) {
				bancaSite = intent.getIntExtra("banca", 0);
			}
			if (bancaSite == null) {
				bancaSite = utils.getData("apostar.last_site_selected_id", 0);
			}

			if (bancaSite > 0) {
				final Banca banca = Banca.getBancaById(this.utils, bancaSite);
				selectBanca(banca);
			}

			final ArrayAdapter<Banca> adapter = new BancaLogoAdapter(this,
					android.R.layout.simple_spinner_dropdown_item, new ArrayList<>(bancas));
			adapter.setDropDownViewResource(R.layout.spinner_section_item_banca);

			final ImageButton toolbarBtnSearch = findViewById(R.id.toolbarSearchBtn);
			toolbarBtnCloseSearch = findViewById(R.id.toolbarCloseSearchBtn);
			autoCompleteSite = findViewById(R.id.toolbarAutoComplete);
			autoCompleteSite.setVisibility(View.VISIBLE);
			final View toolbarSpinerWrapper = findViewById(R.id.toolbarDropdown);
			toolbarSpinerWrapper.setVisibility(View.GONE);
			autoCompleteSite.setAdapter(adapter);
			autoCompleteSite.setText(getBanca().getName());

			autoCompleteSite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Matches setThreshold(4): a tap only opens the list once the filter has
					// enough characters.
					if (getAutoCompleteSite(ApostarActivity.this).getText().length() >= 4) {
						getAutoCompleteSite(ApostarActivity.this).showDropDown();
					}
				}
			});
			autoCompleteSite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// Focusing clears the current name so typing starts a fresh search.
						getAutoCompleteSite(ApostarActivity.this).setText("");
						toolbarBtnSearch.setVisibility(View.GONE);
						getToolbarBtnCloseSearch(ApostarActivity.this).setVisibility(View.VISIBLE);
					}
				}
			});
			autoCompleteSite.setThreshold(4);
			Utils.setDrawableBackground(autoCompleteSite, utils.getColor(R.attr.highlight));

			autoCompleteSite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					final Banca banca = adapter.getItem(position);

					getToolbarBtnCloseSearch(ApostarActivity.this).performClick();
					toolbarBtnSearch.setVisibility(View.VISIBLE);
					getToolbarBtnCloseSearch(ApostarActivity.this).setVisibility(View.GONE);

					// Switching to a different banca clears the selection; re-picking the same one
					// keeps it.
					if (getSelectedBanca(ApostarActivity.this).getId() != banca.getId()) {
						cancelarSelecao();
					}

					// Persisted so the next startup restores this banca.
					utils.setData("apostar.last_site_selected_id", banca.getId());
					callSelectBanca(ApostarActivity.this, banca);
				}
			});
			autoCompleteSite.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						callResetAutoComplete(ApostarActivity.this);
						toolbarBtnSearch.setVisibility(View.VISIBLE);
						getToolbarBtnCloseSearch(ApostarActivity.this).setVisibility(View.GONE);
					}
					// Every editor action is consumed, not just DONE.
					return true;
				}
			});

			toolbarBtnSearch.setVisibility(View.VISIBLE);
			toolbarBtnCloseSearch.setVisibility(View.GONE);
			toolbarBtnSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// esconder o picker de banca
					ApostarActivity.this.findViewById(R.id.toolbarDropdown).setVisibility(View.GONE);
					// esconder o picker de pin
					if (getSpinnerPin(ApostarActivity.this).getVisibility() == View.VISIBLE) {
						// agora que ja poderiamos esconde-lo, salvamos a informacao
						// em um campo que dara o comando para ser reexibido
						callSetPinVisible(ApostarActivity.this, true);
					}
					getSpinnerPin(ApostarActivity.this).setVisibility(View.GONE);
					// adicionar o botao de voltar para cancelar a busca
					getToolbarBtnCloseSearch(ApostarActivity.this).setVisibility(View.VISIBLE);
					v.setVisibility(View.GONE);
					// mostrar o campo para pesquisar / trocar o site
					getAutoCompleteSite(ApostarActivity.this).setVisibility(View.VISIBLE);
					getAutoCompleteSite(ApostarActivity.this).setText("");
					getAutoCompleteSite(ApostarActivity.this).requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.showSoftInput(getAutoCompleteSite(ApostarActivity.this), InputMethodManager.SHOW_IMPLICIT);
					}
				}
			});
			toolbarBtnCloseSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// esconder o campo para pesquisar / trocar o site
					toolbarBtnSearch.setVisibility(View.VISIBLE);
					v.setVisibility(View.GONE);
					callResetAutoComplete(ApostarActivity.this);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(getAutoCompleteSite(ApostarActivity.this).getWindowToken(), 0);
					}
				}
			});

			resetAutoComplete();

		}

		// Runs in both exclusive and normal modes: a launch with both extras fills the PIN and
		// consults it at once.
		if (intent.hasExtra("codigo") && intent.hasExtra("banca")) {
			edtPin.setText(intent.getStringExtra("codigo"));
			onConsultarClick(edtPin);
		}
	}

	static TextView getTvNome(ApostarActivity activity) {
		return activity.tvNome;
	}

	static TextView getTvSupervisor(ApostarActivity activity) {
		return activity.tvSupervisor;
	}

	static TextView getTvWarningTitle(ApostarActivity activity) {
		return activity.tvWarningTitle;
	}

	static ArrayList getUntouchedOddsFilter(ApostarActivity activity) {
		return activity.untouchedOddsFilter;
	}

	static void setCanRequestCompetitionsFromSport(ApostarActivity activity, boolean canRequestCompetitionsFromSport) {
		activity.canRequestCompetitionsFromSport = canRequestCompetitionsFromSport;
	}

	private void hideWarning() {
		llWarning.setVisibility(View.GONE);
		ivWarning.setVisibility(View.GONE);
		tvWarningTitle.setVisibility(View.GONE);
		betContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Two odds count as the same when both name and market match by content.
	 */
	private boolean hasOdd(ArrayList<Odd> odds, Odd odd) {
		for (Odd item : odds) {
			if (item.getName().contentEquals(odd.getName()) && item.getMercado().contentEquals(odd.getMercado())) {
				return true;
			}
		}
		return false;
	}

	private void imprimirCampeonato(final SelectableItem item) {

		if (item instanceof Competicao) {
			final Competicao competicao = (Competicao) item;

			// A null sport id requests matches regardless of sport.
			betSite.getPartidas(this.sports, this.competicoes, sport != null ? sport.getId() : null, competicao.getStringId(), false,
					new Callback.GenericCallback<ArrayList<GenericBetItem>>() {

						@Override
						public void execute(final ArrayList<GenericBetItem> bets_) {
							app.bluetoothManager = new BluetoothManager(ApostarActivity.this, true,
									new Callback.GenericCallbackThrows<Printer>() {

										@Override
										public void execute(Printer printer) {
											final int columns = utils.getPrinterColumns();
											// Column setting 0 prints 48-character lines with
											// 9-space padding; any other value prints 32 and 6.
											final int length = columns == 0 ? 48 : 32;
											final int spaces = columns == 0 ? 9 : 6;

											utils.toast("Imprimindo " + competicao.getName() + "...");
											betSite.imprimirCampeonatos(competicao, bets_,
													printer, columns,
													length, spaces);
										}
									});
						}
					}, new Callback.FailCallback() {
						@Override
						public void execute(String message) {
							utils.toast("Falha ao buscar jogos do campeonato para impressão");
						}
					});
		} else if (item instanceof DateMenu) {
			final DateMenu date = (DateMenu) item;

			app.bluetoothManager = new BluetoothManager(ApostarActivity.this, true,
					new Callback.GenericCallbackThrows<Printer>() {

						@Override
						public void execute(Printer printer) {
							// Built only to carry the date as the printed title.
							final Competicao competicao = new Competicao("-10", date.getName());

							final int columns = utils.getPrinterColumns();
							final int length = columns == 0 ? 48 : 32;
							final int spaces = columns == 0 ? 9 : 6;

							utils.toast("Imprimindo " + date.getName() + "...");

							betSite.imprimirCampeonatos(competicao, getBetsByDate(ApostarActivity.this, date),
									printer, columns,
									length, spaces);
						}
					});
		}

	}

	private void filterByDate(DateMenu date) {
		// Compared by reference, so reselecting the same DateMenu object keeps the scroll
		// position.
		boolean forceReload = date != lastDate;
		lastDate = date;

		// Date filtering works only on the bets of the competition with id "-1". If it is missing
		// or empty, the list is left as it was.
		final Competicao competicao = Competicao.getCompeticaoById(this.competicoes, "-1");

		if (competicao == null || competicao.getBets().size() == 0) {
			utils.toast("Não foi possível filtrar");
			return;
		}

		// A null date shows every game and clears the remembered competition.
		if (date == null) {
			this.lastCompetition = null;
			this.bets.clear();
			this.bets.addAll(betSite.insertHeaders(competicao.getBets()));
			betAdapter.notifyDataSetChanged();
			if (forceReload) {
				lvBets.setSelection(0);
			}
			setSubtitle("Todos os jogos");
		} else {
			setSubtitle(date.getName());

			final Calendar dateCal = Calendar.getInstance();
			dateCal.setTime(date.getDate());

			final ArrayList<Bet> betsByDate = new ArrayList<>();
			for (GenericBetItem bet : competicao.getBets()) {
				if (bet instanceof Bet) {
					final Bet bet_ = (Bet) bet;
					final Calendar betCal = Calendar.getInstance();
					betCal.setTime(bet_.getDate());
					if (betCal.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR)) {
						betsByDate.add(bet_);
					}
				}
			}

			this.bets.clear();
			this.bets.addAll(betSite.insertHeaders(betsByDate));
			betAdapter.notifyDataSetChanged();
			if (forceReload) {
				lvBets.setSelection(0);
			}
		}
	}

	/**
	 * Same filtering as filterByDate, but returns the rows instead of updating the list. It gives
	 * an empty list when the "-1" competition is missing or empty.
	 */
	private ArrayList<GenericBetItem> getByDate(DateMenu date) {
		ArrayList<GenericBetItem> betsToPrint = new ArrayList<>();
		final Competicao competicao = Competicao.getCompeticaoById(this.competicoes, "-1");

		if (competicao == null || competicao.getBets().size() == 0) {
			utils.toast("Não foi possível filtrar");
			return betsToPrint;
		}

		// Like filterByDate, this also clears the remembered competition.
		if (date == null) {
			this.lastCompetition = null;
			betsToPrint.clear();
			betsToPrint.addAll(betSite.insertHeaders(competicao.getBets()));
			return betsToPrint;
		} else {
			final Calendar dateCal = Calendar.getInstance();
			dateCal.setTime(date.getDate());

			final ArrayList<Bet> betsByDate = new ArrayList<>();
			for (GenericBetItem bet : competicao.getBets()) {
				if (bet instanceof Bet) {
					final Bet bet_ = (Bet) bet;
					final Calendar betCal = Calendar.getInstance();
					betCal.setTime(bet_.getDate());
					if (betCal.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR)) {
						betsByDate.add(bet_);
					}
				}
			}

			betsToPrint.addAll(betSite.insertHeaders(betsByDate));
		}

		return betsToPrint;
	}

	/**
	 * Mode 0 asks the user and returns true while the dialog is still open; the choice re-enters
	 * with mode 1 to append or mode 2 to replace. With no current selections, mode 0 simply
	 * appends.
	 */
	private boolean finishBot(final ArrayList<BetSelecionado> selecionados, final String nome, final float valor, int mode) {
		// mode 0 pergunta ao usuario, 1 adiciona aos jogos atuais, 2 substitui
		if (betsSelecionados.size() > 0 && mode == 0) {
			utils.confirmThreeOptionsDialog("Substituir jogos",
					"Voc\u00ea j\u00e1 tem jogos selecionados, o que deseja fazer?", "Cancelar", "Adicionar",
					"Substituir", null, new Callback.VoidCallback() {
						@Override
						public void execute() {
							callFinishBot(ApostarActivity.this, selecionados, nome, valor, 1);
						}
					}, new Callback.VoidCallback() {
						@Override
						public void execute() {
							callFinishBot(ApostarActivity.this, selecionados, nome, valor, 2);
						}
					});
			return true;
		}

		// Only mode 2 drops the existing selections before adding the new ones.
		if (mode == 2) {
			betsSelecionados.clear();
		}
		betsSelecionados.addAll(selecionados);
		storeBetsSelecionados();
		betAdapter.notifyDataSetChanged(true);
		edtNome.setText(nome);
		setValorAposta(valor);
		refreshUIBetSelecionado();
		return gerarPin();
	}

	private ArrayList<BetSelecionado> getBetsSelecionadosValidos() {
		return utils.getBetsSelecionadosValidos(betsSelecionados);
	}

	/**
	 * Marks robot-made tickets with an invisible character appended to the name: one mark when all
	 * bets came from the robot, another when only some did. Returns empty when the setting is off,
	 * which defaults to on, or when none did.
	 */
	private String getRobotCode() {
		if (Settings.get(getBanca(), "general", "enable_robot_name", Boolean.TRUE).booleanValue()) {
			final int robotId = getRobotId();
			if (robotId == 1) {
				return "\u200b";
			}
			if (robotId == 2) {
				return "\u200c";
			}
		}
		return "";
	}

	// 1 quando todos os jogos vieram do robo, 2 quando apenas alguns, 0 quando nenhum
	private int getRobotId() {
		int robots = 0;
		for (BetSelecionado item : betsSelecionados) {
			if (item.isIsRobot()) {
				robots++;
			}
		}
		if (robots == betsSelecionados.size()) {
			return 1;
		}
		if (robots > 0) {
			return 2;
		}
		return 0;
	}

	private void getUserInfo() {
		Log.w("CasaDasApostas", "UserInfo Start");
		if (this.barProgressBar != null) {
			this.barProgressBar.setVisibility(View.VISIBLE);
			this.ivRefreshBar.setVisibility(View.GONE);
		}
		this.betSite.getUserInfo(new Callback.VoidCallback() {

			@Override
			public void execute() {
				if (getBarProgressBar(ApostarActivity.this) != null) {
					getBarProgressBar(ApostarActivity.this).setVisibility(View.GONE);
					getIvRefreshBar(ApostarActivity.this).setVisibility(View.VISIBLE);
				}

				mostrarSaldo(betSite.getUser().getBalance());
				if (tvNome != null) {
					tvNome.setText(betSite.getUser().getName());
				}
				if (tvSupervisor != null) {
					if (betSite.getUser().getSupervisor() != null) {
						tvSupervisor
								.setText("Supervisor: " + betSite.getUser().getSupervisor().getUsername());
						tvSupervisor.setVisibility(View.VISIBLE);
					} else {
						tvSupervisor.setVisibility(View.GONE);
					}
				}

				if (getTvDrawerSite(ApostarActivity.this) != null) {
					getTvDrawerSite(ApostarActivity.this).setVisibility(View.VISIBLE);
					getTvDrawerSite(ApostarActivity.this).setText(betSite.getBanca().getName());
				}
				callReloadUserImageProfile(ApostarActivity.this);

				if (betSite.showAd()) {
					showAd();
				} else {
					hideAd();
				}
			}
		}, new Callback.FailCallback() {

			@Override
			public void execute(String error) {
				Log.w("CasaDasApostas", "UserInfo FAIL: " + error);
				getBarProgressBar(ApostarActivity.this).setVisibility(View.GONE);
				getIvRefreshBar(ApostarActivity.this).setVisibility(View.VISIBLE);
			}
		});
	}

	private Banca getBanca() {
		return this.betSite.getBanca();
	}

	private float getComission() {
		// Outside these two modes there is never a commission.
		if (!Settings.isCasaDasApostas() && !Settings.isExclusiveMode()) {
			return 0.0f;
		}

		final float comission = getBanca().getConfigComission(getValorAposta(), getBetsSelecionadosValidos());

		// A configured commission of 0 falls back to the banca's COMISSION limit, which defaults
		// to 0.
		return comission == 0 ? getBanca().getLimit(Banca.Limit.COMISSION, 0.0f) : comission;
	}

	private String getNome() {
		return this.edtNome.getText().toString().trim();
	}

	private float getPremio() {
		final float comission = getComission();
		final float premio = getPremioSemComissao();

		float premioComComissao = premio;
		if (comission > 0) {
			// Commission is a percentage taken off the prize. For example, a prize of 200 with
			// commission 10 gives 200 * 90 / 100 = 180.
			premioComComissao = premioComComissao * (100.0f - comission) / 100;
		}

		return premioComComissao;
	}

	/**
	 * Order matters: the raw prize is capped first, then scaled by the participation factor. For
	 * example, stake 10 at total odds 30 gives 300, a cap of 250 gives 250, and participation 0.5
	 * gives 125.
	 */
	private float getPremioSemComissao() {
		float premio = getValorAposta() * cotacaoTotal();
		float premioMaximo = this.betSite.getParams().getPremioMaximo();

		if (Settings.isCasaDasApostas() || Settings.isExclusiveMode()) {
			premioMaximo = getBanca().getConfigMaxPrize(getValorAposta(), getBetsSelecionadosValidos());
			// MAX_AWARD is the fallback only when the configured max prize is 0 and the
			// BLOCK_AWARD limit is also 0.
			if (premioMaximo == 0 && getBanca().getLimit(Banca.Limit.BLOCK_AWARD, 0.0f) == 0.0f) {
				premioMaximo = getBanca().getLimit(Banca.Limit.MAX_AWARD, 0.0f);
			}
		}

		// A cap of 0 or less means no cap.
		if (premioMaximo > 0 && premio > premioMaximo) {
			premio = premioMaximo;
		}

		if (this.betSite.getParams().getApostaGarantidaParticipacao() > 0) {
			premio = premio * this.betSite.getParams().getApostaGarantidaParticipacao();
		}

		// This branch returns early, so neither the cap nor the participation factor applies. The
		// text after "::" in the name is the exponent. For example, name "x::3", first odd 2.0 and
		// stake 5 give 2^3 * 5 = 40. Integer.parseInt throws if that part is not an integer.
		if (Utils.isSpecial(betsSelecionados, getNome())) {
			String[] parts = getNome().split("::");
			double valor = betsSelecionados.get(0).getOdd().getValor();
			return (float) Math.pow(valor, Integer.parseInt(parts[1])) * getValorAposta();
		}

		return premio;
	}

}
