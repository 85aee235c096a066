/*
 * Holds one ticket: its code, banca id, cliente, cambista, stake, date, hits, match count and
 * prize, plus commission, split value, manual status, robot counter, extras and meta. Split prize,
 * split commission, total rate and default commission are worked out on demand from stake and
 * prize rather than stored. restoreDataFromDB copies the locally kept fields from the stored copy
 * in BD onto a freshly built instance. The show-down flag is not a field: it lives in the static
 * map MainActivity.showDowns keyed by ticket code, so every instance with the same code shares it.
 */
package com.quatevik.bilhetesconsultas.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.quatevik.bilhetesconsultas.MainActivity;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.renvenex.models.User;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

public class Aposta extends Item {

    public static final int STATUS_PRE = 0;
    public static final int STATUS_GANHOU = 1;
    public static final int STATUS_PERDEU = 2;

    private String bilhete;
    private int bancaId;
    private int categoria;
    private String cliente;
    private String cambista;
    private float valorAposta;
    private Date data;
    private Date sync_time;
    private int acertos;
    private int jogos;
    private float premio;
    /**
     * 0 means no split; setValorDividido stores 0 for any value at or above the stake.
     */
    private float valorDividido = 0;
    private boolean synced;
    /**
     * -1 marks the commission as unset, and getTotalComissao then derives one from stake and match
     * count.
     */
    private float comissao = -1;
    private float devolvido = 0;
    private float valorOperadorPaga = 0;
    /**
     * Seconds since the epoch, as set by generateLastSave.
     */
    private long last_save = 0;
    private boolean isComissaoPremio = false;
    private int status_manual = STATUS_PRE;
    private int robot = 0;
    private String extra_code;
    /**
     * Zero or below counts as unset, and getTaxaTotal then falls back to premio / valorAposta.
     */
    private float taxaTotal;
    private HashMap<String, String> extras;
    private HashMap<String, String> meta = new HashMap<>();
    private List<Jogo> matches = new ArrayList<>();

    public Aposta(String bilhete, int bancaId, String cliente, String cambista, float valorAposta, Date data, int acertos, int jogos, float premio, String status) {
        this.bilhete = bilhete;
        this.bancaId = bancaId;
        // Every new instance starts in category 1; restoreDataFromDB or setCategoria replace it.
        this.categoria = 1;
        this.cliente = cliente;
        this.cambista = cambista;
        this.valorAposta = valorAposta;
        this.data = data;
        this.acertos = acertos;
        this.jogos = jogos;
        this.premio = premio;
        this.status = status;
    }

    /**
     * Milliseconds are divided by 1000, so the stored value is in whole seconds; it is stored and
     * returned.
     */
    public long generateLastSave() {
        setLastSave(new Date().getTime() / 1000);
        return last_save;
    }

    public int getAcertos() {
        return acertos;
    }

    public Banca getBanca(Utils utils) {
        return Banca.getBancaOrNull(utils, bancaId);
    }

    public int getBancaId() {
        return bancaId;
    }

    public String getBilhete() {
        return bilhete;
    }

    public String getCambista() {
        // "pre-bilhete" is the marker that isFromSimulator tests for, and it is shown as an empty
        // cambista.
        if (cambista == null) return "";
        return (cambista.contentEquals("pre-bilhete") ? "" : cambista);
    }

    public String getCambistaOriginal() {
        return this.cambista;
    }

    public int getCategoria() {
        return categoria;
    }

    public String getCliente() {
        return (cliente == null ? "" : cliente);
    }

    public String getClienteFormatado(User user) {
        String cliente = this.getCliente();
        if (Settings.isBetMode() && user != null && user.getType() == 1) {
            // Only in bet mode and for a user of type 1, every " •" followed by digits is removed,
            // e.g. "Ana •12" becomes "Ana".
            cliente = cliente.replaceAll(" •\\d+", "");
        }
        return cliente;
    }

    public float getComissao() {
        return this.comissao;
    }

    /**
     * Scales the commission by the split share of the stake: comissao 5, stake 50, split 20 gives
     * (5 / 50) * 20 = 2. A zero stake gives NaN or infinity, since float division does not throw.
     */
    public float getComissaoDividido() {
        return (this.getComissao() / this.valorAposta) * getValorDividido();
    }

    public String getComissaoFormatado() {
        return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(getComissao());
    }

    public Date getData() {
        return data;
    }

    public float getDevolvido() {
        return devolvido;
    }

