/*
 * Panel shown when a video ends, inflated from video_list_playend, with follow, replay and share
 * buttons. Each click goes to the single registered VideoListEndLayoutClick listener as the type
 * code 1, 2 or 3. SetInfo switches the follow button's image and caption between the subscribed
 * and unsubscribed states. Every constructor stores the context and inflates the layout first, so
 * the button fields exist before SetInfo or a click can reach them.
 */
package mobi.albemex.video.main.home.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.videoapp.R;

public class VideoListEndLayout extends RelativeLayout implements View.OnClickListener {
    Button m_btn_follow;
    Button m_btn_replay;
    Button m_btn_share;
    TextView m_test_follow;

    boolean m_b_followed = false;

    Context m_context;
    VideoListEndLayoutClick m_listener;

    public VideoListEndLayout(Context context) {
        super(context);
        m_context = context;
        InitView();
    }

    public VideoListEndLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_context = context;
        InitView();
    }

    public VideoListEndLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_context = context;
        InitView();
    }

    public void SetListener(VideoListEndLayoutClick listener){
        m_listener = listener;
    }

    public void SetInfo(boolean b_followed,VideoBean bean) {
        m_b_followed = b_followed;
        // Only the flag decides the display, and each call overwrites the previous state.
        if(m_b_followed){
            m_btn_follow.setBackgroundResource(R.mipmap.r_android_video_subscriptioned);
            m_test_follow.setText("已订阅");
        }else{
            m_btn_follow.setBackgroundResource(R.mipmap.r_android_video_subscription);
            m_test_follow.setText("订阅");
        }
    }

    /**
     * Listeners compare the int they receive against these constants to tell which button was
     * pressed.
     */
    public interface VideoListEndLayoutClick{
        final int TYPE_FOLLOW = 1;
        final  int TYPE_REPLAY = 2;
        final  int TYPE_SHARE = 3;
        void OnClickBtn(int type);
    }

    private void InitView()
    {
        // Inflating into this makes the layout's views children of the panel, so findViewById
        // finds them.
        inflate(m_context, R.layout.video_list_playend, this);
        m_btn_follow = (Button) findViewById(R.id.btn_follow);
        m_btn_replay = (Button) findViewById(R.id.btn_restart);
        m_btn_share = (Button) findViewById(R.id.btn_share);
        m_test_follow = (TextView) findViewById(R.id.text_follow);
        m_btn_follow.setOnClickListener(this);
        m_btn_replay.setOnClickListener(this);
        m_btn_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When no listener is set, clicks are ignored.
        switch (v.getId()){
            case R.id.btn_follow:
                if(m_listener != null)
                    m_listener.OnClickBtn(VideoListEndLayoutClick.TYPE_FOLLOW);
                break;
            case R.id.btn_restart:
                if(m_listener != null)
                    m_listener.OnClickBtn(VideoListEndLayoutClick.TYPE_REPLAY);
                break;
            case R.id.btn_share:
                if(m_listener != null)
                    m_listener.OnClickBtn(VideoListEndLayoutClick.TYPE_SHARE);
                break;
        }
    }

}
