/*
 * Provides the shared base for each betting-site integration: a factory picks the concrete site,
 * and the base class holds the context, storage, logged-in user and selected banca that subclasses
 * read. Match lists flow from getPartidas through the subclass fetch into sortAll, which links
 * bets to competitions and returns a flat list with competition and date headers for display.
 * Ticket lookups go through getBilhete, which serves a recent stored copy or calls the subclass
 * fetch, then saves, syncs and logs the result. The remaining methods cover login state kept as
 * JSON in stored data, PIN setup, theme-driven style choices and thermal printing.
 */
package com.quatevik.bilhetesconsultas.bet_sites;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quatevik.bilhetesconsultas.ApostarActivity;
import com.quatevik.bilhetesconsultas.BaseActivity;
import com.quatevik.bilhetesconsultas.BilheteActivity;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.managers.BluetoothManager;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.BetSiteParams;
import com.quatevik.bilhetesconsultas.models.BetSiteUser;
import com.quatevik.bilhetesconsultas.models.BetUser;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.DateHeader;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.models.SummaryItem;
import com.quatevik.bilhetesconsultas.models_sysbet.Pin;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Callback.FailCallback;
import com.quatevik.bilhetesconsultas.utils.Callback.GenericCallback;
import com.quatevik.bilhetesconsultas.utils.Callback.GenericCallbackThrows;
import com.quatevik.bilhetesconsultas.utils.Callback.PartidasCallback;
import com.quatevik.bilhetesconsultas.utils.Callback.VoidCallback;
import com.quatevik.bilhetesconsultas.utils.JSONAjaxCallback;
import com.quatevik.bilhetesconsultas.utils.Printer;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Styles;
import com.quatevik.bilhetesconsultas.utils.Theme;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

import net.renvenex.models.User;

