/*
 * Creates and migrates the app's local SQLite database through SQLiteOpenHelper. A new file runs
 * onCreate, which builds six tables (apostas, categorias, tvs, bet, match, settings) from the
 * current schemas. An existing file at a lower stored version runs onUpgrade instead, which walks
 * a fixed sequence of version-gated ALTER, DROP and CREATE steps. The private create helpers serve
 * both paths, so a table recreated during an upgrade gets today's full column list. Each create
 * helper logs and swallows its own error, while onUpgrade stops at the first failing step and
 * reports it to Crashlytics.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BDCore extends SQLiteOpenHelper {
    public static final String NOME_BD = "apostas";
    /**
     * Stored schema version. Raising it makes SQLiteOpenHelper call onUpgrade on existing files,
     * so each bump needs a new onUpgrade block gated on newVersion reaching the new number. The
     * same change must also go into the create helper so new installs match.
     */
    public static final int VERSAO_BD = 87;
    private static final String TAG = "CasaDasApostas";
    /**
     * Fetched once when the class loads and used only to report upgrade failures.
     */
    static FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    public BDCore(Context ctx) {
        super(ctx, NOME_BD, null, VERSAO_BD);
    }

    /**
     * The name goes straight into the SQL text, so only fixed table names from this class are
     * passed. IF EXISTS makes dropping an absent table a no-op.
     */
    private void dropTable(SQLiteDatabase db, String nome) {
        db.execSQL("drop table if exists " + nome + ";");
    }

    /**
     * Builds apostas with one row per ticket. Because of UNIQUE (bilhete), a second row with the
     * same ticket code conflicts, and the conflict mode of the inserting code decides what
     * happens. Both datetime columns carry a text default rather than NULL.
     */
    private void createMainDatabase(SQLiteDatabase db) {
        try {
            Log.i(TAG, "Criando database");

            db.execSQL("create table apostas(" +
                    "_id integer primary key autoincrement," +
                    "bilhete varchar(32) not null," +
                    "banca_id int not null default 1," +
                    "cliente varchar(255) not null default ''," +
                    "cambista varchar(50) not null default ''," +
                    "valorAposta real not null, data datetime default '0000-00-00 00:00:00'," +
                    "acertos int not null default 0, " +
                    "jogos int not null, " +
                    "premio real, " +
                    "categoria int default 1, " +
                    "valorDividido real, " +
                    "status varchar(20), " +
                    "extra_code varchar(64), " +
                    "extras varchar(256), " +
                    "status_manual int not null default 0, " +
                    "sync_time datetime default '0000-00-00 00:00:00', " +
                    "synced int(1) not null default 0, " +
                    "robot int(2) default 0, " +
                    "last_save long default 0, " +
                    "UNIQUE (bilhete));");
            Log.i(TAG, "Database criada");
        } catch (Exception ex) {
            // Errors are only logged, so onCreate still goes on to create the remaining tables if
            // this one fails.
            Log.e(TAG, "CREATE TABLE: " + ex.getMessage(), ex);
        }
    }

    private void createTVsDatabase(SQLiteDatabase db) {
        try {
            Log.i(TAG, "Criando TVS database");
            db.execSQL("create table tvs(" +
                    "_id integer primary key autoincrement," +
                    "nome varchar(100));");
            Log.i(TAG, "Database TVS criada");
        } catch (Exception ex) {
            Log.e(TAG, "CREATE TABLE TVS: " + ex.getMessage(), ex);
        }
    }

    /**
     * Creates categorias and seeds row 1, 'Principal', which is the value apostas.categoria
     * defaults to, so a new ticket points at an existing category. Both statements share one try,
     * so a failed CREATE also skips the seed insert.
     */
    private void createCategoriaDatabase(SQLiteDatabase db) {
        try {
            Log.i(TAG, "Criando CATEGORIAS database");
            db.execSQL("create table categorias(" +
                    "_id integer primary key autoincrement," +
                    "nome varchar(100), " +
                    "sync_time datetime default '0000-00-00 00:00:00', " +
                    "synced int(1) not null default 0);");
            Log.i(TAG, "Database CATEGORIAS criada");

            db.execSQL("INSERT INTO categorias (_id, nome) VALUES (1, 'Principal')");
        } catch (Exception ex) {
            Log.e(TAG, "CREATE TABLE CATEGORIAS: " + ex.getMessage(), ex);
        }
    }

    /**
     * Creates bet, which holds the selections of each ticket keyed by bilhete. UNIQUE (bilhete,
     * hash) allows many rows per ticket but only one per hash. Goal columns default to -1 rather
     * than 0, so an unset score stays distinguishable from a real zero.
     */
    private void createBetDatabase(SQLiteDatabase db) {
        try {
            Log.i(TAG, "Criando BET database");

            db.execSQL("create table bet(" +
                    "_id integer primary key autoincrement," +
                    "bilhete varchar(32) not null," +
                    "hash integer not null," +
                    "vencedor varchar(128) not null," +
                    "mercado varchar(128)," +
                    "competition varchar(255),"+
                    "taxa float default 0," +
                    "status varchar(20) not null default 'Aberto', " +
                    "golsCasa int not null default -1," +
                    "golsFora int not null default -1," +
                    "sport varchar(32) default '',"+
                    "sport_flag varchar(32),"+
                    "id_match int not null," +
                    "partida_id varchar(32)," +
                    "competition_id varchar(32)," +
                    "sport_id varchar(32)," +
                    "mercado_id varchar(32)," +
                    "vencedor_id varchar(32)," +
                    "UNIQUE (bilhete, hash));");
            Log.i(TAG, "Database BET criada");
        } catch (Exception ex) {
            Log.e(TAG, "CREATE TABLE BET: " + ex.getMessage(), ex);
        }
    }

    private void createMatchDatabase(SQLiteDatabase db) {
        try {
            Log.i(TAG, "Criando Match database");

            // The table name is backquoted because MATCH is an SQLite keyword. UNIQUE (homeTeam,
            // awayTeam, date) keeps one row per fixture, and the goal and time columns default to
            // -1.
            db.execSQL("create table `match`(" +
                    "_id integer primary key autoincrement," +
                    "id365Scores int not null default -1," +
                    "homeTeamId int not null default -1," +
                    "awayTeamId int not null default -1," +
                    "homeTeam varchar(255) not null," +
                    "awayTeam varchar(255) not null," +
                    "homeLogo varchar(255)," +
                    "awayLogo varchar(255),"+
                    "date datetime default '0000-00-00 00:00:00'," +
                    "homeGoals int not null default -1," +
                    "awayGoals int not null default -1," +
                    "homeGoalsFirstTime int not null default -1," +
                    "awayGoalsFirstTime int not null default -1," +
                    "homeGoalsRegularTime int not null default -1," +
                    "awayGoalsRegularTime int not null default -1," +
                    "homeGoalsPenalty int not null default -1," +
                    "awayGoalsPenalty int not null default -1," +
                    "matchTime float not null default -1," +
                    "addedTime int not null default 0," +
                    "ltid int not null default 0," +
                    "widgetUrl varchar(512)," +
                    "competition varchar(64) default ''," +
                    "country int default 0," +
                    "stadium varchar(64) default ''," +
                    "referer varchar(64) default ''," +
                    "events text default '',"+
                    "tvs varchar(255)," +
                    "finished int(1)," +
                    "matchStatus int not null default 0," +
                    "matchFoundByTeamsId int(1) not null default 0," +
                    "inverted int(1) not null default 0," +
                    "UNIQUE (homeTeam, awayTeam, date));");
            Log.i(TAG, "Database BET criada");
        } catch (Exception ex) {
            Log.e(TAG, "CREATE TABLE BET: " + ex.getMessage(), ex);
        }
    }

    /**
     * Key-value store with chave as primary key, so each key has at most one row. The varchar(32)
     * lengths are declarations only, since SQLite does not enforce them.
     */
    private void createSettingsDatabase(SQLiteDatabase db) {
        try {
            Log.i(TAG, "Criando settings database");
            db.execSQL("create table settings(" +
                    "chave varchar(32) not null primary key," +
                    "valor varchar(32) not null);");
            Log.i(TAG, "Database criada");
        } catch (Exception ex) {
            Log.e(TAG, "CREATE TABLE: " + ex.getMessage(), ex);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createMainDatabase(db);
        createCategoriaDatabase(db);
        createTVsDatabase(db);
        createBetDatabase(db);
        createMatchDatabase(db);
        createSettingsDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            if (oldVersion <= 30 && newVersion >= 31) {
                // apostas is never dropped, so its column additions need no lower bound on
                // oldVersion.
                db.execSQL("ALTER TABLE apostas ADD COLUMN valorDividido REAL");
            }

            if (oldVersion <= 31 && newVersion >= 32) {
                db.execSQL("ALTER TABLE apostas ADD COLUMN categoria INT default 1");
                // The current helper already includes sync_time and synced, which is why the later
                // categorias ALTERs require oldVersion >= 32.
                createCategoriaDatabase(db);
            }

            // Recreates tvs empty and turns the text 'false' in jogos.tvs into an empty string.
            // jogos is not created anywhere in this class, and the 52 block drops it.
            if (oldVersion <= 33 && newVersion >= 35) {
                dropTable(db, "tvs");
                createTVsDatabase(db);
                db.execSQL("UPDATE jogos SET tvs='' WHERE tvs='false'");
            }

            if (oldVersion <= 35 && newVersion >= 36) {
                db.execSQL("ALTER TABLE jogos ADD COLUMN idTimeCasa INT");
                db.execSQL("ALTER TABLE jogos ADD COLUMN idTimeFora INT");
            }

            if (oldVersion <= 36 && newVersion >= 37) {
                db.execSQL("ALTER TABLE apostas ADD COLUMN sync_time datetime default '0000-00-00 00:00:00'");
                // Skipped below 32 because the 32 block in this same pass has just created
                // categorias with sync_time in place.
                if (oldVersion >= 32) db.execSQL("ALTER TABLE categorias ADD COLUMN sync_time datetime default '0000-00-00 00:00:00'");
            }

            if (oldVersion <= 40 && newVersion >= 41) {
                db.execSQL("ALTER TABLE jogos ADD COLUMN golsCasaRegular int not null default -1");
                db.execSQL("ALTER TABLE jogos ADD COLUMN golsForaRegular int not null default -1");
                db.execSQL("ALTER TABLE jogos ADD COLUMN golsCasaPenalti int not null default -1");
                db.execSQL("ALTER TABLE jogos ADD COLUMN golsForaPenalti int not null default -1");
                db.execSQL("ALTER TABLE jogos ADD COLUMN bilhete varchar(12) default ''");
                db.execSQL("ALTER TABLE jogos ADD COLUMN vencedor varchar(255) not null default ''");
                db.execSQL("ALTER TABLE jogos ADD COLUMN tempoJogo float not null default -1");
                db.execSQL("ALTER TABLE jogos ADD COLUMN premio varchar(10) not null default ''");
            }

            if (oldVersion <= 41 && newVersion >= 42) {
                // Existing rows get synced = 1 here, while tables built by the helpers default new
                // rows to 0.
                db.execSQL("ALTER TABLE apostas ADD COLUMN synced int(1) not null default 1");
                if (oldVersion >= 32) db.execSQL("ALTER TABLE categorias ADD COLUMN synced int(1) not null default 1");
            }

            if (oldVersion <= 42 && newVersion >= 43) {
                db.execSQL("ALTER TABLE jogos ADD COLUMN events text default ''");
            }

            if (oldVersion <= 43 && newVersion >= 44) {
                // Empties jogos; the table itself remains until the 52 block drops it.
                db.execSQL("DELETE FROM jogos");
            }

            if (oldVersion <= 51 && newVersion >= 52) {
                // Drops jogos and rebuilds bet and match from the current helpers, discarding
                // their rows. Because match now has its full column list, the later match ALTERs
                // require oldVersion >= 52 so they do not re-add existing columns.
                dropTable(db, "jogos");
                dropTable(db, "bet");
                dropTable(db, "match");
                createBetDatabase(db);
                createMatchDatabase(db);
            }

            if (oldVersion <= 52 && newVersion >= 53) {
                db.execSQL("ALTER TABLE apostas ADD COLUMN cambista varchar(50) not null default ''");
            }

            if (oldVersion >= 52 && oldVersion <= 54 && newVersion >= 55) {
                db.execSQL("ALTER TABLE `match` ADD COLUMN stadium varchar(128) default ''");
            }

            if (oldVersion >= 52 && oldVersion <= 58 && newVersion >= 59) {
                db.execSQL("ALTER TABLE `match` ADD COLUMN homeGoalsFirstTime int not null default -1");
                db.execSQL("ALTER TABLE `match` ADD COLUMN awayGoalsFirstTime int not null default -1");
            }

            if (oldVersion <= 59 && newVersion >= 60) {
                db.execSQL("ALTER TABLE `match` ADD COLUMN sport varchar(32) default ''");
            }

            if (oldVersion >= 52 && oldVersion <= 60 && newVersion >= 61) {
                db.execSQL("ALTER TABLE `match` ADD COLUMN competition varchar(64) default ''");
            }

            if (oldVersion <= 61 && newVersion >= 62) {
                // A plain DROP is enough because bet exists at this point, created either by
                // onCreate or by the 52 block. Recreating it wipes stored selections, so later bet
                // ALTERs require oldVersion >= 62.
                db.execSQL("DROP TABLE bet");
                createBetDatabase(db);
            }

            if (oldVersion >= 52 && oldVersion <= 62 && newVersion >= 63) {
                db.execSQL("ALTER TABLE `match` ADD COLUMN country int default 0");
            }

            if (oldVersion <= 64 && newVersion >= 65) {
                db.execSQL("ALTER TABLE apostas ADD COLUMN banca_id int not null default 1");
            }

            if (oldVersion >= 52 && oldVersion <= 65 && newVersion >= 66) {
                db.execSQL("ALTER TABLE `match` ADD COLUMN matchFoundByTeamsId int(1) not null default 0");
            }

            if (oldVersion >= 52 && oldVersion <= 66 && newVersion >= 67) {
                db.execSQL("ALTER TABLE `match` ADD COLUMN matchStatus int not null default 0");
            }

            if (oldVersion <= 67 && newVersion >= 68) {
                db.execSQL("ALTER TABLE apostas ADD COLUMN last_save long default 0");
            }

            if (oldVersion >= 52 && oldVersion <= 68 && newVersion >= 69) {
                db.execSQL("ALTER TABLE `match` ADD COLUMN referer varchar(64) default ''");
            }

            if (oldVersion >= 52 && oldVersion <= 69 && newVersion >= 70) {
                db.execSQL("ALTER TABLE `match` ADD COLUMN inverted int(1) not null default 0");
            }

            if (oldVersion >= 62 && oldVersion <= 70 && newVersion >= 71) {
                db.execSQL("ALTER TABLE `bet` ADD COLUMN golsCasa int not null default -1");
                db.execSQL("ALTER TABLE `bet` ADD COLUMN golsFora int not null default -1");
            }

            if (oldVersion >= 62 && oldVersion <= 72 && newVersion >= 73) {
                db.execSQL("ALTER TABLE `bet` ADD COLUMN mercado varchar(128)");
            }

            if (oldVersion <= 73 && newVersion >= 74) {
                db.execSQL("ALTER TABLE `apostas` ADD COLUMN extra_code varchar(64)");
            }

            if (oldVersion >= 52 && oldVersion <= 74 && newVersion >= 75) {
                db.execSQL("ALTER TABLE `match` ADD COLUMN ltid int not null default 0");
            }

            if (oldVersion <= 75 && newVersion >= 76) {
                db.execSQL("ALTER TABLE `apostas` ADD COLUMN status_manual int not null default 0");
            }

            if (oldVersion >= 52 && oldVersion <= 76 && newVersion >= 77) {
                db.execSQL("ALTER TABLE `match` ADD COLUMN addedTime int not null default 0");
            }

            if (oldVersion <= 77 && newVersion >= 78) {
                db.execSQL("ALTER TABLE `apostas` ADD COLUMN robot int(2) default 0");
            }

            if (oldVersion <= 78 && newVersion >= 79) {
                db.execSQL("ALTER TABLE `match` ADD COLUMN sport_flag varchar(32)");
            }

            if (oldVersion >= 62 && oldVersion <= 79 && newVersion >= 80) {
                db.execSQL("ALTER TABLE bet ADD COLUMN competition varchar(255)");
            }

            if (oldVersion >= 62 && oldVersion <= 80 && newVersion >= 81) {
                db.execSQL("ALTER TABLE `bet` ADD COLUMN sport_flag varchar(32)");
                db.execSQL("ALTER TABLE `bet` ADD COLUMN sport varchar(32)");
            }

            if (oldVersion >= 52 && oldVersion <= 81 && newVersion >= 82) {
                db.execSQL("ALTER TABLE `match` ADD COLUMN widgetUrl varchar(512)");
            }

            if (oldVersion >= 62 && oldVersion <= 82 && newVersion >= 83) {
                db.execSQL("ALTER TABLE `bet` ADD COLUMN partida_id varchar(32)");
                db.execSQL("ALTER TABLE `bet` ADD COLUMN competition_id varchar(32)");
                db.execSQL("ALTER TABLE `bet` ADD COLUMN sport_id varchar(32)");
                db.execSQL("ALTER TABLE `bet` ADD COLUMN mercado_id varchar(32)");
                db.execSQL("ALTER TABLE `bet` ADD COLUMN vencedor_id varchar(32)");
            }

            if (oldVersion <= 83 && newVersion >= 84) {
                // New installs get settings from onCreate; this creates it for any file last
                // opened at 83 or below.
                createSettingsDatabase(db);
            }

            if (oldVersion >= 52 && oldVersion <= 84 && newVersion >= 85) {
                db.execSQL("ALTER TABLE `match` ADD COLUMN homeLogo varchar(255)");
                db.execSQL("ALTER TABLE `match` ADD COLUMN awayLogo varchar(255)");
            }

            if (oldVersion <= 86 && newVersion >= 87) {
                db.execSQL("ALTER TABLE `apostas` ADD COLUMN extras varchar(256)");
            }
        } catch (Exception ex) {
            Log.e(TAG, "ERROR UPGRADE DATABASE => " + ex.getMessage(), ex);
            // Wrapped on its own so a Crashlytics failure cannot escape onUpgrade.
            try {
                crashlytics.recordException(ex);
            } catch (Exception firebaseError) {
                Log.e(TAG, "Firebase error: ", firebaseError);
            }
        }
    }
}
