/*
 * Binds one video item to the single soft-decode player shared through HifPlayerManager, drawing a
 * cover image, play and retry buttons, a loading spinner and the video surface over it.
 * updateViews stores the item's url and id and routes taps to play, which attaches this view to
 * the shared player and either keeps the stream already loaded for the same id and path or
 * restarts it. Player callbacks reach the inner VideoPlayerListener, which notifies the registered
 * OnStateChangeListeners and calls switchUIState so that mCurrentState, mTargetState and the
 * widgets follow the player. ConnectTimeout stops playback if a requested play has not reached the
 * playing state fifteen seconds after switchUIState started the timer.
 */
package mobi.albemex.video.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendavo.basemodule.EventBusManager;

import java.util.HashSet;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.detail.VideoDeletedCollection;
import mobi.albemex.video.player.PlayerReport;
import mobi.albemex.video.player.PlayerViewHelper;
import mobi.albemex.video.player.mediaplayer.HifPlayer;
import mobi.albemex.video.player.mediaplayer.HifPlayerManager;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.state.usages.StateEmptyCommonImage;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoPlayer;
import tv.danmaku.ijk.media.example.widget.media.TextureRenderView;

public class PlayerView extends RelativeLayout implements HifPlayer.IPlayerview {

	private static final String TAG = "PlayerView";

	/**
	 * Selects the cover scale type in updateViews (FIT_CENTER for fit, CENTER_CROP for fill) and
	 * is also handed to the media player in play.
	 */
	public static final int ASPECT_FIT_PARENT= 0;
	public static final int ASPECT_FILL_PARENT= 1;

	/**
	 * Passed to OnStateChangeListener.onStop; MANUAL is also a detach reason, and only that reason
	 * makes onDetachFromPlayer stop the player and clear the render views.
	 */
	public static final int STOP_REANSON_COMPLETED= 0;
	public static final int STOP_REANSON_MANUAL= 1;
	public static final int STOP_REANSON_ERROR= -1;

	/**
	 * Reasons for play and attachPlayer; with JUMP_OTHER_ACTIVITY, play leaves a stream whose
	 * target is paused still paused, while any other reason resumes it.
	 */
	public static final int JUMP_LIST_ITEM= 1;
	public static final int JUMP_OTHER_ACTIVITY= 2;

	private ImageView mCoverBackgroundImg;

	private ImageView mCoverMaskImg;
	private ImageView mCoverImg;
	/**
	 * Set by updateViews; play compares this url and mVideoID against the shared player's path and
	 * id, ignoring case, to decide whether to keep the loaded stream.
	 */
	private String mstrVideoUrl;
	private String mVideoID;
	/**
	 * Overlay for deleted or empty items, created on first use by createEmptyImageView.
	 */
	private StateEmptyCommonImage mDeletedImage;
	//default not attach
	protected boolean mIsAttachedPlayer= false;

	/**
	 * False when VideoDeletedCollection holds the current id; recomputed on every updateViews
	 * call.
	 */
	private boolean mValideVideo= true;

	/**
	 * Child 0 of this layout is treated as the render surface that is handed to the shared player.
	 */
	protected ViewGroup mRenderViewLayout;
	protected ImageView mPlayImg;
	protected ImageView mRetryImg;
	protected View mWaitingAnim;

	/**
	 * Created on the first attach and installed on the player, so a single instance serves every
	 * later attach.
	 */
	protected VideoPlayerListener mPlayerListener;
	// player states: 0 idle, 3 playing, 4 paused, 5 end, 1000 async preparing, -1 error
	private int mCurrentState= HifPlayer.STATE_IDLE;
	/**
	 * Mirrors the player's current and target states; only switchUIState and reset write them.
	 */
	private int mTargetState= HifPlayer.STATE_IDLE;

	/**
	 * mEnableShowPlayState is toggled by buffering info; mRemoveShowPlayState is never cleared in
	 * this class, so once it is set the play button stays hidden.
	 */
	private boolean mEnableShowPlayState= true;
	private boolean mRemoveShowPlayState= false;

	private PlayerReport mReportSate;


