/*
 * Reads the install referrer from the broadcast extras to pick the setup site, unless bet or
 * exclusive mode is on. The referrer is URL-decoded, and its utm_content parameter is parsed as
 * JSON; the integer id from that JSON goes to setSetupSite, followed by checkWelcomeScreen.
 */
package com.quatevik.bilhetesconsultas.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class OnInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(Settings.isBetMode() || Settings.isExclusiveMode()) return;
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        BaseBundle extras = intent.getExtras();
        Utils u = new Utils(context);
        if(extras != null){
            try{
                if(extras.containsKey("referrer") && extras.getString("referrer") != null){
                    // For example, utm_content%3D%7B%22id%22%3A3%7D decodes to
                    // utm_content={"id":3}, which yields site id 3.
                    String data = URLDecoder.decode(extras.getString("referrer"), "UTF-8");
                    Log.w("CasaDasApostas", data);
                    // The referrer is a query string; a dummy host lets Uri parse it
                    Uri uri = Uri.parse("http://a/?" + data);
                    data = uri.getQueryParameter("utm_content");
                    JSONObject json = new JSONObject(data);
                    int id = json.getInt("id");
                    u.setSetupSite(id);
                    u.checkWelcomeScreen();
                    Log.w("CasaDasApostas", "Referrer is: " + id);
                }
            } catch(Exception e){
                crashlytics.log("Error on receiving referer");
                crashlytics.recordException(e);
                Log.e("CasaDasApostas", "Error on receiving referrer: ", e);
            }
        }


    }
}
