/*
 * Turns an incoming Firebase message into a local notification and acts on control keys carried in
 * its data map. Notification fields fill in title, body and channel_id only where the data map
 * lacks them, so data values win. Control keys run first: reset_data triggers a version check,
 * secondary_server is stored, and cancel removes an earlier notification. A notification is built
 * only when both title and body are present. Its tap target is either a URL view intent or an app
 * activity intent, and it is posted once a shared countdown reaches zero after any large_icon and
 * image requests have answered.
 */
package com.quatevik.bilhetesconsultas.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.G1;
import okhttp3.S5;
import okhttp3.k;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> dData = remoteMessage.getData();
        // Later steps put values into this map, so a null payload is replaced by a fresh HashMap
        // that can hold the notification fields.
        Map<String, String> data = dData == null ? new HashMap<>() : dData;
        if(notification != null){
            // A notification field is copied only if it is non-empty and not already in data, so a
            // title given in data overrides the notification's own title.
            if(!data.containsKey("title") && notification.getTitle() != null && !notification.getTitle().isEmpty()){
                data.put("title", notification.getTitle());
            }
            if(!data.containsKey("body") && notification.getBody() != null && !notification.getBody().isEmpty()){
                data.put("body", notification.getBody());
            }
            if(!data.containsKey("channel_id") && notification.getChannelId() != null && !notification.getChannelId().isEmpty()){
                data.put("channel_id", notification.getChannelId());
            }
        }
        final NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        if(data.containsKey("reset_data")){
            new API(this).checkVersion(null, null, null, true, false);
        }
        if(data.containsKey("secondary_server")){
            new Utils(this).setData("secondary_server", data.get("secondary_server"));
        }
        // The 10000 offset matches the id scheme below: cancel "5" removes the notification posted
        // with notification_id "5", whose id is 10005. A non-numeric value throws inside the try
        // and is only logged.
        if(data.containsKey("cancel")){
            try{
                notificationManager.cancel(Integer.valueOf(data.get("cancel")) + 10000);
            } catch(Exception e){
                Log.e("CasaDasApostas", "Falha ao cancelar notificação: ", e);
            }
        }

        // Without both title and body nothing is posted, even when keys such as url or image are
        // present.
        if(data.containsKey("title") && data.containsKey("body")){
             // Falls back to the "default" channel when no channel_id was supplied, and
             // auto-cancel removes the notification once it is tapped.
             final NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, data.containsKey("channel_id") ? data.get("channel_id") : "default")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(data.get("title"))
                            .setContentText(data.get("body"))
                            .setAutoCancel(true);
            // A url takes precedence: when it is present, the activity and ignorePackage keys are
            // not used.
            if(data.containsKey("url")){
                try{
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.get("url")));

                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, browserIntent, PendingIntent.FLAG_IMMUTABLE);
                    notificationBuilder.setContentIntent(pendingIntent);
                } catch(Exception e){
                    Log.e("CasaDasApostas", "Falha ao adicionar intent de URL: ", e);
                }

            } else {
                String activityPackage = null;
                if(data.containsKey("activity")){
                    activityPackage = data.get("activity");
                }
                if(activityPackage != null && !activityPackage.isEmpty()){
                    Intent intent = new Intent(activityPackage);
                    // Unless ignorePackage is present, the intent is pinned to this app's own
                    // package, so only its components can resolve the action.
                    if(!data.containsKey("ignorePackage")) {
                        intent.setPackage(getApplicationContext().getPackageName());
                    }
                    // Every data entry, including control keys such as title and activity, reaches
                    // the opened screen as a string extra.
                    for(String key : data.keySet()){
                        String value = data.get(key);
                        intent.putExtra(key, value);
                    }
                    // Using the map's hash code as the request code keeps payloads that differ
                    // from sharing one PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras
                    // when an equal payload reuses it.
                    notificationBuilder.setContentIntent(PendingIntent.getActivity(this, data.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                }
            }

            // The builder holds only one style, so this BigTextStyle is replaced if the image
            // response arrives later.
            if(data.containsKey("big_text")){
                notificationBuilder.setStyle(
                        new NotificationCompat.BigTextStyle()
                                .bigText(data.get("big_text")));
            }
            // The count starts at 1 for the direct callback.execute call made after both requests
            // are started, plus one per image key. For example, with large_icon and image it is 3,
            // and only the third decrement posts, whatever order the answers come in. That extra
            // unit keeps an early answer from posting before every request is registered.
            final AtomicInteger tasks = new AtomicInteger(1);

            if(data.containsKey("large_icon")) tasks.incrementAndGet();
            if(data.containsKey("image")) tasks.incrementAndGet();

            // Ids start at 10000: notification_id "42" gives 10042, while a missing or non-numeric
            // value falls back to 10000 plus a time-seeded random number below 10000.
            int id = 10000;
            try{
                id += data.containsKey("notification_id") ? Integer.valueOf(data.get("notification_id")) : new Random(new Date().getTime()).nextInt(10000);
            }catch(Exception e){
                id += new Random(new Date().getTime()).nextInt(10000);
            }
            final int id_ = id;

            // Posts the notification once every pending image download has finished
            final Callback.VoidCallback callback = new Callback.VoidCallback() {
                @Override
                public void execute() {
                    int res = tasks.decrementAndGet();
                    if(res <= 0){
                        if(notificationManager != null){
                            notificationManager.notify(id_ /* ID of notification */, notificationBuilder.build());
                        }
                    }
                }
            };
            // onResponse and onError both call callback.execute, so a failed icon still lets the
            // notification post, just without the icon.
            if(data.containsKey("large_icon")){
                G1.a(data.get("large_icon"))
                .t()
                .o(new S5() {
                    @Override
                    public void onResponse(Bitmap image) {
                        notificationBuilder.setLargeIcon(image);
                        callback.execute();
                    }

                    @Override
                    public void onError(k r) {
                        callback.execute();
                    }
                });
            }
            if(data.containsKey("image")){
                G1.a(data.get("image"))
                        .t()
                        .o(new S5() {
                            @Override
                            public void onResponse(Bitmap image) {
                                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                                        .bigPicture(image);
                                // hide_large_icon clears the large icon in the expanded picture
                                // view only; the collapsed view keeps any large icon already set.
                                if(data.containsKey("hide_large_icon")){
                                    style.bigLargeIcon((Bitmap) null);
                                }
                                notificationBuilder.setStyle(style);
                                callback.execute();

                            }

                            @Override
                            public void onError(k r) {
                                callback.execute();
                            }
                        });
            }
            callback.execute();
        }
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        Log.d("CasaDasApostas", "Refreshed token: " + token);

        // The token is sent only after the terms are accepted, and then only if the send_token
        // setting is on (true when unset) or debug mode is active.
        if(new Utils(this).hasAcceptedTerms() && (Settings.getBoolean("general", "send_token", true) || Settings.isDebug())){
            new API(this).sendRegistrationToServer(token);
            new Utils(this).debugToast(token);
            Log.w("CasaDasApostas","Firebase Token: " + token);
        }

        super.onNewToken(token);
    }

}
