/*
 * A RelativeLayout that serves as the video-recording screen: it inflates its layout, wires the
 * buttons and sends each user action to the hosting VideoRecorderActivity whenever the context is
 * one. Recording is driven by two flags. isRecoder means a take is running. isRecoderOk becomes
 * true when ProgressView calls onCanSave. startRecoder and stopRecoder switch the visible controls
 * between start, recording and saved states, and deleteVideo or recorderError return the screen to
 * the start state. Importing a video sends a picker intent with request code 1000, which
 * onActivityResult matches, checks and passes to the upload step after a short delay.
 */
package mobi.albemex.video.record;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendavo.basemodule.utils.DisplayUtils;

import java.io.File;

import mobi.albemex.video.module.stat.StatVideo;
import mobi.albemex.video.record.view.ProgressView;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.MediaFileUtil;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.videoapp.R;

/**
 * 视频录制界面
 */
public class VideoRecoderView extends RelativeLayout implements View.OnClickListener,
		ProgressView.OnStateChangeListener{
	/**
	 * Log tag used by every LiveLog call in this view.
	 */
	private static final String TAG = "VideoRecoderView";

	/**
	 * Kept from the constructor and compared with VideoRecorderActivity before each forwarded
	 * call.
	 */
	Context mContext;
	/**
	 * The same object as mContext cast to Activity, so the constructor throws ClassCastException
	 * for a non-Activity context; it is needed for startActivityForResult when importing.
	 */
	Activity activity;
	public VideoRecoderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		activity = (Activity) mContext;
		initView();
	}

	public void SetTopic(String string){
		topic=string;
	}
	public VideoRecoderView(Context context) {
		this(context, null);
	}

	public VideoRecoderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	/**是否开启美颜*/
	boolean isBeautiful = true;

	/**是否是前置摄像头*/
	boolean isFrontCamera;

	/**是否关闭声音*/
	boolean isMute;

	/**是否开启闪光灯*/
	boolean isLight;

	/**是否正在录制*/
	boolean isRecoder;

	/**是否可以保存*/
	boolean isRecoderOk;

	Camera camera;

	/** 拍摄界面显示区域 */
	private float video_ratio = 640f / 480f;
	RelativeLayout rl_media_bottom;

	/*音视频操作按钮--开始*/
	RelativeLayout mParentView;
	LinearLayout ll_top_btn;
	ImageView iv_media_light;
	ImageView iv_media_mic;
	ImageView iv_media_beautiful;
	ImageView iv_media_camera;
	ImageView iv_media_close;
	ImageView iv_delete;
	ImageView iv_recoder;

	View mRecoderTipView;

	ImageView iv_recoder_light;

	ImageView iv_import_video;

	/** 导入视频提示文字 */
	View mImportVideoTipView;

	/**
	 * Progress bar that paces a take; it reports back through onCanSave and onMaxRecoder because
	 * this view registers itself as its listener.
	 */
	ProgressView vv_progress;

	/**是否正在点击录制*/
	public boolean mIsClickRecord=false;

	/**
	 * Starts empty and is only replaced through SetTopic.
	 */
	String topic="";
	/*音视频操作按钮--结束*/

	/** 按住录制按钮的触摸监听：按下开始录制，抬起或取消时结束录制 */
	private View.OnTouchListener mOnVideoControllerTouchListener = new View.OnTouchListener() {
		// Set when a press begins after the take is already saveable, so the matching release
		// opens the upload step instead of starting a new take.
		boolean isClick;

		@Override
		@SuppressLint("NewApi")
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press starts recording only while no saveable take exists; otherwise the press
				// is just remembered.
				if (!isRecoderOk) {
					startRecoder();
				} else {
					isClick = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Release always calls stopRecoder, which does nothing unless a take is running,
				// so a press on a saved take only leads to the upload.
				stopRecoder();
				if (isClick) {
					isClick = false;
					jumpUploadActivity();
				}
				break;
			// A cancelled gesture is handled the same way as a release, so recording cannot stay
			// on after the finger leaves the view.
			case MotionEvent.ACTION_CANCEL:
				stopRecoder();
				if (isClick) {
					isClick = false;
					jumpUploadActivity();
				}
				break;
			default:
				break;
			}
			// Consuming every event keeps the UP and CANCEL events coming to this listener after
			// DOWN.
			return true;
		}
	};

	private void initView(){
		// Inflating with this view as root attaches the layout directly, so the findViewById calls
		// below search it.
		mParentView = (RelativeLayout)inflate(mContext, R.layout.view_video_recorder, this);

		rl_media_bottom = (RelativeLayout)findViewById(R.id.rl_media_bottom);
		/*******************强行把UI变成4:3*******************/
		ll_top_btn = (LinearLayout)findViewById(R.id.ll_top_btn);
		iv_media_light = (ImageView)findViewById(R.id.iv_media_light);
		iv_media_mic = (ImageView)findViewById(R.id.iv_media_mic);
		iv_media_mic.setOnClickListener(this);
		iv_media_beautiful = (ImageView)findViewById(R.id.iv_media_beautiful);
		//暂时去掉美颜
		iv_media_beautiful.setVisibility(View.GONE);
		iv_media_beautiful.setOnClickListener(this);
		iv_media_camera = (ImageView)findViewById(R.id.iv_media_camera);
		iv_media_close = (ImageView)findViewById(R.id.iv_media_close);
		iv_media_close.setOnClickListener(this);
		iv_delete = (ImageView)findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
			iv_delete.setVisibility(View.INVISIBLE);
		iv_recoder = (ImageView)findViewById(R.id.iv_recoder);

		mRecoderTipView = findViewById(R.id.text_recode_tip);

		iv_recoder.setOnClickListener(this);
		iv_recoder_light = (ImageView)findViewById(R.id.iv_recoder_light);

		iv_import_video = (ImageView) findViewById(R.id.iv_import_video);
		iv_import_video.setOnClickListener(this);
		mImportVideoTipView = findViewById(R.id.text_import_video_tip);

		vv_progress = (ProgressView)findViewById(R.id.vv_progress);
		vv_progress.setOnStateChangeListener(this);
		// Caps the length of a take; ProgressView's own timing decides when the cap is reached.
		vv_progress.setMaxDuration(15000);

			// The flash button gets a click listener only if the system lists the camera flash
			// feature; otherwise it is hidden.
			if(isSupportCameraLedFlash(mContext.getPackageManager())){
				iv_media_light.setOnClickListener(this);
			} else {
				iv_media_light.setVisibility(View.GONE);
			}
			// The switch-camera button is handled the same way, using isSupportFrontCamera.
			if(isSupportFrontCamera()){
				iv_media_camera.setOnClickListener(this);
			} else {
				iv_media_camera.setVisibility(View.GONE);
		}

	
		if(activity!=null){
		}

		//重绘UI
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on the first layout pass, so the bottom bar height
				// is set only once.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_media_bottom.getLayoutParams();
				// The preview takes screen width times 640/480, and the bottom bar gets the rest;
				// for a 1080x1920 screen, 1920 - 1080*1.333 = 1920 - 1440 = 480 pixels.
				params.height = (int) (DisplayUtils.getHeight(mContext) - DisplayUtils.getWidth(mContext) * video_ratio);
				rl_media_bottom.setLayoutParams(params);
			}
		});
	}

	/**
	 * 是否隐藏直播按钮
	 * @param isHideLiveBtn
     */
	private boolean isHideLiveBtn;
	public void isHideLiveBtn(boolean isHideLiveBtn){
		this.isHideLiveBtn =isHideLiveBtn;
		initLiveBtn();
	}

	/** 初始化直播按钮,控制到页面才可用 */
	private void initLiveBtn(){

	}


	/**
	 * Only does something when hosted by VideoRecorderActivity; in any other host it just logs.
	 */
	private void jumpUploadActivity(){
		LiveLog.e(TAG,"上传页面");
		if(mContext instanceof VideoRecorderActivity){
			((VideoRecorderActivity)mContext).startUpLoad();
		}
	}

	/** 开始录制 */
	public synchronized void startRecoder(){
		// The isRecoder guard turns repeated calls into no-ops; synchronized keeps this
		// check-and-set from overlapping with stopRecoder.
		if(!isRecoder){
			startAlphaAnimation();
			vv_progress.setVisibility(View.VISIBLE);
			vv_progress.start();
			isRecoder = true;
			// Top controls, delete and import are hidden while recording so that only the record
			// button stays usable.
			ll_top_btn.setVisibility(View.INVISIBLE);
			iv_delete.setVisibility(View.INVISIBLE);
			iv_import_video.setVisibility(View.INVISIBLE);
			mImportVideoTipView.setVisibility(View.INVISIBLE);
			iv_recoder.setBackgroundResource(R.mipmap.r_android_video_recorder_stop);

			LiveLog.e(TAG, "开始录制");

			// The activity is told to start capturing only after the UI has switched to the
			// recording state.
			if(mContext instanceof VideoRecorderActivity){
				((VideoRecorderActivity)mContext).startRecorder();
			}


		}
	}

	/** 结束录制 */
	public synchronized void stopRecoder(){
		// Only a running take is stopped; calls made while idle do nothing.
		if(isRecoder){
			stopAlphaAnimation();
			vv_progress.stop();
			isRecoder = false;
			if(mContext instanceof VideoRecorderActivity){
				((VideoRecorderActivity)mContext).stopRecorder();
			}
			// isRecoderOk decides the outcome: if the take never reached the save point, the view
			// goes back to the start state; otherwise it shows the saved state with the delete
			// button.
			if(!isRecoderOk){ //重新录制
				iv_recoder.setBackgroundResource(R.mipmap.r_android_video_recorder_start);
				iv_delete.setVisibility(View.INVISIBLE);
				initLiveBtn();
				ll_top_btn.setVisibility(View.VISIBLE);
				vv_progress.setVisibility(View.GONE);
				iv_import_video.setVisibility(View.VISIBLE);
				mImportVideoTipView.setVisibility(View.VISIBLE);
			} else {//录制成功
				iv_recoder.setBackgroundResource(R.mipmap.r_android_video_recorder_success);
				iv_delete.setVisibility(View.VISIBLE);
				ll_top_btn.setVisibility(View.GONE);
				vv_progress.setVisibility(View.INVISIBLE);
				iv_import_video.setVisibility(View.INVISIBLE);
				mImportVideoTipView.setVisibility(View.INVISIBLE);
			}
			// The activity hears whether the take can be kept after the UI has been updated.
			if(mContext instanceof VideoRecorderActivity){
				((VideoRecorderActivity)mContext).recorderIsSuccess(isRecoderOk);
			}
			LiveLog.e(TAG, "结束录制");
		}
	}

	private void startAlphaAnimation() {
			iv_recoder_light.setVisibility(View.VISIBLE);
		// Alpha pulses between 0.4 and 0.2 every 500 ms, reversing each time, with
		// Integer.MAX_VALUE repeats so it keeps going until stopAlphaAnimation clears it.
		AlphaAnimation anmi = new AlphaAnimation(0.4f, 0.2f);
		anmi.setDuration(500);
		anmi.setRepeatCount(Integer.MAX_VALUE);
		anmi.setRepeatMode(Animation.REVERSE);
			iv_recoder_light.startAnimation(anmi);
	}

	private void stopAlphaAnimation() {
			// Clearing the animation before hiding stops the pulse, so startAlphaAnimation can
			// begin a new one later.
			iv_recoder_light.clearAnimation();
			iv_recoder_light.setVisibility(View.GONE);
		
	}


	/**
	 * Scans the system's available features for FEATURE_CAMERA_FLASH; a null manager, a null array
	 * or a null entry counts as no flash.
	 */
	public  boolean isSupportCameraLedFlash(PackageManager pm) {
		if (pm != null) {
			FeatureInfo[] features = pm.getSystemAvailableFeatures();
			if (features != null) {
				for (FeatureInfo f : features) {
					if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) return true;
				}
			}
		}
		return false;
	}
	
	
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isSupportFrontCamera() {
		// Camera.getNumberOfCameras needs API 9 (Gingerbread), so older systems always report no
		// front camera.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			int numberOfCameras = Camera.getNumberOfCameras();
			// True for two or more cameras when one of them faces the front.
			if (numberOfCameras >= 2 && new CameraHelper().hasFrontCamera()) {
				return true;
			}
		}
		return false;
	}


	@Override
	public void onClick(View v) {
		//录制中只响应录制按钮的点击
		if (isRecoder&&v.getId()!=R.id.iv_recoder) {
			return;
		}
		// Each case forwards to the activity only when the context is VideoRecorderActivity, but
		// the toasts and local flags change either way.
		switch (v.getId()) {
		case R.id.iv_media_light:
			// isLight is not flipped here; only changeBtnLight sets it, so the flash state follows
			// what the caller reports back.
			if (!isLight) {
				if(mContext instanceof VideoRecorderActivity){
					((VideoRecorderActivity)mContext).TurnOnFlash();
					ToastUtils.showToast(mContext, R.mipmap.r_android_video_prompt_flash, "闪光灯开启");
				}
			}else{
				if(mContext instanceof VideoRecorderActivity){
					((VideoRecorderActivity)mContext).TurnOffFlash();
						ToastUtils.showToast(mContext, R.mipmap.r_android_video_prompt_flash_close, "闪光灯关闭");
				}
				}

			break;
		case R.id.iv_media_mic:
			// The mute flag flips, the icon and toast follow it, and then the activity is told the
			// new value.
			isMute = isMute?false:true;
			if (isMute) {
					ToastUtils.showToast(mContext, R.mipmap.r_android_video_prompt_voice_close, "麦克风关闭");
					iv_media_mic.setImageResource(R.mipmap.r_android_video_recorder_voice_close);

			}else{
					ToastUtils.showToast(mContext, R.mipmap.r_android_video_prompt_voice, "麦克风开启");
					iv_media_mic.setImageResource(R.mipmap.r_android_video_recorder_voice);
				}
			if (mContext instanceof VideoRecorderActivity) {
				((VideoRecorderActivity)mContext).setMuit(isMute);
			}
				break;
		case R.id.iv_media_camera:
				ToastUtils.showToast(mContext, R.mipmap.r_android_video_prompt_camera_change, "摄像头切换");
				// The local front-camera flag flips along with the activity's changeCamera call.
				isFrontCamera = isFrontCamera?false:true;
				if (mContext instanceof VideoRecorderActivity) {
					((VideoRecorderActivity)mContext).changeCamera();
				}
			break;
		case R.id.iv_media_beautiful:
			isBeautiful = isBeautiful?false:true;
			if (isBeautiful) {
				ToastUtils.showToast(mContext, R.mipmap.r_android_video_prompt_beauty, "美颜已开启");
				iv_media_beautiful.setImageResource(R.mipmap.r_android_video_recorder_beauty);
			}else{
				ToastUtils.showToast(mContext, R.mipmap.r_android_video_prompt_beauty_close, "美颜已关闭");
				iv_media_beautiful.setImageResource(R.mipmap.r_android_video_recorder_beauty_close);
			}
			break;
		case R.id.iv_media_close:
			if(mContext instanceof VideoRecorderActivity){
				// Before the record button has ever been pressed the screen closes at once; after
				// that, the activity asks the user to confirm.
				if(!mIsClickRecord){
					((VideoRecorderActivity)mContext).finish();
				}else{
					((VideoRecorderActivity)mContext).showConfirmQuit();
					}
				}
			break;
			case R.id.iv_recoder:
				// Set for good on the first press; nothing shown here clears it.
				mIsClickRecord=true;
			if(null!=mRecoderTipView){
				mRecoderTipView.setVisibility(View.INVISIBLE);
			}

			// The record button has three outcomes: stop a running take, go to upload if a
			// saveable take exists, or count a statistic and start a new take.
			if (isRecoder) { //正在录制
				stopRecoder();
			}else {
				if (isRecoderOk) {
					jumpUploadActivity();
				}else{

					StatVideo.statRecorder();

					startRecoder();

				}
			}
			break;
		case R.id.iv_delete:
			if(mContext instanceof VideoRecorderActivity){
				((VideoRecorderActivity)mContext).requestDeleteVideo();
			}
			break;
		case R.id.iv_import_video:
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("video/*");
				try {
					activity.startActivityForResult(Intent.createChooser(intent, "请选择一个视频文件"), 1000);
				} catch (ActivityNotFoundException ex) {
					ToastUtils.showToast(mContext, "请安装文件管理器");
				}
				}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				try {
					activity.startActivityForResult(intent, 1000);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				}
			break;
		}
	}

	/** 删除视频 */
	public void deleteVideo() {
		// Clearing isRecoderOk makes the next press or click start a new take instead of going to
		// upload.
		isRecoderOk = false;
		vv_progress.setVisibility(View.INVISIBLE);
		vv_progress.clearRecoder();
		ll_top_btn.setVisibility(View.VISIBLE);
		iv_recoder.setBackgroundResource(R.mipmap.r_android_video_recorder_start);
		iv_delete.setVisibility(View.INVISIBLE);
		initLiveBtn();
		iv_import_video.setVisibility(View.VISIBLE);
		mImportVideoTipView.setVisibility(View.VISIBLE);
	}

	/**
	 * 接收选中的视频结果并跳转到上传页面
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only successful results for the import request code 1000 are handled; anything else is
		// ignored.
		if (resultCode == Activity.RESULT_OK &&
				requestCode == 1000) {
			if (intent == null) {
				return;
			}
			// getPath returns null for URIs it cannot resolve, which falls into the MP4 error
			// toast below.
			final String filePath = getPath(mContext, intent.getData());
			LiveLog.e(TAG, "选中的文件是：" + filePath);
			if (TextUtils.isEmpty(filePath)) {
				ToastUtils.showToast(mContext, "请选择MP4文件!");
				LiveLog.e(TAG, "file path is null");
				return;
			} else if (!MediaFileUtil.isMP4Video(filePath)) {
				ToastUtils.showToast(mContext, "请选择MP4文件!");
				LiveLog.e(TAG, "选中的文件不是MP4");
				return;
			}
			File file = new File(filePath);
			if (file != null && file.exists()) {
				// 209715200 is 200 * 1024 * 1024 bytes, so a file of exactly 200 MB is rejected
				// and one byte less is accepted.
				if (file.length() < 209715200) {
					// The Handler is bound to the calling thread's looper, and the handoff to
					// upload runs 500 ms later.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
				                                          //跳转到上传页面
                            if(mContext instanceof VideoRecorderActivity){
								((VideoRecorderActivity)mContext).jumpUploadActivity(filePath);
							}
						}
					}, 500);
				} else {
					ToastUtils.showToast(mContext, "视频文件不能大于200M！");
					LiveLog.e(TAG, "视频文件不存在");
				}
			} else {
				ToastUtils.showToast(mContext, "选中视频文件不存在！");
				LiveLog.e(TAG, "视频文件不存在");
			}
		}
	}

	/**
	 * 用户返回的uri,解析为绝对路径
	 * @param context
	 * @param uri
     * @return path 路径
     */
	private String getPath(Context context, Uri uri) {
		String path = null;
		// Content URIs are looked up through their DATA column, file URIs give their path
		// directly, and other schemes return null.
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String[] proj = {MediaStore.MediaColumns.DATA};
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, null, null, null, null);
				// If the column is missing or the query fails, the exception is caught and null is
				// returned.
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				if (cursor.moveToFirst()) {
					path = cursor.getString(column_index);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (cursor != null) cursor.close();
			}

		} else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			path = uri.getPath();
		}
		return path;
	}
	
	@Override
	public void onCanSave() {
		LiveLog.e(TAG, "达到五秒");
		// From here on, stopRecoder takes the success branch and a new press on the record button
		// leads to upload instead of a new take.
		isRecoderOk = true;
	}
	@Override
	public void onMaxRecoder() {
		// Reaching the maximum length ends the take through the normal stop path, so the UI and
		// activity are updated as on a manual stop.
		stopRecoder();
		LiveLog.e(TAG, "达到最大时长");
	}

	public void hideBtnLight() {
		iv_media_light.setVisibility(View.GONE);
	}

	public void showBtnLight() {
		iv_media_light.setVisibility(View.VISIBLE);
	}

	public void changeBtnLight(boolean isFlashOn) {
		// Saves the flash state reported by the caller and shows the matching on or off icon.
		isLight = isFlashOn;
		if (isLight) {
			iv_media_light.setImageResource(R.mipmap.r_android_video_recorder_flash);
		}else {
			iv_media_light.setImageResource(R.mipmap.r_android_video_recorder_flash_close);
		}
	}

	/**
	 * 录制失败
	 */
	public void recorderError() {
		// Resets directly instead of through stopRecoder, so the activity's stopRecorder is not
		// called; after reporting failure, deleteVideo restores the start-state controls.
		stopAlphaAnimation();
		vv_progress.stop();
		isRecoder = false;
		iv_recoder.setBackgroundResource(R.mipmap.r_android_video_recorder_start);
		if (mContext instanceof VideoRecorderActivity) {
			((VideoRecorderActivity)mContext).recorderIsSuccess(false);
		}
		// The take is dropped, so the view returns to its start state.
		deleteVideo();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			if (isLight) {
			}
		}else {
			if (isLight) {
			}
		}
	}
}
