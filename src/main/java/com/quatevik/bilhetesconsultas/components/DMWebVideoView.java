package com.quatevik.bilhetesconsultas.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays a Dailymotion video in a WebView: the embed player is loaded in a frame of a small page
 * that passes the player's events (such as "video_start" and "ad_start") to the listener, on the
 * main thread.
 */
public class DMWebVideoView extends WebView {
    private static final String EMBED_URL = "https://www.dailymotion.com/embed/video/";

    private String videoId;
    private Listener eventListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DMWebVideoView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new WebChromeClient());
        addJavascriptInterface(new Events(), "DMEvents");
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Stops the video and forgets it, so the next load needs a new setVideoId.
     */
    public void hideVideoView() {
        pause();
        loadUrl("about:blank");
        videoId = null;
    }

    /**
     * Loads the player of the current video id, starting it at once. Does nothing without an id.
     */
    public void load() {
        if (videoId == null)
            return;
        String src = EMBED_URL + Uri.encode(videoId) + "?api=postMessage&autoplay=1";
        String html = "<html><body style=\"margin:0;background:#000\">"
                + "<iframe id=\"player\" src=\"" + src + "\" width=\"100%\" height=\"100%\" frameborder=\"0\" allow=\"autoplay; fullscreen\"></iframe>"
                + "<script>window.addEventListener('message', function (e) {"
                + "var m = /(?:^|&)event=([^&]*)/.exec(String(e.data)); if (m) DMEvents.onEvent(m[1]); });</script>"
                + "</body></html>";
        loadDataWithBaseURL("https://www.dailymotion.com", html, "text/html", "UTF-8", null);
    }

    /**
     * Asks the player to pause; the page stays loaded.
     */
    public void pause() {
        evaluateJavascript("(function () { var p = document.getElementById('player');"
                + " if (p) p.contentWindow.postMessage('pause', '*'); })()", null);
    }

    public void setEventListener(Listener listener) {
        this.eventListener = listener;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public interface Listener {
        void onEvent(String event);
    }

    private class Events {
        @JavascriptInterface
        public void onEvent(final String event) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null)
                        eventListener.onEvent(event);
                }
            });
        }
    }
}
