/*
 * Shows a video's like state and count, comment count and author nickname, and turns clicks on its
 * parts into action codes for a single OnActionListener. setActionListener must be called before
 * any click arrives, because onClick calls the listener without a null check. Clicks on the
 * layout's own background count as comment.
 */
package mobi.albemex.video.player.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.utils.NumberUtils;
import mobi.albemex.video.videoapp.R;

public class PlayerFootLayout extends RelativeLayout implements View.OnClickListener {
    private ImageView mImageLikeView;
    private TextView mTextCommentView;
    private ImageView mImageCommentView;
    private TextView mTextLikeView;
    private TextView mTextNikeNameView;
    private OnActionListener mListener;

    private View mMoreLayout;
    private View mCommentLayout;
    private View mLikeLayout;

    public PlayerFootLayout(Context context) {
        super(context);
        initViews(context);
    }

    public PlayerFootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_home_palyer_foot_layout, this);
        mMoreLayout = findViewById(R.id.img_more);
        mMoreLayout.setOnClickListener(this);
        mCommentLayout = findViewById(R.id.layout_comment);
        mImageCommentView = (ImageView) mCommentLayout.findViewById(R.id.img_comment);
        mTextCommentView = (TextView)  mCommentLayout.findViewById(R.id.text_comment);
        mCommentLayout.setOnClickListener(this);
        // Clicks on the footer's empty area reach onClick with the layout itself and are reported
        // as ACTION_COMMENT.
        setOnClickListener(this);
        mLikeLayout = findViewById(R.id.layout_like);
        mImageLikeView = (ImageView) mLikeLayout.findViewById(R.id.img_like);
        mTextLikeView = (TextView) mLikeLayout.findViewById(R.id.text_like);
        mLikeLayout.setOnClickListener(this);

        mTextNikeNameView = (TextView) findViewById(R.id.tv_nickName);
        mTextNikeNameView.setOnClickListener(this);
    }

    public void setVideoInfo(VideoBean data) {
        updateLikeView(data);
        updateCommentView(data);

        // The name is cleared when user_info is null or the nickname is empty, so a reused footer
        // never keeps the previous video's name.
        if(data.user_info != null && !TextUtils.isEmpty(data.user_info.nickname)){
            mTextNikeNameView.setText(data.user_info.nickname);
        }else {
            mTextNikeNameView.setText("");
        }
    }

    public void setActionListener(OnActionListener listener) {
        mListener = listener;
    }

    public void updateLikeView(VideoBean data) {
        // Any nonzero is_heart shows the highlighted icon.
        if(data.is_heart != 0) {
            mImageLikeView.setImageResource(R.mipmap.player_button_like__highligh);
        }
        else {
            mImageLikeView.setImageResource(R.mipmap.player_button_like);
        }

        // Zero is written literally. Other counts go through NumberUtils.getShowCount_w, as in
        // updateCommentView.
        if(data.heart_num == 0) {
            mTextLikeView.setText("0");
        }
        else {
            mTextLikeView.setText(NumberUtils.getShowCount_w(data.heart_num));
        }
    }

    public void updateCommentView(VideoBean data) {
        if(data.reply_num == 0) {
            mTextCommentView.setText("0");
        }
        else {
            mTextCommentView.setText(NumberUtils.getShowCount_w(data.reply_num));
        }
    }

    @Override
    public void onClick(View view) {
        // Each click maps to exactly one action code, and the return value of onAction is ignored
        // here.
        if(view.equals(mMoreLayout)) {
            mListener.onAction(OnActionListener.ACTION_MORE);
        }
        else if(view.equals(mCommentLayout) || view.equals(this)) {
            mListener.onAction(OnActionListener.ACTION_COMMENT);
        }
        else if(view.equals(mLikeLayout)) {
            mListener.onAction(OnActionListener.ACTION_LIKE);
        }else if(view.equals(mTextNikeNameView)){
            mListener.onAction(OnActionListener.ACTION_NIKENAME);
        }
    }




    public interface OnActionListener {
        int ACTION_MORE = 1;
        int ACTION_COMMENT = 2;
        int ACTION_LIKE = 3;
        int ACTION_NIKENAME = 4;
        boolean onAction(int action);
    }
}