	/**
	 * Fill is the default until setAspectRatioMode changes it.
	 */
	private int mAspectRatioMode= ASPECT_FILL_PARENT;
	/**
	 * A HashSet, so a listener that is added twice is notified only once per event.
	 */
	protected HashSet<OnStateChangeListener> mOnStateChangeListenerSet= new HashSet<>();
	private boolean mEnableshowCoverImgBackground= false;

	ConnectTimeout mConnectTimeout= new ConnectTimeout();

	public PlayerView(Context context) {
		super(context);
		initViews(context);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PlayerView(Context context,PlayerReport sateInterface) {
		super(context);
		mReportSate= sateInterface;
		initViews(context);
	}

	/**
	 * Every constructor calls this before returning, which is why later code uses these views
	 * without null checks.
	 */
	private void initViews(Context context) {
		inflate(context, R.layout.video_player, this);

		mCoverImg= (ImageView) findViewById(R.id.imv_cover);
		mCoverBackgroundImg= (ImageView) findViewById(R.id.imv_cover_background);
		mCoverMaskImg= (ImageView) findViewById(R.id.imv_cover_mask);
		mRenderViewLayout= (ViewGroup) findViewById(R.id.layout_video);
		mWaitingAnim= findViewById(R.id.pb_waiting);
		mPlayImg= (ImageView) findViewById(R.id.imv_video_play);
		mRetryImg= (ImageView) findViewById(R.id.imv_retry);
	}

	/**
	 * May be replaced after construction; updateViews passes this view and the id to it when it is
	 * non-null.
	 */
	public void setStatInterface(PlayerReport sateInterface){
		mReportSate = sateInterface;
	}

	/**
	 * Adds the full-size overlay only on the first call, as the last child so it draws above the
	 * cover and surface; every call then sets its image and text, makes it visible and clears its
	 * click listener.
	 */
	private void createEmptyImageView(){
		if (mDeletedImage == null){
			mDeletedImage = new StateEmptyCommonImage(getContext());
			mDeletedImage.setVisibility(View.INVISIBLE);

			RelativeLayout.LayoutParams params= new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.setMargins(0, 0, 0, 0);
			mDeletedImage.setLayoutParams(params);
			this.addView(mDeletedImage);
		}

		
		if (mDeletedImage != null){
			mDeletedImage.setImageRes(R.mipmap.player_cover_deleted);
			mDeletedImage.setText("该视频已删除，其他视频更精彩");
			mDeletedImage.setVisibility(View.VISIBLE);
			mDeletedImage.setOnClickListener(null);
		}
	}

	/**
	 * Disabling hides the mask and background at once; enabling shows nothing until showCoverImg
	 * runs next.
	 */
	public void enableshowCoverImgBackground(boolean enable){
		mEnableshowCoverImgBackground = enable;
		if (!mEnableshowCoverImgBackground){
			mCoverMaskImg.setVisibility(View.INVISIBLE);
			mCoverBackgroundImg.setVisibility(View.INVISIBLE);
		}
	}

	public void setCoverVisible(boolean visible){
		showCoverImg(visible);
	}

	/**
	 * Sets both channels to 0 or 1; it does nothing when the media player is null.
	 */
	public void setMute(boolean mute){
		IjkVideoPlayer player= getMediaPlayer();
		if (player != null) player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
	}

	/**
	 * The background only follows the cover while the option is enabled, so with it disabled the
	 * background stays hidden.
	 */
	private void showCoverImg(boolean isShow){
		if (mEnableshowCoverImgBackground && mCoverBackgroundImg != null){
			mCoverBackgroundImg.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		}

		mCoverImg.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}



	/**
	 * Rebinds this view to a new item: it records the url and id, sets the cover scaling, and
	 * shows the deleted overlay instead when the item is unusable.
	 */
	public void updateViews(String videoUrl, String coverUrl,final String id, final Object extent) {
		mstrVideoUrl= videoUrl;
		mVideoID= id;

		if (mAspectRatioMode == ASPECT_FIT_PARENT){
			mCoverImg.setBackgroundColor(0);
			mCoverImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}else if (mAspectRatioMode == ASPECT_FILL_PARENT){
			mCoverImg.setBackgroundColor(0);
			mCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		//check whether valid video
		mValideVideo = !VideoDeletedCollection.getInstance().contains(mVideoID);

		// A deleted id, or an item with both url and id empty, shows the overlay and returns
		// before the cover and click listeners are set up; an empty url with a non-empty id
		// continues, but play later returns false.
		if(!isValidVideo() ||(TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(id))){
			createEmptyImageView();
			return;
		}else
		if (mDeletedImage != null){
			mDeletedImage.setVisibility(View.INVISIBLE);
		}

		if (!TextUtils.isEmpty(coverUrl)){
			showCoverImg(true);
			if (mEnableshowCoverImgBackground){
				// Fit mode loads with transparent base options; fill mode uses the player options
				// when the background is enabled, otherwise the default cover placeholder.
				BitmapUtils.display(mCoverImg, coverUrl, mAspectRatioMode == ASPECT_FIT_PARENT ? BitmapUtils.getBaseOptions(android.R.color.transparent): BitmapUtils.getPlayerDisplayImageOptions());
			}else{
				BitmapUtils.display(mCoverImg, coverUrl, mAspectRatioMode == ASPECT_FIT_PARENT ? BitmapUtils.getBaseOptions(android.R.color.transparent)
						: BitmapUtils.getBaseOptions(R.mipmap.player_default_cover, 0));
			}
		}
		
		// A view that is still attached from its previous item stops the stream and detaches with
		// the MANUAL reason before it takes the new item.
		if (mIsAttachedPlayer) {
			stop();
		}

		// The cover, play and retry buttons all share one listener that captures extent for
		// onClick.
		View.OnClickListener l= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerView.this.onClick(v, extent);
			}
		};

		mCoverImg.setOnClickListener(l);
		mPlayImg.setOnClickListener(l);
		mRetryImg.setOnClickListener(l);

		if(mReportSate!= null) {
			mReportSate.setPlayer(this, id);
		}
	}

