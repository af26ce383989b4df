/*
 * Loads a single URL from its start intent into a VideoWebView and titles the bar with each loaded
 * page's title. StartSelf writes the URL under the same extra key that onCreate reads. The web
 * view is destroyed when the activity is.
 */
package mobi.albemex.video.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.title.TitleBarView;

public class WebViewActivity extends BaseFragmentActivity {
    public static void StartSelf(
            Context cxt,
            String url) {
        Intent intent = new Intent(cxt, WebViewActivity.class);
        intent.putExtra("url", url);
        cxt.startActivity(intent);
    }

    String m_str_url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setStatusBarColor(getResources().getColor(R.color.tap_bar_color));
        // Null or empty when started without the extra; InitViews then loads nothing.
        m_str_url = getIntent().getStringExtra("url");
        InitViews();
    }

    VideoWebView m_webview;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; m_webview was set in InitViews during onCreate.
        m_webview.destroy();
    }

    private TitleBarView mTitleBarView;

    private void InitViews() {
        m_webview = (VideoWebView) getView(R.id.web_view);
        mTitleBarView = (TitleBarView) getView(R.id.title_bar);
        // Starts blank. A finished page with an empty title keeps whatever title was shown before.
        mTitleBarView.setTitle("");
        m_webview.setonHandleUrlListener(new VideoWebView.onHandleUrlListener() {
            @Override
            public boolean handleUrl(String url) {
                return InnerDealURL(url);
            }
        });

        m_webview.setOnWebFinishedListener(new VideoWebView.OnWebViewFinishedListener() {
            @Override
            public void onFinished(WebView view, String url) {
                String title = view.getTitle();
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                mTitleBarView.setTitle(title);
            }
        });

        if (!TextUtils.isEmpty(m_str_url)) {
            m_webview.loadUrl(m_str_url);
        }
    }

    /**
     * Always returns false, so the web view loads every followed link itself.
     */
    private boolean InnerDealURL(
            String url
    ) {
        return false;
    }
}
