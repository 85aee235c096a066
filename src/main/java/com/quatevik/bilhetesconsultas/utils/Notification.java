/*
 * Builds and posts Android notifications for live match events (kickoff, goals, cards, missed
 * penalties, full time, score corrections) tied to the bet stored for that match. On API 26+ init
 * must run first, because it registers the channels that the event methods name, each with its own
 * importance and sound. Most event methods lead into the ten-argument notificar, which drops the
 * event when there is no bet or ticket item, when the bet is lost and the user opted out, or for
 * one excluded ticket. Otherwise it builds the notification with a tap intent to the ticket screen
 * and posts it through notify(int, Notification), after team logos are optionally loaded.
 * Notification ids are the match's score-service id plus an event offset, so a later event with
 * the same offset replaces the earlier one.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.quatevik.bilhetesconsultas.BilheteActivity;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Match;
import com.quatevik.bilhetesconsultas.services.NotificationSoundService;

import java.util.Date;
import java.util.Random;

import okhttp3.jH;

public class Notification {

    private Context context;
    /**
     * Bet resolved once in the constructor by getBestBetForThisMatch; when it is null, gol and the
     * ten-argument notificar return without posting anything.
     */
    private Jogo jogo;
    private Match match;
    private BD bd;
    private Utils utils;

    /**
     * Offsets added to the match id to form notification ids, so start, end, goal and score
     * correction each keep one slot per match.
     */
    final public static int INICIO = 0;
    final public static int FIM = 1;
    final public static int GOL = 2;
    final public static int INTERVALO = 3;
    final public static int CORRECAO_PLACAR = 4;

    /**
     * The bet is looked up from the database only here, so this instance keeps the bet it found at
     * construction.
     */
    public Notification(Context context, Match match) {
        this.context = context;
        this.bd = BD.getInstance(context);
        this.match = match;
        this.jogo = match.getBestBetForThisMatch(bd);
        this.utils = new Utils(context);

    }

    /**
     * Skipped below API 26, where notification channels don't exist, and when Settings reports bet
     * mode; on those paths no channel is created.
     */
    public static void init(Context c) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Settings.isBetMode()) {
            NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

            // getSystemService can return null, and without a manager no channel can be
            // registered.
            if (notificationManager == null) {
                return;
            }


            // Shared by every channel with a sound below, so those sounds play as notification
            // ringtones.
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();

            // Low importance keeps this channel silent; its description tells users that turning
            // it off does not stop the live event alerts.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "services",
                    "Serviço de notificação ao vivo",
                    NotificationManager.IMPORTANCE_LOW
            );


            serviceChannel.setDescription("É permitido desativar essa notificação, as notificações ao vivo irão continuar funcionando.");
            notificationManager.createNotificationChannel(serviceChannel);

            NotificationChannel channel = new NotificationChannel(
                    "app",
                    "Notificações dos jogos",
                    NotificationManager.IMPORTANCE_HIGH
            );

            // No sound, but it vibrates: off 0 ms, on 150, off 0, on 150, which plays as one 300
            // ms buzz.
            channel.setSound(null, null);
            channel.setVibrationPattern(new long[]{0, 150, 0, 150});
            notificationManager.createNotificationChannel(channel);


            NotificationChannel defaultChannel = new NotificationChannel(
                    "default",
                    "Padrão",
                    NotificationManager.IMPORTANCE_HIGH
            );

            defaultChannel.setDescription("Notificações de avisos do aplicativo.");

            notificationManager.createNotificationChannel(defaultChannel);

            NotificationChannel channelCrono = new NotificationChannel(
                    "time",
                    "Tempo",
                    NotificationManager.IMPORTANCE_HIGH
            );


            channelCrono.setDescription("Notificações de início e término dos tempos do jogo");

            channelCrono.setShowBadge(false);
            channelCrono.setSound(Uri.parse("android.resource://" + c.getPackageName() + "/" + R.raw.apito), attributes);
            notificationManager.createNotificationChannel(channelCrono);


            // The two goal channels differ only in sound; gol chooses between them by whether the
            // goal favours the bet.
            NotificationChannel chGolYes = new NotificationChannel(
                    "goal_yes",
                    "Gols Ganhando",
                    NotificationManager.IMPORTANCE_HIGH
            );

            chGolYes.setDescription("Notificações de gols ganhando a aposta");

            chGolYes.setSound(Uri.parse("android.resource://" + c.getPackageName() + "/" + R.raw.gol_ganhando), attributes);

            notificationManager.createNotificationChannel(chGolYes);


            NotificationChannel chGolNo = new NotificationChannel(
                    "goal_no",
                    "Gols Perdendo",
                    NotificationManager.IMPORTANCE_HIGH
            );

            chGolNo.setDescription("Notificações de gols perdendo a aposta");
            chGolNo.setSound(Uri.parse("android.resource://" + c.getPackageName() + "/" + R.raw.gol_perdendo), attributes);
            notificationManager.createNotificationChannel(chGolNo);


            NotificationChannel chCardRed = new NotificationChannel(
                    "card_red",
                    "Cartão Vermelho",
                    NotificationManager.IMPORTANCE_HIGH
            );

            chCardRed.setShowBadge(false);
            chCardRed.setDescription("Notificações de cartão vermelho");


            chCardRed.setSound(Uri.parse("android.resource://" + c.getPackageName() + "/" + R.raw.apito), attributes);
            notificationManager.createNotificationChannel(chCardRed);


            // Yellow cards get a channel only in debug, matching cartaoAmarelo, which returns
            // early otherwise.
            if (Settings.isDebug()) {

                NotificationChannel chCardYellow = new NotificationChannel(
                        "card_yellow",
                        "Cartão Amarelo DEBUG",
                        NotificationManager.IMPORTANCE_DEFAULT
                );

                chCardYellow.setShowBadge(false);
                chCardYellow.setDescription("Notificações de cartão amarelo");


                chCardYellow.setSound(Uri.parse("android.resource://" + c.getPackageName() + "/" + R.raw.apito), attributes);
                notificationManager.createNotificationChannel(chCardYellow);

            }

        }
    }

    /**
     * One player reused by every call to play; its completion listener resets it so the next call
     * can set a new data source.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Plays notSound in two ways: it starts NotificationSoundService with the resource id when the
     * channel is enabled and Do Not Disturb allows it, and it also plays the sound through the
     * static MediaPlayer whatever that check gives. A null or 0 sound does nothing.
     */
    private static void play(Context c, String channel, @Nullable Integer notSound) {

        if (notSound == null || notSound == 0) {
            return;
        }


        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        int SDK_INT = Build.VERSION.SDK_INT;
        int interruptionFilter = notificationManager.getCurrentInterruptionFilter();
        // Any filter above INTERRUPTION_FILTER_ALL (priority, alarms or none) counts as Do Not
        // Disturb being on.
        boolean dnd = interruptionFilter > NotificationManager.INTERRUPTION_FILTER_ALL;
        boolean canBypassDnd = !dnd;
        boolean show = true;


        // Below API 26 the service runs whenever Do Not Disturb is off; from 26 the named channel
        // must already exist, so init has to have run.
        if (SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notifChannel = notificationManager.getNotificationChannel(channel);

            show = notifChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            canBypassDnd = notifChannel.canBypassDnd() || !dnd;
        }


        if (canBypassDnd && show) {
            Intent intentService = new Intent(c, NotificationSoundService.class);
            intentService.putExtra("sound", notSound);
            c.startService(intentService);
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }


        // prepareAsync returns before the source is ready, so playback starts from this callback.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                player.start();
            }
        });


        // reset puts the player back to idle, which setDataSource needs on the next call.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
            }
        });

        // setDataSource throws if the player is still busy with an earlier sound; such failures
        // are logged and that sound is skipped.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setDataSource(c, Uri.parse("android.resource://" + c.getPackageName() + "/" + notSound));
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            Log.e("CasaDasApostas", "Som da notificação não enviada: ", ex);
        }

    }

    /**
     * The id is player.hashCode() + minute, so each player and minute pair gets its own
     * notification slot, offset by the match id in notificar.
     */
    public void cartaoAmarelo(int teamHome, int minute, String player) {

        if (!Settings.isDebug()) {
            return;
        }

        notificar("card_yellow", minute, "Amarelo: " + player, teamHome, teamHome, Color.YELLOW
                , null, true, player.hashCode() + minute, R.raw.apito);
    }

    public void cartaoSegundoAmarelo(int teamHome, int minute, String player) {
        notificar("card_red", minute, "Segundo Amarelo: " + player, teamHome, teamHome, Color.parseColor("#dd4b39")
                , R.drawable.notif_red_card, true, player.hashCode() + minute, R.raw.apito);
    }

    /**
     * The extra 9 keeps this id apart from the second-yellow id built for the same player and
     * minute.
     */
    public void cartaoVermelho(int teamHome, int minute, String player) {
        int id = minute + player.hashCode() + 9;

        NotificationCompat.Builder n = notificar("card_red", minute, "Vermelho: " + player, teamHome, teamHome, Color.parseColor("#dd4b39")
                , R.drawable.notif_red_card, true, id, R.raw.apito);
        updateNotification(n, id, teamHome);
    }

    /**
     * Goes through the short overloads, so the minute shows in the title only once the match clock
     * is past zero, and the notification reuses the score-correction slot.
     */
    public void correctScore() {

        notificar("time", "Gol anulado", match.getMatchTime() > 0, Notification.CORRECAO_PLACAR, R.raw.apito);
    }

    public void endMatch() {
        // The 90 never shows because showMinute is false; match.result() is passed as teamTime, so
        // getVersus bolds the side it names when it is 1 or 2, and teamShield 0 merges both logos.
        NotificationCompat.Builder n = notificar("time", 90, "Apito Final!", match.result(), 0, null, R.drawable.ic_event_whistle_18dp, false, Notification.FIM, R.raw.apito);
        updateNotification(n, Notification.FIM, 0);

    }

    /**
     * Formats home, goals, x, goals, away as HTML, bolding the home side for 1, the away side for
     * 2 and neither otherwise; a goal count below zero is left out, so home 2 with away -1 and
     * team 1 gives <b>Home 2</b> x Away.
     */
    public Spanned getVersus(int team) {

        if (team == 1) {
            return Html.fromHtml(
                    "<b>" +
                            match.getHomeTeam() + (match.getHomeGoals() > -1 ? " " + match.getHomeGoals() : "") +
                            "</b> x " +
                            (match.getAwayGoals() > -1 ? match.getAwayGoals() + " " : "") + match.getAwayTeam()
            );
        } else if (team == 2) {
            return Html.fromHtml(
                    match.getHomeTeam() + (match.getHomeGoals() > -1 ? " " + match.getHomeGoals() : "") +
                            " x <b>" +
                            (match.getAwayGoals() > -1 ? match.getAwayGoals() + " " : "") + match.getAwayTeam() + "</b>"
            );
        } else {
            return Html.fromHtml(
                    match.getHomeTeam() + (match.getHomeGoals() > -1 ? " " + match.getHomeGoals() : "") +
                            " x " +
                            (match.getAwayGoals() > -1 ? match.getAwayGoals() + " " : "") + match.getAwayTeam()

            );
        }


    }

    /**
     * Chooses the winning or losing goal channel and sound from the bet's market flags and the
     * regular-time score held by the bet's match, then posts into the single goal slot, so each
     * goal replaces the previous goal notification for this match.
     */
    public void gol(int teamSide, int minute, String player) {

        if (jogo == null) {
            Log.w("CasaDasApostas", "Notificação sem jogo cancelada: " + match.getVersus());
            return;
        }

        Match m = jogo.getMatch();

        // Favouring cases: vencedorAmbosMarcam or vencedorMaisDe2e5; vencedorApenas1Marca with
        // exactly one side on the board; vencedorEmpate alone with level scores; or, for the
        // scoring side, its win flag unless vencedorCasaOuFora holds with level scores, or its
        // or-draw flag with level scores. Example: vencedorCasa only, home scores to lead 1-0, so
        // goal_yes.
        String channel;
        Integer sound;

        // verifica se o gol favorece a aposta
        if (jogo.vencedorAmbosMarcam()
                || jogo.vencedorMaisDe2e5()
                || (m.getHomeGoalsRegularTime() == 0 && m.getAwayGoalsRegularTime() > 0) && jogo.vencedorApenas1Marca()
                || (m.getHomeGoalsRegularTime() > 0 && m.getAwayGoalsRegularTime() == 0) && jogo.vencedorApenas1Marca()
                || (
                jogo.vencedorEmpate() && !jogo.vencedorCasa() && !jogo.vencedorFora()
                        &&
                        m.getHomeGoalsRegularTime() == m.getAwayGoalsRegularTime()
        )
                | (teamSide == 1 ?
                ((jogo.vencedorCasa() && (!jogo.vencedorCasaOuFora() || m.getHomeGoalsRegularTime() != m.getAwayGoalsRegularTime())) || (jogo.vencedorCasaOuEmpate() && m.getHomeGoalsRegularTime() == m.getAwayGoalsRegularTime()))
                : teamSide == 2 &&
                ((jogo.vencedorFora() && (!jogo.vencedorCasaOuFora() || m.getHomeGoalsRegularTime() != m.getAwayGoalsRegularTime())) || (jogo.vencedorForaOuEmpate() && m.getHomeGoalsRegularTime() == m.getAwayGoalsRegularTime())))) {

            channel = "goal_yes";
            sound = R.raw.gol_ganhando;

        } else {
            channel = "goal_no";
            sound = R.raw.gol_perdendo;
        }

        // The scorer's name is appended only when not empty; teamSide serves both as the bolded
        // side and as the logo choice.
        NotificationCompat.Builder n = notificar(channel, minute, "GOOOL!" + (!player.isEmpty() ? " " + player : ""), teamSide, teamSide, null, R.drawable.ball, true, GOL, sound);
        updateNotification(n, GOL, teamSide);

    }

    public void updateNotification(NotificationCompat.Builder n, int type, int team) {
    }

    public void startMatch() {
        // showMinute false and teamShield 0, so the title has no minute and the large icon merges
        // both team logos.
        NotificationCompat.Builder n = notificar("time", "Começa a partida!", 0, 0, null, R.drawable.ic_event_whistle_18dp, false, Notification.INICIO, R.raw.apito);
        updateNotification(n, Notification.INICIO, 0);
    }

    public NotificationCompat.Builder notificar(String channel, String title, boolean showTime, int id) {
        // Passes team index 0 (no bold, both logos) and no colour, icon or sound.
        return notificar(channel, title, 0, 0, null, null, showTime, id, null);
    }

    public NotificationCompat.Builder notificar(String channel, String title, boolean showTime, int id, @Nullable Integer not_sound) {
        return notificar(channel, title, 0, 0, null, null, showTime, id, not_sound);
    }

    public NotificationCompat.Builder notificar(String channel, String title, int teamTime, int teamShield, Integer iconColor, @Nullable Integer smallIcon, boolean showMinute, int id, @Nullable Integer not_sound) {
        // Takes the minute from the live match clock, cast to int.
        return notificar(channel, (int) match.getMatchTime(), title, teamTime, teamShield, iconColor, smallIcon, showMinute, id, not_sound);
    }

    /**
     * Posts a generic notice on the default channel under a random id, so repeated notices stack
     * instead of replacing each other.
     */
    public static void notify(Context c, String title, String content) {

        NotificationCompat.Builder notification = new NotificationCompat.Builder(c, "default")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentText(content)
                .setCategory(NotificationCompat.CATEGORY_EVENT)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);


        int n_id = new Random().nextInt();
        notificationManager.notify(n_id, notification.build());

    }

    /**
     * Returns the builder handed to the posting callback, or null when the event is dropped; the
     * posting itself happens in that callback.
     */
    public NotificationCompat.Builder notificar(String channel, int minute, String title, int teamTime, int teamShield, Integer iconColor, @Nullable Integer smallIcon, boolean showMinute, int id, @Nullable Integer not_sound) {

        if (jogo == null || jogo.getBilhete() == null) {
            Log.w("CasaDasApostas", "Jogo null");
            return null;
        }

        Item aposta = jogo.findAposta();

        if (aposta == null) {
            Log.w("CasaDasApostas", "Notificação cancelada, bilhete não encontrado: " + jogo.getBilhete());
            return null;
        }


        // The user setting notificar_aposta_perdida, on by default, decides whether events for a
        // lost bet still notify.
        if (!utils.getData("notificar_aposta_perdida", true) && aposta.isStatusPerdeu()) {
            Log.w("CasaDasApostas", "Aposta perdida bloqueada");
            return null;
        }


        // Events for this one ticket id are always dropped.
        if (jogo.getBilhete() != null && jogo.getBilhete().contentEquals("comp:5930")) {
            Log.w("CasaDasApostas", "Notificação da Copa do Mundo cancelada: " + jogo.getBilhete());
            return null;
        }


        Match m = jogo.getMatch();

        final int m_id = m.getId365Scores();


        // Example: match id 1000 plus GOL (2) gives 1002 for every goal of that match, so each
        // goal replaces the last.
        final int n_id = m_id + id;


        Intent intent = new Intent(context, BilheteActivity.class);

        intent.putExtra("bilhete", jogo.getBilhete());
        intent.putExtra("id365", m_id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A unique action makes Intent.filterEquals differ on every call, so each notification
        // gets its own PendingIntent instead of sharing the one for the match id.
        intent.setAction(Long.toString(System.currentTimeMillis()));

        final PendingIntent pendingIntent = PendingIntent.getActivity(context, m_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | Utils.getDefaultFlag());


        String color;

        try {
            // toHexString of an opaque ARGB colour gives eight digits; dropping the first two
            // removes alpha, so 0xFF4CAF50 becomes #4caf50.
            color = "#" + Integer.toHexString(jogo.getStatusColor(context)).substring(2);
        } catch (Exception e) {
            try {
                color = "#" + Utils.getColor(context, R.attr.resultadoAberto);
            } catch (Exception e1) {
            }
        }

        // The whistle is the default small icon, replaced below when smallIcon is given; with
        // showMinute a title reads e.g. 67'  GOOOL!, and showWhen false hides the timestamp since
        // the summary carries the time.
        final NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.ic_event_whistle_18dp)
                .setContentTitle((showMinute ? minute + "'" + "  " : "") + title)
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentText(getVersus(teamTime))
                .setCategory(NotificationCompat.CATEGORY_EVENT)
                .setAutoCancel(true)
                .setShowWhen(false);

        if (iconColor != null) {
            notification.setColor(iconColor);
        }
        if (smallIcon != null) {
            notification.setSmallIcon(smallIcon);
        }

        // From API 26 the channel from init decides vibration and sound, so these builder settings
        // apply only below it; this pattern gives two 150 ms buzzes 100 ms apart.
        if (utils.getData("notification_vibrate", true)) {
            notification.setVibrate(new long[]{0, 150, 100, 150});
        }

        if (utils.getData("notification_sound", true) && not_sound != null) {
            notification.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + not_sound));
        }


        // Strips the " *" marker from the status text before it goes into the summary.
        String txtStatusJogo = " - " + jogo.getStatus().replace(" *", "");

        // The expanded text adds the match TV list passed through jH.j with " • " only when that
        // list is non-empty; the summary joins getVencedorProcessado, getTaxaFormatado, the status
        // and the current time as HH:mm.
        notification.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(TextUtils.concat(getVersus(teamTime), jogo.getMatch().getTvs().size() > 0 ? "\n\nTV: " + jH.j(jogo.getMatch().getTvs(), " • ") : ""))
                .setSummaryText(jogo.getVencedorProcessado() + " - "
                        + jogo.getTaxaFormatado() + txtStatusJogo +
                        "   |   " + Utils.dateToString(new Date(), "HH:mm")));


        // Last step for every path: attaches the large icon when one arrived and posts under n_id,
        // cancelling any notification already there first.
        Callback.GenericCallback callback = new Callback.GenericCallback<Bitmap>() {
            @Override
            public void execute(Bitmap image) {

                if (image != null) {
                    notification.setLargeIcon(image);
                }

                Notification.this.notify(n_id, notification.build());
            }
        };

        // Logos are fetched only when this Settings flag is set, otherwise the notice posts at
        // once without a large icon. teamShield 2 starts with the away logo and anything else with
        // home; above 0 that logo goes through Utils.padBitmap(16, 16), while 0 also fetches the
        // away logo and merges both.
        if (Settings.isCasaDasApostas()) {
            m.getLogoBitmap(context, teamShield == 2 ? m.getAwayTeamId() : m.getHomeTeamId(), new Callback.GenericCallback<Bitmap>() {
                @Override
                public void execute(Bitmap img1) {

                    if (teamShield > 0) {
                        callback.execute(Utils.padBitmap(img1, 16, 16));
                    } else {
                        m.getLogoBitmap(context, m.getAwayTeamId(), new Callback.GenericCallback<Bitmap>() {
                            @Override
                            public void execute(Bitmap img2) {
                                callback.execute(Utils.mergeBitmap(img1, img2));
                            }
                        });
                    }

                }
            });
        } else {
            callback.execute(null);
        }

        return notification;
    }

    public void penaltiPerdido(int teamHome, int minute, String player) {
        // The offset 53 keeps this id apart from card ids built from the same player and minute.
        int id = 53 + minute + player.hashCode();
        NotificationCompat.Builder n = notificar("time", minute, "Pênalti Perdido: " + player, teamHome, teamHome, null, R.drawable.ic_event_lineup_pendal_cancel_18dp, true, id, R.raw.apito);
        updateNotification(n, id, teamHome);
    }

    /**
     * Plain text notice on the time channel under match id + 50, so notices for one match replace
     * each other; the minute goes to setNumber, not the title, no tap intent is set, and jogo must
     * be non-null.
     */
    public void notificar(int minute, String title, String msg) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "time")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentText(msg)
                .setCategory(NotificationCompat.CATEGORY_EVENT)
                .setNumber(minute);


        notification.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(msg)
                .setSummaryText(""));


        int m_id = jogo.getMatch().getId365Scores() + 50;

        notificationManager.notify(m_id, notification.build());


    }

    /**
     * Cancels before posting, so an existing notification under the same id is removed first.
     */
    public void notify(int id, android.app.Notification n) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
        notificationManager.notify(id, n);
    }

}
