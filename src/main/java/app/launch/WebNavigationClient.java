/*
 * Relays WebView load events to the layout's ServiceCallback: onPageStarted goes to onStart,
 * onPageFinished to onFinish.
 */
package app.launch;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pririra.launcher.webvoice.WVLayout;

/** Tells the web voice layout's callback when its page starts and finishes loading. */
public final class WebNavigationClient extends WebViewClient {
    private final WVLayout layout;

    public WebNavigationClient(WVLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The callback is looked up on each event, so one set or cleared later is honoured. With
        // none set, the event is dropped.
        ServiceCallback callback = WVLayout.listenerOf(layout);
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        ServiceCallback callback = WVLayout.listenerOf(layout);
        if (callback != null) {
            callback.onFinish();
        }
    }
}
