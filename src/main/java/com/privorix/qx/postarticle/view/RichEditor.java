/*
 * Drives a contenteditable page from Java by building RE.* script strings and passing them to
 * exec. exec runs a script at once when the page is ready, and otherwise holds the scripts in call
 * order until then. The page reports back through the RichBridge object, whose callbacks move to
 * the main thread before they update the stored HTML or call a listener. Each listener is a single
 * slot, so setting one replaces the last.
 */
package com.privorix.qx.postarticle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本编辑器：一个加载 assets/editor.html（contenteditable 页面）的 WebView。
 * Java 端保存一份当前 HTML，setHtml/insertImage 之后 getHtml 立即可读；页面里的输入通过 RichBridge 回调更新它。
 * 页面加载完成前的 JS 调用先排队，加载完成后依次执行。
 */
public class RichEditor extends WebView {

    private static final String EDITOR_URL = "file:///android_asset/editor.html";

    /**
     * Names must match exactly the comma-separated words the page sends to onStateChange, because
     * they are looked up with Type.valueOf.
     */
    public enum Type {
        BOLD,
        ITALIC,
        UNDERLINE
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public interface OnDecorationStateListener {
        void onStateChangeListener(String text, List<Type> types);
    }

    public interface ImageClickListener {
        void onImageClick(String url);
    }

    /**
     * The Java copy of the content. It starts empty, is never set to null, and is replaced by
     * setHtml and by every onTextChange.
     */
    private String mHtml = "";
    /**
     * Set to true in the first onPageFinished for the editor page.
     */
    private boolean mReady;
    /**
     * Holds scripts until the page is ready; they then run in the order they were added and the
     * list is cleared.
     */
    private List<String> mPendingJs = new ArrayList<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTextChangeListener mTextChangeListener;
    private OnDecorationStateListener mDecorationStateListener;
    private ImageClickListener mImageClickListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        //插入的是本地图片路径
        getSettings().setAllowFileAccess(true);
        addJavascriptInterface(new Bridge(), "RichBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first finish of the editor page flushes the queue. Later reloads and
                // other URLs return early, so queued scripts never run twice.
                if (!EDITOR_URL.equals(url) || mReady) {
                    return;
                }
                mReady = true;
                for (String js : mPendingJs) {
                    evaluateJavascript(js, null);
                }
                mPendingJs.clear();
            }
        });
        // Loading starts in the constructor, so calls made right after construction are queued
        // until onPageFinished.
        loadUrl(EDITOR_URL);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        mDecorationStateListener = listener;
    }

    public void setImageClickListener(ImageClickListener listener) {
        mImageClickListener = listener;
    }

    public String getHtml() {
        return mHtml;
    }

    public void setHtml(String contents) {
        // A null argument becomes "", keeping getHtml non-null. JSONObject.quote turns the text
        // into a JS string literal, so a"b is sent as "a\"b".
        mHtml = contents == null ? "" : contents;
        exec("RE.setHtml(" + JSONObject.quote(mHtml) + ");");
    }

    /**
     * 插入图片：<img src="url" alt="alt" width="100%"><br>
     */
    public void insertImage(String url, String alt) {
        String image = "<img src=\"" + url + "\" alt=\"" + alt + "\" width=\"100%\"><br>";
        // The Java copy appends the tag at its end. The page's next onTextChange then replaces the
        // copy with the page's own HTML.
        mHtml = mHtml + image;
        exec("RE.insertHtml(" + JSONObject.quote(image) + ");");
    }

    public void setEditorFontSize(int px) {
        // For example, 16 sends RE.setStyle('fontSize', '16px').
        exec("RE.setStyle('fontSize', '" + px + "px');");
    }

    public void setEditorFontColor(int color) {
        exec("RE.setStyle('color', '" + toHex(color) + "');");
    }

    public void setEditorBackgroundColor(int color) {
        // Sets both the WebView's own background and the page's style to the same colour.
        setBackgroundColor(color);
        exec("RE.setStyle('backgroundColor', '" + toHex(color) + "');");
    }

    /**
     * 内容的内边距（页面里的 padding，单位 px）
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // CSS shorthand runs top, right, bottom, left, so setPadding(10, 20, 30, 40) sends '20px
        // 30px 40px 10px'. The View's own padding is left unchanged.
        exec("RE.setStyle('padding', '" + top + "px " + right + "px " + bottom + "px " + left + "px');");
    }

    public void setPlaceholder(String placeholder) {
        exec("RE.setPlaceholder(" + JSONObject.quote(placeholder == null ? "" : placeholder) + ");");
    }

    public void setInputEnabled(boolean inputEnabled) {
        exec("RE.setInputEnabled(" + inputEnabled + ");");
    }

    public void focusEditor() {
        // Gives the WebView view focus first, then queues or runs the page's own focus call.
        requestFocus();
        exec("RE.focus();");
    }

    public void scrollToBottom() {
        exec("RE.scrollToBottom();");
    }

    private void exec(String js) {
        //View 的构造过程中可能先调用 setPadding，此时字段还未初始化
        if (mPendingJs == null) {
            return;
        }
        if (mReady) {
            evaluateJavascript(js, null);
        } else {
            mPendingJs.add(js);
        }
    }

    private static String toHex(int color) {
        // Keeps only the low 24 bits and drops alpha, so 0x80336699 gives "#336699".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * 页面回调（在 JavaBridge 线程调用，切回主线程处理）
     */
    private class Bridge {

        @JavascriptInterface
        public void onTextChange(final String html) {
            // Posting keeps each write to mHtml and each listener call on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHtml = html == null ? "" : html;
                    if (mTextChangeListener != null) {
                        mTextChangeListener.onTextChange(mHtml);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onStateChange(final String state) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDecorationStateListener == null) {
                        return;
                    }
                    List<Type> types = new ArrayList<>();
                    if (!TextUtils.isEmpty(state)) {
                        // "BOLD,UNDERLINE" gives [BOLD, UNDERLINE], while an empty or null state
                        // gives an empty list. The raw string is passed to the listener too.
                        for (String name : state.split(",")) {
                            types.add(Type.valueOf(name));
                        }
                    }
                    mDecorationStateListener.onStateChangeListener(state, types);
                }
            });
        }

        @JavascriptInterface
        public void onImageClick(final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mImageClickListener != null) {
                        mImageClickListener.onImageClick(url);
                    }
                }
            });
        }
    }
}