	public boolean isValidVideo() {
		return mValideVideo;
	}

	/**
	 * Passing false hides the play button at once; passing true shows it only on the next
	 * showPlayState call.
	 */
	public void enableShowPlayState(boolean enable){
		mEnableShowPlayState= enable;
		if (mEnableShowPlayState == false){
			mPlayImg.setVisibility(INVISIBLE);
		}
	}

	public void removePlayState(){
		mRemoveShowPlayState= true;
		if (mPlayImg != null){
			mPlayImg.setVisibility(INVISIBLE);
		}
	}

	/**
	 * The button is visible only when the caller asks for it, showing is enabled, and
	 * removePlayState has never been called.
	 */
	private void showPlayState(boolean enable) {

		boolean bShow = enable;
		if (!mEnableShowPlayState){
			bShow = false;
		}

		if(mPlayImg != null) {
			mPlayImg.setVisibility(bShow && !mRemoveShowPlayState ? VISIBLE : INVISIBLE);
		}
	}

	/**
	 * Takes effect on the next updateViews or play call.
	 */
	public void setAspectRatioMode(int aspectRatioMode){
		mAspectRatioMode = aspectRatioMode;
	}

	/**
	 * extent is ignored here; subclasses can override this to use it.
	 */
	protected void onClick(View v, Object extent) {
		if (v.equals(mPlayImg) || v.equals(mRetryImg) || v.equals(mCoverImg)) {
			play(JUMP_LIST_ITEM);
		}
	}

	protected TextureRenderView createRenderView() {
		return PlayerViewHelper.createRenderView(getContext());
	}

	/**
	 * Reuses child 0 as the surface, creating one only if the layout is empty; null is set before
	 * the surface, so the player always gets a clearing call first, even when the surface is the
	 * same.
	 */
	private void updateVideoRenderView(HifPlayer hifPlayer) {
		TextureRenderView renderView= null;
		View orgRender= mRenderViewLayout.getChildAt(0);
		if (orgRender==null){
			renderView = createRenderView();
			mRenderViewLayout.addView(renderView);
		} else {
			renderView = (TextureRenderView) mRenderViewLayout.getChildAt(0);
		}

		hifPlayer.setRenderViewNoRemove(null);
		hifPlayer.setRenderViewNoRemove(renderView);
	}

