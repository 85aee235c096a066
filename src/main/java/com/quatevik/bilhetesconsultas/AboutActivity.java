package com.quatevik.bilhetesconsultas;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.utils.Settings;

import java.util.Calendar;

public class AboutActivity extends BaseActivity {

    /**
     * These start empty and are overwritten in onCreate; the open handlers read them later to
     * build profile addresses.
     */
    String email = "";
    String instagram = "";
    String twitter = "";
    String facebook = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        setUpToolbar(true);

        setTitle("");
        Calendar cal = Calendar.getInstance();

        TextView tv = (TextView)findViewById(R.id.tv_version);
        // The app version name and the API version are joined with a dot, so "1.4" and "7" display
        // as "1.4.7" after the prefix.
        tv.setText("Versão " + utils.getAppVersionName() + "." + utils.getApiVersion());

        email = Settings.getString("general", "email", "suporte@helpdesk.example");
        tv = (TextView)findViewById(R.id.tv_email);
        tv.setText(email);

        tv = (TextView)findViewById(R.id.tv_copyright);
        // The end year comes from the device clock when the screen is created, so the range moves
        // forward each year without a code change.
        tv.setText("© 2015 - " + cal.get(Calendar.YEAR) + " Acme Studio\n" +
                getString(R.string.about_all_rights_reserved)
        );

        instagram = Settings.getString("general", "instagram", "sportsbook_official");
        facebook = Settings.getString("general", "facebook", "sportsbook");
        twitter = Settings.getString("general", "twitter", "");

        // An empty handle hides the whole row. Instagram has no divider view, unlike Facebook and
        // Twitter.
        if (instagram.isEmpty()) {
            findViewById(R.id.instagram).setVisibility(View.GONE);
        } else {
            findViewById(R.id.instagram).setVisibility(View.VISIBLE);
            tv = (TextView) findViewById(R.id.tv_instagram);
            tv.setText("@" + instagram);
        }

        if (facebook.isEmpty()) {
            findViewById(R.id.facebook).setVisibility(View.GONE);
            findViewById(R.id.divisor_facebook).setVisibility(View.GONE);
        } else {
            findViewById(R.id.facebook).setVisibility(View.VISIBLE);
            findViewById(R.id.divisor_facebook).setVisibility(View.VISIBLE);
            tv = (TextView) findViewById(R.id.tv_facebook);
            tv.setText("@" + facebook);
        }

        if (twitter.isEmpty()) {
            findViewById(R.id.twitter).setVisibility(View.GONE);
            findViewById(R.id.divisor_twitter).setVisibility(View.GONE);
        } else {
            findViewById(R.id.twitter).setVisibility(View.VISIBLE);
            findViewById(R.id.divisor_twitter).setVisibility(View.VISIBLE);
            tv = (TextView) findViewById(R.id.tv_twitter);
            tv.setText("@" + twitter);
        }

    }

    /**
     * The bare handle is appended without the "@" shown on screen. With an empty handle the
     * address is just the site root, but onCreate hides the row in that case.
     */
    public void openFacebook(View v){
        utils.openBrowser("https://facebook.com/" + facebook);
    }

    public void openInstagram(View v){
        utils.openBrowser("https://instagram.com/" + instagram);
    }

    public void openTwitter(View v){
        utils.openBrowser("https://twitter.com/" + twitter);
    }

    public void sendEmail(View v){
        utils.sendEmailSupport();
    }

    public void showLicenses(View v){
        // The licenses page address is derived from the policy address by swapping that path
        // segment. If the policy address lacks the segment, the same page opens.
        utils.openInternalBrowser(utils.getPolicyUrl().replace("privacy_policy", "licenses"), getString(R.string.licenses));
    }

    public void showPrivacyPolicy(View v){
        utils.openInternalBrowser(utils.getPolicyUrl(), getString(R.string.privacy_policy));
    }

}
