/*
 * Shows the end-of-playback overlay, with a header and a restart button. setVideoInfo binds the
 * bean to the header and attaches one shared listener to both views. onClick then sorts taps by
 * view: the header opens the detail screen through the player host, and restart asks the host to
 * start playback.
 */
package mobi.albemex.video.player.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.player.view.PlayerLayerView;
import mobi.albemex.video.videoapp.R;

public class PlayerCompletedLayerView extends PlayerLayerView {

    private PlayerHeaderLayout mHeaderView;
    private Button mBtnRestartView;

    public PlayerCompletedLayerView(Context context) {
        super(context);
        initViews(context);
    }

    public PlayerCompletedLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_home_player_completed_layout, this);

        mHeaderView = (PlayerHeaderLayout) findViewById(R.id.layout_header);
        mBtnRestartView = (Button) findViewById(R.id.btn_restart);
    }

    public void hideHeaderView() {
        mHeaderView.setVisibility(INVISIBLE);
    }

    @Override
    public void setVideoInfo(final VideoBean bean, final Object data) {

        mHeaderView.setVideoInfo(bean);
        // The listener captures this bean and data, so each bind replaces the previous listener on
        // both views.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View vi) {
                PlayerCompletedLayerView.this.onClick(vi, bean, data);
            }
        };
        mHeaderView.setOnClickListener(listener);
        mBtnRestartView.setOnClickListener(listener);
    }

    public void onClick(View vi, VideoBean bean, Object userdata) {
        // Dispatch is by view identity, and a tap from any other view is ignored.
        if (vi.equals(mHeaderView)) {
            getPlayerHost().openDetail(bean, userdata);
        } else if (vi.equals(mBtnRestartView)) {

            getPlayerHost().start(bean, userdata);

        }

    }
}