	/**
	 * Runs only while attached; it removes every child, puts back child 0 only if it is a
	 * TextureRenderView and otherwise creates a new one, so the layout ends up holding just the
	 * surface.
	 */
	public void updateVideoRenderView() {
		HifPlayer hifPlayer= HifPlayerManager.getInstance().getPlayer(HifPlayerManager.IJK_SOFTDECODE);
		if (mIsAttachedPlayer && mRenderViewLayout != null) {

			TextureRenderView renderView = null;
			View orgRender = mRenderViewLayout.getChildAt(0);
			mRenderViewLayout.removeAllViews();
			if (orgRender != null && orgRender instanceof TextureRenderView) {
				mRenderViewLayout.addView(orgRender);
				renderView = (TextureRenderView)orgRender;
			}

			if (renderView==null) {
				renderView = createRenderView();
				mRenderViewLayout.addView(renderView);
			}

			hifPlayer.setRenderViewNoRemove(null);
			hifPlayer.setRenderViewNoRemove(renderView);
		}
	}

	//attach to the shared player and sync the UI with its current state
	public void attachPlayer(int reason) {
		// Does nothing if already attached; the calls below use mPlayerListener without a null
		// check, and onAttchToPlayer is where it is created.
		HifPlayer hifPlayer= HifPlayerManager.getInstance().getPlayer(HifPlayerManager.IJK_SOFTDECODE);
		if (mIsAttachedPlayer == false) {
			hifPlayer.attachView(this, reason);

			updateVideoRenderView(hifPlayer);

			boolean havePlaying= false;
			boolean paused= false;
			int state= hifPlayer.getCurrentState();
			int tarState= hifPlayer.getTargetState();
			if (state!=HifPlayer.STATE_IDLE && tarState!=HifPlayer.STATE_IDLE){
				havePlaying= true;
				paused= state==HifPlayer.STATE_PAUSED;
				mPlayerListener.onStateChange(state, tarState);
			}

			boolean isBUffing= hifPlayer.getIsBuffing();
			if (havePlaying && isBUffing){
				// buffering start
				mPlayerListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
			}

			if (havePlaying){
				mPlayerListener.onPlaying(hifPlayer.getMediaPlayer().getDuration(), hifPlayer.getMediaPlayer().getCurrentPosition());
			}

			if (paused){
				mPlayerListener.onStateChange(state, state);
			}
		}
	}

	/**
	 * Clears the surface before detachView, and the player then reports the detach through
	 * onDetachFromPlayer.
	 */
	public void detachPlayer(int reason) {
		if (mIsAttachedPlayer == true) {
			HifPlayer hifPlayer= HifPlayerManager.getInstance().getPlayer(HifPlayerManager.IJK_SOFTDECODE);
			hifPlayer.setRenderViewNoRemove(null);
			hifPlayer.detachView(this, reason);
		}
	}

	@Override
	public void onAttchToPlayer(HifPlayer player, int reason) {
		mIsAttachedPlayer= true;
		if (mPlayerListener == null) {
			mPlayerListener= new VideoPlayerListener();
		}
		player.setOnStateChangeListener(mPlayerListener);
	}

	@Override
	public void onDetachFromPlayer(HifPlayer hifPlayer, int reason) {
		mIsAttachedPlayer= false;
		if (reason == STOP_REANSON_MANUAL) {
			if (hifPlayer != null) {
				hifPlayer.setRenderViewNoRemove(null);
				hifPlayer.stop();
			}
			if (mRenderViewLayout != null) {
				mRenderViewLayout.removeAllViews();
			}
		}
		if (hifPlayer != null) {
			hifPlayer.setOnStateChangeListener(null);
		}
	}

	public void updateVideoID(String id) {
		HifPlayer hifPlayer= HifPlayerManager.getInstance().getPlayer(HifPlayerManager.IJK_SOFTDECODE);
		if (hifPlayer!= null){
			hifPlayer.updateVideoID(id);
		}
	}

