/*
 * Bottom-anchored action sheet for a comment or a video. Callers set the comment bean, the video
 * bean and a CommentManagerCallback, then call show() for the comment menu or showForVideo() for
 * the video menu; each decides which buttons are visible. A tap on any button passes the stored
 * bean to the matching callback method and then dismisses the dialog. Every dismissal, including a
 * tap outside, notifies the callback's dismiss().
 */
package mobi.albemex.video.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import mobi.albemex.video.bean.CommentBean;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

public class VideoCommentManagerDialog extends Dialog implements View.OnClickListener {
	private TextView mDeleteTv;
	private TextView mReplyTv;
	private TextView mReportTv;
	private TextView mCancelTv;
	private TextView mPraiseTv;
	private TextView m_tv_reportvideo;

	/**
	 * Optional, because every use is null-checked; with no callback set, the buttons only dismiss
	 * the dialog.
	 */
	private CommentManagerCallback mCommentManagerCallback = null;
	private CommentBean mVideoReplyBean;
	private VideoBean mCategoryVideoBean;

	/**
	 * Receives the user's choice. report, delete, reply and praise get the comment bean,
	 * reportVideo gets the video bean, and dismiss fires after each close.
	 */
	public interface CommentManagerCallback {
		public void report(CommentBean item);

		public void delete(CommentBean item);

		public void reply(CommentBean item);

		public void praise(CommentBean item);

		public void dismiss();

		public void reportVideo(VideoBean item);
	}

	public VideoCommentManagerDialog(Context context) {
		super(context, R.style.DialogBottom);
		initView(context);
	}

	private void initView(Context context) {
		setContentView(R.layout.dialog_video_detail_comment_manager);
		mDeleteTv = (TextView) findViewById(R.id.tv_delete);
		mReplyTv = (TextView) findViewById(R.id.tv_reply);
		mReportTv = (TextView) findViewById(R.id.tv_report);
		mCancelTv = (TextView) findViewById(R.id.tv_cancel);
		mPraiseTv = (TextView) findViewById(R.id.tv_praise);
		m_tv_reportvideo = (TextView) findViewById(R.id.tv_report_video);

		mDeleteTv.setOnClickListener(this);
		mReplyTv.setOnClickListener(this);
		mReportTv.setOnClickListener(this);
		mCancelTv.setOnClickListener(this);
		mPraiseTv.setOnClickListener(this);
		m_tv_reportvideo.setOnClickListener(this);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The dialog is full width, as tall as its content and pinned to the bottom; the
		// transparent window background leaves only the layout's own background visible.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		// The praise button is hidden until setShowPraise(true) is called.
		setShowPraise(false);
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mCommentManagerCallback != null) {
					mCommentManagerCallback.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Cancel has no case here and only dismisses. For the other buttons the action callback
		// fires before dismiss() and its dismiss callback.
		switch (v.getId()) {
		case R.id.tv_report:
			if (mCommentManagerCallback != null) {
				mCommentManagerCallback.report(mVideoReplyBean);
			}
			break;
		case R.id.tv_delete:
			if (mCommentManagerCallback != null) {
				mCommentManagerCallback.delete(mVideoReplyBean);
			}
			break;
		case R.id.tv_reply:
			if (mCommentManagerCallback != null) {
				mCommentManagerCallback.reply(mVideoReplyBean);
			}
			break;
		case R.id.tv_praise:
			if (mCommentManagerCallback != null) {
				mCommentManagerCallback.praise(mVideoReplyBean);
			}
			break;
		case R.id.tv_report_video:
			if (mCommentManagerCallback != null) {
				mCommentManagerCallback.reportVideo(mCategoryVideoBean);
			}
			break;
		}
		dismiss();
	}

	public void setShowPraise(boolean isPraise) {
		if (isPraise) {
			mPraiseTv.setVisibility(View.VISIBLE);
		} else {
			mPraiseTv.setVisibility(View.GONE);
		}
	}

	public void setCommentManagerCallback(CommentManagerCallback commentManagerCallback) {
		this.mCommentManagerCallback = commentManagerCallback;
	}

	/**
	 * Needs only the video bean, and shows nothing without it. The report-video button is forced
	 * visible; the praise button keeps whatever state setShowPraise gave it.
	 */
	public void showForVideo() {
		if (mCategoryVideoBean != null) {
			super.show();
			m_tv_reportvideo.setVisibility(View.VISIBLE);
			mReplyTv.setVisibility(View.GONE);
			mDeleteTv.setVisibility(View.GONE);
			mReportTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void show() {
		// Both beans are needed because ownership is checked against each one; if either is
		// missing, the dialog stays hidden.
		if (mVideoReplyBean == null || mCategoryVideoBean == null) {
			return;
		}
		super.show();
		m_tv_reportvideo.setVisibility(View.GONE);

		// Delete is visible when the viewer owns the video or the comment. Reply and report are
		// visible exactly when the comment belongs to someone else. For example, another user's
		// comment on the viewer's own video shows delete, reply and report.
		if (checkIsMySelfVideo()) {
			mDeleteTv.setVisibility(View.VISIBLE);

			if (checkIsMySelfComment()) {
				mReplyTv.setVisibility(View.GONE);
				mReportTv.setVisibility(View.GONE);
			} else {
				mReplyTv.setVisibility(View.VISIBLE);
				mReportTv.setVisibility(View.VISIBLE);
			}

		} else {

			if (checkIsMySelfComment()) {
				mReplyTv.setVisibility(View.GONE);
				mDeleteTv.setVisibility(View.VISIBLE);
				mReportTv.setVisibility(View.GONE);
			} else {
				mReplyTv.setVisibility(View.VISIBLE);
				mDeleteTv.setVisibility(View.GONE);
				mReportTv.setVisibility(View.VISIBLE);
			}

		}

	}

	public void setCommentItem(CommentBean videoReplyBean) {
		this.mVideoReplyBean = videoReplyBean;
	}

	public void setVideoCategoryBean(VideoBean bean) {
		this.mCategoryVideoBean = bean;
	}

	/**
	 * Compares the numeric uid as text with the logged-in user id; for example, uid 1024 becomes
	 * "1024". A null user id never matches.
	 */
	private boolean checkIsMySelfVideo() {
		return TextUtils.equals(mCategoryVideoBean.uid + "", UserUtils
				.getInstance().getUserId());
	}

	private boolean checkIsMySelfComment() {
		return TextUtils.equals(mVideoReplyBean.uid + "", UserUtils
				.getInstance().getUserId());
	}
}
