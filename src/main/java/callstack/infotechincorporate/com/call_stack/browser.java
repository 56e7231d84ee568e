/*
 * Shows one full-screen WebView with no title bar and JavaScript on, loading whatever URL the
 * starting intent carries in its "link" extra; the tests start it with dashboard links from Login
 * and from the launcher.
 */
package callstack.infotechincorporate.com.call_stack;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class browser extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this and the fullscreen flag
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        webView = new WebView(browser.this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the portal's own links inside this WebView
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
