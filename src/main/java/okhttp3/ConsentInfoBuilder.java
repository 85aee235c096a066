/*
 * Assembles an Ep0 request from app, device and screen data, gathered through the host's Context,
 * two settings objects and the optional Activity. build fills, in order: the application ID, the
 * debug geography list, two values from the host and config, the locale, device model and SDK
 * level, screen size, density and cutouts, and the package name, label and version code. A lookup
 * that fails or yields null leaves an empty list or an unset field rather than stopping the build.
 * The one explicit throw is the Rk1 for a missing application ID.
 */
package okhttp3;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class ConsentInfoBuilder {
  private final eK1 host;
  private final ra config;
  private final oa consentSettings;
  private final Activity activity;

  static Ep0 build(
      ConsentInfoBuilder consentInfoBuilder)
      throws Rk1 {
    Ep0 consentRequestParameters = new Ep0();
    String appId = consentInfoBuilder.config.c();
    // The manifest meta-data is read only when config.c() gives an empty or null ID, so a
    // non-empty config value wins.
    if (TextUtils.isEmpty(appId)) {
      BaseBundle metaData = null;
      try {
        PackageManager packageManager = eK1.a(consentInfoBuilder.host).getPackageManager();
        String packageName = eK1.a(consentInfoBuilder.host).getPackageName();
        ApplicationInfo applicationInfo =
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        metaData = applicationInfo.metaData;
      } catch (PackageManager.NameNotFoundException e) {
        // metaData stays null; the missing application ID is reported below.
      }
      if (metaData != null) {
        appId = metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
      }
      // Neither source gave an ID, so the request cannot be built; the Rk1 carries code 3 and
      // setup instructions.
      if (TextUtils.isEmpty(appId)) {
        throw new Rk1(3,
            "The UMP SDK requires a valid application ID in your AndroidManifest.xml "
                + "through a com.google.android.gms.ads.APPLICATION_ID meta-data tag.\n"
                + "Example AndroidManifest:\n"
                + "    <meta-data\n"
                + "        android:name=\"com.google.android.gms.ads.APPLICATION_ID\"\n"
                + "        android:value=\"ca-app-pub-0000000000000000~0000000000\">");
      }
    }
    consentRequestParameters.a = appId;

    List<Jm0> consentDebugGeographySettingList;
    // When consentSettings.b() is false the list is empty and the request carries no debug
    // entries.
    if (!consentInfoBuilder.consentSettings.b()) {
      consentDebugGeographySettingList =
          Collections.emptyList();
    } else {
      consentDebugGeographySettingList = new ArrayList<>();
      int consentDebugGeographySetting = consentInfoBuilder.consentSettings.a();
      // Maps the setting to one override, e.g. 2 adds GEO_OVERRIDE_NON_EEA; a value outside 1 to 4
      // adds none, yet PREVIEWING_DEBUG_MESSAGES is still appended, so the list holds one or two
      // entries.
      switch (consentDebugGeographySetting) {
        case 1:
          consentDebugGeographySettingList.add(Jm0.GEO_OVERRIDE_EEA);
          break;
        case 2:
          consentDebugGeographySettingList.add(Jm0.GEO_OVERRIDE_NON_EEA);
          break;
        case 3:
          consentDebugGeographySettingList.add(Jm0.GEO_OVERRIDE_REGULATED_US_STATE);
          break;
        case 4:
          consentDebugGeographySettingList.add(Jm0.GEO_OVERRIDE_OTHER);
          break;
      }
      consentDebugGeographySettingList.add(Jm0.PREVIEWING_DEBUG_MESSAGES);
    }
    consentRequestParameters.i = (consentDebugGeographySettingList);

    consentRequestParameters.e = eK1.b(consentInfoBuilder.host).b();

    consentRequestParameters.d = consentInfoBuilder.config.b();

    // The locale is a BCP 47 tag such as en-US, taken from the JVM default.
    consentRequestParameters.c = Locale.getDefault().toLanguageTag();

    on0 device = new on0();
    device.b = Build.VERSION.SDK_INT;
    device.a = Build.MODEL;
    device.c = 2;
    consentRequestParameters.b = device;

    Configuration config = eK1.a(consentInfoBuilder.host).getResources().getConfiguration();
    eK1.a(consentInfoBuilder.host).getResources().getConfiguration();

    wo0 screen = new wo0();
    // Width and height are in dp, and c keeps the density scale, so pixels are dp times c: 360 dp
    // at density 3.0 is 1080 px.
    screen.a = config.screenWidthDp;
    screen.b = config.screenHeightDp;
    screen.c = (double) eK1.a(consentInfoBuilder.host).getResources().getDisplayMetrics().density;

    List<Sn0> cutouts;
    // Display cutouts exist only from API 28, so older devices report an empty list.
    if (Build.VERSION.SDK_INT < 28) {
      cutouts = Collections.emptyList();
    } else {
      WindowInsets windowInsets;
      View view;
      // Any step may give null: no Activity, no window, a decor view not yet attached (no root
      // insets), or no cutout; each null path ends in an empty list.
      Window window = consentInfoBuilder.activity == null
          ? null
          : consentInfoBuilder.activity.getWindow();
      if (window == null) {
        view = null;
      } else {
        view = window.getDecorView();
      }
      if (view == null) {
        windowInsets = null;
      } else {
        windowInsets = view.getRootWindowInsets();
      }
      DisplayCutout cutout = windowInsets == null ? null : windowInsets.getDisplayCutout();
      if (cutout == null) {
        cutouts = Collections.emptyList();
      } else {
        cutout.getSafeInsetBottom();
        cutouts = new ArrayList<>();
        // Each non-null bounding rect becomes one Sn0 with top in a, left in b, right in c and
        // bottom in d; null rects are dropped.
        for (Rect rect : cutout.getBoundingRects()) {
          if (rect != null) {
            Sn0 cutoutParam = new Sn0();
            cutoutParam.b = rect.left;
            cutoutParam.c = rect.right;
            cutoutParam.a = rect.top;
            cutoutParam.d = rect.bottom;
            cutouts.add(cutoutParam);
          }
        }
      }
    }
    screen.d = cutouts;
    consentRequestParameters.f = (screen);

    PackageInfo packageInfo = null;
    // Get base application package.
    Context context = eK1.a(consentInfoBuilder.host);
    String basePackageName = context.getPackageName();
    // A failed lookup leaves packageInfo null, so app.c stays unset while the name and label are
    // still filled.
    try {
      packageInfo = eK1.a(consentInfoBuilder.host).getPackageManager().getPackageInfo(basePackageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      // packageInfo stays null and no version is reported.
    }
    Hl0 app = new Hl0();
    app.a = context.getPackageName();
    CharSequence appLabel =
        eK1.a(consentInfoBuilder.host)
            .getPackageManager()
            .getApplicationLabel(eK1.a(consentInfoBuilder.host).getApplicationInfo());
    app.b = appLabel != null ? appLabel.toString() : null;
    if (packageInfo != null) {
      // versionCode is deprecated from API 28 and holds only the low 32 bits; getLongVersionCode
      // adds the major part, e.g. major 1 with code 5 gives 4294967301.
      app.c =
          Long.toString(
              Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                  ? packageInfo.versionCode
                  : packageInfo.getLongVersionCode());
    }
    consentRequestParameters.g = (app);

    ap0 daBuilder = new ap0();
    daBuilder.a = "3.1.0";
    consentRequestParameters.h = (daBuilder);

    return consentRequestParameters;
  }

  ConsentInfoBuilder(
      eK1 host,
      Activity activity,
      oa consentSettings,
      ra config,
      TL1 unused) {
    this.host = host;
    this.activity = activity;
    this.consentSettings = consentSettings;
    this.config = config;
  }
}
