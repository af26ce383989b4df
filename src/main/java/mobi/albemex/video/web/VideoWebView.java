/*
 * Wraps a WebView that fills this frame, built once in init with JavaScript, DOM storage, file
 * access and geolocation turned on. Every link the page follows is offered first to an optional
 * URL listener. If there is none, or it declines, the same WebView loads the link. Page-finished
 * events go to a second listener. The remaining methods pass loading, back navigation, reload and
 * teardown through to the inner view.
 */
package mobi.albemex.video.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class VideoWebView extends FrameLayout {
    private WebView mWebView;
    private WebSettings mSettings;

    public VideoWebView(Context context) {
        super(context);
        init();
    }

    public VideoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mCallBack == null) {
                    mWebView.loadUrl(url);
                } else if (!mCallBack.handleUrl(url)) {
                    mWebView.loadUrl(url);
                }
                // Returning true means the WebView never navigates on its own; the loadUrl calls
                // above do it. A listener that returns true takes over the link completely.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (onWebFinished != null) {
                    onWebFinished.onFinished(view, url);
                }
            }
        };

        mWebView = new WebView(getContext());
        mWebView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mSettings = mWebView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setDomStorageEnabled(true);
        mSettings.setAllowFileAccess(true);

        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setSupportMultipleWindows(false);
        mSettings.setGeolocationEnabled(true);

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(new WebChromeClient());
        addView(mWebView);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public WebView GetWebView() {
        return mWebView;
    }

    /**
     * Returns whether a back step happened, so a caller can fall back to its own handling when
     * history is empty.
     */
    public boolean goBack() {
        if (!mWebView.canGoBack()) {
            // history stack is empty
            return false;
        } else {
            mWebView.goBack();
            return true;
        }
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public interface onHandleUrlListener {
        boolean handleUrl(String url);
    }

    private onHandleUrlListener mCallBack;

    public void setonHandleUrlListener(
            onHandleUrlListener handleUrlListener) {
        mCallBack = handleUrlListener;
    }

    public interface OnWebViewFinishedListener {
        void onFinished(WebView view, String url);
    }

    private OnWebViewFinishedListener onWebFinished;

    public void setOnWebFinishedListener(OnWebViewFinishedListener listener) {
        onWebFinished = listener;
    }

    /**
     * Replaces the plain WebChromeClient installed in init.
     */
    public void setWebChromeClient(WebChromeClient client){
        mWebView.setWebChromeClient(client);
    }

    public void reLoad() {
        if (mWebView != null) {
            // Any Throwable from reload is caught and dropped, so this call never throws.
            try {
                mWebView.reload();
            } catch (Throwable e) {

            }
        }
    }

    /**
     * mWebView stays set after destroy, so this wrapper should not be used afterwards.
     */
    public void destroy(){
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

}
