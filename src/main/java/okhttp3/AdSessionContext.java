/*
 * Holds everything needed to open an ad session and defers the work until asked. createSession
 * hands the stored fields to AdSessionFactory.newSession and returns its result as a plain Object,
 * so callers only need the SessionSupplier interface.
 */
package okhttp3;

import android.webkit.WebView;

public final class AdSessionContext implements SessionSupplier {
  public final String contentUrl;
  public final WebView webView;
  public final String customData;
  public final String customReference;
  public final String partnerName;
  public final String scriptLanguage;
  public final String serviceUrl;
  public final AdContextType contextType;
  public final AdSessionConfig adSessionConfig;

  public AdSessionContext(
      String partnerName,
      String serviceUrl,
      String scriptLanguage,
      AdContextType contextType,
      String contentUrl,
      WebView webView,
      String customData,
      String customReference,
      AdSessionConfig adSessionConfig) {
    this.partnerName = "Google";
    this.serviceUrl = serviceUrl;
    this.scriptLanguage = "javascript";
    this.contextType = contextType;
    this.contentUrl = contentUrl;
    this.webView = webView;
    this.customData = customData;
    this.customReference = "";
    this.adSessionConfig = adSessionConfig;
  }

  @Override
  public final Object createSession() {
    // Argument order must match newSession's parameters. Nothing is cached, so every call invokes
    // the factory again with the same stored values.
    return AdSessionFactory.newSession(
          partnerName,
          serviceUrl,
          scriptLanguage,
          contextType,
          contentUrl,
          webView,
          customData,
          customReference,
          adSessionConfig);
  }
}