	/**
	 * Returns false for an empty url or a missing player, and also for an invalid video, where the
	 * break inside do-while(false) skips the ret = true line; every other path returns true.
	 */
	public boolean play(int reason) {
		boolean ret= false;
		do {
			if (TextUtils.isEmpty(mstrVideoUrl)){
				return ret;
			}

			HifPlayer hifPlayer= HifPlayerManager.getInstance().getPlayer(HifPlayerManager.IJK_SOFTDECODE);
			if (hifPlayer==null) {
				LiveLog.e(TAG, "play error. mediaplayer=null");
				return ret;
			}

			boolean needChangePlayer= false;
			int state= hifPlayer.getCurrentState();
			int tarState= hifPlayer.getTargetState();
			// When the shared player is busy (target playing, state 1000 meaning async preparing,
			// or paused) and its id and path match this item, needChangePlayer becomes true and
			// the loaded stream is kept; a mismatch is only logged.
			if (tarState == HifPlayer.STATE_PLAYING || state == 1000 || state == HifPlayer.STATE_PAUSED){

				if(TextUtils.isEmpty(mVideoID)){
					LiveLog.e(TAG, hashCode()+" play mVideoID=null");
				}else if(!mVideoID.equalsIgnoreCase(hifPlayer.getVideoID())){
					LiveLog.e(TAG, hashCode()+" play "+mVideoID+"  "+hifPlayer.getVideoID());
				}else if(TextUtils.isEmpty(mstrVideoUrl)){
					LiveLog.e(TAG, hashCode()+" play mstrVideoUrl=null");
				}else if(!mstrVideoUrl.equalsIgnoreCase(hifPlayer.getVideoPath())){
					LiveLog.e(TAG, hashCode()+" play " + mstrVideoUrl + "  "+ hifPlayer.getVideoPath());
				}else{
					needChangePlayer= true;
				}
			}

			// If the stream is not kept, it is stopped here and reloaded after attaching.
			if (!needChangePlayer){
				hifPlayer.stop();
			}
			attachPlayer(reason == JUMP_OTHER_ACTIVITY ? JUMP_OTHER_ACTIVITY : JUMP_LIST_ITEM);

			// States are read again because setVideoPath may change them.
			if (!needChangePlayer) {
				hifPlayer.setVideoPath(mstrVideoUrl, mVideoID);
				state= hifPlayer.getCurrentState();
				tarState= hifPlayer.getTargetState();
			}

			hifPlayer.getMediaPlayer().setAspectRatioMode(mAspectRatioMode);

			// Example: coming back from another screen with target paused keeps the stream paused;
			// a list tap with target paused resumes it; otherwise playback starts and a watch is
			// reported unless the target is already playing.
			if (reason == PlayerView.JUMP_OTHER_ACTIVITY){
				if (state != HifPlayer.STATE_PLAYBACK_COMPLETED  && state != HifPlayer.STATE_ERROR  && state != HifPlayer.STATE_IDLE && tarState == HifPlayer.STATE_PAUSED){
					hifPlayer.pause();
				}
			}else if (tarState == HifPlayer.STATE_PAUSED) {
					if (reason == JUMP_OTHER_ACTIVITY) {
						hifPlayer.pause();
					} else {
						hifPlayer.play();
					}
			}else {
				if (tarState != HifPlayer.STATE_PLAYING){
					if (!isValidVideo()) {  //如果是无效的视频则不播放
						hifPlayer.stop();
						break;
					}

					hifPlayer.play();

					PlayerReport.reportWatchVideo(mVideoID);
				}
			}

			ret = true;
		} while(false);

		return ret;
	}

	public void pause() {
		if (mIsAttachedPlayer) {
			HifPlayer hifPlayer= HifPlayerManager.getInstance().getPlayer(HifPlayerManager.IJK_SOFTDECODE);
			hifPlayer.pause();
		}
	}

