// Stand-in for AgentWeb (com.just.agentweb), not served here: the members the app calls.
package com.just.agentweb;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * The client an AgentWeb's WebView uses: shows the AgentWeb's error view on a main-frame error, hides it
 * when a page starts, and (with interceptUnkownUrl) swallows links that are not http(s).
 */
public class WebViewClient extends android.webkit.WebViewClient {

    AgentWeb mAgentWeb;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mAgentWeb != null) {
            mAgentWeb.showErrorView(false);
        }
    }

    /** Called only for main-frame errors (the newer overload forwards those here). */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mAgentWeb != null) {
            mAgentWeb.showErrorView(true);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        return mAgentWeb != null && mAgentWeb.mInterceptUnknownUrl
                && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }
}
