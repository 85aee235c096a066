/*
 * Stores and loads the app's tickets ("apostas"), their picks ("bet" rows as Jogo), football
 * matches, TV names, categories and key/value settings in one SQLite database reached through a
 * process-wide singleton. Reads turn cursor rows into model objects, for tickets by fixed column
 * position and for matches and picks by column name. Writes mostly query first and then insert or
 * update, so the same call can be repeated to refresh a row. Matches link the tables: insertBet
 * stores the match first so the bet row can hold its local _id, and findBets loads each pick's
 * match again by that id. Most methods catch failures, log them under TAG and return null, false
 * or an empty list instead of throwing.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Categoria;
import com.quatevik.bilhetesconsultas.models.CategoriaSerializable;
import com.quatevik.bilhetesconsultas.models.Event;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Match;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import okhttp3.jH;

public class BD {

    /**
     * Log tag used by the error and debug messages of this class.
     */
    private static final String TAG = "CasaDasApostas";
    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static BD instance = null;
    /**
     * Writable database handle opened through BDCore; every query and write of this class goes
     * through it, and resetBDInstance swaps it for a freshly opened one.
     */
    private SQLiteDatabase bd = null;
    private Context context;
    /**
     * Used by getLiveMatches to read the "notificar_aposta_perdida" preference.
     */
    private Utils utils;

    /**
     * Column list for match queries; findMatches reads "_id" by position 0 and everything else by
     * name, so "_id" has to stay first.
     */
    private static final String[] COLUMNS_MATCH = {
            "_id",
            "id365Scores",
            "homeTeamId",
            "awayTeamId",
            "homeTeam",
            "awayTeam",
            "date",
            "homeGoals",
            "awayGoals",
            "homeGoalsFirstTime",
            "awayGoalsFirstTime",
            "homeGoalsRegularTime",
            "awayGoalsRegularTime",
            "homeGoalsPenalty",
            "awayGoalsPenalty",
            "matchTime",
            "stadium",
            "referer",
            "competition",
            "country",
            "events",
            "tvs",
            "finished",
            "matchFoundByTeamsId",
            "matchStatus",
            "addedTime",
            "inverted",
            "ltid",
            "widgetUrl",
            "homeLogo",
            "awayLogo"
    };

    /**
     * Column list for ticket queries, and its order is a contract: getApostas(Cursor) and
     * getAposta read values by position, 0 = bilhete through 14 = last_save (5 = data, 11 =
     * categoria, 12 = sync_time, 13 = synced), so any cursor passed in must list these columns in
     * this same order.
     */
    private static final String[] COLUMNS_APOSTA = {
            "bilhete",
            "banca_id",
            "cliente",
            "cambista",
            "valorAposta",
            "data",
            "acertos",
            "jogos",
            "premio",
            "status",
            "valorDividido",
            "categoria",
            "sync_time",
            "synced",
            "last_save",
            "extra_code",
            "status_manual",
            "robot",
            "extras"
    };

    private void setTicket() {

    }

    /**
     * Builds a comma-separated, optionally qualified column list for raw SQL; for example
     * (["_id","date"], "m") gives "m._id,m.date", while an empty table name gives "_id,date" and
     * an empty array gives "".
     */
    private String generateSelectFromColumns(String[] columns, String table) {
        // A dot is appended only when the qualifier has none yet, so both "m" and "m." produce
        // "m._id".
        if (table.length() > 0 && table.indexOf(".") == -1) {
            table += ".";
        }
        String str = "";
        for (int i = 0; i < columns.length; i++) {
            str += table + columns[i];
            if (i < columns.length - 1) {
                str += ",";
            }
        }
        return str;
    }

    /**
     * Private so callers go through getInstance; keeps the given context for later BDCore
     * reopening and for the Utils helper.
     */
    private BD(Context context) {
        this.context = context;
        utils = new Utils(context);
        if (bd == null) {
            BDCore core = new BDCore(context);
            bd = core.getWritableDatabase();
        }

    }

    /**
     * The context of the first call is the one kept; contexts passed on later calls are ignored
     * because the stored instance is returned as is.
     */
    public static BD getInstance(Context context) {
        if (instance == null) {
            instance = new BD(context);
        }
        return instance;
    }

    /**
     * Opens a new writable handle from a new BDCore and replaces the stored one; later calls on
     * this instance use the new handle.
     */
    public void resetBDInstance() {
        BDCore core = new BDCore(context);
        bd = core.getWritableDatabase();
    }

    public SQLiteDatabase getCore() {
        return bd;
    }

    /**
     * Removes every ticket row; rows in "bet" and "match" are left in place.
     */
    public void zerarApostas() {
        bd.delete("apostas", null, null);
    }

    /**
     * Exact match on the ticket code, so a code with spaces does not remove the space-free row and
     * vice versa.
     */
    public void deletarAposta(String bilhete) {
        bd.delete("apostas", "bilhete = ?", new String[]{bilhete});
    }

    public void deletarAposta(Aposta aposta) {
        deletarAposta(aposta.getBilhete());
    }

    /**
     * True when at least one row has exactly this ticket code; the cursor is closed before
     * returning.
     */
    public boolean temAposta(String bilhete) {
        Cursor cursor = bd.query("apostas", null, "bilhete = ?", new String[]{bilhete}, null, null, null);
        boolean tem = cursor.getCount() >= 1;
        cursor.close();
        return tem;
    }

    /**
     * Maps each row of a ticket cursor to an Aposta by column position, following the order of
     * COLUMNS_APOSTA; the cursor is consumed and closed here, so callers must not reuse it.
     */
    public ArrayList<Aposta> getApostas(Cursor cursor) {
        ArrayList<Aposta> apostas = new ArrayList<>();
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Rows whose categoria (position 11) is -10 are skipped, so every list built
                    // here leaves them out even when the query did not filter them.
                    if (cursor.getInt(11) != -10) {
                        // "data" and "sync_time" are stored as "yyyy-MM-dd HH:mm:ss" text and read
                        // in the device's default time zone.
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        df.setTimeZone(TimeZone.getDefault());
                        Date data = new Date();
                        Date syncTime = new Date();
                        // A null or unparsable date is ignored and leaves the value at the current
                        // time, so a row with no sync_time reads back as synced "now".
                        try {
                            data = df.parse(cursor.getString(5));
                        } catch (Exception e) {}
                        try {
                            syncTime = df.parse(cursor.getString(12));
                        } catch (Exception e) {}
                        // The last four optional fields are looked up by column name rather than
                        // position, so they also work when the cursor holds them in another place.
                        apostas.add(new Aposta(
                                cursor.getString(0),
                                cursor.getInt(1),
                                cursor.getString(2),
                                cursor.getString(3),
                                cursor.getFloat(4),
                                data,
                                cursor.getInt(6),
                                cursor.getInt(7),
                                cursor.getFloat(8),
                                cursor.getString(9)
                        ).setValorDividido(cursor.getFloat(10)).setCategoria(cursor.getInt(11)).setSyncTime(syncTime).setSynced(cursor.getInt(13) == 1).setLastSave(cursor.getLong(14)).setExtraCode(cursor.getString(cursor.getColumnIndex("extra_code"))).setRobot(cursor.getInt(cursor.getColumnIndex("robot"))).setExtras(cursor.getString(cursor.getColumnIndex("extras"))).setStatusManual(cursor.getInt(cursor.getColumnIndex("status_manual"))));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "Erro: ", e);
        }
        return apostas;
    }

    public ArrayList<Aposta> getApostas() {
        return getApostas(0, false, null, null, 0, 0);
    }

    /**
     * Free-form filter over the ticket columns, newest first; the where and args follow
     * SQLiteDatabase.query rules, and -10 rows are still dropped by the mapper.
     */
    public ArrayList<Aposta> getApostas(String where, String[] args) {
        return getApostas(bd.query("apostas", COLUMNS_APOSTA, where, args, null, null, "data DESC"));
    }

    public ArrayList<Aposta> getApostas(Calendar dateToFilterStart, Calendar dateToFilterEnd) {
        return getApostas(0, false, dateToFilterStart, dateToFilterEnd, 0, 0);
    }

    public ArrayList<Aposta> getApostas(int category, int firstValue, int rowCount) {
        return getApostas(category, false, null, null, firstValue, rowCount);
    }

    public ArrayList<Aposta> getApostasNotSynced() {
        return getApostas(0, true, null, null, 0, 0);
    }

    /**
     * Chooses one of five queries by category: above zero filters by that category, zero with both
     * dates filters by a day range, zero without dates lists everything (optionally only
     * unsynced), and below zero lists tickets whose category is not in "categorias".
     */
    public ArrayList<Aposta> getApostas(int category, boolean pegeNotSynced, Calendar dateToFilterStart, Calendar dateToFilterEnd, int firstValue, int rowCount) {
        // With category > 0, the LIMIT clause "first,count" is added only if either value is
        // positive; for example category 3, firstValue 20, rowCount 10 skips the 20 newest rows of
        // category 3 and returns the next 10.
        return getApostas(
                category > 0 ?
                (
                    firstValue <= 0 && rowCount <= 0 ?
                        bd.query("apostas", COLUMNS_APOSTA, "categoria = ?", new String[]{"" + category}, null, null, "data DESC")
                        : bd.query("apostas", COLUMNS_APOSTA, "categoria = ?", new String[]{"" + category}, null, null, "data DESC", firstValue + "," + rowCount)
                )
                : (
                category == 0 ?
                    (
                        dateToFilterStart != null && dateToFilterEnd != null ?
                            bd.query("apostas", COLUMNS_APOSTA, "date(data) >= ? AND date(data) <= ? AND categoria <> -10", new String[]{Utils.dateToString(dateToFilterStart.getTime(), "yyyy-MM-dd"), Utils.dateToString(dateToFilterEnd.getTime(), "yyyy-MM-dd")}, null, null, "data DESC")
                            :
                            bd.query("apostas", COLUMNS_APOSTA, (pegeNotSynced ? "synced = 0 AND " : "") + "categoria <> -10", null, null, null, "data DESC")
                    )
                    :
                    bd.rawQuery("SELECT " + jH.j(Arrays.asList(COLUMNS_APOSTA), ",") + " FROM apostas a WHERE categoria <> -10 AND categoria NOT IN(SELECT _id FROM categorias) ORDER BY data DESC", null)
                )
        );
    }

    /**
     * Looks up a ticket by code alone, ignoring extra_code.
     */
    public Aposta getAposta(String code) {
        return getAposta(code, null);
    }

    /**
     * Returns the newest row (by data) for this code, narrowed by extra_code when a non-empty
     * prefix is given; null when nothing matches or the query fails.
     */
    public Aposta getAposta(String bilhete, String prefixo) {
        Aposta aposta = null;
        try {
            ArrayList<String> lstArgs = new ArrayList<>();
            lstArgs.add(bilhete);
            // The argument list has to match the placeholders added to the where clause below, so
            // the prefix is added only under the same non-empty test.
            if (prefixo != null && !prefixo.isEmpty()) {
                lstArgs.add(prefixo);
            }
            String[] args = new String[lstArgs.size()];
            lstArgs.toArray(args);
            // LIMIT "1" with "data DESC" picks the most recent row when several rows share the
            // code.
            Cursor cursor = bd.query("apostas", COLUMNS_APOSTA, "bilhete = ?" + (prefixo != null && !prefixo.isEmpty() ? " AND extra_code = ?" : ""), args, null, null, "data DESC", "1");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Same parsing rules as getApostas(Cursor): unparsable dates fall back to the
                // current time; unlike that method, a -10 category row is returned here.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                df.setTimeZone(TimeZone.getDefault());
                Date data = new Date();
                Date syncTime = new Date();
                try {
                    data = df.parse(cursor.getString(5));
                } catch (Exception e) {}
                try {
                    syncTime = df.parse(cursor.getString(12));
                } catch (Exception e) {}
                aposta = new Aposta(
                        cursor.getString(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getFloat(4),
                        data,
                        cursor.getInt(6),
                        cursor.getInt(7),
                        cursor.getFloat(8),
                        cursor.getString(9)
                ).setValorDividido(cursor.getFloat(10)).setCategoria(cursor.getInt(11)).setSyncTime(syncTime).setSynced(cursor.getInt(13) == 1).setExtraCode(cursor.getString(cursor.getColumnIndex("extra_code"))).setStatusManual(cursor.getInt(cursor.getColumnIndex("status_manual"))).setExtras(cursor.getString(cursor.getColumnIndex("extras"))).setRobot(cursor.getInt(cursor.getColumnIndex("robot"))).setLastSave(cursor.getLong(14));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao buscar aposta: ", e);
        }
        return aposta;
    }

    /**
     * Removes a setting; a key that is not present changes nothing.
     */
    public void deleteSetting(String key) {
       bd.delete("settings", "chave = ?", new String[]{key});
    }

    /**
     * Writes a key/value pair with CONFLICT_REPLACE, so an existing row is replaced when the
     * table's constraints flag the key as a duplicate.
     */
    public void setSetting(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("chave", key);
        values.put("valor", value);
        bd.insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the stored value of the first row for this key, or null when the key is absent.
     */
    public String getSetting(String key) {
        Cursor cursor = bd.query("settings", new String[]{"chave", "valor"}, "chave = ?", new String[]{key}, null, null, null, "1");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String value = cursor.getString(1);
            cursor.close();
            return value;
        }
        cursor.close();
        return null;
    }

    /**
     * Saves the ticket and then each of its picks, returning the stored ticket or null when the
     * ticket could not be saved, in which case no pick is written.
     */
    public Aposta inserirApostaWithMatches(Aposta aposta) {
        Aposta aposta1 = inserirAposta(aposta);
        if (aposta1 == null) {
            return null;
        }
        // Each pick takes the code of the stored ticket, which may differ from the input when
        // inserirAposta dropped spaces, so the picks point at the row that really exists.
        for (Jogo jogo : aposta.getMatches()) {
            jogo.setBilhete(aposta1.getBilhete());
            // insertBet's boolean result is not checked, so a pick that fails to save does not
            // stop the loop or change the return value.
            insertBet(aposta, jogo);
        }
        return aposta1;
    }

    public Aposta inserirAposta(Aposta aposta) {
        return inserirAposta(aposta, false);
    }

    /**
     * Inserts a new ticket or updates the existing one with the same code, then reads it back;
     * returns null for an empty code or on any failure.
     */
    public Aposta inserirAposta(Aposta aposta, boolean forcaInsercao) {
        // An empty code is rejected before any query, so no row with an empty key is created here.
        if (aposta.getBilhete().length() < 1) {
            return null;
        }
        Aposta aposta1 = null;
        try {
            String bilhete = aposta.getBilhete();
            // Checks whether a row exists under the code with its spaces removed; for example "AB
            // 12" is looked up as "AB12".
            Cursor cursor = bd.query("apostas", null, "bilhete = ?", new String[]{aposta.getBilhete().replaceAll(" ", "")}, null, null, null);
            if (cursor.getCount() > 0) {
                // If that space-free row exists it becomes the target, so "AB 12" updates the
                // "AB12" row; otherwise the code is kept with its spaces.
                bilhete = bilhete.replaceAll(" ", "");
            }
            cursor.close();
            ContentValues cv = new ContentValues();
            cv.put("cliente", aposta.getCliente());
            cv.put("banca_id", aposta.getBancaId());
            cv.put("cambista", aposta.getCambistaOriginal());
            cv.put("valorAposta", aposta.getValorAposta());
            cv.put("data", Utils.dateToString(aposta.getData(), "yyyy-MM-dd HH:mm:ss"));
            cv.put("acertos", aposta.getAcertos());
            cv.put("jogos", aposta.getJogos());
            cv.put("premio", aposta.getPremio());
            cv.put("status", aposta.getStatus());
            cv.put("last_save", aposta.generateLastSave());
            cv.put("extra_code", aposta.getExtraCode());
            cv.put("robot", aposta.getRobot());
            cv.put("extras", aposta.getExtrasAsJson());
            cv.put("status_manual", aposta.getStatusManual());
            // sync_time is written only when the ticket carries one, so an update keeps the stored
            // sync_time when the object has none.
            if (aposta.getSyncTime() != null) {
                cv.put("sync_time", Utils.dateToStringDB(aposta.getSyncTime()));
            }
            // Second lookup, now with the chosen code, decides between insert and update.
            cursor = bd.query("apostas", null, "bilhete = ?", new String[]{bilhete}, null, null, null);
            // forcaInsercao sends the row to the insert path even when it exists, where
            // CONFLICT_REPLACE lets the insert replace the existing row when a constraint
            // conflicts.
            if (forcaInsercao || cursor.getCount() < 1) {
                Log.d(TAG, "Inserindo aposta: " + bilhete);
                // Code, valorDividido, categoria and synced are written only on insert, so an
                // update leaves these four stored values untouched.
                cv.put("bilhete", bilhete);
                cv.put("valorDividido", aposta.getValorDividido());
                cv.put("categoria", aposta.getCategoria());
                cv.put("synced", aposta.isSynced() ? 1 : 0);
                bd.insertWithOnConflict("apostas", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            } else {
                Log.d(TAG, "Atualizando aposta: " + bilhete);
                // Updates every row holding this code with the shared fields (client, values,
                // status, dates and extras).
                bd.update("apostas", cv, "bilhete = ?", new String[]{bilhete});
            }
            cursor.close();
            // The result is read back from the database, so it reflects what was stored, including
            // values kept from an earlier row.
            aposta1 = getAposta(bilhete);
        } catch (Exception e) {
            Log.e(TAG, "ERRO AO INSERIR APOSTA: ", e);
        }
        return aposta1;
    }

    /**
     * Stamps every ticket row with the current local time; the synced flag is left as it is.
     */
    public void setApostasSyncTimeToNow() {
        ContentValues values = new ContentValues();
        values.put("sync_time", Utils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        bd.update("apostas", values, null, null);
    }

    /**
     * Saves the ticket's valorDividido and marks it unsynced, both in the object and in its row,
     * with sync_time set to now.
     */
    public void updateValorDividido(Aposta aposta) {
        try {
            aposta.setSyncTime(new Date());
            aposta.setSynced(false);
            // The code is bound as an argument, while the value and the time are written into the
            // SQL text.
            bd.execSQL("UPDATE apostas SET valorDividido=" + aposta.getValorDividido() + ",sync_time='" + Utils.dateToStringDB(aposta.getSyncTime()) + "',synced=0 WHERE bilhete=?", new Object[]{aposta.getBilhete()});
        } catch (Exception e) {
            Log.e(TAG, "Erro no update do valor: ", e);
        }
    }

    /**
     * Saves the ticket's category and refreshes sync_time to now; the synced flag is not changed.
     */
    public void updateCategoriaDaAposta(Aposta aposta) {
        try {
            aposta.setSyncTime(new Date());
            ContentValues values = new ContentValues();
            values.put("categoria", aposta.getCategoria());
            values.put("sync_time", Utils.dateToStringDB(aposta.getSyncTime()));
            bd.update("apostas", values, "bilhete=?", new String[]{aposta.getBilhete()});
        } catch (Exception e) {
            Log.e(TAG, "Erro ao atualizar aposta: ", e);
        }
    }

    /**
     * Re-saves the ticket only when a row already has its exact code, so it never creates new
     * tickets; any failure is ignored without logging.
     */
    public void updateApostaIfExists(Aposta aposta) {
        try {
            // getAposta ignores extra_code here, so any row with the code counts as existing.
            if (getAposta(aposta.getBilhete()) != null) {
                inserirAposta(aposta);
            }
        } catch (Exception e) {}
    }

    /**
     * Returns the stored name of a TV channel id, or null when unknown or on error.
     */
    public String getTV(int id_tv) {
        try {
            Cursor cursor = bd.query("tvs", new String[]{"nome"}, "_id = ?", new String[]{"" + id_tv}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String tv = cursor.getString(0);
                cursor.close();
                return tv;
            }
            cursor.close();
            return null;
        } catch (Exception e) {
            Log.e(TAG, "Erro ao pegar TV: ", e);
            return null;
        }
    }

    /**
     * Stores a channel name under its id; CONFLICT_IGNORE keeps the first stored name when a row
     * for the id already conflicts.
     */
    public void inserirTV(int id, String nome) {
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("nome", nome);
            bd.insertWithOnConflict("tvs", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao inserir TV: ", e);
        }
    }

    /**
     * Clears a match's score data, both in the object and in its row, matched by the id365Scores
     * external id.
     */
    public void apagarInfoMatch(Match match) {
        try {
            // -1 is the "no value" marker for goals and match time; findMatches treats a match as
            // live only when both goal counts are above -1.
            match.setHomeGoals(-1);
            match.setAwayGoals(-1);
            match.setHomeGoalsFirstTime(-1);
            match.setAwayGoalsFirstTime(-1);
            match.setHomeGoalsRegularTime(-1);
            match.setAwayGoalsRegularTime(-1);
            match.setHomeGoalsPenalty(-1);
            match.setAwayGoalsPenalty(-1);
            match.setMatchTime(-1.0F);
            match.setEvents(null);
            match.setTvs(null);
            match.setLive(false);

            // Update data
            ContentValues dt = new ContentValues();
            dt.put("homeGoals", match.getHomeGoals());
            dt.put("awayGoals", match.getAwayGoals());
            dt.put("homeGoalsFirstTime", match.getHomeGoalsFirstTime());
            dt.put("awayGoalsFirstTime", match.getAwayGoalsFirstTime());
            dt.put("homeGoalsRegularTime", match.getHomeGoalsRegularTime());
            dt.put("awayGoalsRegularTime", match.getAwayGoalsRegularTime());
            dt.put("homeGoalsPenalty", match.getHomeGoalsPenalty());
            dt.put("awayGoalsPenalty", match.getAwayGoalsPenalty());
            dt.put("matchTime", match.getMatchTime());
            dt.put("events", new Gson().toJson(match.getEvents()));
            dt.put("tvs", match.getTvsString());
            // The finished flag is written from the object as it stands after the reset.
            dt.put("finished", match.isFinished());
            // Rows are matched by id365Scores, not by local _id, so every local row with that
            // external id is reset.
            bd.update("match", dt, "id365Scores = ?", new String[]{"" + match.getId365Scores()});
        } catch (Exception e) {
            Log.e(TAG, "ERRO AO APAGAR JOGO: ", e);
        }
    }
    
    /**
     * Matches by exact team names and the same calendar day; date(...) drops the time part on both
     * sides, so kick-off time does not need to agree.
     */
    public Match findMatch(String homeTeam, String awayTeam, Date date) {
        return findFirstMatch("homeTeam = ? AND awayTeam = ? AND date(date) = date(?)", new String[]{homeTeam, awayTeam, Utils.dateToStringDB(date)});
    }

    public Match findMatch(int idMatch) {
        return findFirstMatch("_id = ?", new String[]{"" + idMatch});
    }

    /**
     * First match of the filter in database order, or null when none is found or the query fails.
     */
    public Match findFirstMatch(String where, String[] args) {
        ArrayList<Match> arrayMatches = findMatches(where, args);
        if (arrayMatches.size() > 0) {
            return arrayMatches.get(0);
        }
        return null;
    }

    /**
     * Runs the filter against the "match" table using COLUMNS_MATCH; query failures give an empty
     * list.
     */
    public ArrayList<Match> findMatches(String where, String[] args) {
        try {
            Cursor cursor = bd.query("match", COLUMNS_MATCH, where, args, null, null, null);
            return findMatches(cursor);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao buscar match: ", e);
        }
        return new ArrayList<>();
    }

    /**
     * Turns each row into a Match, decodes its events and derives its live or finished state; the
     * cursor is closed here in every path after the count check.
     */
    public ArrayList<Match> findMatches(Cursor cursor) {
        ArrayList<Match> array = new ArrayList<>();
        if (cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                do {
                    // Values are read by column name, so the cursor only needs to contain these
                    // columns, in any order.
                    Match match = new Match(
                            cursor.getInt(cursor.getColumnIndex("id365Scores")),
                            cursor.getInt(cursor.getColumnIndex("homeTeamId")),
                            cursor.getInt(cursor.getColumnIndex("awayTeamId")),
                            Utils.stringDBToDate(cursor.getString(cursor.getColumnIndex("date"))),
                            cursor.getString(cursor.getColumnIndex("homeTeam")),
                            cursor.getString(cursor.getColumnIndex("awayTeam")),
                            cursor.getInt(cursor.getColumnIndex("homeGoals")),
                            cursor.getInt(cursor.getColumnIndex("awayGoals")),
                            cursor.getInt(cursor.getColumnIndex("homeGoalsFirstTime")),
                            cursor.getInt(cursor.getColumnIndex("awayGoalsFirstTime")),
                            cursor.getInt(cursor.getColumnIndex("homeGoalsRegularTime")),
                            cursor.getInt(cursor.getColumnIndex("awayGoalsRegularTime")),
                            cursor.getInt(cursor.getColumnIndex("homeGoalsPenalty")),
                            cursor.getInt(cursor.getColumnIndex("awayGoalsPenalty")),
                            cursor.getFloat(cursor.getColumnIndex("matchTime")),
                            cursor.getString(cursor.getColumnIndex("stadium")),
                            cursor.getString(cursor.getColumnIndex("referer")),
                            cursor.getString(cursor.getColumnIndex("competition")),
                            cursor.getInt(cursor.getColumnIndex("country")),
                            cursor.getInt(cursor.getColumnIndex("matchFoundByTeamsId")) == 1
                    );
                    // The local id is read from position 0, which relies on "_id" being the first
                    // selected column, as in COLUMNS_MATCH and getLiveMatches.
                    match.setId(cursor.getInt(0));
                    match.setMatchStatus(cursor.getInt(cursor.getColumnIndex("matchStatus")));
                    match.setAddedTime(cursor.getInt(cursor.getColumnIndex("addedTime")));
                    // Events are stored as JSON; text that fails to parse gives the match an empty
                    // event list instead of dropping the row.
                    try {
                        ArrayList<Event> events = new Gson().fromJson(
                                cursor.getString(cursor.getColumnIndex("events")),
                                new TypeToken<ArrayList<Event>>() {}.getType()
                        );
                        match.setEvents(events);
                    } catch (Exception exception) {
                        match.setEvents(new ArrayList<Event>());
                    }
                    match.setTvsString(cursor.getString(cursor.getColumnIndex("tvs")));
                    match.setInverted(cursor.getInt(cursor.getColumnIndex("inverted")) == 1);
                    match.setLTID(cursor.getInt(cursor.getColumnIndex("ltid")));
                    match.setWidgetUrl(cursor.getString(cursor.getColumnIndex("widgetUrl")));
                    match.setHomeLogo(cursor.getString(cursor.getColumnIndex("homeLogo")));
                    match.setAwayLogo(cursor.getString(cursor.getColumnIndex("awayLogo")));
                    
                    // State rule: not finished, both goal counts set and matchTime above 0 means
                    // live; for example 1-0 at minute 35 is live, while a row with goals -1 stays
                    // neither live nor finished.
                    boolean matchFinished = cursor.getInt(cursor.getColumnIndex("finished")) == 1;
                    if (!matchFinished && match.getHomeGoals() > -1 && match.getAwayGoals() > -1 && match.getMatchTime() > 0) {
                        match.setLive(true);
                    } else if (matchFinished) {
                        match.setFinished();
                    }
                    
                    array.add(match);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                Log.e(TAG, "Erro ao pegar matches: ", e);
            }

        }
        cursor.close();
        return array;
    }
    
    /**
     * Deletes picks and matches dated more than 14 days back, at most once per 14 days, as tracked
     * by the "lastClean" timestamp.
     */
    public void cleanOldData() {
        Utils utils = new Utils(context);
        // A missing "lastClean" reads as 0, the epoch, which is before the cut-off, so the first
        // call always cleans.
        Date lastClean = new Date(utils.getData("lastClean", 0L));
        
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -14);
        
        // Cleans only when the previous clean is older than 14 days; for example a clean done 3
        // days ago skips the whole step.
        if (lastClean.before(cal.getTime())) {
            // Picks are deleted before their matches because the subquery finds them through rows
            // of "match" that the next statement removes.
            bd.execSQL("delete from bet where id_match in (SELECT _id FROM `match` WHERE date < date('now', 'localtime', '-14 days'))");
            bd.execSQL("delete from `match` where date < date('now', 'localtime', '-14 days')");
            utils.setData("lastClean", new Date().getTime());
        }
    }

    /**
     * Finds one pick by ticket code and the pick's hash, the pair insertBet uses to tell picks
     * apart.
     */
    public Jogo findBet(String bilhete, int hash) {
        return findFirstBet("bilhete = ? AND hash = ?", new String[]{bilhete, "" + hash});
    }

    public Jogo findBet(Match match) {
        return findFirstBet("id_match = ?", new String[]{"" + match.getId()});
    }

    public Jogo findFirstBet(String where, String[] args) {
        ArrayList<Jogo> arrayBets = findBets(where, args);
        if (arrayBets.size() > 0) {
            return arrayBets.get(0);
        }
        return null;
    }

    public ArrayList<Jogo> findBets(String bilhete) {
        return findBets("bilhete = ?", new String[]{bilhete});
    }

    public ArrayList<Jogo> findBets(Match match) {
        return findBets("id_match = ?", new String[]{"" + match.getId()});
    }

    /**
     * Maps each row of "bet" to a Jogo bound to this BD, loading its match with one extra query
     * per row; failures stop the scan and return what was read so far.
     */
    public ArrayList<Jogo> findBets(String where, String[] args) {
        ArrayList<Jogo> bets = new ArrayList<>();
        try {
            Cursor cursor = bd.query("bet", null, where, args, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    // The Jogo keeps this BD so it can run further lookups, such as findAposta
                    // used by getLiveMatches.
                    Jogo bet = new Jogo().setBD(this);

                    bet.setBilhete(cursor.getString(cursor.getColumnIndex("bilhete")));
                    bet.setHash(cursor.getInt(cursor.getColumnIndex("hash")));
                    bet.setVencedor(cursor.getString(cursor.getColumnIndex("vencedor")));
                    bet.setMercado(cursor.getString(cursor.getColumnIndex("mercado")));
                    bet.setTaxa(cursor.getFloat(cursor.getColumnIndex("taxa")));
                    bet.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    bet.setGolsCasa(cursor.getInt(cursor.getColumnIndex("golsCasa")));
                    bet.setGolsFora(cursor.getInt(cursor.getColumnIndex("golsFora")));
                    // id_match holds the local match _id; an id with no match row gives a Jogo
                    // whose match is null.
                    bet.setMatch(findMatch(cursor.getInt(cursor.getColumnIndex("id_match"))));
                    bet.setCompetition(cursor.getString(cursor.getColumnIndex("competition")));
                    bet.setSport(cursor.getString(cursor.getColumnIndex("sport")));
                    bet.setSportFlag(cursor.getString(cursor.getColumnIndex("sport_flag")));

                    bet.setPartidaId(cursor.getString(cursor.getColumnIndex("partida_id")));
                    bet.setCompetitionId(cursor.getString(cursor.getColumnIndex("competition_id")));
                    bet.setSportId(cursor.getString(cursor.getColumnIndex("sport_id")));
                    bet.setMercadoId(cursor.getString(cursor.getColumnIndex("mercado_id")));
                    bet.setVencedorId(cursor.getString(cursor.getColumnIndex("vencedor_id")));

                    bets.add(bet);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao buscar bet: ", e);
        }
        return bets;
    }

    /**
     * Lists unfinished matches with an external id that are near kick-off or under way and belong
     * to a stored ticket, leaving out lost tickets when "notificar_aposta_perdida" is off.
     */
    public ArrayList<Match> getLiveMatches() {
        ArrayList<Match> liveMatches = new ArrayList<Match>();
        // Date window: start no later than one hour from now, and a start day equal to the day of
        // now+3h or now-3h; at 22:30 that admits today and tomorrow, while at 12:00 both shifts
        // give today only.
        String sql = "SELECT DISTINCT " + generateSelectFromColumns(COLUMNS_MATCH, "m") + " FROM `match` m" +
                " WHERE m.date" + 
                " <= datetime('now', 'localtime', '+1 Hour') AND m.id365Scores > 0 AND " +
                "m.finished != 1" +
                " AND (date(m.date) = date('now', 'localtime', '+3 Hour') OR date(m.date) = date('now', 'localtime', '-3 Hour'))" +
                " GROUP BY m._id";
        // The SQL selects COLUMNS_MATCH in its own order, so findMatches can read "_id" from
        // position 0.
        for (Match match : findMatches(bd.rawQuery(sql, null))) {
            Jogo bestJogo = match.getBestBetForThisMatch(this);
            if (bestJogo != null) {
                Item aposta = bestJogo.findAposta();
                if (aposta != null) {
                    // Não notifica apostas perdidas se a opção estiver desmarcada
                    if (!utils.getData("notificar_aposta_perdida", true) && aposta.isStatusPerdeu()) {
                        // A match whose best pick belongs to a lost ticket is skipped only when
                        // the preference is false; the preference defaults to true.
                        Log.w(TAG, "Aposta perdida bloqueada por op\u00e7\u00e3o: " + match.getVersus());
                        continue;
                    }
                    liveMatches.add(match);
                } else {
                    Log.w("Notification", "Nenhuma aposta para o jogo do match: " + match.getVersus());
                }
            } else {
                Log.w("Notification", "Nenhum jogo para o match: " + match.getVersus());
            }
        }
        return liveMatches;
    }

    /**
     * Stores the match of a pick and then the pick itself, keyed by ticket code and hash; returns
     * true only when both writes ran without an exception.
     */
    public boolean insertBet(final Aposta aposta, final Jogo jogo) {
        try {
            // With no ticket, only the match is stored, on a background task through Utils.async,
            // and the method reports false without writing the pick.
            if (aposta == null) {
                Log.e(TAG, "Failed to insert: the user hasn't the ticket in own account");
                Utils.async(new Callback.ReturnCallback<Object>() {
                    @Override
                    public Object execute() {
                        insertMatch(jogo.getMatch());
                        return null;
                    }
                });
                return false;
            }
            // A pick with no match cannot be stored, because its row needs the match's local id.
            if (jogo.getMatch() == null) {
                Log.e(TAG, "Failed to insert: bet exists no match");
                return false;
            }
            // insertMatch fills in the match's local id, which id_match below depends on, so it
            // must run before the values are built.
            if (!insertMatch(jogo.getMatch())) {
                Log.e(TAG, "Failed to insert: occurred an error when inserting a match");
                return false;
            }
            // These fields are written on both insert and update, so a re-sent pick refreshes its
            // odds, status, market and goals.
            ContentValues cv = new ContentValues();
            cv.put("id_match", jogo.getMatch().getId());
            cv.put("partida_id", jogo.getPartidaId());
            cv.put("taxa", jogo.getTaxa());
            cv.put("status", jogo.getStatus());
            cv.put("vencedor", jogo.getVencedor());
            cv.put("vencedor_id", jogo.getVencedorId());
            cv.put("mercado", jogo.getMercado());
            cv.put("mercado_id", jogo.getMercadoId());
            cv.put("golsCasa", jogo.getGolsCasa());
            cv.put("golsFora", jogo.getGolsFora());
            cv.put("competition", jogo.competition);
            cv.put("competition_id", jogo.competition_id);
            cv.put("sport", jogo.sport);
            cv.put("sport_id", jogo.sport_id);
            cv.put("sport_flag", jogo.sport_flag);
            // Upsert by (bilhete, hash): code and hash are set only on insert, so an update never
            // moves a pick to another ticket.
            if (findBet(jogo.getBilhete(), jogo.getHash()) == null) {
                cv.put("bilhete", jogo.getBilhete());
                cv.put("hash", jogo.getHash());
                bd.insertWithOnConflict("bet", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                // Update touches every row with this code and hash; the count is only logged.
                int rowAffected = bd.update("bet", cv, "bilhete = ? AND hash = ?", new String[]{jogo.getBilhete(), "" + jogo.getHash()});
                Log.d(TAG, "Linhas atualizadas: " + rowAffected);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Erro ao buscar bet: ", e);
        }
        return false;
    }

    /**
     * Writes only the status of the pick found by its ticket code and hash.
     */
    public void updateBetStatus(Jogo bet) {
        ContentValues cv = new ContentValues();
        cv.put("status", bet.getStatus());
        bd.update("bet", cv, "bilhete = ? AND hash = ?", new String[]{bet.getBilhete(), "" + bet.getHash()});
    }    

    /**
     * Inserts or updates a match, first matching it to a local row by external id and then by
     * teams and day; the match's local id is set as a side effect, and failures return false.
     */
    public boolean insertMatch(Match match) {
        try {
            ContentValues cv = new ContentValues();
            // A match that has an external id but no local id takes the local id and team ids of a
            // row with the same external id.
            if (match.getId365Scores() > 0 && match.getId() <= 0) {
                Match matchLocal = findFirstMatch("id365Scores = ?", new String[]{"" + match.getId365Scores()});
                if (matchLocal != null) {
                    match.setId(matchLocal.getId());
                    match.setHomeTeamId(matchLocal.getHomeTeamId());
                    match.setAwayTeamId(matchLocal.getAwayTeamId());
                }
            }
            // Still without a local id, it falls back to teams plus calendar day and adopts that
            // row's external id, team ids and local id.
            if (match.getId() <= 0) {
                Match matchLocal = findMatch(match.getHomeTeam(), match.getAwayTeam(), match.getDate());
                if (matchLocal != null) {
                    match.setId365Scores(matchLocal.getId365Scores());
                    match.setHomeTeamId(matchLocal.getHomeTeamId());
                    match.setAwayTeamId(matchLocal.getAwayTeamId());
                    match.setId(matchLocal.getId());
                }
            }
            // External-source fields are written only when the match has an external id, so a
            // match without one does not clear them on update.
            if (match.getId365Scores() > 0) {
                cv.put("id365Scores", match.getId365Scores());
                cv.put("homeTeamId", match.getHomeTeamId());
                cv.put("awayTeamId", match.getAwayTeamId());
                cv.put("stadium", match.getStadium());
                cv.put("referer", match.getReferer());
                cv.put("country", match.getCountry());
                cv.put("events", new Gson().toJson(match.getEvents()));
                cv.put("tvs", match.getTvsString());
                cv.put("matchStatus", match.getMatchStatus());
                cv.put("addedTime", match.getAddedTime());
                cv.put("inverted", match.isInverted());
                cv.put("ltid", match.getLTID());
                cv.put("widgetUrl", match.widgetUrl);
            }
            // An empty competition is left out, so it does not blank a stored one.
            if (!match.getCompetition().isEmpty()) {
                cv.put("competition", match.getCompetition());
            }
            cv.put("homeTeam", match.getHomeTeam());
            cv.put("awayTeam", match.getAwayTeam());
            cv.put("homeLogo", match.homeLogo);
            cv.put("awayLogo", match.awayLogo);
            cv.put("date", Utils.dateToStringDB(match.getDate()));
            cv.put("homeGoals", match.getHomeGoals());
            cv.put("awayGoals", match.getAwayGoals());
            cv.put("homeGoalsFirstTime", match.getHomeGoalsFirstTime());
            cv.put("awayGoalsFirstTime", match.getAwayGoalsFirstTime());
            cv.put("homeGoalsRegularTime", match.getHomeGoalsRegularTime());
            cv.put("awayGoalsRegularTime", match.getAwayGoalsRegularTime());
            cv.put("homeGoalsPenalty", match.getHomeGoalsPenalty());
            cv.put("awayGoalsPenalty", match.getAwayGoalsPenalty());
            cv.put("matchTime", match.getMatchTime());
            cv.put("finished", match.isFinished());
            // With a local id the row is updated; otherwise the row id returned by the insert (or
            // -1 when no row is inserted) becomes the match's local id.
            if (match.getId() > 0) {
                bd.update("match", cv, "_id = ?", new String[]{"" + match.getId()});
            } else {
                match.setId((int) bd.insertWithOnConflict("match", null, cv, SQLiteDatabase.CONFLICT_IGNORE));
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "ERROR INSERT MATCH: ", e);
            return false;
        }
    }

    /**
     * Lists categories, only those with synced = 0 when the flag is true; failures give an empty
     * list.
     */
    public ArrayList<Categoria> getCategorias(boolean pegarApenasNaoSync) {
        ArrayList<Categoria> categorias = new ArrayList<>();
        try {
            Cursor cursor = bd.query("categorias", new String[]{"_id", "nome", "sync_time", "synced"}, pegarApenasNaoSync ? "synced = 0" : null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    categorias.add(new Categoria(
                            cursor.getInt(0),
                            cursor.getString(1),
                            Utils.stringDBToDate(cursor.getString(2)),
                            cursor.getInt(3) == 1
                    ));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao pegar Categorias: ", e);
        }
        return categorias;
    }

    public ArrayList<Categoria> getCategorias() {
        return getCategorias(false);
    }

    public ArrayList<Categoria> getCategoriasNotSynced() {
        return getCategorias(true);
    }

    /**
     * Returns the category with this id, or null when absent or on error.
     */
    public Categoria getCategoria(int id) {
        try {
            Cursor cursor = bd.query("categorias", new String[]{"nome", "sync_time", "synced"}, "_id = ?", new String[]{"" + id}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Date syncTime = Utils.stringDBToDate(cursor.getString(1));
                Categoria categoria = new Categoria(id, cursor.getString(0), syncTime, cursor.getInt(2) == 1);
                cursor.close();
                return categoria;
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao pegar Categoria: ", e);
        }
        return null;
    }

    /**
     * Saves a category received as CategoriaSerializable under its own id, marked synced; an
     * existing row with that id is replaced.
     */
    public boolean inserirCategoria(CategoriaSerializable categoriaSerializable) {
        try {
            Log.d(TAG, "Inserindo categoria " + categoriaSerializable.nome);
            ContentValues cv = new ContentValues();
            cv.put("_id", categoriaSerializable.id_categoria);
            cv.put("nome", categoriaSerializable.nome);
            cv.put("sync_time", categoriaSerializable.sync_time);
            cv.put("synced", 1);
            bd.insertWithOnConflict("categorias", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao inserir Categoria: ", e);
            return false;
        }
        return true;
    }

    /**
     * Creates a local category only when none has this name; returns null for an empty name, a
     * name already present or a failed insert.
     */
    public Categoria inserirCategoria(String nome) {
        if (nome.isEmpty()) {
            return null;
        }
        Categoria categoria = null;
        try {
            Cursor cursorCategoria = bd.query("categorias", null, "nome = ?", new String[]{nome}, null, null, null);
            int count = cursorCategoria.getCount();
            cursorCategoria.close();
            if (count == 0) {
                Date date = new Date();
                ContentValues cv = new ContentValues();
                cv.put("sync_time", Utils.dateToStringDB(date));
                cv.put("nome", nome);
                // The new row id becomes the category id; bd.insert returns -1 on failure, which
                // is checked next.
                int id = (int) bd.insert("categorias", null, cv);
                if (id != -1) {
                    categoria = new Categoria(id, nome, date, false);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao inserir Categoria: ", e);
        }
        return categoria;
    }

    /**
     * Writes a category under a given positive id, replacing any row with that id, and stamps
     * sync_time to now; the returned object is marked unsynced.
     */
    public Categoria insertOrReplaceCategoria(int id, String nome) {
        if (nome.isEmpty() || id <= 0) {
            return null;
        }
        Categoria categoria = null;
        try {
            Date date = new Date();
            ContentValues cv = new ContentValues();
            cv.put("sync_time", Utils.dateToStringDB(date));
            cv.put("_id", id);
            cv.put("nome", nome);
            bd.insertWithOnConflict("categorias", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            categoria = new Categoria(id, nome, date, false);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao inserir Categoria: ", e);
        }
        return categoria;
    }

    /**
     * Saves the category's name and refreshes sync_time to now, in the object and the row; the
     * name is bound, while time and id are written into the SQL text.
     */
    public void updateNomeCategoria(Categoria categoria) {
        try {
            categoria.setSyncTime(new Date());
            bd.execSQL("UPDATE categorias SET nome=?,sync_time='" + Utils.dateToStringDB(categoria.getSyncTime()) + "' WHERE _id=" + categoria.getId(), new Object[]{categoria.getNome()});
        } catch (Exception e) {
            Log.e(TAG, "Erro ao update Categoria: ", e);
        }
    }

    /**
     * Marks the category synced in the object and in its row.
     */
    public void updateSyncedCategoria(Categoria categoria) {
        try {
            categoria.setSynced(true);
            bd.execSQL("UPDATE categorias SET synced=1 WHERE _id=" + categoria.getId());
        } catch (Exception e) {
            Log.e(TAG, "Erro ao update Categoria: ", e);
        }
    }

    public void deletarCategoria(int id) {
        try {
            bd.delete("categorias", "_id=?", new String[]{"" + id});
        } catch (Exception e) {
            Log.e(TAG, "Erro ao apagar Categorias: ", e);
        }
    }

    /**
     * Inserts category 1 named "Principal"; there is no catch here, so a failure reaches the
     * caller.
     */
    public void insertCategoriaDefault() {
        bd.execSQL("INSERT INTO categorias (_id, nome) VALUES (1, 'Principal')");
    }

    /**
     * Deletes the tickets of the category; their pick rows in "bet" are not touched.
     */
    public void limparApostasDaCategoria(Categoria categoria) {
        try {
            bd.delete("apostas", "categoria = ?", new String[]{"" + categoria.getId()});
        } catch (Exception e) {
            Log.e(TAG, "Erro ao limpar apostas da ategoria " + categoria.getNome() + ": ", e);
        }
    }

    /**
     * Lists tickets having at least one pick whose home or away team name contains the text,
     * case-insensitively, newest first.
     */
    public ArrayList<Aposta> findApostasWithTeam(String team) {
        String teamLower = team.toLowerCase();
        // Both sides are lowercased (the term in Java, team names with lower()), and GROUP BY
        // a.bilhete leaves one row per ticket even when several picks match.
        String sql = "select distinct " + generateSelectFromColumns(COLUMNS_APOSTA, "a") + " from apostas " +
                "a, bet b, match m " +
                "where " +
                "(instr(lower(m.homeTeam), ?) > 0 or instr(lower(m.awayTeam), ?) > 0) " +
                "and b.id_match = m._id and b.bilhete = a.bilhete and categoria <> -10 " +
                "GROUP BY a.bilhete " +
                "ORDER BY a.data DESC";
        // Columns come from generateSelectFromColumns in COLUMNS_APOSTA order, which the
        // positional mapper in getApostas(Cursor) requires.
        return getApostas(bd.rawQuery(sql, new String[]{teamLower, teamLower}));
    }
}
