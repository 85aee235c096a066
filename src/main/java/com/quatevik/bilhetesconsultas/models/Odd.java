/*
 * Models a single betting odd: an id, a display name, a price, and an optional market,
 * abbreviation and description. It also provides static helpers that search lists of odds. The
 * constructor may rewrite the display name from the odd_replace settings, so every lookup by name
 * compares against that possibly replaced name. Failed lookups return a placeholder with id "0",
 * which isValidId rejects, except findOddByAbbrev, which returns null. findOddsByMarketsAndLimit
 * combines the market filter in oddFilterMatch with an inclusive price range.
 */
package com.quatevik.bilhetesconsultas.models;

import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class Odd extends OddItem {

    /**
     * Transient fields are skipped by serialization; ordem and mercadoOrdem are only set together,
     * through setOrdem.
     */
    private transient float ordem = 0;

    private transient Integer mercadoOrdem;

    private transient String abrev;

    private transient float linha = 0;

    public transient boolean refreshed = false;

    private JSONObject custom_data;

    private String descricao;

    private String id;

    private String mercado;

    private String mercado_id;

    private String nome;

    private float valor;


    public Odd(String id, String description, float value) {
        this.id = id;
        this.nome = description;

        // The settings lookup uses the lowercase name, so "Casa" is looked up as "casa", and the
        // replacement only happens outside bet mode.
        String odd_name = description.toLowerCase();

        if (!Settings.isBetMode() && Settings.exists("odd_replace", odd_name)) {
            this.nome = Settings.getString("odd_replace", odd_name, "");
        }

        this.valor = value;
    }

    public Odd(String id, String name_, float value, String shortName, String descricao, String mercado_id, String mercado) {
        this(id, name_, value);
        this.abrev = shortName;
        this.descricao = descricao;
        this.mercado_id = mercado_id;
        this.mercado = mercado;
    }

    /**
     * Returns the first odd whose id matches exactly. On a miss it returns a placeholder with id
     * "0" and value 0 instead of null, so callers check isValidId.
     */
    public static Odd findOdd(ArrayList<Odd> odds, String id) {
        for (Odd odd : odds) {
            if (odd.getId().contentEquals(id)) {
                return odd;
            }
        }

        return new Odd("0", "", 0);
    }

    /**
     * Because getAbrev falls back to nome, an odd without an abbreviation is matched by its name.
     * A null argument or no match gives null.
     */
    public static Odd findOddByAbbrev(ArrayList<Odd> odds, String name) {
        if (name == null) {
            return null;
        }

        for (Odd odd : odds) {
            if (odd.getAbrev() != null && odd.getAbrev().contentEquals(name)) {
                return odd;
            }
        }

        return null;
    }

    public static Odd findOddByName(ArrayList<Odd> odds, String name) {
        for (Odd odd : odds) {
            // The stored name is lowercased and trimmed but the argument is only lowercased, so
            // surrounding spaces in the argument prevent a match.
            if (odd.getNome().toLowerCase().trim().contentEquals(name.toLowerCase())) {
                return odd;
            }
        }

        // A miss for "Fora" (exact case) is retried as "Visitante". The retry cannot recurse
        // again, since "Visitante" is not "Fora".
        if (name.contentEquals("Fora")) {
            return findOddByName(odds, "Visitante");
        }

        return new Odd("0", "", 0);
    }

    /**
     * Searches in up to three passes and takes the first hit. Pass one looks for the same market
     * and the same name. Unless byMarket restricts the search to a known market, pass two looks
     * for a target name that starts with an odd's market and ends with its name, and pass three
     * looks for the same name in any market. Example: target "Resultado Final Casa" with no market
     * matches an odd in market "Resultado Final" named "Casa" in pass two.
     */
    public static Odd findOddByOdd(ArrayList<Odd> allOdds, Odd target, boolean byMarket) {
        String name = target.getNome().toLowerCase().trim();
        String market = target.getMercado() == null ? null : target.getMercado().toLowerCase().trim();

        // Search for an odd inside the same market with the same name
        if (market != null) {
            for (Odd odd : allOdds)
                if (odd.getMercado() != null && odd.getMercado().trim().toLowerCase().contentEquals(market)) {
                    if (odd.getNome().toLowerCase().trim().contentEquals(name)) {
                        return odd;
                    }
                }
        }

        // Without a market, or when not restricted to it, fall back to looser matches
        if (market == null || !byMarket) {

            // Target name made of the market followed by the odd name
            for (Odd odd : allOdds) {
                if (odd.getMercado() != null && name.startsWith(odd.getMercado().trim().toLowerCase()) && name.endsWith(
                        odd.getNome().toLowerCase().trim())) {
                    return odd;
                }
            }

            // Same name in any market
            for (Odd odd : allOdds) {
                if (odd.getNome().toLowerCase().trim().contentEquals(name)) {
                    return odd;
                }
            }
        }

        // As in findOddByName, "fora" is retried as "Visitante" with the target's other fields
        // copied. The copy goes through the constructor, so odd_replace settings apply to its
        // name.
        if (name.contentEquals("fora")) {
            return findOddByOdd(allOdds, new Odd(target.id, "Visitante", target.valor, target.abrev,
                    target.descricao, target.mercado_id, target.mercado), byMarket);
        }

        return new Odd("0", "", 0);
    }

    public static ArrayList<Odd> findOddsByMarketsAndLimit(ArrayList<Odd> odds, ArrayList<Odd> markets, float minor, float greater) {

        // An upper bound of 0 means no limit and becomes 1000. Both bounds are inclusive, so minor
        // 1.5 and greater 0 keep values from 1.5 to 1000.
        if (greater == 0) {
            greater = 1000;
        }

        ArrayList<Odd> o = new ArrayList<>();
        // A null or empty market list turns filtering off, keeping every odd within the price
        // range.
        boolean shouldFilter = markets != null && markets.size() > 0;
        for (int index = 0; index < odds.size(); index++) {
            Odd odd = odds.get(index);
            if (shouldFilter && !oddFilterMatch(odd, markets)) {
                continue;
            }

            if (odd.getValor() >= minor && odd.getValor() <= greater) {
                o.add(odd);
            }
        }

        return o;
    }

    /**
     * An odd matches an entry when the names are equal and the markets are equal, with a null
     * market matching only another null market. Both comparisons are case sensitive.
     */
    private static boolean oddFilterMatch(Odd odd, ArrayList<Odd> markets) {
        for (Odd market : markets) {
            if (odd.getName().contentEquals(market.getName()) && (odd.getMercado() == null ? market.getMercado() == null
                    : market.getMercado() != null && odd.getMercado().contentEquals(market.getMercado()))) {
                return true;
            }
        }

        return false;
    }

    public String getAbrev() {
        if (this.abrev != null) {
            return this.abrev;
        }
        return nome;
    }

    public JSONObject getCustomData() {
        return this.custom_data;
    }

    @Override
    public String getName() {
        return getNome();
    }

    public String getDescricao() {
        return this.descricao;
    }

    public Float getLinha() {
        return this.linha;
    }

    public String getMercado() {
        return this.mercado;
    }

    public String getMercadoId() {
        return this.mercado_id;
    }

    public String getId() {
        return this.id;
    }

    public Integer getMercadoOrdem() {
        return mercadoOrdem;
    }

    public String getNome() {
        return this.nome;
    }

    public Float getOrdem() {
        return ordem;
    }

    public float getValor() {
        return this.valor;
    }

    public String getValorTrunc() {
        return Utils.formatTwoDecimal(getValor());
    }

    /**
     * The placeholder returned by the find methods has id "0" and so fails here. Any non-negative
     * value passes the price check.
     */
    public boolean isValidId() {
        return !getId().contentEquals("0") && !getId().isEmpty() && getId() != null && getValor() >= 0;
    }

    // SETTERS
    public void setCustomData(JSONObject customData) {
        this.custom_data = customData;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns this so calls can be chained, as setOrdem also allows.
     */
    public Odd setLinha(float linha) {
        this.linha = linha;
        return this;
    }

    public Odd setOrdem(float ordem, Integer mercadoOrdem) {
        this.ordem = ordem;
        this.mercadoOrdem = mercadoOrdem;
        return this;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

}
