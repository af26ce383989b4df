/*
 * Runs the launch splash screen, then hands off to the guide on first run or to the main screen
 * after that. onCreate renders whatever splash the previous cloud fetch cached. It also starts a
 * fresh login and cloud fetch, whose result only affects a later launch. An image cover gets a
 * five-second timer, any other non-video type gets a two-second one, and a video cover leaves once
 * playback ends or errors. The isFinishing checks stop a late timer or callback from navigating a
 * second time after goMain or DealJmp has finished the activity.
 */
package mobi.albemex.video.module.cover;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.module.cloud.CloudSharePreferenceUtil;
import mobi.albemex.video.module.cloud.GetCloudData;
import mobi.albemex.video.module.cloud.ICloudConstant;
import mobi.albemex.video.module.cloud.SplashCloudBean;
import mobi.albemex.video.module.login.LoginRequest;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.web.WebViewActivity;

import org.json.JSONObject;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoPlayer;
import tv.danmaku.ijk.media.example.widget.media.TextureRenderView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CoverActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Message code for the timed hand-off posted to mHandler.
     */
    private static final int MSG_WHAT_MAIN = 1;
    private ImageView m_img_close;
    private ImageView m_img_cover;

    /*video ui*/
    FrameLayout m_videoview_layout;
    TextureRenderView m_render;
    public IjkVideoPlayer m_player;

    /*cloud data*/
    SplashCloudBean m_splash = new SplashCloudBean();
    /**
     * Runs the image and video callbacks. It is separate from mHandler, so clearing mHandler's
     * messages does not touch these posts.
     */
    Handler m_handler =  new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cover);
        m_img_cover = (ImageView) getView(R.id.img_cover);
        m_img_close = (ImageView) getView(R.id.iv_close);
        m_img_close.setOnClickListener(this);
        // Reads the splash saved by an earlier cloud fetch. An empty value or bad JSON leaves
        // every m_splash field null, which falls through to the plain two-second path below.
        String str_clouddata = GetCloudData.getCloudStringData(ICloudConstant.SPLASH_CLOUD_KEY);
        if (!TextUtils.isEmpty(str_clouddata)) {

            try {
                JSONObject js_obj = new JSONObject(str_clouddata);
                SplashCloudBean.DealWithData(js_obj, m_splash);
            } catch (Throwable x) {
            }
        }

        LoginRequest.FastLogin();
        // This refresh writes to the cache asynchronously and is not awaited, so new splash
        // settings only take effect on a later launch.
        GetCloudData.getCloudData();

        // cover_type chooses the path: "image" or "video" show the cover, and anything else,
        // including null, waits two seconds and leaves.
        if (TextUtils.equals(m_splash.cover_type, "image")) {
            ImageLoader.getInstance().displayImage(m_splash.cover_url, m_img_cover,
                    BitmapUtils.getSplashDisplayImageOptions(),
                    new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	                // A failed image still pauses 800 ms before leaving, instead of waiting out
	                // the full five seconds.
	                m_handler.postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                        if(!isFinishing())
	                        {
	                            goMain();
	                        }
	                    }
	                },800);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                m_handler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        if(!isFinishing())
	                        {
	                            // The close button and tap-to-jump are offered only once the image
	                            // is on screen.
	                            m_img_close.setVisibility(View.VISIBLE);
	                            m_img_cover.setOnClickListener(CoverActivity.this);
	                        }
	                    }
	                });
                }
                                    
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
	               
                }
            });
            // Fallback hand-off after five seconds, even if the user does nothing. For example,
            // the image shows at 1 s and close is tapped at 3 s, so goMain finishes the activity;
            // the message at 5 s then finds isFinishing true and does nothing.
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_MAIN, 5 * 1000);

        }else if(TextUtils.equals(m_splash.cover_type, "video")){
            InitVideo();
        }
        else {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_MAIN, 2 * 1000);
        }
    }

    /**
     * Shows the video layer over the cover image and starts playing cover_url. No timer is set, so
     * leaving depends on completion, error or the close button.
     */
    private void InitVideo()
    {
        m_videoview_layout = (FrameLayout)getView(R.id.video_layout);
        m_videoview_layout.setVisibility(View.VISIBLE);
        m_render = (TextureRenderView)getView(R.id.renderview);

        m_img_close.setVisibility(View.VISIBLE);
        m_player = new IjkVideoPlayer(this);
        m_player.setRenderViewNoRemove(m_render);
        m_render.setOnClickListener(this);

        m_player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {

	            if(!isFinishing())
	            {
	                goMain();
	            }
                // Returning true marks the error as handled, and the user moves on instead of
                // staying on a broken video.
                return true;
            }
        });

        m_player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
	            if(!isFinishing())
	            {
	                goMain();
	            }

            }
        });

        m_player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The cover image stays visible until 200 ms after the player is prepared, then is
                // hidden to reveal the video.
                m_handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isFinishing())
                        {
                            m_img_cover.setVisibility(View.GONE);
                        }
                    }
                }, 200);
            }
        });

        m_player.setVideoURI(Uri.parse(m_splash.cover_url));
        m_player.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // m_player is created only on the video path, hence the null check.
        if(m_player != null)
        {
            m_player.stopPlayback();
        }


    }

    /**
     * Opens the guide on the first run and the main screen afterwards. The flag is set only after
     * the guide is started, and the splash always finishes so back does not return to it.
     */
    private void goMain() {
        boolean guideShown = CloudSharePreferenceUtil.getBoolean(this, CloudSharePreferenceUtil.GUIDE_SHOW, false);
        if (guideShown) {
            startActivity(MainActivity.class);
        } else {
            startActivity(GuideAcitivty.class);
            CloudSharePreferenceUtil.setBoolean(this, CloudSharePreferenceUtil.GUIDE_SHOW, true);
        }
        this.finish();
    }

    /**
     * Handles the delayed MSG_WHAT_MAIN hand-off; DealJmp clears its messages before the web jump.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_MAIN:
                    if(!isFinishing())
                    {
                        goMain();
                    }
                    break;
            }
        }
    };

    /**
     * Acts on a tap on the cover. Without both goto_type and goto_value it does nothing, and the
     * timers stay in charge. goto_type "1" opens MainActivity with goto_value in a web view above
     * it. Types "2" to "4" and any other value only finish the splash.
     */
    private void DealJmp() {

        if (m_splash == null || TextUtils.isEmpty(m_splash.goto_type) || TextUtils.isEmpty(m_splash.goto_value)) {
            return;
        }
        if (TextUtils.equals(m_splash.goto_type, "1"))//h5
        {
            // Clears the pending timed hand-off, then the web page opens over MainActivity.
            mHandler.removeCallbacksAndMessages(null);
            startActivity(MainActivity.class);
            WebViewActivity.StartSelf(this, m_splash.goto_value);
        } else if (TextUtils.equals(m_splash.goto_type, "2"))
        {

        } else if (TextUtils.equals(m_splash.goto_type, "3"))
        {

        } else if (TextUtils.equals(m_splash.goto_type, "4"))
        {

        }
        this.finish();

    }

    @Override
    public void onClick(View v) {
        // The video surface and the cover image both lead to DealJmp. Close always goes to goMain,
        // without an isFinishing check.
        switch (v.getId()) {
            case R.id.renderview:
                DealJmp();
                break;
            case R.id.img_cover:
                DealJmp();
                break;
            case R.id.iv_close:
                goMain();
                break;
        }
    }
}
