/*
 * Models one selection on a betting ticket by joining what the bet site reports (raw status,
 * chosen outcome, odd, optional score) with a Match taken from a results feed. getStatus builds
 * the display status: when the site gives no score but the feed has goals, it comes from live or
 * finished feed state plus an optional Rule evaluation; otherwise it comes from the raw status
 * words. The Aposta, the Rule and the processed outcome name are loaded lazily and cached on the
 * instance. Most methods dereference match, so it must be set first, and bd must be set before
 * findAposta or reset365.
 */
package com.quatevik.bilhetesconsultas.models;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Rule;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Jogo extends Item {
    /**
     * -1 means the setting has not been read yet; the first call to the full constructor stores it
     * as 1 or 0 in this static field, shared by every instance.
     */
    private static int jogo_parcial_365scores = -1;
    private String activeVideo;
    /**
     * Transient fields are skipped by Java serialization, so after a round trip aposta, bd and
     * rule are null and adShown is false; rule reloads lazily, but findAposta needs bd set again
     * through setBD.
     */
    private transient Aposta aposta;
    private String bilhete;
    private transient BD bd;
    private String cardTitle;
    private String mercado;
    private String mercado_id;
    private String partida_id;
    private transient boolean adShown;
    private Match match;
    private float taxa;
    /**
     * -1 means the bet site gave no score; isScoreFromBetSite tests only golsCasa, and setScore
     * always writes both.
     */
    private int golsCasa;
    private int golsFora;
    public String competition;
    public String competition_id;
    public String sport_id;
    public String sport;
    public String sport_flag;
    /**
     * The full constructor sets this from the joined team names, so "AB"+"C" and "A"+"BC" give the
     * same value, and the match date plays no part.
     */
    private int hash;
    private boolean isLoading;
    private boolean LTDEnabled;
    private boolean dataChanged;
    private transient Rule rule;
    private String vencedor;
    private String vencedor_id;
    /**
     * Cache for getVencedorProcessado; an empty string means not computed yet.
     */
    private String vencedorProcessado;

    public Jogo() {
        this.vencedor = "";
        this.vencedor_id = "";
        this.vencedorProcessado = "";
        this.taxa = 0.0f;
        this.golsCasa = -1;
        this.golsFora = -1;
        this.competition = null;
        this.competition_id = null;
        this.sport_id = null;
        this.sport = null;
        this.sport_flag = null;
        this.isLoading = false;
        this.LTDEnabled = false;
        this.dataChanged = false;
        this.rule = null;
        this.adShown = false;
        this.cardTitle = "";
    }

    /**
     * Loads once by ticket id; a null lookup leaves aposta null, so the next call queries bd
     * again.
     */
    public Aposta findAposta() {
        if (aposta == null) {
            aposta = bd.getAposta(bilhete);
        }
        return aposta;
    }

    public String getActiveVideoId() {
        return this.activeVideo;
    }

    public String getBilhete() {
        return this.bilhete;
    }

    public String getCardTitle() {
        return this.cardTitle;
    }

    public String getCompetition() {
        // Uses the feed's competition when its own is null or empty, so match must be set in that
        // case.
        if (TextUtils.isEmpty(this.competition)) {
            return this.match.getCompetition();
        }
        return this.competition;
    }

    public String getCompetitionId() {
        return this.competition_id;
    }

    public int getGolsCasa() {
        return this.golsCasa;
    }

    public int getGolsFora() {
        return this.golsFora;
    }

    public int getHash() {
        return this.hash;
    }

    public Match getMatch() {
        return this.match;
    }

    public String getMercado() {
        return this.mercado;
    }

    public String getMercadoId() {
        return this.mercado_id;
    }

    public Odd getOdd() {
        return new Odd(this.vencedor_id, this.vencedor, this.taxa, null, null, this.mercado_id, this.mercado);
    }

    public Odd getOddProcessado() {
        // Same odd as getOdd, but the outcome name has team names replaced by Casa/Fora and any
        // odd_replace mapping applied.
        return new Odd(this.vencedor_id, getVencedorProcessado(), this.taxa, null, null, this.mercado_id, this.mercado);
    }

    public String getPartidaId() {
        return this.partida_id;
    }

    public String getPlacar() {
        // A bet-site score such as 2 and 1 gives "2 - 1"; otherwise the feed's regular-time goals
        // are used.
        if (isScoreFromBetSite()) {
            return golsCasa + " - " + golsFora;
        }

        return this.match.getHomeGoalsRegularTime() + " - " + this.match.getAwayGoalsRegularTime();
    }

    public Rule getRule() {
        // A null result from findRule is not cached, so the lookup repeats on each call until a
        // rule is found.
        if (this.rule == null) {
            this.rule = Rule.findRule(this);
        }
        return this.rule;
    }

    public String getSport() {
        return this.sport;
    }

    public String getSportFlag() {
        // Derives a flag from the sport name only when no flag was stored and a sport name exists.
        return TextUtils.isEmpty(this.sport_flag) && !TextUtils.isEmpty(this.sport) ? Sport.mapSportToFlag(this.sport) : this.sport_flag;
    }

    public String getSportId() {
        return this.sport_id;
    }

    @Override
    public String getStatus(boolean live) {
        // lowerCase is null only when status is null, and the final ternary checks status for null
        // before it reads lowerCase.
        String lowerCase = this.status != null ? this.status.toLowerCase() : null;
        // Feed-based status applies only when the site gave no score, the feed has both goal
        // counts, and the raw status is not already won, lost or cancelled.
        if (!isScoreFromBetSite() && this.match.getHomeGoals() > -1 && this.match.getAwayGoals() > -1 && (lowerCase == null || !(lowerCase.contains("ganhou") || lowerCase.contains("perdeu") || lowerCase.contains("cancelad")))) {
            // While live, the rule's true/false gives "Ganhando *"/"Perdendo *"; with no rule or a
            // null result the label is "Aberto'", which isStatusAberto still matches because it
            // contains "aberto".
            if (live && this.match.isLive()) {
                if (getRule() != null) {
                    Boolean eval = getRule().eval(this);
                    if (eval != null) {
                        return eval ? "Ganhando *" : "Perdendo *";
                    }
                }
                return "Aberto'";
            } else if (isEncerrado()) {
                // After the match ends, the labels come from settings, with pre-ticket keys chosen
                // only when aposta is already loaded (this field, not findAposta); the defaults
                // such as "Ganhou*" still satisfy isStatusGanhou.
                if (getRule() != null) {
                    Boolean eval2 = getRule().eval(this);
                    if (eval2 != null) {
                        return eval2 ? (this.aposta == null || !this.aposta.isStatusPreBilhete()) ? Settings.getString("general", "ganhou_parcial", "Ganhou*") : Settings.getString("general", "pre_ganhou_parcial", "Ganhou*") : (this.aposta == null || !this.aposta.isStatusPreBilhete()) ? Settings.getString("general", "perdeu_parcial", "Perdeu*") : Settings.getString("general", "pre_perdeu_parcial", "Perdeu*");
                    }
                }
                // The default "Aguardando" is caught by isStatusParcial; an empty setting falls
                // through to the raw-status mapping below.
                String statusFinished = Settings.get("features", "status_finished", "Aguardando");
                if (!TextUtils.isEmpty(statusFinished)) {
                    return statusFinished;
                }
            }
        }
        // Unlike Item this is a substring test, so "Bilhete pago" gives "Ganhou" and "Cancelada"
        // gives "Cancelado"; a null status gives "Aberto".
        return (this.status == null) ? "Aberto" : (lowerCase.contains("pago") || lowerCase.contains("premiado") || lowerCase.contains("correto")) ? "Ganhou" : lowerCase.contains("errado") ? "Perdeu" : lowerCase.contains("cancelad") ? "Cancelado" : this.status;
    }

    @Override
    public int getStatusColor(Context context) {
        // Live rule results are coloured first; every other state goes through Item's colour
        // logic, which reads this class's getStatus.
        if (isStatusGanhando()) {
            return (context instanceof Activity) ? Utils.getColor(context, R.attr.resultadoGanhou) : context.getResources().getColor(R.color.resultadoGanhou);
        } else {
            return isStatusPerdendo() ? (context instanceof Activity) ? Utils.getColor(context, R.attr.resultadoPerdeu) : context.getResources().getColor(R.color.resultadoPerdeu) : super.getStatusColor(context);
        }
    }

    public float getTaxa() {
        return this.taxa;
    }

    public String getTaxaFormatado() {
        // Plain float-to-string, so 1.5f gives "1.5" and 2f gives "2.0".
        return this.taxa + "";
    }

    public String getVencedor() {
        return this.vencedor;
    }

    public String getVencedorId() {
        return this.vencedor_id;
    }

    public String getVencedorNome() {
        // Reverses the processed name: with home team "Alfa", a stored vencedor "Alfa" becomes
        // "Casa" and then "Alfa" again.
        return getVencedorProcessado().replace("Casa", this.match.getHomeTeam()).replace("Fora", this.match.getAwayTeam());
    }

    public String getVencedorProcessado() {
        // In bet mode the raw name is returned and written to the cache; being non-empty, it is
        // then reused unchanged if bet mode is later turned off.
        if (Settings.isBetMode()) {
            this.vencedorProcessado = this.vencedor;
        } else if (this.vencedorProcessado.isEmpty()) {
            // Computed only while the cache is empty: with home team "Alfa", "Alfa ou Empate"
            // becomes "Casa ou Empate". Without a match the names stay as they are.
            String processado = this.vencedor;
            this.vencedorProcessado = processado;
            Match match = this.match;
            if (match != null) {
                this.vencedorProcessado = processado.replace(match.getHomeTeam(), "Casa");
                this.vencedorProcessado = this.vencedorProcessado.replace(this.match.getAwayTeam(), "Fora");
            }

            // The odd_replace lookup uses the lowercased processed name as key, and its value
            // replaces the whole string.
            if (Settings.exists("odd_replace", this.vencedorProcessado.toLowerCase())) {
                this.vencedorProcessado = Settings.getString("odd_replace", this.vencedorProcessado.toLowerCase(), "");
            }
        }

        return this.vencedorProcessado;
    }

    public String getVersus() {
        // Gives e.g. "Alfa 2 x 1 Beta", or "Alfa x Beta" when neither source has goals.
        String placar = isScoreFromBetSite() ? this.golsCasa + " x " + this.golsFora : this.match.getHomeGoals() > -1 ? this.match.getHomeGoals() + " x " + this.match.getAwayGoals() : "x";
        return this.match.getHomeTeam() + " " + placar + " " + this.match.getAwayTeam();
    }

    public boolean hasAllGoalsEvents() {
        if (this.match != null) {
            // With no bet-site score, -1 + -1 = -2, so the feed total wins. For example, a feed
            // score of 2-1 expects three GOL events.
            int max = Math.max(this.match.getHomeGoals() + this.match.getAwayGoals(), getGolsCasa() + getGolsFora());
            ArrayList<Event> events = this.match.getEvents();
            int i = 0;
            Iterator<Event> it = events.iterator();
            while (it.hasNext()) {
                if ((it.next()).getType() == Event.GOL) i++;
            }
            // Needs an exact count, so both missing and extra GOL events return false.
            return i == max;
        }

        return true;
    }

    public boolean isAdShown() {
        return this.adShown;
    }

    public boolean isCupBet() {
        // Exact, case-sensitive comparison with one fixed ticket id.
        return this.bilhete.contentEquals("comp:5930");
    }

    public boolean isDataChanged() {
        return this.dataChanged;
    }

    public boolean isEncerrado() {
        // The raw-status check is case-sensitive, so "ganhou" in lower case does not mark the
        // match as ended.
        return this.match.isFinished() || (this.status != null && (this.status.contains("Ganhou") || this.status.contains("Perdeu")));
    }

    public boolean isLTDEnabled() {
        return this.LTDEnabled;
    }

    public boolean isLoading() {
        return this.isLoading;
    }

    public boolean isPlacarAguardandoBanca() {
        // True when the feed has a home score but the bet site has not reported one yet.
        return !isScoreFromBetSite() && this.match != null && this.match.getHomeGoals() > -1;
    }

    public boolean isScoreFromBetSite() {
        return this.golsCasa > -1;
    }

    public boolean isSoccer() {
        // A missing flag counts as soccer; a sport name with no flag is mapped by getSportFlag
        // first.
        return TextUtils.isEmpty(getSportFlag()) || getSportFlag().contentEquals("soccer");
    }

    public boolean isStatusAguardandoBanca() {
        // Ended or live per the feed, not settled by the site, no site score, and both feed goal
        // counts known.
        return (isEncerrado() || this.match.isLive()) && (this.status == null || !(this.status.contains("Ganhou") || this.status.contains("Perdeu"))) && !isScoreFromBetSite() && this.match.getHomeGoals() > -1 && this.match.getAwayGoals() > -1;
    }

    public boolean isStatusGanhando() {
        // Case-sensitive; only the live rule labels from getStatus contain these words.
        return getStatus().contains("Ganhando");
    }

    public boolean isStatusPerdendo() {
        return getStatus().contains("Perdendo");
    }

    /**
     * Puts the feed data back to unknown values (-1 goals, 0 ids and status) and saves it through
     * bd; afterwards getStatus uses the raw status, because the feed goals are -1.
     */
    public void reset365() {
        this.match.setHomeTeamId(0);
        this.match.setAwayTeamId(0);
        this.match.setCompetition("");
        this.match.setStadium("");
        this.match.setReferer("");
        this.match.setTvs(null);
        this.match.setEvents(null);
        this.match.setHomeGoals(-1);
        this.match.setAwayGoals(-1);
        this.match.setHomeGoalsFirstTime(-1);
        this.match.setAwayGoalsFirstTime(-1);
        this.match.setHomeGoalsRegularTime(-1);
        this.match.setAwayGoalsRegularTime(-1);
        this.match.setMatchStatus(0);
        setLoading(false);
        bd.insertMatch(this.match);
    }

    public void setActiveVideo(String activeVideo) {
        this.activeVideo = activeVideo;
    }

    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    public void setAposta(Aposta aposta) {
        this.aposta = aposta;
    }

    public Jogo setBD(BD bd) {
        this.bd = bd;
        return this;
    }

    public Jogo setBilhete(String bilhete) {
        this.bilhete = bilhete;
        return this;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public Jogo setCompetition(String competition) {
        this.competition = competition;
        return this;
    }

    public Jogo setCompetitionId(String competitionId) {
        this.competition_id = competitionId;
        return this;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public Jogo setGolsCasa(int golsCasa) {
        this.golsCasa = golsCasa;
        return this;
    }

    public Jogo setGolsFora(int golsFora) {
        this.golsFora = golsFora;
        return this;
    }

    public Jogo setHash(int hash) {
        this.hash = hash;
        return this;
    }

    public void setLTDEnabled(boolean enabled) {
        this.LTDEnabled = enabled;
    }

    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public Jogo setMatch(Match match) {
        this.match = match;
        return this;
    }

    public Jogo setMercado(String mercado) {
        this.mercado = mercado;
        return this;
    }

    public Jogo setMercadoId(String mercadoId) {
        this.mercado_id = mercadoId;
        return this;
    }

    public Jogo setPartidaId(String partidaId) {
        this.partida_id = partidaId;
        return this;
    }

    public boolean setScore(String score) {
        // matches() needs the whole string to fit the pattern; with the default pattern "2 x 1"
        // and "2x1" both match, group 2 being home and group 3 away.
        Matcher matcher = Pattern.compile(Settings.getString("general", "score_pattern", "([0-9].*?\": )?([0-9]+?) ?x ?([0-9]+)")).matcher(score);
        if (matcher.matches()) {
            try {
                // Non-numeric or overflowing digits, or a custom pattern without groups 2 and 3,
                // throw here and return false before any goals are set.
                int casa = Integer.parseInt(matcher.group(2));
                int fora = Integer.parseInt(matcher.group(3));
                Log.w("CasaDasApostas", "Placar detectado: " + casa + " - " + fora);
                setGolsCasa(casa);
                setGolsFora(fora);
                // A 0 x 0 score only counts as final once three hours have passed since kick-off
                if (casa > 0 || fora > 0 || (new Date()).after(new Date(this.match.getDate().getTime() + 10800000))) {
                    // Any non-zero score, such as "1 x 0", ends the match at once.
                    this.match.setFinished();
                }
                return true;
            } catch (Exception unused) {
                return false;
            }
        }
        return false;
    }

    public Jogo setSport(String sport) {
        this.sport = sport;
        return this;
    }

    public Jogo setSportFlag(String sportFlag) {
        this.sport_flag = sportFlag;
        return this;
    }

    public Jogo setSportId(String sportId) {
        this.sport_id = sportId;
        return this;
    }

    public Jogo setStatus(String status) {
        this.status = status;
        return this;
    }

    public Jogo setTaxa(float taxa) {
        this.taxa = taxa;
        return this;
    }

    public Jogo setVencedor(String vencedor) {
        this.vencedor = vencedor;
        return this;
    }

    public Jogo setVencedorId(String vencedorId) {
        this.vencedor_id = vencedorId;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Jogo{bilhete='");
        sb.append(this.bilhete);
        sb.append('\'');
        sb.append(", hash=");
        sb.append(this.hash);
        sb.append(", match=");
        Object obj = this.match;
        if (obj == null) {
            obj = "null";
        }
        sb.append(obj);
        sb.append(", vencedor='");
        sb.append(this.vencedor);
        sb.append('\'');
        sb.append(", taxa='");
        sb.append(this.taxa);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    public boolean vencedorAmbosMarcam() {
        // Accepts both "ambos m" and "ambas m".
        return getVencedorProcessado().toLowerCase().contains("ambos m") || getVencedorProcessado().toLowerCase().contains("ambas m");
    }

    public boolean vencedorApenas1Marca() {
        return getVencedorProcessado().toLowerCase().contains("apenas 1");
    }

    public boolean vencedorCasa() {
        // The raw team-name check still catches outcome names left unreplaced in bet mode.
        return getVencedorProcessado().toLowerCase().contains("casa") || getVencedorProcessado().contains(this.match.getHomeTeam());
    }

    public boolean vencedorCasaOuEmpate() {
        // Needs both substrings, so "Casa ou Empate" is true but "Casa" alone is false.
        return vencedorCasa() && vencedorEmpate();
    }

    public boolean vencedorCasaOuFora() {
        // Needs both "casa" and "fora" (or both team names) in the same outcome name.
        return vencedorCasa() && vencedorFora();
    }

    public boolean vencedorEmpate() {
        return getVencedorProcessado().toLowerCase().contains("empate");
    }

    public boolean vencedorFora() {
        return getVencedorProcessado().toLowerCase().contains("fora") || getVencedorProcessado().contains(this.match.getAwayTeam());
    }

    public boolean vencedorForaOuEmpate() {
        return vencedorFora() && vencedorEmpate();
    }

    public boolean vencedorMaisDe2e5() {
        // Accepts both decimal separators, "2.5" and "2,5".
        return getVencedorProcessado().toLowerCase().contains("acima 2.5") || getVencedorProcessado().toLowerCase().contains("acima 2,5");
    }

    public boolean vencedorMenosDe2e5() {
        return getVencedorProcessado().toLowerCase().contains("abaixo 2.5") || getVencedorProcessado().toLowerCase().contains("abaixo 2,5");
    }

    public boolean vencedorVantagem() {
        // Case-sensitive check for a -1.5 handicap written with either separator.
        return getVencedorProcessado().contains("-1,5") || getVencedorProcessado().contains("-1.5");
    }

    public String getSport(@NonNull Utils utils) {
        // With no sport name, looks up a localized string named "sport_" plus the flag, e.g.
        // "sport_soccer", and falls back to the stored sport, which may be null.
        if (TextUtils.isEmpty(this.sport) && !TextUtils.isEmpty(this.sport_flag)) {
            String stringResource = utils.getStringResource("sport_" + this.sport_flag);
            if (!TextUtils.isEmpty(stringResource)) {
                return stringResource;
            }
        }

        return this.sport;
    }

    /**
     * Repeats the no-arg defaults, then looks up the match for the teams and date, so bd must
     * already be usable here.
     */
    public Jogo(BD bd, String bilhete, String homeTeam, String awayTeam, Date date, String vencedor, float taxa, String status) {
        this.vencedor = "";
        this.vencedor_id = "";
        this.vencedorProcessado = "";
        this.taxa = 0.0f;
        this.golsCasa = -1;
        this.golsFora = -1;
        this.competition = null;
        this.competition_id = null;
        this.sport_id = null;
        this.sport = null;
        this.sport_flag = null;
        this.isLoading = false;
        this.LTDEnabled = false;
        this.dataChanged = false;
        this.rule = null;
        this.adShown = false;
        this.cardTitle = "";
        if (jogo_parcial_365scores == -1) {
            jogo_parcial_365scores = Settings.getBoolean("bilhete_activity", "jogo_parcial_365scores", false) ? 1 : 0;
        }

        this.bd = bd;
        this.bilhete = bilhete;
        this.hash = (homeTeam + awayTeam).hashCode();
        this.taxa = taxa;
        this.status = status;
        this.match = Match.findMatch(bd, date, homeTeam, awayTeam, -1, -1);
        this.vencedor = vencedor;
    }
}
