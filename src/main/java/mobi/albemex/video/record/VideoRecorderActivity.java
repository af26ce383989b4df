/*
 * Records short MP4 clips from the device camera, previews them live in a TextureView, then loops
 * the finished clip in a VideoView and passes the file to the upload screen. The texture callback
 * or onResume opens the camera through IniCamera, and StartCameraPreview picks a 4:3 preview size
 * and sizes both views. The recorder view drives startRecorder and stopRecorder, which build a
 * MediaRecorder on the unlocked camera and write to a timestamped file held in m_str_video_path.
 * recorderIsSuccess then plays that file or deletes it. The camera is released in onPause and the
 * recorder in onDestroy, and a broadcast or an event-bus message can close the screen.
 */
package mobi.albemex.video.record;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.utils.ThreadHelper;
import com.zendavo.basemodule.utils.DisplayUtils;
import com.zendavo.basemodule.utils.GlobalFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.module.stat.StatVideo;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.dialog.CustomDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoRecorderActivity extends BaseFragmentActivity implements TextureView.SurfaceTextureListener,
        View.OnClickListener, MediaRecorder.OnErrorListener {

    public final static String TAG = "VideoRecorderActivity";

    /**
     * Broadcast action; the receiver registered in onCreate finishes this activity when it
     * arrives, and onDestroy unregisters it.
     */
    public static final String FINISH_VIDEO_RECORDER = "FINISH_VIDEO_RECORDER";

    private final static int RECORDER_INDICATOR_SHINE = 500;
    /**
     * Static and rewritten in onCreate from the screen width, so every instance shares the most
     * recent value.
     */
    private static int RECORDER_PERIOD = 40;// 底部指示滚动时间
    private final static int RECORDER_ROLLING_DISTANCE = 2;// 底部指示滚动距离
    private final static int MIN_VIDEO_LENTH = 5;// 视频录制的最短时间
    /**
     * Converted to milliseconds (15 × 1000 = 15000) for setMaxDuration and for the indicator
     * period in onCreate.
     */
    private final static int MAX_VIDEO_LENTH = 15;// 视频录制的最长时间

    /**
     * Values of the "from" extra; CloseActivity compares "from" against FROM_H5 and FROM_LIVE.
     */
    public final static String FROM_LIVE_CHOOSE = "choose";
    public final static String FROM_LIVE = "live";
    public final static String FROM_H5 = "h5";

    private String from;

    private boolean m_b_destroy = false;

    private TextureView m_texture_view = null;
    private CamcorderProfile m_media_profile = null;
    // 录制类
    private MediaRecorder m_media_recorder = null;
    /**
     * Read from the "style" extra in onCreate.
     */
    private int m_n_cid = 0;

    // 照相机对象
    private Camera m_camera = null;

    // 摄像头ID
    int m_n_camera_id = 0;

    // Camera的方向
    int m_n_rotation_degree = 0;

    /**
     * Set by onSurfaceTextureAvailable and cleared by onSurfaceTextureDestroyed; onResume restarts
     * the preview only while it is non-null.
     */
    SurfaceTexture m_available_surface_texture = null;
    CameraHelper m_camera_helper = null;

    // 比例为4：3的SizeArray
    List<Camera.Size> m_sizes_four_to_three = null;

    private Handler m_handler = null;

    /**
     * True between startRecorder and stopRecorder; CloseActivity uses it to choose between
     * stopping the recording and leaving the screen.
     */
    private boolean m_b_recording = false;// 正在录制
    /**
     * Empty until startRecorder builds a file path; CloseActivity treats a non-empty path that
     * names an existing file as a finished recording.
     */
    private String m_str_video_path = "";

    private MediaPlayer m_media_player = null;

    private VideoRecoderView recoderView;

    // 闪光灯开光
    private boolean m_b_flash_on_off = false;
    private VideoView vv_video;
    private boolean m_b_is_video_playing = false;
    private boolean video_is_ok = false;
    private String topic;
    private boolean isHideLiveBtn;

    // 注册广播
    private BroadcastReceiver m_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only FINISH_VIDEO_RECORDER is registered in the filter, so this check matches each
            // broadcast this receiver gets.
            if (intent.getAction().equals(FINISH_VIDEO_RECORDER)) {
                finish();
            }
        }
    };

    private String m_str_video_md5 = "";

    /**
     * Builds a recorder bound to the open camera; if one already exists, it is reset and released
     * and the method calls itself once, taking the null branch to build a fresh one. Any failure,
     * including a null camera, leaves m_media_recorder null, which startRecorder checks before
     * recording.
     */
    private void IniMediaRecorder() {
        if (m_media_recorder == null) {
            try {
                m_media_recorder = new MediaRecorder();
                m_media_recorder.setOnErrorListener(this);
                m_media_recorder.reset();
                // The camera must be unlocked before setCamera so MediaRecorder can take control
                // of it; setCamera must come before the sources, and the sources before
                // setProfile.
                m_camera.unlock();
                m_media_recorder.setCamera(m_camera);

                // 设置音频源与视频源
                m_media_recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                m_media_recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                // 检查配置文件
                m_media_profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

                // Overrides the profile to 1,024,000 bps H.264, whatever QUALITY_HIGH reported.
                m_media_profile.videoBitRate = 1024 * 1000;
                m_media_profile.videoCodec = MediaRecorder.VideoEncoder.H264;
                // 由于下面存在一个Find480P()，所以是否推荐240P，或者720P都不管了，我们手动设置
                Camera.Size size = Find480P();
                m_media_profile.videoFrameHeight = size.height;
                m_media_profile.videoFrameWidth = size.width;

                m_media_profile.audioChannels = 1;
                m_media_profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
                m_media_profile.audioBitRate = 64 * 1000;
                m_media_profile.audioSampleRate = 16000;

                m_media_profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;

                m_media_recorder.setProfile(m_media_profile);
                // 15 × 1000 = 15000 ms caps the clip length inside MediaRecorder itself.
                m_media_recorder.setMaxDuration(MAX_VIDEO_LENTH * 1000);

                m_media_recorder.setOrientationHint(m_camera_helper.getVideoOrientation(m_n_camera_id));
            } catch (Throwable e) {
                m_media_recorder = null;
                LiveLog.e(TAG, "IniMediaRecorder 出问题 ");
            }
        } else {
            try {
                m_media_recorder.reset();
                m_media_recorder.release();
                m_media_recorder = null;
            } catch (Throwable e) {
                LiveLog.e(TAG, "reset  IniMediaRecorder 出问题 ");
                m_media_recorder = null;
                return;
            }
            // The second call sees m_media_recorder == null and builds a new recorder.
            IniMediaRecorder();
        }
    }

    private void UninitMediaRecorder() {
        if (m_media_recorder != null) {
            m_media_recorder.release();
            m_media_recorder = null;
        }
        LiveLog.e(TAG, "m_media_recorder UninitMediaRecorder 录制出问题");
    }

    /**
     * Opens a camera only when none is held. An id of -1 selects the default camera, and
     * m_n_camera_id starts at 0. If setting the display rotation fails, the camera is released
     * again, and StartCameraPreview then sees null and closes the screen.
     */
    private void IniCamera() {
        if (m_camera == null) {
            CameraHelper camera_helper = new CameraHelper();
            if (m_n_camera_id != -1) {
                m_camera = camera_helper.openCamera(m_n_camera_id);
            } else {
                m_camera = camera_helper.openDefaultCamera();
            }
            if (m_camera != null) {
                m_n_rotation_degree = CameraHelper.getCameraDisplayOrientation(this, m_n_camera_id);
                try {
                    m_camera.setDisplayOrientation(m_n_rotation_degree);
                } catch (Throwable e) {
                    UniniCamera();
                    LiveLog.e(TAG, "IniCamera 出错");
                }
            }
        }
    }

    /**
     * stopPreview and release sit in separate try blocks, so a failing stopPreview still lets
     * release run; m_camera is nulled in every case.
     */
    private void UniniCamera() {
        if (m_camera != null) {
            try {
                m_camera.stopPreview();
            } catch (Throwable e) {
                LiveLog.e(TAG, "UniniCamera 出错");
            }
            try {
                m_camera.release();
            } catch (Throwable e) {
                LiveLog.e(TAG, "m_camera release UniniCamera 出错");
            }
            m_camera = null;
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (recoderView != null) {
            recoderView.recorderError();
        }
        LiveLog.e(TAG, "onError  出错");
    }

    private void InitMediaPlayer() {
        if (m_media_player == null) {
            m_media_player = new MediaPlayer();
        }
        m_media_player.reset();
    }

    /**
     * Called from onPause, so a paused screen holds no player.
     */
    private void UnInitMediaPlayer() {
        if (m_media_player != null) {
            m_media_player.reset();
            m_media_player.release();
            m_media_player = null;
        }
    }

    /**
     * Extras are stored under the keys "topic", "from" and "ishide", which onCreate reads back.
     */
    public static void startSelf(Context context, String topic, String from, boolean isHideLiveBtn) {
        Intent intent = new Intent(context, VideoRecorderActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("from", from);
        intent.putExtra("ishide", isHideLiveBtn);
        context.startActivity(intent);
    }

    /**
     * Same as the four-argument form, with the live button shown (isHideLiveBtn false).
     */
    public static void startSelf(Context context, String topic, String from) {
        startSelf(context, topic, from, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatVideo.statRecorder();
        IntentFilter filter = new IntentFilter(FINISH_VIDEO_RECORDER);
        registerReceiver(m_receiver, filter);
        m_n_cid = getIntent().getIntExtra("style", 0);

        m_camera_helper = new CameraHelper();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_recorder);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        topic = getIntent().getStringExtra("topic");
        from = getIntent().getStringExtra("from");
        isHideLiveBtn = getIntent().getBooleanExtra("ishide", false);
        // Time per 2-pixel step of the bottom indicator so that it crosses the screen in 15 s; for
        // a 1080 px width, 540 steps give 15000 / 540 = 27 ms.
        RECORDER_PERIOD = (MAX_VIDEO_LENTH * 1000) / (dm.widthPixels / RECORDER_ROLLING_DISTANCE);// 计算底部指示器滚动的周期
        // Integer division gives 0 only for a width above 30,000 px; clamping to 1 keeps the
        // period positive.
        if (RECORDER_PERIOD == 0) RECORDER_PERIOD = 1;

        m_handler = new Handler();

        m_texture_view = (TextureView) findViewById(R.id.texture_view);
        // Registering the listener here means the first onSurfaceTextureAvailable call starts the
        // preview.
        m_texture_view.setSurfaceTextureListener(this);
        vv_video = (VideoView) findViewById(R.id.vv_video);
        vv_video.setVisibility(View.GONE);
        recoderView = (VideoRecoderView) findViewById(R.id.recoderView);
        recoderView.isHideLiveBtn(isHideLiveBtn);
        recoderView.SetTopic(topic);
        if (!recoderView.isSupportCameraLedFlash(getPackageManager())) {//手机无闪光灯的话不显示
            recoderView.hideBtnLight();
        }

        // Registers OnMainEvent with the event bus; onDestroy unregisters it.
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (m_b_is_video_playing) {
        }
        LiveLog.e(TAG, "onResume");
        // onPause released the camera, but the texture may still exist, so the preview is rebuilt;
        // on first launch the texture is null and the texture callback starts the preview instead.
        if (m_available_surface_texture != null) StartCameraPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The flash is turned off before the camera is released, because TurnOffFlash acts only
        // while m_camera is non-null.
        TurnOffFlash();
        UniniCamera();
        UnInitMediaPlayer();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(m_receiver);
        m_b_destroy = true;
        UniniCamera();
        UninitMediaRecorder();
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // Routes Back through CloseActivity so an active or finished recording is handled before
        // leaving.
        CloseActivity();
    }

    /**
     * Opens the camera, collects its 4:3 preview sizes, sizes the preview box, applies focus and
     * preview size, then binds the texture and starts the preview. If no camera can be opened, the
     * user is told and the screen closes.
     */
    private void StartCameraPreview() {
        IniCamera();
        if (m_camera == null) {
            Toast.makeText(this, "您的设备禁止访问摄像头", Toast.LENGTH_LONG).show();
            Finish();
        } else {
            try {
                Camera.Parameters parameters = m_camera.getParameters();

                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                m_sizes_four_to_three = new ArrayList<Camera.Size>();
                // Keeps only 4:3 sizes; this list also feeds Find480P and FindQVGA when recording
                // starts.
                for (Camera.Size size : sizes) {
                    if (IsWithHeightFourToThree(size)) {
                        m_sizes_four_to_three.add(size);//4:3尺寸
                    }
                }
                if (m_sizes_four_to_three.size() == 0) {
                    // 警告：本机不支持全屏预览
                }

                PreviewSize ps = GetPreviewSize();
                // Null when no 4:3 size exists; setPreviewSize then throws, the outer catch prints
                // the trace, and no preview runs.
                Camera.Size size_preview_and_camare = GetCameraSizeFitPreviewSize(ps);

                // Both views get the same box, so playback replaces the preview exactly.
                m_texture_view.setLayoutParams(new RelativeLayout.LayoutParams(ps.width, ps.height));
                vv_video.setLayoutParams(new RelativeLayout.LayoutParams(ps.width, ps.height));

                // Continuous video focus is set only when the camera lists it; other cameras keep
                // their current focus mode.
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {

                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                parameters.setPreviewSize(size_preview_and_camare.width, size_preview_and_camare.height);
                m_camera.setParameters(parameters);
                // If binding the texture or starting the preview fails, the camera is released and
                // nulled so later calls treat it as absent.
                try {
                    m_camera.setPreviewTexture(m_available_surface_texture);
                    m_camera.startPreview();
                } catch (Throwable e) {
                    m_camera.release();
                    m_camera = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tests 4:3 regardless of orientation: both sides must divide evenly (long side by 4, short
     * side by 3) and the quotients must match. Examples: 640x480 gives 160 and 160, true; 1280x720
     * gives 320 and 240, false; 1080x1440 gives 360 and 360, true.
     */
    private boolean IsWithHeightFourToThree(Camera.Size size) {
        int n_big = 0;
        if (size.width >= size.height) {
            n_big = size.width;
        } else {
            n_big = size.height;
        }
        int n_small = 0;
        if (size.width < size.height) {
            n_small = size.width;
        } else {
            n_small = size.height;
        }
        if (n_big % 4 == 0 && n_small % 3 == 0) {
            int n_division_big = n_big / 4;
            int n_division_small = n_small / 3;
            if (n_division_big == n_division_small) {
                return true;
            }
        }
        return false;
    }

    /**
     * Target preview box in pixels, filled by GetPreviewSize.
     */
    private class PreviewSize {
        public int height;
        public int width;
    }

    /**
     * Full height below the status bar at a 3:4 width; a 1920 px screen with a 72 px status bar
     * gives 1848 high and 1848 × 3 / 4 = 1386 wide.
     */
    private PreviewSize GetPreviewSize() {
        PreviewSize ps = new PreviewSize();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        ps.height = dm.heightPixels - DisplayUtils.getStatusBarHeight(this);
        ps.width = ps.height * 3 / 4;

        return ps;
    }

    /**
     * Returns the 4:3 size whose long side equals the box height and whose short side equals the
     * box width. Failing an exact match, it returns the size with the longest side, so {640x480,
     * 1440x1080} against a 1848x1386 box yields 1440x1080. It returns null if there are no 4:3
     * sizes.
     */
    private Camera.Size GetCameraSizeFitPreviewSize(PreviewSize ps) {
        // 从能够全屏预览的分辨率数组m_sizes_four_to_three中取得最合适的分辨率，用于预览
        Camera.Size size_ret = null;
        if (m_sizes_four_to_three == null || m_sizes_four_to_three.size() == 0) return size_ret;

        int n_biggest = 0;
        int n_biggest_index = 0;
        for (int i = 0; i < m_sizes_four_to_three.size(); i++) {
            Camera.Size size = m_sizes_four_to_three.get(i);
            int n_big = 0;
            if (size.width >= size.height) {
                n_big = size.width;
            } else {
                n_big = size.height;
            }
            // Sizes are positive, so n_biggest is 0 only on the first pass, which seeds the
            // running maximum.
            if (n_biggest == 0) {
                n_biggest_index = i;
                n_biggest = n_big;
            } else if (n_big > n_biggest) {
                n_biggest_index = i;
                n_biggest = n_big;
            }
            int n_small = 0;
            if (size.width < size.height) {
                n_small = size.width;
            } else {
                n_small = size.height;
            }

            if (n_big == ps.height && n_small == ps.width) {
                size_ret = size;
                break;
            }
        }

        // 备选方案，（上面的方案未命中时）
        if (size_ret == null) {
            size_ret = m_sizes_four_to_three.get(n_biggest_index);
        }

        return size_ret;
    }

    // Camera.Size的width和height没有谁大谁小一说，需要自己取
    private Camera.Size Find480P() {
        Camera.Size size_ret = null;
        if (m_sizes_four_to_three == null || m_sizes_four_to_three.size() == 0) return size_ret;

        for (Camera.Size size : m_sizes_four_to_three) {
            int n_big = 0;
            if (size.width >= size.height) {
                n_big = size.width;
            } else {
                n_big = size.height;
            }
            int n_small = 0;
            if (size.width < size.height) {
                n_small = size.width;
            } else {
                n_small = size.height;
            }

            if (n_big == 640 && n_small == 480) {
                size_ret = size;
                break;
            }
        }

        // 备用Query
        if (size_ret == null) {
            size_ret = FindQVGA();
        }

        return size_ret;
    }

    /**
     * Same orientation-free search for 320x240; returns null when it is absent, with no further
     * fallback.
     */
    private Camera.Size FindQVGA() {
        Camera.Size size_ret = null;
        if (m_sizes_four_to_three == null || m_sizes_four_to_three.size() == 0) return size_ret;

        for (Camera.Size size : m_sizes_four_to_three) {
            int n_big = 0;
            if (size.width >= size.height) {
                n_big = size.width;
            } else {
                n_big = size.height;
            }
            int n_small = 0;
            if (size.width < size.height) {
                n_small = size.width;
            } else {
                n_small = size.height;
            }

            if (n_big == 320 && n_small == 240) {
                size_ret = size;
                break;
            }
        }

        return size_ret;
    }

    /**
     * Forwards results to the recorder view, which handles the activities it started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (recoderView != null) recoderView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets torch mode only while a camera is open; a failed setParameters is ignored, but the flag
     * and button still switch to on.
     */
    public void TurnOnFlash() {
        if (m_camera != null) {
            try {
                Camera.Parameters parameters = m_camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                m_camera.setParameters(parameters);
            } catch (Throwable e) {
            }
            m_b_flash_on_off = true;
            recoderView.changeBtnLight(m_b_flash_on_off);
        }
    }

    /**
     * Called on pause and before playback; like TurnOnFlash, it updates the flag and button even
     * if the camera rejects the change.
     */
    public void TurnOffFlash() {
        if (m_camera != null) {
            try {
                Camera.Parameters parameters = m_camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                m_camera.setParameters(parameters);
            } catch (Throwable e) {
            }
            m_b_flash_on_off = false;
            recoderView.changeBtnLight(m_b_flash_on_off);
        }
    }

    /**
     * Toggles the torch: any mode other than torch becomes torch when supported, and the else
     * branch runs only when the mode is torch, switching it to off when supported. Returns early
     * when the camera reports no flash modes.
     */
    private void FlashLightSwitch(Camera mCamera) {
        if (mCamera == null)
            return;
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();

        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Turn on the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
            }
        } else if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            }
        }
    }

    /**
     * Only the first available texture starts the preview; later ones are just stored for onResume
     * to use.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (m_available_surface_texture == null) {
            m_available_surface_texture = surface;
            StartCameraPreview();
        } else {
            m_available_surface_texture = surface;
        }
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Clearing the field stops onResume from binding a dead texture. Returning false leaves
     * releasing the SurfaceTexture to the app, per the TextureView listener contract.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        m_available_surface_texture = null;
        return false;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onClick(View v) {
    }

    public void startUpLoad() {
        StatVideo.statPublish();
        // The path extra is read here, before the queued UI resets below clear m_str_video_path.
        Intent intent = new Intent(this, VideoUpLoadActivity.class);
        intent.putExtra(VideoUpLoadActivity.PARAMS_PATH, m_str_video_path);
        intent.putExtra(VideoUpLoadActivity.PARAMS_FROM, VideoUpLoadActivity.FROM_RECODER);
        intent.putExtra(VideoUpLoadActivity.PARAMS_TOPIC, topic);
        startActivity(intent);
        new Handler().postDelayed(new Thread() {
            @Override
            public void run() {
                if (recoderView != null) {
                    recoderView.deleteVideo();
                }
                if (m_texture_view != null) {
                    m_texture_view.setVisibility(View.VISIBLE);
                }
                if (vv_video != null) {
                    vv_video.stopPlayback();
                    vv_video.setVisibility(View.GONE);
                }
                m_str_video_path = "";
            }
        }, 200);
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recoderView != null) {
                    recoderView.deleteVideo();
                }
                if (m_texture_view != null) {
                    m_texture_view.setVisibility(View.VISIBLE);
                }
                if (vv_video != null) {
                    vv_video.stopPlayback();
                    vv_video.setVisibility(View.GONE);
                }
                m_str_video_path = "";
            }
        });
        finish();
    }

    /**
     * Stops the recording and resets the recorder so it can be configured again; stop throws when
     * no valid data was captured, in which case the recorder is released.
     */
    private void RecordCompletion() {
        if (m_media_recorder != null) {
            try {
                m_media_recorder.stop();
                m_media_recorder.reset();
            } catch (Throwable e) {
                UninitMediaRecorder();
            }
        }
        File video_file = new File(m_str_video_path);
        boolean b_can_pass = false;
        if (video_file.isFile()) {
            // A recording passes only if the file exceeds 50 × 1024 = 51,200 bytes; anything
            // smaller is deleted, and the flash button is shown again for a rear camera.
            if (video_file.length() > 50 * 1024) {
                b_can_pass = true;
            }
        }

        if (!b_can_pass) {
            if (!m_camera_helper.isFrontCamera(m_n_camera_id)) {//前置闪光灯不显示，状态也要做处理
                recoderView.showBtnLight();
            }
            AbandonVideo();

        }
    }

    //区分时长短／录制中断
    public void recorderIsSuccess(boolean success) {
        // False means the recording was too short or was interrupted, so the file is deleted; true
        // switches from the live preview to looping playback.
        video_is_ok = success;
        if (!video_is_ok) {
            AbandonVideo();
        } else {
            TurnOffFlash();
            vv_video.setVisibility(View.VISIBLE);
            vv_video.setVideoPath(m_str_video_path);
            vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        mp.start();
                    }
                }
            });
            // Returning true marks the error as handled, so VideoView shows no error dialog.
            vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            // Restarting on completion makes the preview clip loop until it is deleted or
            // uploaded.
            vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.start();
                    }
                }
            });
            m_texture_view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns from playback to the live preview and deletes the recorded file.
     */
    public void requestDeleteVideo() {
        recoderView.deleteVideo();
        m_texture_view.setVisibility(View.VISIBLE);
        vv_video.stopPlayback();
        vv_video.setVisibility(View.GONE);
        AbandonVideo();
    }

    public void jumpUploadActivity(String path) {
        // Uploads a file chosen elsewhere, tagged FROM_LOCAL instead of FROM_RECODER.
        VideoUpLoadActivity.startSelf(VideoRecorderActivity.this, path, VideoUpLoadActivity.FROM_LOCAL, topic);
    }

    /**
     * Deletes the current file; it does nothing when the path names no existing file, such as
     * before any recording.
     */
    private void AbandonVideo() {
        File file = new File(m_str_video_path);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    /**
     * Releases the current camera, switches between the back and front ids, and restarts the
     * preview. The flash button is hidden for the front camera; for the back camera it is shown
     * with the flag reset to off.
     */
    public void changeCamera() {
        UniniCamera();
        if (m_n_camera_id == m_camera_helper.getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)) {
            m_n_camera_id = m_camera_helper.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            m_n_camera_id = m_camera_helper.getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        StartCameraPreview();
        if (m_camera_helper.isFrontCamera(m_n_camera_id)) {
            recoderView.hideBtnLight();
        } else {
            m_b_flash_on_off = false;
            recoderView.changeBtnLight(m_b_flash_on_off);
            recoderView.showBtnLight();
        }

    }

    /**
     * Creates a fresh recorder, then writes to an albemex_video folder on external storage if
     * CheckSDCard passes, or in a private app directory otherwise, under a name made from the
     * current millisecond time. If prepare or start fails, the recorder is released.
     */
    public void startRecorder() {
        IniMediaRecorder();
        if (m_media_recorder != null) {
            // The flag is set before prepare and start, so stopRecorder will still run
            // RecordCompletion after a failed start.
            m_b_recording = true;
            try {
                String str_output = "";
                if (GlobalFunctions.CheckSDCard()) {
                    str_output = Environment.getExternalStorageDirectory().getAbsolutePath();
                } else {
                    str_output = getDir("yaoboliving_private", MODE_PRIVATE).getAbsolutePath();
                }
                str_output += File.separator + "albemex_video";
                LiveLog.e(TAG, "str_output输出路径是:" + str_output);

                str_output += File.separator;
                GlobalFunctions.MakeDir(str_output);
                str_output += "albemex_" + System.currentTimeMillis() + ".mp4";
                m_str_video_path = str_output;
                LiveLog.e(TAG, "m_str_video_path输出路径是:" + m_str_video_path);
                m_media_recorder.setOutputFile(str_output);

                m_media_recorder.prepare();
                m_media_recorder.start();
            } catch (Throwable e) {
                UninitMediaRecorder();
            }
        }
    }

    /**
     * Builds MediaStore columns for the file: DATE_TAKEN is in milliseconds, while DATE_MODIFIED
     * and DATE_ADDED are in seconds (timeMillis / 1000).
     */
    private ContentValues getVideoContentValues(Context context, File file, long timeMillis) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/3gp");
        values.put(MediaStore.Video.Media.DATE_TAKEN, timeMillis);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, timeMillis / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, timeMillis / 1000);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }

    public void stopRecorder() {
        // Clearing the flag first means a second call does nothing.
        if (m_b_recording) {
            m_b_recording = false;
            RecordCompletion();
            try {
                ContentResolver resolver = getContentResolver();
                ContentValues values = getVideoContentValues(this, new File(m_str_video_path), System.currentTimeMillis());
                // Registers the file in MediaStore so gallery apps list it, unless RecordCompletion
                // deleted it. Failures are only logged.
                if (new File(m_str_video_path).isFile()) resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                LiveLog.e(TAG, "存入本地数据库");
            }
        }
    }

    /**
     * Confirming deletes the recorded file and closes the screen; cancel leaves everything as it
     * is.
     */
    public void showConfirmQuit() {

        CustomDialog dlg = new CustomDialog(this);
        dlg.setContent("确定要放弃录制吗？");
        dlg.setOnDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onCLickOk() {
                AbandonVideo();
                Finish();
            }

            @Override
            public void onClickCancel() {

            }
        });
        dlg.show();
    }

    /**
     * Stored by setMuit.
     */
    private boolean isMuit;

    public void setMuit(boolean muit) {
        isMuit = muit;
    }

    private void Finish() {
        finish();
    }


    /**
     * Handles three states: while recording, it asks the recorder view to stop; with a finished
     * file on disk, it asks for confirmation; otherwise it closes the screen for every "from"
     * value.
     */
    public void CloseActivity() {
        if (m_b_recording) {//录制ing
            recoderView.stopRecoder();
        } else {
            if (m_str_video_path.length() > 0 && new File(m_str_video_path).isFile()) { //录制完成
                showConfirmQuit();
            } else { //录制前
                if (TextUtils.isEmpty(from)) { //默认
                    finish();
                } else if (FROM_H5.equals(from)) {//h5过来的  无创建直播入口
                    finish();
                } else if (FROM_LIVE.equals(from)) {//直播间带麦过来的
                    finish();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While recoderView.mIsClickRecord is set, Back opens the quit dialog and is consumed;
        // otherwise the default handling runs, which calls onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && recoderView != null && recoderView.mIsClickRecord) {
            showConfirmQuit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs on the main thread; only message 36905 closes the screen, and every other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj obj) {
        switch (obj.n_message) {
            case 36905:
                finish();
                break;
        }
    }
}
