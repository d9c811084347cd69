// Stand-in for AgentWeb (com.just.agentweb), not served here: the members the app calls.
package com.just.agentweb;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

/**
 * A WebView placed in a parent ViewGroup, with its clients, an optional error view shown on a main-frame
 * error, and a URL loaded by go(). Built by with(...)...createAgentWeb().ready().go(url).
 */
public class AgentWeb {

    private final Activity mActivity;
    private final FrameLayout mFrame;
    private final WebView mWebView;
    private View mErrorView;
    private int mErrorLayout;
    private int mErrorClickId;
    boolean mInterceptUnknownUrl;

    private AgentWeb(AgentBuilder builder) {
        mActivity = builder.mActivity;
        mErrorView = builder.mErrorView;
        mErrorLayout = builder.mErrorLayout;
        mErrorClickId = builder.mErrorClickId;
        mInterceptUnknownUrl = builder.mInterceptUnknownUrl;
        mWebView = new WebView(mActivity);
        WebViewClient client = builder.mWebViewClient != null ? builder.mWebViewClient : new WebViewClient();
        client.mAgentWeb = this;
        mWebView.setWebViewClient(client);
        if (builder.mWebChromeClient != null) {
            mWebView.setWebChromeClient(builder.mWebChromeClient);
        }
        mFrame = new FrameLayout(mActivity);
        mFrame.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        builder.mParent.addView(mFrame, builder.mIndex, builder.mLayoutParams);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    /** Shows or hides the error view over the WebView (inflated on first use if given as a layout). */
    void showErrorView(boolean show) {
        if (mErrorView == null && mErrorLayout != 0 && show) {
            mErrorView = LayoutInflater.from(mActivity).inflate(mErrorLayout, mFrame, false);
            View clickView = mErrorClickId == -1 ? mErrorView : mErrorView.findViewById(mErrorClickId);
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.reload();
                }
            });
        }
        if (mErrorView == null) {
            return;
        }
        if (mErrorView.getParent() == null) {
            mFrame.addView(mErrorView, new FrameLayout.LayoutParams(-1, -1));
        }
        mErrorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public AgentWebSettings getAgentWebSettings() {
        return new AgentWebSettings();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public class WebCreator {
        public WebView getWebView() {
            return mWebView;
        }
    }

    public class JsInterfaceHolder {
        /** Makes obj reachable from the page's JavaScript as window.name. */
        public JsInterfaceHolder addJavaObject(String name, Object obj) {
            mWebView.addJavascriptInterface(obj, name);
            return this;
        }
    }

    public class AgentWebSettings {
        public WebSettings getWebSettings() {
            return mWebView.getSettings();
        }
    }

    public class WebLifeCycle {
        public void onPause() {
            mWebView.onPause();
        }

        public void onResume() {
            mWebView.onResume();
        }

        public void onDestroy() {
            ViewGroup parent = (ViewGroup) mFrame.getParent();
            if (parent != null) {
                parent.removeView(mFrame);
            }
            mWebView.destroy();
        }
    }

    /** The builder chain; every step returns it until createAgentWeb(). */
    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private int mIndex;
        private ViewGroup.LayoutParams mLayoutParams;
        private View mErrorView;
        private int mErrorLayout;
        private int mErrorClickId;
        private boolean mInterceptUnknownUrl;
        private WebViewClient mWebViewClient;
        private WebChromeClient mWebChromeClient;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mIndex = index;
            mLayoutParams = layoutParams;
            return this;
        }

        /** The stand-in draws no progress line (the app passes height 0 and uses its own CoolIndicator). */
        public AgentBuilder useDefaultIndicator(int color, int height) {
            return this;
        }

        public AgentBuilder setMainFrameErrorView(View errorView) {
            mErrorView = errorView;
            return this;
        }

        /** Error view from a layout; a click on clickViewId (-1: anywhere on it) reloads the page. */
        public AgentBuilder setMainFrameErrorView(@LayoutRes int errorLayout, @IdRes int clickViewId) {
            mErrorLayout = errorLayout;
            mErrorClickId = clickViewId;
            return this;
        }

        /** Only DISALLOW is used; the stand-in never opens other apps. */
        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            mInterceptUnknownUrl = true;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            mWebViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            mWebChromeClient = client;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /** A created AgentWeb waiting for its first URL. */
    public static class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        /** Loads url (nothing for an empty one) and returns the AgentWeb. */
        public AgentWeb go(String url) {
            if (!TextUtils.isEmpty(url)) {
                mAgentWeb.mWebView.loadUrl(url);
            }
            return mAgentWeb;
        }
    }
}