	/**
	 * Acts only while attached, so it never stops a stream that this view does not hold; detaching
	 * with MANUAL also stops the player and clears the render views.
	 */
	public void stop() {
		if (mIsAttachedPlayer) {
			HifPlayer hifPlayer= HifPlayerManager.getInstance().getPlayer(HifPlayerManager.IJK_SOFTDECODE);
			hifPlayer.stop();
			hifPlayer.setRenderViewNoRemove(null);
			detachPlayer(STOP_REANSON_MANUAL);
		}
	}

	public void seekTo(int msec) {
		if (mIsAttachedPlayer) {
			HifPlayer hifPlayer= HifPlayerManager.getInstance().getPlayer(HifPlayerManager.IJK_SOFTDECODE);
			hifPlayer.seekTo(msec);
		}
	}

	/**
	 * Cancels the timer first, so the idle UI that follows shows the play button rather than
	 * retry; the UI is forced to idle directly, without waiting for a player callback.
	 */
	public void reset(){
		mConnectTimeout.stop();
		stop();
		mCurrentState= HifPlayer.STATE_IDLE;
		mTargetState= HifPlayer.STATE_IDLE;
		switchUIState(mCurrentState, mTargetState);
	}

	/**
	 * These read the mirrored state from the last switchUIState call, not the player, while
	 * isBuffering asks the player itself.
	 */
	public boolean isPlaying() {
		return mCurrentState == HifPlayer.STATE_PLAYING;
	}

	public boolean isPaused() {
		return mCurrentState == HifPlayer.STATE_PAUSED;
	}

	public boolean isBuffering() {
		HifPlayer hifPlayer= HifPlayerManager.getInstance().getPlayer(HifPlayerManager.IJK_SOFTDECODE);
		return hifPlayer!=null ? hifPlayer.getIsBuffing() : false;
	}

	public boolean isIdle() {
		return mCurrentState == HifPlayer.STATE_IDLE;
	}

	public boolean isTimeout() {
		return mConnectTimeout.isTimeout();
	}

	/**
	 * True while playing is requested but not reached, for example current 1000 with target 3.
	 */
	public boolean isPrepare() {
		return mTargetState == HifPlayer.STATE_PLAYING && mTargetState != mCurrentState;
	}

	public int getCurrentState(){
		return mCurrentState;
	}

	public int getTargetState(){
		return mTargetState;
	}

	public void addOnStateChangeListener(OnStateChangeListener l) {
		mOnStateChangeListenerSet.add(l);
	}

	public void removeOnStateChangeListener(OnStateChangeListener l){
		mOnStateChangeListenerSet.remove(l);
	}

	/**
	 * Hiding also clears any running animation on the spinner.
	 */
	private void showLoading(boolean show) {
		if (show){
			mWaitingAnim.setVisibility(VISIBLE);
		} else {
			mWaitingAnim.setVisibility(View.INVISIBLE);
			mWaitingAnim.clearAnimation();
		}
	}

	//update UI state
	private void switchUIState(int currentState, int targetState) {
		mCurrentState= currentState;
		mTargetState= targetState;
		LiveLog.e(TAG, "onStateChange "+currentState + " " + targetState);
		if (currentState != targetState &&  targetState == HifPlayer.STATE_PLAYING) {
			showCoverImg(true);
			showPlayState(false);
			showLoading(true);
			mRetryImg.setVisibility(INVISIBLE);
			mRenderViewLayout.setVisibility(VISIBLE);

			mConnectTimeout.start();
		}

		if (currentState == HifPlayer.STATE_PLAYING) {
			mConnectTimeout.stop();
			showCoverImg(false);

			showPlayState(false);
			showLoading(false);
			mRetryImg.setVisibility(INVISIBLE);
			mRenderViewLayout.setVisibility(VISIBLE);
		} else if (currentState == HifPlayer.STATE_PAUSED) {
			mConnectTimeout.stop();
			showCoverImg(false);
			showPlayState(true);

			if (!isBuffering()) {
				showLoading(false);
			}

			mRetryImg.setVisibility(INVISIBLE);
			mRenderViewLayout.setVisibility(VISIBLE);
		} else if (currentState == HifPlayer.STATE_IDLE) {
			showCoverImg(true);
			showLoading(false);
			// Retry replaces the play button only after the connect timer has fired.
			if (mConnectTimeout.isTimeout()) {
				showPlayState(false);
				mRetryImg.setVisibility(VISIBLE);
			} else {
				showPlayState(true);
				mRetryImg.setVisibility(INVISIBLE);
			}
			mRenderViewLayout.setVisibility(VISIBLE);
		} else if (currentState == HifPlayer.STATE_PLAYBACK_COMPLETED) {
			mConnectTimeout.stop();
			showCoverImg(true);
			showPlayState(true);
			
			showLoading(false);
			mRetryImg.setVisibility(INVISIBLE);
			mRenderViewLayout.setVisibility(VISIBLE);
			
		} else if (currentState == 1000) {
			// Preparing toward play keeps the connect timeout started above.
			if (targetState != HifPlayer.STATE_PLAYING) {
				mConnectTimeout.stop();
			}
			showCoverImg(false);
			showPlayState(false);
			showLoading(true);
			mRetryImg.setVisibility(INVISIBLE);
			mRenderViewLayout.setVisibility(VISIBLE);
		} else if (currentState == HifPlayer.STATE_ERROR) {
			mConnectTimeout.stop();
			showPlayState(false);
			showLoading(false);
			mRetryImg.setVisibility(VISIBLE);
		}
	}