    /**
     * An empty code is returned as null, so callers only need a null check.
     */
    public String getExtraCode() {
        if (extra_code != null) {
            if (extra_code.isEmpty()) {
                return null;
            }
        }
        return extra_code;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public String getExtrasAsJson() {
        return new Gson().toJson(extras);
    }

    public int getJogos() {
        return jogos;
    }

    public long getLastSave() {
        return last_save;
    }

    public List<Jogo> getMatches() {
        return matches;
    }

    public String getMeta(String key) {
        if (!hasMeta(key)) return null;
        return meta.get(key);
    }

    public float getPremio() {
        return premio;
    }

    /**
     * Scales the prize by the split share of the stake: prize 300, stake 50, split 20 gives (300 /
     * 50) * 20 = 120.
     */
    public float getPremioDividido() {
        return (this.premio / this.valorAposta) * getValorDividido();
    }

    public String getPremioDivididoFormatado() {
        return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(getPremioDividido());
    }

    public String getPremioFormatado() {
        return Utils.formatCurrency(premio);
    }

    public int getRobot() {
        return robot;
    }

    public int getStatusManual() {
        return status_manual;
    }

    /**
     * Any manual status other than GANHOU or PERDEU, STATUS_PRE included, resolves to the
     * resultadoAberto theme color.
     */
    public int getStatusManualColor(Context context) {
        if (status_manual == Aposta.STATUS_GANHOU) {
            return Utils.getColor(context, R.attr.resultadoGanhou);
        } else if (status_manual == Aposta.STATUS_PERDEU) {
            return Utils.getColor(context, R.attr.resultadoPerdeu);
        } else {
            return Utils.getColor(context, R.attr.resultadoAberto);
        }
    }

    @androidx.annotation.Nullable
    public String getStatusManualString() {
        if (status_manual == Aposta.STATUS_GANHOU) {
            return "Ganhou";
        } else if (status_manual == Aposta.STATUS_PERDEU) {
            return "Perdeu";
        } else {
            return null;
        }
    }

    public Date getSyncTime() {
        return sync_time;
    }

    public float getTaxaTotal() {
        // A stored rate wins; otherwise prize over stake, e.g. 150 / 10 gives 15.
        if (this.taxaTotal > 0) return this.taxaTotal;
        return this.getPremio() / this.getValorAposta();
    }

    public float getTotalComissao() {
        // With no explicit commission, the rate steps by match count: 0 or 1 match gives 2.5%, 2
        // to 4 give 5%, 5 or more give 10%; e.g. stake 20 with 3 matches gives 1.0. Any value
        // other than -1 is returned as set.
        return comissao == -1 ? valorAposta * (this.jogos <= 1 ? 0.025f : (this.jogos < 5 ? 0.050f : 0.100f)) : comissao;
    }

    public float getValorAposta() {
        return valorAposta;
    }

    public String getValorApostaFormatado() {
        return Utils.formatCurrency(valorAposta);
    }

    public float getValorDividido() {
        return valorDividido;
    }

    public String getValorDivididoFormatado() {
        return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(getValorDividido());
    }

    public float getValorOperadorPaga() {
        return valorOperadorPaga;
    }

    public boolean hasMeta(String key) {
        // The null check lets the lookup return false instead of throwing.
        return (this.meta != null && this.meta.containsKey(key));
    }

    public boolean isComissaoPremio() {
        return this.isComissaoPremio;
    }

    public boolean isCupBet() {
        // The whole ticket code is compared to a fixed string, so bilhete must not be null here.
        return bilhete.contentEquals("comp:5930");
    }

    public boolean isFromSimulator() {
        return this.cambista != null && this.cambista.contentEquals("pre-bilhete");
    }

    public boolean isRobot() {
        // Counts as a robot ticket when the counter is positive or the cliente name ends with a
        // zero-width space (U+200B) or zero-width non-joiner (U+200C).
        return this.robot > 0 || getCliente().endsWith("\u200b") || getCliente().endsWith("\u200c");
    }

    public boolean isStatusNotFinal() {
        return !isStatusPerdeu() && !isStatusGanhou();
    }

    public boolean isStatusNull() {
        // Compares against the literal text "NULL", not a Java null; status itself must be
        // non-null.
        return status.contentEquals("NULL");
    }

    public boolean isSynced() {
        return synced;
    }

    public boolean restoreDataFromDB(BD bd) {
        // The stored copy is found by ticket code; with no match nothing changes and false is
        // returned.
        Aposta bet = bd.getAposta(this.getBilhete());
        if (bet != null) {
            this.setCategoria(bet.getCategoria());

            // The sync time is reset to now only when the stored status differs from the current
            // one, marking a status change since the last save; both statuses must be non-null.
            if (!bet.getStatus().contentEquals(this.getStatus())) {
                this.setSyncTime(new Date());
            }

            // This goes through the setter, so the stored split is checked again against this
            // instance's stake, not the stored one.
            this.setValorDividido(bet.getValorDividido());
            this.setStatusManual(bet.getStatusManual());
            this.setExtraCode(bet.getExtraCode());
            this.setRobot(bet.getRobot());
            // The date is only taken from storage when this instance has none, so a fresh date
            // wins.
            if(this.data == null) this.data = bet.getData();
            return true;
        }
        return false;
    }

    public Aposta setAcertos(int acertos) {
        this.acertos = acertos;
        return this;
    }

    public void setBancaId(int bancaId) {
        this.bancaId = bancaId;
    }

    public void setBilhete(String bilhete) {
        this.bilhete = bilhete;
    }

    public void setCambista(String cambista) {
        this.cambista = cambista;
    }

    public Aposta setCategoria(int categoria) {
        this.categoria = categoria;
        return this;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public void setComissao(float comissao) {
        this.comissao = comissao;
    }

    public void setComissaoPremio(boolean isComissaoPremio) {
        this.isComissaoPremio = isComissaoPremio;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public void setDevolvido(float v) {
        this.devolvido = v;
    }

    public Aposta setExtraCode(String extra_code) {
        this.extra_code = extra_code;
        return this;
    }

    public Aposta setExtras(String json) {
        this.extras = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return this;
    }

    public Aposta setExtras(HashMap<String, String> extras) {
        this.extras = extras;
        return this;
    }

    public void setJogos(int jogos) {
        this.jogos = jogos;
    }

    public Aposta setLastSave(long last_save) {
        this.last_save = last_save;
        return this;
    }

    public void setMatches(List<Jogo> matches) {
        this.matches = matches;
    }

    public void setMeta(String key, String value) {
        // meta is created at declaration, so no setup is needed; a repeated key replaces the
        // earlier value.
        this.meta.put(key, value);
    }

    public void setOperadorPaga(float valorPaga) {
        this.valorOperadorPaga = valorPaga;
    }

    public void setPremio(float premio) {
        this.premio = premio;
    }

    public Aposta setRobot(int robot) {
        this.robot = robot;
        return this;
    }

    public void setShowDown(boolean show) {
        // The flag is kept in the static map by ticket code, so it is visible to every Aposta with
        // the same bilhete; showDown reads it back.
        if (show) {
            MainActivity.showDowns.put(this.bilhete, true);
        } else {
            MainActivity.showDowns.remove(this.bilhete);
        }
    }

    public Aposta setStatus(String status) {
        this.status = status;
        return this;
    }

    public Aposta setStatusManual(int status_manual) {
        this.status_manual = status_manual;
        return this;
    }

    public Aposta setSyncTime(Date sync_time) {
        this.sync_time = sync_time;
        return this;
    }

    public Aposta setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    public void setTaxaTotal(float taxaTotal) {
        this.taxaTotal = taxaTotal;
    }

    public Aposta setValorDividido(float valor) {
        // Values at or above the stake are stored as 0: with stake 50, 50 is stored as 0 and 20 is
        // stored as 20.
        this.valorDividido = valor >= this.valorAposta ? 0 : valor;
        return this;
    }

    public boolean showDown() {
        return MainActivity.showDowns.containsKey(this.bilhete);
    }

    public Drawable getStatusIcon(Context context) {
        // Only a won ticket gets the profit icon; any other status, lost included, gets the
        // waiting icon.
        int res = (this.isStatusGanhou() ? R.drawable.lucro_small : R.drawable.aguardando_small);
        return context.getResources().getDrawable(res);
    }

    @Override
    public String toString() {
        return "Aposta{" +
                "bilhete='" + bilhete + '\'' +
                ", status=" + status +
                ", cliente='" + cliente + '\'' +
                ", valorAposta=" + valorAposta +
                ", acertos=" + acertos +
                ", jogos=" + jogos +
                ", premio=" + premio +
                ", categoria=" + categoria +
                '}';
    }
}
