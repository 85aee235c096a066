/*
 * Handles an event for a PausableView. It routes the view controller's callbacks to the overlay
 * handler together with the event's parameter map, then loads the map's overlayHtml into the view.
 */
package okhttp3;

import android.text.TextUtils;

import java.util.Map;

public final class OverlayHtmlHandler implements MapEventHandler {
  public final OverlayHandler overlayHandler;

  public OverlayHtmlHandler(OverlayHandler overlayHandler) {
    this.overlayHandler = overlayHandler;
  }

  @Override
  public final void onEvent(Object mrcwebView, Map webViewParams) {
    PausableView webView = (PausableView) mrcwebView;

    Controller controller = webView.getController();
    OverlayHandler ovHandler = this.overlayHandler;
    controller.setCallback((arg1, arg2, arg3, arg4) -> ovHandler.handle(webViewParams, arg1, arg2, arg3, arg4));

    String html = (String) webViewParams.get("overlayHtml");
    String baseUrl = (String) webViewParams.get("baseUrl");
    // A null or empty baseUrl loads the HTML with no base URL; otherwise relative references
    // resolve against baseUrl.
    if (TextUtils.isEmpty(baseUrl)) {
      webView.loadData(html, "text/html", "UTF-8");
    } else {
      webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }
  }
}