	public IjkVideoPlayer getMediaPlayer() {
		HifPlayer hifPlayer= HifPlayerManager.getInstance().getPlayer(HifPlayerManager.IJK_SOFTDECODE);
		return hifPlayer.getMediaPlayer();
	}

	public int getVideoWidht(){
		IjkVideoPlayer player= getMediaPlayer();
		return player != null ? player.getVideoWidth() : 0;
	}

	public int getVideoHeight(){
		IjkVideoPlayer player= getMediaPlayer();
		return player != null ? player.getVideoHeight() : 0;
	}

	public int getDuration(){
		IjkVideoPlayer player= getMediaPlayer();
		return player != null ? player.getDuration():0;
	}

	public int getCurrentPosition(){
		IjkVideoPlayer player= getMediaPlayer();
		return player != null ? player.getCurrentPosition():0;
	}

	/**
	 * For idle, completion or error it first sends onStop with the matching reason, then updates
	 * the UI, then handles pause notifications; on completion and error it also resets the shared
	 * player and re-adds the surface view at the end of the layout.
	 */
	class VideoPlayerListener implements HifPlayer.OnStateChangeListener{
		@Override
		public void onStateChange(int currentState, int targetState) {
			if (currentState == HifPlayer.STATE_IDLE){
				for (OnStateChangeListener listener : mOnStateChangeListenerSet) {
					listener.onStop(PlayerView.this, STOP_REANSON_MANUAL);
				}
				setKeepScreenOn(false);
			}else if (currentState == HifPlayer.STATE_PLAYBACK_COMPLETED){
				for (OnStateChangeListener listener : mOnStateChangeListenerSet) {
					listener.onStop(PlayerView.this, STOP_REANSON_COMPLETED);
				}

				HifPlayer hifPlayer= HifPlayerManager.getInstance().getPlayer(HifPlayerManager.IJK_SOFTDECODE);
				hifPlayer.reset();

				View orgRender= mRenderViewLayout.getChildAt(0);
				if (orgRender!=null) {
					mRenderViewLayout.removeView(orgRender);
					mRenderViewLayout.addView(orgRender);
				}
				setKeepScreenOn(false);
			}else if (currentState == HifPlayer.STATE_ERROR){
				for (OnStateChangeListener listener : mOnStateChangeListenerSet) {
					listener.onStop(PlayerView.this, STOP_REANSON_ERROR);
				}
				LiveLog.e(TAG, "currentState =error");
				HifPlayer hifPlayer= HifPlayerManager.getInstance().getPlayer(HifPlayerManager.IJK_SOFTDECODE);
				hifPlayer.reset();

				View orgRender= mRenderViewLayout.getChildAt(0);
				if (orgRender!=null) {
					mRenderViewLayout.removeView(orgRender);
					mRenderViewLayout.addView(orgRender);
				}
				setKeepScreenOn(false);
			}

			// While the target is playing, the UI is updated only if the current state differs, so
			// repeated (playing, playing) callbacks do nothing here; onPlaying makes the switch to
			// the playing UI.
			if (targetState == HifPlayer.STATE_PLAYING){
				for (OnStateChangeListener listener : mOnStateChangeListenerSet) {
					listener.onPlay(PlayerView.this);
				}

				if (currentState != targetState) {
					switchUIState(currentState, targetState);
				}
				setKeepScreenOn(true);
			}else{
				switchUIState(currentState, targetState);
			}

			if (currentState == HifPlayer.STATE_PAUSED) {
				for (OnStateChangeListener listener : mOnStateChangeListenerSet) {
					listener.onPause(PlayerView.this);
				}
				setKeepScreenOn(false);
			}
		}

