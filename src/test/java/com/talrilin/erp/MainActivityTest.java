/*
 * Robolectric tests for MainActivity. Each test starts from a fully set-up activity and checks it
 * through its bridge WebView's shadow: which page it loads and how it styles that page, which
 * script runs after each page finishes, and how the back key is handled.
 */
package com.talrilin.erp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.*;
import com.getcapacitor.BridgeWebViewClient;
import java.util.Map;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadow;

    @Before
    public void start() {
        PackageInfo info = new PackageInfo();
        info.versionName = "120.0.6099.230";
        // Register a WebView package before buildActivity, so one is present when setup() creates
        // the activity and its bridge.
        ShadowWebView.setCurrentWebViewPackage(info);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.getBridge().getWebView();
        shadow = shadowOf(webView);
    }

    @Test
    public void startShowsTheAppPage() throws Exception {
        assertEquals("http://localhost", shadow.getLastLoadedUrl());
        WebViewClient client = shadow.getWebViewClient();
        // The installed client is not a plain BridgeWebViewClient, but it must still serve the app
        // page through shouldInterceptRequest.
        assertNotEquals(BridgeWebViewClient.class, client.getClass());
        // Only the methods this test needs are given: a main-frame GET for the root URL with no
        // headers.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://localhost/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        String page = new String(client.shouldInterceptRequest(webView, request).getData().readAllBytes());
        assertTrue(page.contains("<title>Talrilin ERP</title>"));
        // The opaque ARGB colour (alpha ff) must match on both the WebView and the window's decor
        // view, so no other colour shows between them.
        assertEquals(0xff0b1220, shadow.getBackgroundColor());
        assertEquals(0xff0b1220, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        assertEquals("Talrilin ERP", activity.getString(R.string.app_name));
    }

    @Test
    public void scriptRunsAfterEveryPageLoad() {
        for (String url : new String[] {"http://localhost/", "http://localhost/orders"}) {
            // Reset the last evaluated script so each pass sees only the script that
            // onPageFinished ran.
            webView.evaluateJavascript("", null);
            shadow.getWebViewClient().onPageFinished(webView, url);
            String script = shadow.getLastEvaluatedJavascript();
            assertTrue(script.contains("StatusBar.setStyle") && script.contains("SplashScreen.hide"));
        }
    }

    @Test
    public void backWalksHistoryThenLeaves() {
        shadow.pushEntryToHistory("http://localhost/");
        shadow.pushEntryToHistory("http://localhost/orders");
        // With two history entries, the first press goes back one page and leaves the activity
        // open.
        back();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a full press, down and then up.
     */
    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
