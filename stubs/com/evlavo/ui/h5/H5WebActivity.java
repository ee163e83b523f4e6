// Stand-in for the ad SDK's web page (com.evlavo.ui.h5.H5WebActivity, private SDK): a WebView of
// the given url.
package com.evlavo.ui.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class H5WebActivity extends Activity {

    private static final String EXTRA_URL = "url";

    /** showTitle: this stand-in has no title bar, so the page looks the same either way. */
    public static void onStart(Context context, String url, boolean showTitle) {
        Intent intent = new Intent(context, H5WebActivity.class).putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