		@Override
		public void onPlaying(int duration, int time) {
			// The first progress tick with time > 0 moves a view that is not yet playing into the
			// playing UI.
			if (time > 0 && mCurrentState != HifPlayer.STATE_PLAYING){
				switchUIState(HifPlayer.STATE_PLAYING, HifPlayer.STATE_PLAYING);
			}

			for (OnStateChangeListener listener : mOnStateChangeListenerSet) {
				listener.onPlaying(PlayerView.this, duration, time);
			}
		}

		@Override
		public void onBuffering(int duration, int bufferPos) {
			for (OnStateChangeListener listener : mOnStateChangeListenerSet) {
				listener.onBuffering(PlayerView.this, duration, bufferPos);
			}
		}

		@Override
		public boolean onInfo(int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				enableShowPlayState(true);
				showLoading(false);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// Buffering start changes the UI only when the mirrored state is playing or
				// paused.
				if(isPlaying()||isPaused()) {
					enableShowPlayState(false);
					showLoading(true);
                    LiveLog.e(TAG, "MEDIA_INFO_BUFFERING_START");
				};
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				enableShowPlayState(true);
				showLoading(false);
				if(isPaused())
					showPlayState(true);
				break;
			}

			for (OnStateChangeListener listener : mOnStateChangeListenerSet) {
				listener.onInfo(what, extra);
			}
			// Returns false whatever the registered listeners return.
			return false;
		}
	}

	/**
	 * The Handler is created while PlayerView is constructed, so it uses that thread's Looper;
	 * message 1 is the only message it sends.
	 */
	class ConnectTimeout{
		boolean mIsTimeout= false;
		Handler mHandler= new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				LiveLog.d(TAG, "timeout");

				// The flag is set before stop, and PlayerView.stop does not touch this timer, so
				// isTimeout stays true until start, stop or reset clears it.
				mHandler.removeMessages(1);
				mIsTimeout= true;

				PlayerView.this.stop();
				return false;
			}
		});

		void start(){
			mIsTimeout= false;
			mHandler.removeMessages(1);
			// Fires after 15 * 1000 = 15000 ms unless stop or a new start removes it.
			mHandler.sendEmptyMessageDelayed(1, 15* 1000);
		}

		void stop(){
			mIsTimeout= false;
			mHandler.removeMessages(1);
		}

		boolean isTimeout(){
			return mIsTimeout;
		}
	}

	/**
	 * Detaches with JUMP_OTHER_ACTIVITY first, so the stream keeps running, then posts an EventObj
	 * carrying userdata and vid in its two string arguments.
	 */
	public void SeamlessSwitchPlayer(String vid, String userdata){
		EventObj evt = new EventObj(36870);
		evt.m_strArg0=userdata;
		evt.m_strArg1=vid;
		detachPlayer(JUMP_OTHER_ACTIVITY);
		EventBusManager.getInstance().post(evt);
	}

	/**
	 * Receives the player's events through VideoPlayerListener; onStop uses the STOP_REANSON
	 * values.
	 */
	public interface OnStateChangeListener{

		public boolean onInfo(int what, int extra);
		public void onPlaying(PlayerView view, int duration, int time);
		public void onBuffering(PlayerView view, int duration, int bufferPos);
		public void onStop(PlayerView view, int reason);
		public void onPlay(PlayerView view);
		public void onPause(PlayerView view);
	}
}
