/*
 * Models one match offer with its team names, kickoff date and two odd lists, and turns the full
 * list into grouped rows for display. Each constructor moves the Casa, Empate and Fora odds to the
 * front of the list it is given, which becomes oddsFavoritas. The full odds list starts empty and
 * is set only through setOdd. getAllOdds groups that list by market, sorts the groups by an order
 * read from Settings or the shared ordem_mercado, and caches the result.
 */
package com.quatevik.bilhetesconsultas.models;

import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Bet extends GenericBetItem {
    private String id;

    private Competicao competicao;
    private String data;
    private String hora;

    public Date getDate() {
        return date;
    }

    private Date date;

    private String timeCasa;
    private String timeFora;

    public String casaLogo;
    public String foraLogo;

    /**
     * transient keeps these fields out of Java serialization and Gson's default output, so a
     * serialized Bet carries names, date strings and logos but not its odds or banca.
     */
    private transient int totalOdds;

    private transient ArrayList<Odd> oddsFavoritas;
    private transient ArrayList<Odd> odds = new ArrayList<>();
    private transient ArrayList<OddItem> allOdds;
    private transient Banca banca;
    private transient String competicao_id;

    public String getCompeticaoId() {
        return competicao_id;
    }

    /**
     * Shared by every Bet: getAllOdds falls back to this list of market ids only when a banca is
     * set but Settings has no order for its id or type.
     */
    public static List<String> ordem_mercado;

    /**
     * data and hora are parsed together as dd/MM/yy HH:mm; text that doesn't match leaves date
     * null while data and hora keep the raw strings.
     */
    public Bet(Banca banca, String id, String data, String hora, String time_casa, String time_fora, int total_odds, ArrayList<Odd> odds, String competicao_id) {
        this.banca = banca;
        this.id = id;
        this.data = data;
        this.hora = hora;

        this.timeCasa = time_casa.replace("\"", "\'");
        this.timeFora = time_fora.replaceAll("\"", "\'");

        this.totalOdds = total_odds;
        this.competicao_id = competicao_id;

        try {
            this.date = new SimpleDateFormat("dd/MM/yy HH:mm").parse(data + " " + hora);
        } catch (Exception e) {
            date = null;
        }

        // Removing before re-inserting at 0, 1 and 2 puts the three outcomes first, in Casa,
        // Empate, Fora order, without duplicates. This changes the caller's list, which is then
        // kept as oddsFavoritas; whatever findOddByName returns is inserted, even for a name the
        // list lacks.
        Odd orderCasa = Odd.findOddByName(odds, "Casa");
        Odd orderEmpate = Odd.findOddByName(odds, "Empate");
        Odd orderFora = Odd.findOddByName(odds, "Fora");

        odds.remove(orderCasa);
        odds.remove(orderEmpate);
        odds.remove(orderFora);

        odds.add(0, orderCasa);
        odds.add(1, orderEmpate);
        odds.add(2, orderFora);

        this.oddsFavoritas = odds;
        this.allOdds = null;
    }

    public Bet(Banca banca, String id, Date date, String time_casa, String time_fora, int total_odds, ArrayList<Odd> odds, String competicao_id) {
        this.banca = banca;
        this.id = id;
        this.date = date;
        this.data = Utils.dateToStringDMY(date);
        this.hora = Utils.dateToString(date, "HH:mm");

        this.timeCasa = time_casa.replace("\"", "\'");
        this.timeFora = time_fora.replaceAll("\"", "\'");

        this.totalOdds = total_odds;
        this.competicao_id = competicao_id;

        Odd orderCasa = Odd.findOddByName(odds, "Casa");
        Odd orderEmpate = Odd.findOddByName(odds, "Empate");
        Odd orderFora = Odd.findOddByName(odds, "Fora");

        odds.remove(orderCasa);
        odds.remove(orderEmpate);
        odds.remove(orderFora);

        odds.add(0, orderCasa);
        odds.add(1, orderEmpate);
        odds.add(2, orderFora);

        this.oddsFavoritas = odds;
        this.allOdds = null;
    }

    /**
     * Built lazily and reused while non-empty, so an empty result is rebuilt on every call. setOdd
     * does not clear it; setAllOdds(null) forces a rebuild.
     */
    public ArrayList<OddItem> getAllOdds() {
        if (allOdds == null || allOdds.size() == 0) {
            List<String> order = new ArrayList<>();
            boolean orderById = false;

            // With no banca, order stays empty and every market ranks -1. Otherwise the
            // comma-separated id list comes from ordem_<banca id>, else ordem_<lowercased type>,
            // else ordem_mercado.
            if (banca != null) {
                orderById = Settings.get(banca, "mercados", "orderById", false);

                if (Settings.exists("mercados", "ordem_" + banca.getId())) {
                    order = Arrays.asList(Settings.getString("mercados", "ordem_" + banca.getId(), "").split(","));
                } else if (Settings.exists("mercados", "ordem_" + banca.getType().toLowerCase())) {
                    order = Arrays.asList(Settings.getString("mercados", "ordem_" + banca.getType().toLowerCase(), "").split(","));
                } else {
                    if (ordem_mercado != null) {
                        order = ordem_mercado;
                    }
                }
            }

            allOdds = new ArrayList<>();

            HashMap<String, ArrayList<Odd>> map = new HashMap<>();
            ArrayList<Triple<Integer, Integer, String>> mercados = new ArrayList<>();

            int maxIdx = -1;

            // Groups odds by market name, "Odds" when none is set; the group's id comes from its
            // first odd and is 0 when not an integer.
            if (odds != null) {
                for (Odd o : odds) {
                    String mercado = o.getMercado() != null ? o.getMercado() : "Odds";
                    String idStr = (o.getMercadoId());
                    int id = 0;

                    try {
                        id = Integer.parseInt(idStr);
                    } catch (Exception err) {
                    }

                    if (!map.containsKey(mercado)) {
                        map.put(mercado, new ArrayList<Odd>());
                        // maxIdx only grows with markets seen so far, so an unlisted market takes
                        // the highest rank seen before it, or -1 if none yet. Example: order 5,3
                        // and markets met as 3, 9, 5 give ranks 1, 1, 0.
                        int idx = order.indexOf(id + "");

                        if (idx > maxIdx) {
                            maxIdx = idx;
                        }

                        if (idx == -1 && maxIdx > -1)
                            idx = maxIdx;

                        mercados.add(new Triple<>(id, idx, mercado));
                    }

                    map.get(mercado).add(o);
                }
            }

            final boolean finalOrderById = orderById;

            // Collections.sort is stable, so equal ranks keep first-seen order unless orderById
            // breaks ties by numeric id; the example above ends as 5, 3, 9 either way.
            Collections.sort(mercados, new Comparator<Triple<Integer, Integer, String>>() {
                @Override
                public int compare(Triple<Integer, Integer, String> o1, Triple<Integer, Integer, String> o2) {
                    int ret = o1.getSecond().compareTo(o2.getSecond());

                    if (ret != 0 || !finalOrderById)
                        return ret;

                    return o1.getFirst().compareTo(o2.getFirst());
                }
            });

            // Each group becomes a Categoria header (id 0, market name) followed by its odds; the
            // header is marked selected when any of its odds is.
            for (Triple<Integer, Integer, String> o : mercados) {
                Categoria categoria = new Categoria(0, o.getThird());
                allOdds.add(categoria);

                for (Odd odd : map.get(o.getThird())) {
                    allOdds.add(odd);

                    if (odd.isSelected()) {
                        categoria.setSelected(true);
                    }
                }
            }
        }

        return allOdds;
    }

    public Competicao getCompeticao() {
        return competicao;
    }

    public String getData() {
        return data;
    }

    public String getHora() {
        return hora;
    }

    public String getId() {
        return id;
    }

    /**
     * Falls back to the full odds only when the favourites give no valid id and odds is non-empty.
     */
    public Odd getOdd(String id) {
        Odd o = Odd.findOdd(oddsFavoritas, id);

        if (!o.isValidId() && odds.size() > 0) {
            o = Odd.findOdd(odds, id);
        }

        return o;
    }

    /**
     * Keeps the first lookup with a valid id: full odds by getOdd(), full odds by
     * getOddProcessado(), then favourites in the same order. The full-list steps are skipped while
     * odds is empty.
     */
    public Odd getOddByName(Jogo jogo, boolean find) {
        Odd o = null;

        if (odds.size() > 0) {
            o = Odd.findOddByOdd(odds, jogo.getOdd(), find);
        }

        if ((o == null || !o.isValidId()) && odds.size() > 0) {
            o = Odd.findOddByOdd(odds, jogo.getOddProcessado(), find);
        }

        if (o == null || !o.isValidId()) {
            o = Odd.findOddByOdd(oddsFavoritas, jogo.getOdd(), find);
        }

        if (!o.isValidId()) {
            o = Odd.findOddByOdd(oddsFavoritas, jogo.getOddProcessado(), find);
        }

        return o;
    }

    /**
     * Matches by name, then by abbrev when given; otherwise returns a new Odd built with "-1" ids
     * and -1.0 rather than null.
     */
    public Odd getOddFavByNameOrAbbrev(String name, String abbrev) {
        Odd o = Odd.findOddByName(oddsFavoritas, name);

        if (o.isValidId())
            return o;

        if (abbrev != null) {
            o = Odd.findOddByAbbrev(oddsFavoritas, abbrev);

            if (o != null && o.isValidId()) {
                return o;
            }
        }

        return new Odd("-1", "-1", -1.0F);
    }

    public ArrayList<Odd> getOdds() {
        return odds;
    }

    public ArrayList<Odd> getOddsFavoritas() {
        return oddsFavoritas;
    }

    public String getTimeCasa() {
        return timeCasa;
    }

    public String getTimeFora() {
        return timeFora;
    }

    public int getTotalOdds() {
        return totalOdds;
    }

    public String getVersus() {
        return timeCasa + " x " + timeFora;
    }

    public boolean isValidId() {
        return getId() != null && !getId().contentEquals("0") && !getId().isEmpty();
    }

    public void setAllOdds(ArrayList<OddItem> odds) {
        this.allOdds = odds;
    }

    public void setCompeticao(Competicao competicao) {
        this.competicao = competicao;
    }

    public Bet setOdd(ArrayList<Odd> odds) {
        this.odds = odds;
        return this;
    }

    public Bet setOddFav(ArrayList<Odd> oddsFavoritas) {
        this.oddsFavoritas = oddsFavoritas;
        return this;
    }

    public Bet setTotalOdds(int totalOdds) {
        this.totalOdds = totalOdds;
        return this;
    }

    /**
     * Holds a market's parsed id, its rank in the configured order and its name while getAllOdds
     * sorts the groups.
     */
    private class Triple<T, U, V> {
        private final T first;
        private final U second;
        private final V third;

        public Triple(T first, U second, V third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public T getFirst() {
            return first;
        }

        public U getSecond() {
            return second;
        }

        public V getThird() {
            return third;
        }
    }
}
