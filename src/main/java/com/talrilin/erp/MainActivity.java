/*
 * Hosts the app inside a Capacitor bridge activity. It paints the window and the web view the same
 * dark color. After every page load it injects a script that styles the status bar and hides the
 * splash screen. The back key steps through web view history before the default handling applies.
 */
package com.talrilin.erp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebViewClient;

public class MainActivity extends BridgeActivity {

    /**
     * Each plugin lookup is guarded, so the script does nothing where Capacitor or a plugin is
     * absent. The splash hide waits 200 ms after the DOM is ready, or after DOMContentLoaded if
     * the page is still loading. Errors are caught inside the page and never reach Java.
     */
    private static final String INJECT_JS =
            "(function(){" +
                "  try {" +
                "    if (window.Capacitor && window.Capacitor.Plugins && window.Capacitor.Plugins.StatusBar) {" +
                "      window.Capacitor.Plugins.StatusBar.setStyle({ style: 'DARK' });" +
                "      window.Capacitor.Plugins.StatusBar.setBackgroundColor({ color: '#0b1220' });" +
                "      window.Capacitor.Plugins.StatusBar.setOverlaysWebView({ overlay: false });" +
                "    }" +
                "    var hideSplash = function(){" +
                "      try {" +
                "        if (window.Capacitor && window.Capacitor.Plugins && window.Capacitor.Plugins.SplashScreen) {" +
                "          window.Capacitor.Plugins.SplashScreen.hide({ fadeOutDuration: 300 });" +
                "        }" +
                "      } catch(e) {}" +
                "    };" +
                "    if (document.readyState === 'complete' || document.readyState === 'interactive') {" +
                "      setTimeout(hideSplash, 200);" +
                "    } else {" +
                "      document.addEventListener('DOMContentLoaded', function(){ setTimeout(hideSplash, 200); });" +
                "    }" +
                "  } catch(e) { console.error('injectedScript error', e); }" +
            "})();";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Coloring the decor view means no other background shows before the web view first draws.
        // The value matches the status bar color the script sets.
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#0b1220"));

        if (bridge != null && bridge.getWebView() != null) {
            WebView webView = bridge.getWebView();
            webView.setBackgroundColor(Color.parseColor("#0b1220"));

            // Subclassing BridgeWebViewClient and calling super keeps the bridge's own page
            // handling and only adds the injection after it.
            webView.setWebViewClient(new BridgeWebViewClient(bridge) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The null callback discards the script's result.
                    view.evaluateJavascript(INJECT_JS, null);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key only when there is history to go back to. Otherwise
        // the key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bridge != null && bridge.getWebView() != null) {
                WebView webView = bridge.getWebView();
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
