/*
 * Returns its stored pending web view for an ad, and throws AdRequestException with code 1 when
 * the ad is null.
 */
package okhttp3;

public final class WebViewExtractor implements ResponseTransformer {
  public final PendingValue webView;

  public WebViewExtractor(PendingValue webView) {
    this.webView = webView;
  }

  @Override
  public final PendingValue getWebView(Object ad) throws AdRequestException {
    if ((PausableView) ad == null) {
      throw new AdRequestException(1, "Retrieve Web View from image ad response failed.");
    } else {
      return this.webView;
    }
  }
}