import okhttp3.G1;
import okhttp3.NewApiClient;
import com.google.gson.Gson;
import okhttp3.n;
import okhttp3.q3;
import okhttp3.t;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class BetSite {
	protected Context context;
	protected Utils utils;
	protected BetSiteEnum site;
	/**
	 * Cached setup, filled lazily by getParams from stored JSON or from getDefaultParams; stays
	 * null until first read.
	 */
	protected BetSiteParams params;
	/**
	 * Static, so one legacy login is shared by every BetSite instance; getBetSiteUser's fallback,
	 * reloadUser and logDeviceLogin overwrite it, and setDeviceOwner reads it.
	 */
	protected static BetSiteUser user;
	/**
	 * Cached copy of the user stored as JSON under "__user"; getUser returns it directly while it
	 * is non-null, and reloadUser and saveUser refresh it.
	 */
	protected User userNew;
	protected Gson gson;
	protected t aQuery;
	protected BD bd;
	/**
	 * Receives the ticket in getBilhete whenever it needs syncing.
	 */
	protected API API_2;
	protected FirebaseAnalytics firebase;
	/**
	 * Selected banca; while null, getBanca builds a fresh one from this site on each call.
	 */
	protected Banca banca;

	FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

	public enum BetSiteEnum {
		ESPORTENET_NET, SYS_BET, CASA_DAS_APOSTAS, BET_BOO, SPORTS_BR, SYS_BET_FIREBASE, BET_VIP,ARENA,SA_ESPORTES,NEW_API,FEA
	}

	public static final int BANCA_ID_ESPORTENET = 1;
	public static final int BANCA_ID_CASA_DAS_APOSTAS = 2;
	public static final int BANCA_ID_ESPORTENET_IN = 21;

	/**
	 * Subclass constructors run after this body, so the getParamsOnline(null) call reaches the
	 * subclass override before subclass fields are assigned; instance is set only after that call.
	 */
	protected BetSite(Context context, BetSiteEnum site) {
		this.context = context;
		this.aQuery = new t(this.context);
		this.utils = new Utils(this.context);
		this.site = site;
		this.bd = BD.getInstance(context);
		this.API_2 = new API(context);
		this.firebase = FirebaseAnalytics.getInstance(this.context);
		this.gson = new Gson();
		getParamsOnline(null);
		instance = this;
	}

	/**
	 * Holds whichever BetSite was constructed last; each constructor overwrites it.
	 */
	public static BetSite instance;

	/**
	 * Convenience overload with no contact or url, which only BET_BOO uses.
	 */
	public static BetSite getBetSite(Context context, BetSiteEnum site) {
		return getBetSite(context, site, null, null);
	}

	/**
	 * contact and url are used only for BET_BOO. Enum values not listed here (SYS_BET_FIREBASE,
	 * FEA) fall back to the Esportenet site.
	 */
	public static BetSite getBetSite(Context context, BetSiteEnum site, String contact, String url) {
		switch (site) {
			case CASA_DAS_APOSTAS:
				return CasaDasApostasSite.getInstance(context);
			case BET_BOO:
				return BetBoo.getInstance(context, contact, url);
			case SPORTS_BR:
				return SportsBRSite.getInstance(context);
			case SYS_BET:
				return SysBetSite.getInstance(context);
			case BET_VIP:
				return BetVipSite.getInstance(context);
			case NEW_API:
				return NewApiSite.getInstance(context);
			case ARENA :
				return ArenaSite.getInstance(context);
			case SA_ESPORTES:
				return SaEsportesSite.getInstance(context);
			default:
				return EsportenetNetSite.getInstance(context);
		}
	}

	public String getSystemClass() {
		return getClass().getSimpleName();
	}
	
	public abstract String getSystemName();

	public abstract int getSystemId();
	
	public abstract String getName();
	
	protected abstract BetSiteParams getDefaultParams();
	
	public abstract int getId();
	
	public abstract String getImageURL();

	public boolean hasCardStyle(){
		return true;
	}

	public boolean isShowQrEnabled() {
		return false;
	}

	/**
	 * login reloads the stored user right after success, so a subclass that wants the new user
	 * seen must have stored it by then.
	 */
	protected abstract void loginInternal(final String username, final String password, final VoidCallback success,
										  final GenericCallback<String> fail);

	protected abstract void getCampeonatos(final GenericCallback<ArrayList<Competicao>> success, final GenericCallback<String> fail);

	/**
	 * Fetches matches for getPartidas, passing the bets plus two flags: whether the competition
	 * list is complete and whether the bets cover all matches, which decide how getPartidas sorts
	 * and links them.
	 */
	public abstract void getPartidasInternal(ArrayList<Sport> sports, ArrayList<Competicao> competicoes, String sportId, String compId,
											 final PartidasCallback success, final GenericCallback<String> fail);

	public abstract void getOdds(final Competicao competicao, final Bet partida,final GenericCallback<Bet> success, final GenericCallback<String> fail);

	/**
	 * Answers from cached competitions or sports when possible and otherwise asks
	 * getPartidasInternal; success receives a flat list of bets with competition and date headers
	 * inserted. With forceLoad set, both cache paths are skipped.
	 */
	public void getPartidas(ArrayList<Sport> sports, ArrayList<Competicao> competicoes, String sportId, String compId, boolean forceLoad,
							final GenericCallback<ArrayList<GenericBetItem>> success, final GenericCallback<String> fail){
		// Banca id at request time, 0 when none; compared in the callback to drop results that
		// arrive after the banca changed.
		final int prevBanca = getBanca() != null ? getBanca().getId() : 0;
		Callback.PartidasCallback success2 = new Callback.PartidasCallback() {
			@Override
			public void execute(final ArrayList<Bet> bets, final boolean hasAllComps, final boolean hasAllMatches) {
				// Outside bet mode, a result for a banca that is no longer selected is discarded,
				// and neither success nor fail is called.
				if(!Settings.isBetMode()){
					int currentBanca = getBanca() != null ? getBanca().getId() : 0;
					if (prevBanca != currentBanca) {
						return;
					}
				}
				// An incomplete competition list is first replaced with a full one from
				// getCampeonatos; only then are the bets sorted and linked, and a failure there
				// goes to fail.
				if (!hasAllComps) {
					getCampeonatos(new GenericCallback<ArrayList<Competicao>>() {
						@Override
						public void execute(ArrayList<Competicao> loaded) {
							Utils.async(new Callback.ReturnCallback<ArrayList<GenericBetItem>>() {
								@Override
								public ArrayList<GenericBetItem> execute() {
									// The caller's competicoes list is updated in place, so it
									// holds the loaded competitions afterwards.
									competicoes.clear();
									competicoes.addAll(loaded);
									return sortAll(competicoes, bets, hasAllComps, hasAllMatches);
								}
							}, new GenericCallback<ArrayList<GenericBetItem>>() {
								@Override
								public void execute(ArrayList<GenericBetItem> sorted) {
									success.execute(sorted);
								}
							}, false);
						}
					}, fail);
					return;
				}

				// Past matches are dropped unless the "remove_past_matches" setting is off; the
				// default is on.
				boolean removePassed = Settings.getBoolean("general", "remove_past_matches", true);
				Date now = new Date();
				if (hasAllComps) {
					// Remove partidas antigas
					for (int i = 0; i < bets.size(); i++) {
						if (removePassed && bets.get(i).getDate().before(now)){
							bets.remove(i);
							i--;
						}
					}
					// Sorting and linking run through Utils.async, and the result is posted to the
					// main looper before success sees it.
					Utils.async(new Callback.ReturnCallback<ArrayList<GenericBetItem>>() {
						@Override
						public ArrayList<GenericBetItem> execute() {
							return sortAll(competicoes, bets, hasAllComps, hasAllMatches);
						}
					}, new GenericCallback<ArrayList<GenericBetItem>>() {
						@Override
						public void execute(ArrayList<GenericBetItem> sorted) {
							Log.w("ThreadDebug", ": Calling Main...");
							// 👇 Força a execução no Main Thread
							new Handler(context.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Log.w("ThreadDebug", ": Main");
									success.execute(sorted);
								}
							});
						}
					}, false);
				} else {
					success.execute(insertHeaders(bets));
				}
			}
		};

		// Competicoes
		if(compId != null && !forceLoad && competicoes.size() > 0) {
			Competicao comp = Competicao.getCompeticaoById(competicoes, compId);
			if(comp != null && comp.getCount() > 0){
				success.execute(insertHeaders(comp.getBets()));
				return;
			}
		}

		// Sports
		if(!forceLoad && sportId != null && sports.size() > 0) {
			Sport sport = Sport.getSportById(sports, sportId);
			if(sport != null && sport.getCompetitions().size() > 0) {
				competicoes.clear();
				competicoes.addAll(sport.getCompetitions());
				utils.addCompeticoesDefault(competicoes);
				ArrayList<Bet> bets = new ArrayList<>();
				for(Competicao c : competicoes){
					bets.addAll(c.getBets());
				}
				success2.execute(bets, true, true);
				return;
			}
		}

		// Neither cache applies, so the subclass fetches and reports to success2.
		getPartidasInternal(sports, competicoes, sportId, compId, success2, fail);
	}

	/**
	 * Builds the display list in a fixed order: sort competitions, add the defaults, link bets to
	 * competitions, rebuild bets from the competitions, fill the special ones, then add headers.
	 * Each step has its own try, so one that throws is logged and the later steps still run on
	 * whatever state it left.
	 */
	protected ArrayList<GenericBetItem> sortAll(ArrayList<Competicao> competicoes, ArrayList<Bet> bets, boolean hasAllComps, boolean hasAllMatches) {
		try {
			// Only pairs where both ids are zero or more are ordered by name; a pair where either
			// id is negative counts as equal.
			Collections.sort(competicoes, new Comparator<Competicao>() {
				@Override
				public int compare(Competicao left, Competicao right) {
					if(left != null && right != null && left.getId() >= 0 && right.getId() >= 0) {
						return left.getName().compareTo(right.getName());
					}
					return 0;
				}
			});
		} catch (Exception ex) {
			Log.e(TAG, "Erro no sort: ", ex);
		}
		utils.initCompeticoesDefault(competicoes);
		try {
			linkPartidasToCampeonatos(bets, competicoes, hasAllMatches);
		} catch (Exception ex) {
			Log.e(TAG, "Falha provável de ConcurrentModificationException", ex);
		}
		try {
			// bets is rebuilt from each competition's list in competition order, so the bets end
			// up grouped by competition; a bet that matched no competition is left out unless some
			// competition already held it.
			bets.clear();
			for(Competicao c : competicoes) {
				bets.addAll(c.getBets());
			}
		} catch (Exception ex) {
			Log.e(TAG, "Falha provável de ConcurrentModificationException", ex);
		}
		try {
			linkPartidasToSpecialComps(bets, competicoes, hasAllMatches);
		} catch (Exception ex) {
			Log.e(TAG, "Falha provável de ConcurrentModificationException", ex);
		}
		return insertHeaders(bets);
	}

	/**
	 * Inserts a Competicao item before each run of bets whose competition object differs from the
	 * previous bet's, and with "sort_matches" on (the default) orders each run by date. Example:
	 * bets A(X), B(X), C(Y) become X, A, B, Y, C.
	 */
	private void insertCompHeaders(ArrayList<GenericBetItem> items) {
		boolean sort = Settings.getBoolean("general", "sort_matches", true);

		Competicao current = null;
		int position = 0;
		for(int i = 0; i < items.size(); i++){
			GenericBetItem item = items.get(i);
			if(item instanceof Bet){
				// Runs are found by object identity, so the same competition split across two runs
				// gets two headers.
				if(current != ((Bet) item).getCompeticao()){
					// The run that just ended, from position up to i, is sorted before the next
					// header goes in.
					if(sort && current != null){
						List<GenericBetItem> list = items.subList(position, i);
						sort(list);
						for(int ii = 0; ii < list.size(); ii++){
							items.set(ii + position, list.get(ii));
						}
					}

					current = ((Bet) item).getCompeticao();
					// Inserting shifts the current bet to i+1; the i++ keeps the loop on that bet,
					// and position marks where the new run starts.
					items.add(i, current);
					i++;
					position = i;
				}
			}
		}

		// The last run has no following header, so it is sorted here.
		if(sort && current != null) {
			List<GenericBetItem> list = items.subList(position, items.size());
			sort(list);
			for(int ii = 0; ii < list.size(); ii++){
				items.set(ii + position, list.get(ii));
			}
		}
	}

	/**
	 * Acts only when allMatches is set: the competitions with ids -1, -2 and -3 are emptied, the
	 * one with id -1 receives every bet, and any of the three left with no bets is removed from
	 * competicoes. Without allMatches nothing changes.
	 */
	private void linkPartidasToSpecialComps(ArrayList<Bet> bets, ArrayList<Competicao> competicoes, boolean allMatches) {
		HashMap<String, Competicao> compMap = new HashMap<>();
		for (Competicao c : competicoes) {
			if (allMatches && (c.getId() == -1 || c.getId() == -2 || c.getId() == -3)) {
				c.getBets().clear();
			}
			compMap.put(c.getStringId(), c);
		}
		for (Bet p : bets) {
			if (allMatches && compMap.containsKey("-1")) {
				compMap.get("-1").addBet(p);
			}
		}

		if (allMatches) {
			String[] specialIds = new String[]{"-1", "-2", "-3"};
			for (String id : specialIds) {
				if (compMap.containsKey(id)) {
					Competicao c = compMap.get(id);
					if (c.getCount() == 0) {
						competicoes.remove(c);
					}
				}
			}
		}
	}

	/**
	 * Sets each bet's competition to the entry whose string id matches getCompeticaoId and appends
	 * the bet there; bets with no match are left untouched. Null entries in competicoes are
	 * skipped.
	 */
	public static void linkPartidasToCampeonatos(ArrayList<Bet> bets, ArrayList<Competicao> competicoes, boolean allMatches) {
		HashMap<String, Competicao> compMap = new HashMap<>();
		HashMap<String, Boolean> cleanTracker = new HashMap<>();
		for (Competicao c : competicoes) {
			if(c == null) continue;

			if (allMatches && (c.getId() == -1 || c.getId() == -2 || c.getId() == -3)) {
				c.getBets().clear();
			}
			compMap.put(c.getStringId(), c);
			cleanTracker.put(c.getStringId(), false);
		}
		for (Bet p : bets) {
			String id = p.getCompeticaoId();
			if (compMap.containsKey(id)) {
				Competicao c = compMap.get(id);

				// A competition's old bets are cleared only when its first matching bet arrives,
				// so a competition that receives no bets keeps the list it had, and one that does
				// is not filled twice across calls.
				if(!cleanTracker.get(id)) {
					cleanTracker.put(id, true);
					c.getBets().clear();
				}

				p.setCompeticao(c);
				c.addBet(p);
			}
		}
	}

	/**
	 * Orders bets by date; any pair that is not two bets compares equal. Collections.sort is
	 * stable, so equal items keep their relative order.
	 */
	private static void sort(List<GenericBetItem> outValues) {
		Collections.sort(outValues, new Comparator<GenericBetItem>() {
			@Override
			public int compare(GenericBetItem leftInstrument, GenericBetItem rightInstrument) {
				if(leftInstrument instanceof Bet && rightInstrument instanceof Bet){
					return ((Bet) leftInstrument).getDate().compareTo(((Bet) rightInstrument).getDate());
				}
				return 0;
			}
		});
	}

	/**
	 * Loads a ticket, preferring a recently stored copy, otherwise fetching it through
	 * getBilheteInterno, then decides whether to store it and whether to send it with sendAposta,
	 * stores its games and logs analytics. success gets a list with the ticket first and its games
	 * after it. The firebase parameter shadows the field, so the caller's instance is used.
	 */
	public void getBilhete(final String bilhete, final int bancaId, final int categoria, final boolean autoSave, final boolean autoSaveOnlyExistent, final FirebaseAnalytics firebase, final boolean showLog, final boolean forceLoad, String extraCode, final boolean loading, final GenericCallback<List<Item>> success, final GenericCallback<String> fail) {
		// In exclusive mode only bancaId 0 is accepted; any other id fails at once.
		if(Settings.isExclusiveMode()){
			if(bancaId != 0) {
				fail.execute("Bilhete não encontrado");
				return;
			}
		}

		final String bilheteParsed = bilhete.trim();
		final String extraCodeParsed = extraCode == null ? "" : extraCode;

		// Looked up with the trimmed code; the fetched ticket may carry a different code, which is
		// handled where the old row is deleted.
		Aposta bilheteSalvo = bd.getAposta(bilheteParsed);

		long cache_time = Settings.getInt("general", "bet_cache_time", 120);

		// A ticket saved fewer than "bet_cache_time" seconds ago (default 120) is not fetched
		// again: success gets the stored ticket and its games. getLastSave is compared against
		// epoch seconds. Example: saved at now-60 with the default of 120 gives now-120 < now-60,
		// so the cached copy is kept.
		if (!forceLoad && bilheteSalvo != null && (new Date().getTime() / 1000 - cache_time) < bilheteSalvo.getLastSave()){
			// aposta salva recentemente: usa o cache
			utils.debugReportToast("Bilhete carregado do cache");
			ArrayList<Item> cached = new ArrayList<>();
			cached.add(bilheteSalvo);
			cached.addAll(bd.findBets(bilheteSalvo.getBilhete()));
			success.execute(cached);
			return;
		}

		getBilheteInterno(bilheteParsed, bancaId, false, forceLoad, extraCodeParsed, loading, new GenericCallback<ArrayList<Item>>() {
			@Override
			public void execute(ArrayList<Item> list) {
				// A list of one item or none has no games and is reported as a failure; fail may
				// be null here.
				if(list.size() <= 1){
					if(fail != null){
						fail.execute("Falha na conexão, site de apostas fora do ar ou bilhete não encontrado");
					}
				} else {
					utils.debugReportToast("Pegou bilhete pre-processado, processando tela...");
					boolean finalAutoSave = autoSave;
					boolean synced = false;
					Aposta aposta = (Aposta) list.get(0);
					boolean has_sys_bilhetes = aposta.restoreDataFromDB(bd);
					// Adicionar data se não existir
					if (aposta.getData() == null) {
						aposta.setData(new Date());
					}

					// When restoreDataFromDB finds stored data for this ticket, saving is forced
					// on; otherwise autoSaveOnlyExistent turns saving off, and if it is unset
					// autoSave decides.
					if(has_sys_bilhetes) {
						finalAutoSave = true;
					} else {
						if (autoSaveOnlyExistent) {
							finalAutoSave = false;
						}
					}

					// Counts games marked as won, starting after the ticket at index 0; the count
					// is compared with the stored one to detect progress. Example: games won,
					// lost, won give 2.
					int acertos = 0;
					for(int i = 1; i < list.size(); i++){
						Item item = list.get(i);
						if(item instanceof Jogo && item.isStatusGanhou()){
							acertos++;
						}
					}
					aposta.setAcertos(acertos);
					aposta.setExtraCode(extraCode);

					// The ticket is sent when it is new to the database (it then also gets the
					// category and a sync time), when a stored open ticket changes status, or when
					// it has more hits than the stored copy.
					if(finalAutoSave){
						if(!BetSite.this.bd.temAposta(aposta.getBilhete())){
							aposta.setCategoria(categoria);
							aposta.setSyncTime(new Date());
							synced = true;
						}

						if (bilheteSalvo != null) {
							// Only a stored ticket that is neither won nor lost counts here, so a
							// ticket already in a final status is not resent for a status change.
							if (!bilheteSalvo.isStatusGanhou() && !bilheteSalvo.isStatusPerdeu() && !bilheteSalvo.getStatus().contentEquals(aposta.getStatus())) {
								aposta.setSyncTime(new Date());
								synced = true;
							}
						}

						if (bilheteSalvo != null) {
							if(bilheteSalvo.getAcertos() < aposta.getAcertos()) {
								aposta.setSyncTime(new Date());
								synced = true;
							}
						}

						if(synced){
							API_2.sendAposta(aposta);
						}

						// Deletar bilhetes antigos
						if(bilheteSalvo != null && !aposta.getBilhete().contentEquals(bilheteSalvo.getBilhete())){
							bd.deletarAposta(bilheteSalvo);
						}

						// When bd.inserirAposta returns a row, it replaces the local object so the
						// games below link to it.
						Aposta stored = bd.inserirAposta(aposta);
						if (stored != null)
							aposta = stored;
					}

					// Inserir partidas
					if (!Settings.isBetMode()) {
						for (int i = 1; i < list.size(); i++) {
							Jogo jogo = (Jogo) list.get(i);
							bd.insertBet(finalAutoSave ? aposta : null, jogo);
						}
					}

					// Logs a select-content event named after the banca and sets it as a user
					// property; an unknown banca is logged by its id instead.
					if(showLog) {
						int banca = aposta.getBancaId();
						Bundle book = new Bundle();
						Banca bancaObj = Banca.getBancaOrNull(utils, banca);
						if(bancaObj != null) {
							book.putString(FirebaseAnalytics.Param.ITEM_ID, bancaObj.getName());
							firebase.setUserProperty("banca", bancaObj.getName());
							book.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "banca");
						} else {
							book.putString(FirebaseAnalytics.Param.ITEM_ID, "" + banca);
							book.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "banca_id");
						}
						firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, book);
						utils.logAnalyticsTicket(aposta);
					}

					if(success != null) {
						success.execute(list);
					}
				}
			}
		}, fail);
	}

	/**
	 * Subclass fetch used by getBilhete; success must get the Aposta at index 0 followed only by
	 * Jogo items.
	 */
	public abstract void getBilheteInterno(final String bilhete, int bancaId, boolean processed,
                                           boolean forceLoad, String extraCode, boolean loading,
                                           final GenericCallback<ArrayList<Item>> success,
                                           final GenericCallback<String> fail);

	/**
	 * Overload with a client filter; does nothing unless a subclass overrides it.
	 */
	public void getCaixa(Calendar dateStart, Calendar dateFim, int status, String client, GenericCallback<ArrayList<Item>> success, GenericCallback<String> fail){}

	public abstract void getCaixa(Calendar dateStart, Calendar dateFim, int status, GenericCallback<ArrayList<Item>> success, GenericCallback<String> fail);

	public abstract boolean isResumoEnabled();

	public abstract boolean isAtualizarEnabled();

	public abstract boolean isSelectableDate();

	public abstract boolean isPrintEnabled();

	protected abstract void imprimirInterno(Printer printer, List<Item> listaBilhete, boolean categoriaOpen, boolean isClient);

	/** Termal Config*/
	public abstract boolean isLiquidoInvertido();
	
	public abstract boolean showLogo(int men);
	
	public abstract boolean canPrintResult();

	public boolean canChangePassword(){
		return false;
	}

	public boolean canChangePhoto(){
		return false;
	}

	public abstract boolean isShareLinkEnabled();

	public String getCustomBilheteLink(Aposta bilhete) {
		return null;
	}

	public abstract String formatBilhete(String bilhete);

	public abstract boolean isMostrarComissaoEnabled();

	//Jogo
	public abstract boolean hasControleComissao();
	
	//Bilhete
	public abstract boolean isConfirmarButtonEnabled();

	public boolean isCaixaBalanceEnabled() {
		return false;
	}

	public boolean waitLoadOdd() {
		return false;
	}

	public boolean canPrintSegundaVia(List<Item> items) {
		return true;
	}

	protected StyleHelper.MainHeaderStyle getMainHeaderStyle() {
		return StyleHelper.MainHeaderStyle.MODERN;
	}

	/**
	 * Each Def method picks the theme's style when set and falls back to the protected default
	 * that subclasses override.
	 */
	public StyleHelper.MainHeaderStyle getMainHeaderStyleDef() {
		if(getStyles().main_header != null) return getStyles().main_header;
		return getMainHeaderStyle();
	}

	protected StyleHelper.BetLeftNavDrawerItemsStyle getBetDrawerItemsStyle() {
		return StyleHelper.BetLeftNavDrawerItemsStyle.ONLY_COMPETITIONS;
	}

	public StyleHelper.BetLeftNavDrawerItemsStyle getBetDrawerItemsStyleDef() {
		if(getStyles().left_drawer != null) return getStyles().left_drawer;
		return getBetDrawerItemsStyle();
	}

	protected StyleHelper.ChooseSiteStyle getChooseSiteStyle() {
		return StyleHelper.ChooseSiteStyle.TWO_PAGES;
	}

	protected StyleHelper.CaixaStyle getCaixaStyle() {
		return StyleHelper.CaixaStyle.EXPANDED;
	}

	public StyleHelper.CaixaStyle getCaixaStyleDef() {
		if(getStyles().cash != null) return getStyles().cash;
		return getCaixaStyle();
	}

	public String[] getCaixaStatus() {
		String[] status = new String[]{"Aberto", "Ganhou", "Perdeu", "Proc. Parcial", "Cancelado"};
		return status;
	}

	protected StyleHelper.ToolbarStyle getApostarToolbarStyle() {
		return StyleHelper.ToolbarStyle.TOP;
	}

	public final StyleHelper.ToolbarStyle getApostarToolbarStyleDef() {
		if(getStyles().toolbar != null) return getStyles().toolbar;
		return getApostarToolbarStyle();
	}
	
	protected StyleHelper.ApostaResumoStyle getApostaResumoStyle() {
		return StyleHelper.ApostaResumoStyle.CLASSIC;
	}

	protected StyleHelper.ApostaJogoStyle getApostaJogoStyle() {
		return StyleHelper.ApostaJogoStyle.FULL;
	}

	protected StyleHelper.SelectionStyle getSelectionStyle() {
		return StyleHelper.SelectionStyle.STYLE_1;
	}

	public StyleHelper.SelectionStyle getSelectionStyleDef() {
		if(getStyles().selection != null) return getStyles().selection;
		return getSelectionStyle();
	}
	
	protected StyleHelper.SimulatorMatchStyle getSimulatorMatchStyle() {
		return StyleHelper.SimulatorMatchStyle.LAYOUT_NORMAL_SEM_DATA;
	}

	/**
	 * Three levels: an override from utils.loadSimulatorMatch, then the theme, then the subclass
	 * default.
	 */
	public final StyleHelper.SimulatorMatchStyle getSimulatorMatchStyleDef() {
		StyleHelper.SimulatorMatchStyle simulatorTitleOverride = utils.loadSimulatorMatch(null);
		if(simulatorTitleOverride != null) return simulatorTitleOverride;

		if(getStyles().simulator_match != null) return getStyles().simulator_match;

		return getSimulatorMatchStyle();
	}

	/**
	 * Casa das Apostas uses LEFT; elsewhere the title is centred only for
	 * LAYOUT_ODDS_DIREITA_SEM_DATA, read through getSimulatorMatchStyleDef so overrides count.
	 */
	protected StyleHelper.SimulatorTitleStyle getSimulatorTitleStyle() {
		if(Settings.isCasaDasApostas()) return StyleHelper.SimulatorTitleStyle.LEFT;

		StyleHelper.SimulatorMatchStyle style = getSimulatorMatchStyleDef();
		if(style == StyleHelper.SimulatorMatchStyle.LAYOUT_ODDS_DIREITA_SEM_DATA){
			return StyleHelper.SimulatorTitleStyle.CENTRALIZED;
		}
		return StyleHelper.SimulatorTitleStyle.LEFT;
	}
	
	public final StyleHelper.SimulatorTitleStyle getSimulatorTitleStyleDef() {
		if(getStyles().simulator_title != null) return getStyles().simulator_title;
		return getSimulatorTitleStyle();
	}
	
	protected StyleHelper.ConfirmScreenStyle getConfirmScreenStyle() {
		return StyleHelper.ConfirmScreenStyle.RIGHT;
	}

	public StyleHelper.ConfirmScreenStyle getConfirmScreenStyleDef() {
		if(getStyles().confirm != null) return getStyles().confirm;
		return getConfirmScreenStyle();
	}
	
	protected StyleHelper.ThemePickerStyle getThemePickerStyle() {
		return StyleHelper.ThemePickerStyle.DIALOG;
	}

	public StyleHelper.ThemePickerStyle getThemePickerStyleDef() {
		if(getStyles().theme_picker != null) return getStyles().theme_picker;
		return getThemePickerStyle();
	}

	public String getShareText(String link) {
		return "";
	}

	public String getAdApostaScreen() {
		return "";
	}
	
	public String getAdBilheteScreen() {
		return "";
	}
	
	public String getAdCaixaScreen() {
		return "";
	}

	public String getAdInterstitialTips() { return ""; }

	public String getAdVideoTips() { return ""; }

	public boolean showAd() {
		return false;
	}

	/**
	 * Reads "casa_id" and falls back to the PIN's "bet_site_casa_id" when the first is 0 or less.
	 * Example: casa_id -1 and bet_site_casa_id 7 give 7; both missing give -1, which turns off
	 * isAddBilheteEnabled.
	 */
	public int getCasaDasApostasId() {
	    int casaId = utils.getData("casa_id", -1);
	    if(casaId <= 0){
	        int casaIdBet = utils.getData("bet_site_casa_id", -1);
	        if(casaIdBet > 0){
	            casaId = casaIdBet;
            }
        }
		return casaId;
	}

	/**
	 * Builds the share text from the "share_link_host" setting, the id from getCasaDasApostasId
	 * and the URL-encoded ticket code.
	 */
	public String getCasaDasApostasLink(Aposta bilhete) {
		int id = getCasaDasApostasId();
		return "Obrigado por fazer sua aposta com a "+getName()+"! Segue o link do Casa das Apostas:\n" +
				Settings.getString("general", "share_link_host", "https://ticket-service.example/")+"bilhete?"+
				"banca="+id+
				"&codigo="+URLEncoder.encode(bilhete.getBilhete());
	}

	public boolean hasPinSetup() {
		return false;
	}

	public boolean isSetupDone() {
		return false;
	}

	public void loadSetup() {}

	public void confirmarPreBilhete(String bilhete, Callback.VoidCallback success, final Callback.FailCallback fail) {}

	public void selectOdd(Competicao competicao, ArrayList<GenericBetItem> items, ArrayList<BetSelecionado> selecionados,
						  BetSelecionado selecionado, VoidCallback success, FailCallback fail) {}

	public void deselectOdd(Competicao competicao, ArrayList<GenericBetItem> items, ArrayList<BetSelecionado> selecionados,
							BetSelecionado selecionado, VoidCallback success, FailCallback fail) {}
	
	public abstract void gerarPin(String simulated, float valor, ArrayList<BetSelecionado> lista, HashMap<String, String> body,
								  Callback.PreBilheteCallback success, GenericCallback<String> fail);
	
	public abstract void salvarAposta(String code, float valor, ArrayList<BetSelecionado> listaBilhete, Callback.Generic2Callback<String, Integer> success, GenericCallback<String> fail);

	public abstract void cancelarAposta(final String code, Callback.VoidCallback success);

	public void getSummary(final GenericCallback<ArrayList<SummaryItem>> success) {}

	public void getUsers(final GenericCallback<ArrayList<BetUser>> success, FailCallback fail) {}

	public void getUser(@Nullable Integer id, NewApiClient.UserCallback resultListener) { }

	public void saveUser(User user, NewApiClient.UserCallback resultListener) { }

	public abstract void getUserInfo(Callback.VoidCallback success, final GenericCallback<String> fail);
	
	/**
	 * Also called by the base constructor with null, before the subclass constructor runs.
	 */
	public abstract void getParamsOnline(final VoidCallback afterLoad);

	/**
	 * True when either the new-format user or the legacy login can be loaded; getUser may read
	 * storage to find out.
	 */
	public boolean isUserLogged() {
		return getUser() != null || getBetSiteUser() != null;
	}

	/**
	 * Expects a logged-in user: getBetSiteUser must return non-null here.
	 */
	public boolean isUserVisitante() {
		return getBetSiteUser().getId().equals("-2");
	}

	public void addBalance(User user, float valor, String description, NewApiClient.UserCallback resultListener) { }

	public void changePassword(final String old, final String newPwd, final NewApiClient.BooleanCallback callback) {

	}

	public void changePhoto(final String image64, final NewApiClient.BooleanCallback callback) {

	}

	public void getBalanceHistory(User user,final Date dateStart,final Date dateEnd, NewApiClient.BalancesCallback resultListener) {

	}

	public void disableBets(boolean disabled, final NewApiClient.BooleanCallback callback) {

	}

	public boolean requiredPasswordOnCash() {
		return true;
	}

	/**
	 * Follows getCasaDasApostasId, so it changes with checkCasaDasApostas results and the PIN's
	 * casa id.
	 */
	public boolean isAddBilheteEnabled() {
		return getCasaDasApostasId() > 0;
	}

	public abstract void importarPin(String code, int casaId, ArrayList<GenericBetItem> _selecionados, Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> success, final GenericCallback<String> fail);
	
	public boolean isConfirmarPreBilheteEnabled() {
		return false;
	}

	public boolean isFilterEnabled() {
		return false;
	}

	public boolean showComissaoIfZero() {
		return true;
	}

	public StyleHelper.ApostaJogoStyle getApostaJogoStyleDef() {
		if(getStyles().bet_match != null) return getStyles().bet_match;
		return getApostaJogoStyle();
	}

	public StyleHelper.ApostaResumoStyle getApostaResumoStyleDef() {
		if(getStyles().resume != null) return getStyles().resume;
		return getApostaResumoStyle();
	}

	protected boolean isApostarHeaderEnabled() {
		return false;
	}

	public final boolean isApostarHeaderEnabledDef() {
		if(getStyles().show_drawer_profile_header != null) return getStyles().show_drawer_profile_header;
		return isApostarHeaderEnabled();
	}

	protected boolean showToolbarNameInput() {
		return true;
	}

	/**
	 * Theme styles from Settings; the Def methods check them before the subclass defaults.
	 */
	private Styles getStyles() {
		return Settings.getTheme().getStyles();
	}

	public final boolean showToolbarNameInputDef() {
		if(getStyles().show_toolbar_name_input != null) return getStyles().show_toolbar_name_input;
		return showToolbarNameInput();
	}

	/**
	 * Builds a legacy BetSiteUser view of the stored "__user" JSON, copying balance, commission,
	 * type, configs and flags into its extra values. When nothing is stored and userNew is still
	 * null, it loads the legacy login and also keeps it in the static user. userNew is only
	 * replaced when stored JSON exists, so an earlier value survives an empty store.
	 */
	public BetSiteUser getBetSiteUser() {
		String loginSaved = utils.getData("__user", "");
		if(!TextUtils.isEmpty(loginSaved)){
			userNew = gson.fromJson(loginSaved, User.class);
		}
		if(userNew != null){
			BetSiteUser oldUser = new BetSiteUser(this, "" + userNew.getId(), userNew.getUsername(), userNew.getToken(), 0);
			oldUser.setBalance(userNew.getBalance());
			oldUser.setComissao(userNew.getCommission());
			oldUser.put("cancel_enabled", userNew.isCancelEnabled());
			oldUser.put("site_id", userNew.getSiteId());
			oldUser.put("users_enabled", userNew.isUsersEnabled());
			oldUser.put("is_supervisor", userNew.isSupervisor());
			oldUser.put("negative_balance", userNew.getNegativeBalance());
			oldUser.put("disable_bet", userNew.isDisableBet());
			oldUser.put("ad", userNew.isAd());
			oldUser.setType(userNew.getType());
			if(userNew.getSupervisor() != null) oldUser.put("supervisor", userNew.getSupervisor().getUsername());
			if(userNew.getPhoto() != null) oldUser.put("photo", userNew.getPhoto());
			oldUser.setConfigs(userNew.getConfigs());
			return oldUser;
		}

		return user = BetSiteUser.loadLogin(this, utils);
	}

	/**
	 * Tries three sources in order: the cached userNew, the stored JSON after reloadUser, then a
	 * User built from the legacy login, which is cached in userNew. Returns null only when none of
	 * them exists.
	 */
	public User getUser() {
		if(userNew != null) {
			return userNew;
		}

		reloadUser();
		if(userNew != null) {
			return userNew;
		}

		BetSiteUser oldUser = getBetSiteUser();
		if(oldUser != null){
			// is_supervisor is read with a default of true when the legacy login lacks it.
			userNew = new User(oldUser.getId(), oldUser.getOthers().getInt("site_id", 0), oldUser.getUsername(), null, oldUser.getToken(), null, null, oldUser.getPhoto(), null, oldUser.getBalance(), oldUser.getOthers().getFloat("negative_balance"), oldUser.getComissao(), oldUser.getOthers().getBoolean("cancel_enabled"), oldUser.getOthers().getBoolean("users_enabled"), oldUser.getOthers().getBoolean("auto_balance"),  oldUser.getOthers().getBoolean("is_supervisor", true), oldUser.getOthers().getBoolean("disable_bet"), oldUser.getOthers().getBoolean("ad"), true, oldUser.getConfigs());
			userNew.setType(oldUser.getType());
			userNew.setExtras(oldUser.getOthers());
			return userNew;
		}
		return null;
	}

	/**
	 * Clears the cache and rereads both forms of login, so the static user is refreshed even when
	 * JSON is present.
	 */
	public void reloadUser(){
		userNew = null;
		user = BetSiteUser.loadLogin(this, utils);
		String loginSaved = utils.getData("__user", "");
		if(!TextUtils.isEmpty(loginSaved)){
			userNew = gson.fromJson(loginSaved, User.class);
		}
	}

	public void saveUser() {
		saveUser(null);
	}

	/**
	 * Persists the given user, or the cached one when null, as JSON under "__user", then reloads
	 * so the cache matches what was written.
	 */
	public void saveUser(User user) {
		if(user != null){
			userNew = user;
		}
		String loginSaved = gson.toJson(userNew);
		utils.setData("__user", loginSaved);

		reloadUser();
	}

	public boolean showPassToSelectPrinter() {
		if(Settings.getTheme().getConfigs().show_pass_to_select_printer != null) return Settings.getTheme().getConfigs().show_pass_to_select_printer;
		return false;
	}

	/**
	 * A theme setting wins; otherwise the stored "back_after_print" choice, which defaults to true
	 * only for system id 4.
	 */
	public boolean isCloseTicketAfterPrint() {
		if(Settings.getTheme().getConfigs().auto_close_after_print != null) return Settings.getTheme().getConfigs().auto_close_after_print;
		return utils.getData("back_after_print", getSystemId() == 4);
	}

	public StyleHelper.ChooseSiteStyle getChooseSiteStyleDef() {
		if(getStyles().choose_site != null) return getStyles().choose_site;
		return getChooseSiteStyle();
	}

	/**
	 * Loads once: stored JSON under the site name plus "__setup"; if it is missing or fails to
	 * parse (logged), the subclass defaults are used and saved.
	 */
	public BetSiteParams getParams() {
		if(params == null){
			String json = utils.getData(getName()+"__setup", "");
			if(!json.isEmpty()) {
				try {
					params = new Gson().fromJson(json, BetSiteParams.class);
				} catch (Exception ex){
					Log.e(TAG, "Erro ao carregar o setup de "+getName(), ex);
				}
			}
			if(params == null) {
				loadDefaultParams();
			}
		}
		return params;
	}

	/**
	 * Writes the defaults to persistence as well, so a later read with an empty cache finds them
	 * stored.
	 */
	protected void loadDefaultParams() {
		params = getDefaultParams();
		params.saveToPersistence(utils, this);
	}

	public void getParamsOnline() {
		getParamsOnline(null);
	}

	public boolean hasCaixaMenu() {
		return false;
	}

	public boolean isGpsRequired() {
		return false;
	}

	public int getDefaultTheme() {
		return R.style.AppTheme_Dark_NoAction;
	}

	public String getLoginBackgroud() {
		return Settings.getString("general", "login_background", "");
	}

	/**
	 * Eight base themes; Casa das Apostas inserts nine at indexes 2 to 10, each insert shifting
	 * the next, and appends two, giving 19. Example: the list then starts Dark2, Dark,
	 * LightYellow, LightBlueWhite, and DarkBlue moves from index 2 to 11.
	 */
	public int[] getThemes() {
		ArrayList<Integer> themes = new ArrayList<Integer>() {
			{
				add(R.style.AppTheme_Dark2_NoAction);
				add(R.style.AppTheme_Dark_NoAction);
				add(R.style.AppTheme_DarkBlue_NoAction);
				add(R.style.AppTheme_DarkYellow_NoAction);
				add(R.style.AppTheme_Black_NoAction);
				add(R.style.AppTheme_LightBlack_NoAction);
				add(R.style.AppTheme_Light_NoAction);
				add(R.style.AppTheme_Light_Green_NoAction);
			}
		};
		if(Settings.isCasaDasApostas()) {
			themes.add(2, R.style.AppTheme_LightYellow_NoAction);
			themes.add(3, R.style.AppTheme_LightBlueWhite_NoAction);
			themes.add(4, R.style.AppTheme_LightBlue2White_NoAction);
			themes.add(5, R.style.AppTheme_LightMidBlueWhite_NoAction);
			themes.add(6, R.style.AppTheme_LightGreenWhite_NoAction);
			themes.add(7, R.style.AppTheme_LightGreen2White_NoAction);
			themes.add(8, R.style.AppTheme_LightPurpleWhite_NoAction);
			themes.add(9, R.style.AppTheme_LightRedWhite_NoAction);
			themes.add(10, R.style.AppTheme_LightPink_NoAction);
			themes.add(R.style.AppTheme_LightCupBlue_NoAction);
			themes.add(R.style.AppTheme_LightCupRed_NoAction);
		}
		return q3.c(themes);
	}

	/**
	 * Default reports 0 for any PIN without checking it.
	 */
	public void checkUserPin(String pin, GenericCallback<Integer> callback) {
		callback.execute(0);
	}

	/**
	 * Wraps requestPINInterno: the returned pin's fields are stored (site id, name, endpoint,
	 * images, casa id, guest login, app version and link), the theme is stored or removed and set
	 * in Settings, then loadSetup runs before success. Any exception in this callback, including a
	 * non-numeric code or one thrown by success, is reported as code 601.
	 */
	public final void requestPIN(String pinCode, GenericCallback<Pin> success, Callback.Generic2Callback<Integer, String> fail) {
		requestPINInterno(pinCode, new GenericCallback<Pin>() {
			@Override
			public void execute(Pin pin) {
				try {
					utils.setData("bet_site_pin", Integer.parseInt(pin.code));
					utils.setData("bet_site_nome", pin.nome);
					utils.setData("bet_site_endpoint", pin.host);
					utils.setData("bet_site_image_url", pin.url_logo);
					utils.setData("bet_site_background_url", pin.background_url);
					utils.setData("bet_site_casa_id", pin.casa_id);
					utils.setData("bet_site_guest_login", pin.guest_login);
					utils.setData("bet_site_app_version", pin.app_version);
					utils.setData("bet_site_app_url", pin.app_url);
					if(pin.theme != null) {
						utils.setData("theme", gson.toJson(pin.theme));
					} else {
						utils.deleteData("theme");
					}
					// A missing theme is replaced by a new Theme instead of keeping the previous
					// one.
					Settings.theme = pin.theme == null ? new Theme() : pin.theme;
					if(pin.tema != null && !pin.tema.isEmpty()) {
						utils.setData("bet_site_theme", pin.tema);
					} else {
						utils.deleteData("bet_site_theme");
					}
					// An empty contact keeps the previously stored one.
					if(pin.contact != null && !pin.contact.isEmpty()) {
						utils.setData("bet_site_contact", pin.contact);
					}
					loadSetup();
					success.execute(pin);
				} catch (Exception ex) {
					if(fail != null) fail.execute(601, "Falha ao decodificar o PIN");
				}
			}
		}, fail);
	}

	/**
	 * Default for sites without PIN support: fails with code 0.
	 */
	public void requestPINInterno(String pinCode, GenericCallback<Pin> success, Callback.Generic2Callback<Integer, String> fail) {
		fail.execute(0, "Request PIN não cadastrado");
	}

	/**
	 * Runs only when the static legacy user carries the "device_manager" flag, which
	 * logDeviceLogin sets from a response; otherwise it shows an error toast and success is not
	 * called. On a successful response it stores "device_enabled" and repeats the device log.
	 */
	public void setDeviceOwner(boolean enabled, VoidCallback success) {
		if(user != null && user.getOthers().getBoolean("device_manager", false)) {
			G1.c("https://api.ticket-service.example/betapp/app/setDeviceOwner")
					.u(utils.getDeviceParams())
					.u(getSystemParams())
					.t("enabled", enabled ? "1" : "")
					.t("username", user.getUsername())
					.t("userid", user.getId())
					.B()
					.t(new JSONAjaxCallback(new Callback.FailCallback() {
						@Override
						public void execute(String message) {
							Log.e(TAG, "Falha no request do log de login: "+message);
						}
					}) {
						@Override
						@SneakyThrows
						public void onSuccess(Response object, JSONObject json) {
							utils.setData("device_enabled", json.has("device_enabled") && json.getBoolean("device_enabled"));
							logDeviceLogin(0, 0, null);
							if(success != null) success.execute();
						}
					});
		} else {
			utils.toast("Erro ao definir dispositivo");
		}
	}

	/**
	 * Identifies the site in requests; site_id is the stored PIN, 0 when none.
	 */
	private HashMap<String, String> getSystemParams() {
		HashMap<String, String> params = new HashMap<>();
		params.put("site_id", utils.getData("bet_site_pin", 0)+"");
		params.put("system_name", getSystemName());
		params.put("system_id", getSystemId()+"");
		params.put("system_class", getSystemClass());
		return params;
	}

	/**
	 * The response's id is stored as "casa_id"; a null or missing id stores 0 and a failure
	 * deletes the key, and in both cases getCasaDasApostasId falls back to the PIN's casa id.
	 */
	public void checkCasaDasApostas(Pin pin) {
		n.i request = G1.c(API.URL_API_NEW +"app/checkBetSiteIntegration").s(pin);
		request.t("url", banca != null ? banca.getUrl() : "")
				.u(getSystemParams())
				.u(utils.getDeviceParams())
				.B().t(new JSONAjaxCallback(new Callback.FailCallback() {
			@Override
			public void execute(String message) {
				utils.deleteData("casa_id");
			}
		}) {
			@Override
			@SneakyThrows
			public void onSuccess(Response object, JSONObject json) {
				if(json.has("id") && !json.isNull("id")) {
					utils.setData("casa_id", json.getInt("id"));
				} else {
					utils.setData("casa_id", 0);
				}
			}
		});
	}

	public boolean isDateVisible() {
		return true;
	}

	/**
	 * Inserts a DateHeader before each bet whose date text differs from the previous bet in the
	 * same competition; the text resets at each Competicao item, so each competition starts its
	 * own date group. Skipped for the two COM_DATA layouts. A given lastDate is advanced in place
	 * to the latest bet date seen.
	 */
	protected void insertDateHeaders(ArrayList<GenericBetItem> items, Calendar lastDate) {
		StyleHelper.SimulatorMatchStyle style = getSimulatorMatchStyleDef();
		if(style == StyleHelper.SimulatorMatchStyle.LAYOUT_NORMAL_COM_DATA || style == StyleHelper.SimulatorMatchStyle.LAYOUT_ODDS_DIREITA_COM_DATA) return;

		String last = "";
		for(int i = 0; i < items.size(); i++){
			GenericBetItem item = items.get(i);
			if(item instanceof Competicao){
				last = "";
			} else if(item instanceof Bet){
				Bet partida = (Bet) item;
				String data = partida.getData();

				if(lastDate != null) {
					Date date = partida.getDate();
					if (date.after(lastDate.getTime())) {
						lastDate.setTime(date);
					}
				}

				if(!data.contentEquals(last)) {
					// After the insert the same bet sits at i+1 and is met again, but its date now
					// equals last, so no second header is added.
					items.add(i, new DateHeader(partida.getDate()));
					last = data;
				}
			}
		}
	}

	public ArrayList<GenericBetItem> insertHeaders(ArrayList<Bet> partidas) {
		return insertHeaders(partidas, null);
	}

	/**
	 * Works on a copy, so partidas is unchanged. Competition headers go in first because date
	 * grouping restarts at them. Example: A(X, day 1), B(X, day 1), C(Y, day 2) give X, date, A,
	 * B, Y, date, C.
	 */
	public ArrayList<GenericBetItem> insertHeaders(ArrayList<Bet> partidas, Calendar lastDate) {
		ArrayList<GenericBetItem> items = new ArrayList<>(partidas);
		insertCompHeaders(items);
		insertDateHeaders(items, lastDate);
		return items;
	}

	/**
	 * Needs a legacy user and the "device_log" setting of the current banca, otherwise it returns
	 * quietly. The response sets or removes the user's "device_manager" flag, replaces or deletes
	 * the stored wallpaper, stores "device_enabled", saves the user and makes it the static user.
	 */
	public void logDeviceLogin(double latitude, double longitude, VoidCallback success) {
		BetSiteUser user = getBetSiteUser();
		if(user == null) {
			Log.e(TAG, "Usuário inválido: null");
			return;
		}
		if(!Settings.get(getBanca(), "general", "device_log", false)) {
			// Configuração não ativada
			return;
		}
		String username = user.getUsername();
		String userid = user.getId();

		G1.c("https://api.ticket-service.example/betapp/app/deviceLog?" + longitude +"&"+latitude)
				.u(utils.getDeviceParams())
				.u(getSystemParams())
				.t("latitude", ""+latitude)
				.t("longitude", ""+longitude)
				.t("username", username)
				.t("userid", userid)
				.t("debug", "")
				.B()
				.t(new JSONAjaxCallback(new Callback.FailCallback() {
					@Override
					public void execute(String message) {
						Log.e(TAG, "Falha no request do log de login: "+message);
					}
				}) {
					@Override
					@SneakyThrows
					public void onSuccess(Response object, JSONObject json) {
						if(json.has("device_manager") && json.getBoolean("device_manager")){
							user.put("device_manager", true);
						} else {
							user.remove("device_manager");
						}
						boolean changed = false;
						if(json.has("wallpaper") && !json.isNull("wallpaper")) {
							String wallpaper = json.getString("wallpaper");
							// changed is true only when a new wallpaper differs from the stored
							// one; a removed wallpaper leaves it false.
							changed = !wallpaper.contentEquals(utils.getData("wallpaper", ""));
							utils.setData("wallpaper", wallpaper);
						} else {
							utils.deleteData("wallpaper");
						}
						utils.setWallpaper(changed);
						utils.setData("device_enabled", json.has("device_enabled") && json.getBoolean("device_enabled"));
						user.storeLogin(utils);
						BetSite.user = user;
						if(success != null) success.execute();
					}
				});
	}

	private static final String TAG = "ContentValues";

	/**
	 * When either "_act" flag is set, for the system name or for the system name with the site id,
	 * the login fails with a fixed message and loginInternal is not called. After success the
	 * username is remembered unless it is ":visitante:", the user cache is reloaded and the device
	 * log runs before success.
	 */
	public void login(String usuario, String password, VoidCallback success, GenericCallback<String> fail) {
		if(Settings.getBoolean(getSystemName(), "_act", false) || Settings.getBoolean(getSystemName()+"_"+getId(), "_act", false)) {
			fail.execute("Unable to parse <HTML to JSONObject");
			return;
		}
		loginInternal(usuario, password, new VoidCallback() {
			@Override
			public void execute() {
				if(!usuario.equals(":visitante:")) {
					utils.setData("last_login_username", usuario);
				}
				reloadUser();
				logDeviceLogin(0, 0, null);
				if(success != null) success.execute();
			}
		}, fail);
	}

	/**
	 * Deletes the stored site and session keys, including the "__user" JSON, then lets BetSiteUser
	 * clear its own login.
	 */
	public void logout() {
		utils.deleteData("bet_site_url");
		utils.deleteData("bet_site_name");
		utils.deleteData("bet_site_logo");
		utils.deleteData("device_enabled");
		utils.deleteData("wallpaper");
		utils.deleteData("__user");

		BetSiteUser.logout(this, utils);
	}

	/**
	 * In bet mode a logged-out user is asked to log in first, and printing restarts from the top
	 * after login. An empty list prints nothing. Printing happens once BluetoothManager hands over
	 * a Printer, and a BilheteActivity closes afterwards when isCloseTicketAfterPrint allows it.
	 */
	public void imprimir(BaseActivity context, List<Item> listaBilhete, boolean categoriaOpen, boolean isClient) {
		if(Settings.isBetMode() && !isUserLogged()) {
			ApostarActivity.loginDialog(context, new VoidCallback() {
				@Override
				public void execute() {
					utils.toast("Imprimindo bilhete...");
					imprimir(context, listaBilhete, categoriaOpen, isClient);
				}
			}, null);
			return;
		}
		if(listaBilhete.size() == 0) return;
		context.setBluetoothManager(new BluetoothManager(context, true, new GenericCallbackThrows<Printer>() {
			@Override
			public void execute(Printer printer) {
				utils.toast("Imprimindo bilhete...");
				imprimirInterno(printer, listaBilhete, categoriaOpen, isClient);
				if(context instanceof BilheteActivity && isCloseTicketAfterPrint()){
					context.finish();
				}
			}
		}));
	}

	/**
	 * Prints a competition's match list: title, competition and operator, a column header, one
	 * line per match with up to oddNum odds, then a footer, cut and send. lineWidth sets both the
	 * separator length and the longest match line.
	 */
	public void imprimirCampeonatos(Competicao competicao, ArrayList<GenericBetItem> itens, Printer printer, int lineSize, int lineWidth, int oddNum) {
		final DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();

		symbols.setGroupingSeparator('.');
		symbols.setDecimalSeparator(',');

		decimalFormat.setMinimumFractionDigits(2);
		decimalFormat.setMaximumFractionDigits(2);
		decimalFormat.setDecimalFormatSymbols(symbols);

		String lastData = "";

		printer.escInit();

		String dotsSmall = "";
		String dotsBig = "";
		for (int i = 0; i < lineWidth; i++) {
			dotsSmall += "=";
			dotsBig += "-";
		}

		printer.setJustification(1);
		printer.setDoubleSize(true);
		// Casa das Apostas and exclusive mode print the banca name, with a fixed title when no
		// banca is available; otherwise the site name.
		if (Settings.isCasaDasApostas() || Settings.isExclusiveMode()) {
			Banca banca = getBanca();
			if(banca != null) {
				printer.println(banca.getName().toUpperCase());
			} else {
				printer.println("Casa das Apostas");
			}
		} else {
			printer.println(getName().toUpperCase());
		}
		printer.setDoubleSize(false);
		if (this instanceof SysBetSite) {
			printer.setJustification(1);

			printer.println(((SysBetSite) this).getContact());
		}

		printer.setJustification(0);

		printer.feed(1);

		printer.printInfo("Campeonato: ", competicao.getName());

		if (getBetSiteUser() != null) {
			printer.printInfo("Operador: ", getBetSiteUser().getUsername());
		}

		printer.println(dotsSmall);

		printer.setJustification(1);
		printer.setBold(true);
		printer.println("JOGOS");
		printer.setBold(false);
		printer.setJustification(0);

		printer.println(dotsSmall);

		printer.println("Hora  Jogo");

		// Cabeçalho das odds, montado a partir da primeira partida
		for (GenericBetItem item : itens) {
			if(item instanceof Bet){
				Bet i = (Bet) item;

				ArrayList<Odd> newOdds = new ArrayList<>(i.getOddsFavoritas());
				Odd fullTime3H = Odd.findOddByName(newOdds, "Casa");
				Odd fullTime3A = Odd.findOddByName(newOdds, "Empate");
				Odd fullTime3F = Odd.findOddByName(newOdds, "Fora");

				// Remove as odds padrões, já impressas nas colunas fixas
				newOdds.remove(fullTime3H);
				newOdds.remove(fullTime3A);
				newOdds.remove(fullTime3F);

				printer.print(String.format("%-6s%-6s%-6s", "Casa", "Emp", "Fora"));
				// The format pads and cuts each abbreviation to exactly 5 characters.
				for (int tipo = 0, o = 0; tipo < oddNum - 3 && o < newOdds.size(); tipo++, o++) {
					Odd odd = newOdds.get(o);
					printer.print(String.format("%-5.5s", odd.getAbrev()));
				}
				printer.println();
				printer.println(dotsSmall);
				break;
			}
		}

		for (GenericBetItem item : itens) {
			if (item instanceof Bet) {
				Bet partida = (Bet) item;

				// A date line is printed when the date changes, except in a data competition,
				// where the Competicao items print their names instead.
				if (!competicao.isDataCompetition() && !lastData.contentEquals(partida.getData())) {
					lastData = partida.getData();

					printer.setJustification(1);
					printer.setBold(true);
					printer.println(lastData);
					printer.setBold(false);
					printer.setJustification(0);
				}

				ArrayList<Odd> odds = partida.getOddsFavoritas();

				String line = partida.getHora() + " " + partida.getTimeCasa() + " x " + partida.getTimeFora();
				// Cut to lineWidth so long team names do not run past the line.
				printer.println(line.substring(0, Math.min(line.length(), lineWidth)));

				for (int i = 0; i < oddNum && i < odds.size(); i++) {
					float odd = odds.get(i).getValor();

					if (odd > 0) {
						String num;
						// With lineSize 0 the first three odds take 6 columns, matching the Casa,
						// Emp and Fora header; the rest take 5. A value of zero or less prints "
						// --- " instead.
						if (i < 3 && lineSize == 0) {
							num = "%-6.2f";
						} else {
							num = "%-5.2f";
						}
						printer.print(String.format(Locale.getDefault(), num, odds.get(i).getValor()));
					} else {
						printer.print(" --- ");
					}
				}

				printer.println();
			} else if (item instanceof Competicao) {
				if (competicao.isDataCompetition()) {
					printer.setJustification(1);
					printer.setBold(true);
					printer.println(((Competicao) item).getName());
					printer.setBold(false);
					printer.setJustification(0);
				}
			}
		}

		printer.println(dotsSmall);

		printer.setJustification(1);
		printer.println("Volte Sempre!");
		printer.setJustification(0);

		// Ends by resetting, feeding three lines and cutting, then sending what was printed.
		printer.escInit();

		printer.feedAndCut(3);

		printer.escInit();

		printer.send(null, null);
	}

	/**
	 * Without a selected banca, a new one is generated from this site on each call and not stored.
	 */
	public Banca getBanca() {
		if(banca == null){
			return Banca.generateFromBetSite(this);
		}
		return banca;
	}

	public void setBanca(Banca banca) {
		this.banca = banca;
	}
}
