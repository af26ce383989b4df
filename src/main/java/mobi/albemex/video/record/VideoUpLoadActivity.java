/*
 * Previews one video, lets the user write a short title, pick a cover and choose whether to share
 * their city, then hands everything to the publish screen. onCreate reads the path and source from
 * the intent, builds the views, starts the looping preview and reads the location. When the
 * preview is prepared, a background thread pulls ten frames out as JPEG covers. Each cover path
 * goes into mDecodeCovers under that list's own lock, and a copy is then posted to the UI thread
 * for the cover adapter. A location fix that arrives later comes in through event 36899. Leaving
 * without publishing deletes the file only if it was freshly recorded.
 */
package mobi.albemex.video.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.utils.ThreadHelper;
import com.zendavo.basemodule.utils.DisplayUtils;
import com.zendavo.basemodule.utils.GlobalFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.database.table.TableVideoUploadBean;
import mobi.albemex.video.module.location.BaiduMapManager;
import mobi.albemex.video.module.mine.mypublish.MyPublishActivity;
import mobi.albemex.video.module.stat.StatVideo;
import mobi.albemex.video.utils.InputMethodUtils;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.dialog.CustomDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoUpLoadActivity extends BaseFragmentActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final String TAG = "VideoUpLoadActivity";
    public static final String PARAMS_PATH = "path";
    public static final String PARAMS_FROM = "from";
    public static final String PARAMS_TOPIC = "tipic";
    /**
     * Starts on and is flipped by tapping the location row; the upload record stores it as 1 or 0
     * even when no city was found.
     */
    boolean isUploadLocation = true;
    /**
     * Duration in milliseconds as text, written on the cover thread; it stays null until that
     * thread has read the metadata.
     */
    private String time_ms;
    private String video_rate;
    /**
     * Filled by initLocationMsg; zero coordinates or empty names mean there is no usable location.
     */
    private double locaLongitude, locaLatitude;
    private String locaProvince, locaCity, locaCountry;
    RelativeLayout parent;
    RelativeLayout rl_upload_bottom;
    BaiduMapManager mapModel;

    public static final int FROM_LOCAL = 100;
    public static final int FROM_RECODER = 200;

    /**
     * Only drives the countdown label; the shown code recolours the label but does not stop the
     * user typing more.
     */
    private final int MAX_EDIT_LENGTH = 30;
    private TextView mEditStateTv;
    private EditText mContentEdit;
    private View mLayoutLocation;
    private ScrollView mScrollview;
    private String mDescribe;


    ImageView iv_close;
    ImageView iv_upload_start;
    ImageView iv_back_or_cancel;
    UpLoadVideoView vv_video;
    RecyclerView rcv_video_cover;
    TextView tv_location;

    CustomDialog mAlertDialog;

    private String path;
    private String topic;
    private VideoCoverRecyclerAdapter adapter;
    private float video_ratio = 4.0f / 3;
    /**
     * The adapter's own list, changed only on the UI thread; setCoverData refills this same
     * instance so the adapter stays bound to it.
     */
    private List<String> mAdapterCovers = new ArrayList<>();
    /**
     * Written by the cover thread and read by the UI thread, so every access holds this list's
     * monitor.
     */
    private List<String> mDecodeCovers = new ArrayList<>();

    // 视频来源 录像：默认200 选择视频：100
    private int from;

    /**
     * If the path is empty, no extras are added, and onCreate then shows a toast and finishes
     * straight away.
     */
    public static void startSelf(Context context, String path, int from, String topic) {
        Intent intent = new Intent(context, VideoUpLoadActivity.class);
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra(PARAMS_PATH, path);
            intent.putExtra(PARAMS_FROM, from);
            intent.putExtra(PARAMS_TOPIC, topic);
        } else {
            LiveLog.e(TAG, "视频地址为空");
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload);

        mapModel = BaiduMapManager.GetInstance();

        path = getIntent().getStringExtra(PARAMS_PATH);
        // An intent that carries no source is treated as a fresh recording, so abandoning it will
        // delete the file.
        from = getIntent().getIntExtra(PARAMS_FROM, FROM_RECODER);
        topic = getIntent().getStringExtra(PARAMS_TOPIC);
        topic = "";
        // Returns before registering on the event bus, so a screen with no video gets no location
        // events.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(this, "视频无效，请重新选择！");
            finish();
            return;
        }
        // The order matters: initView creates the video view and cover list that initData uses,
        // and the tv_location field that initLocationMsg writes to.
        initView();
        initData();
        initLocationMsg();
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        mScrollview = (ScrollView) getView(R.id.scroll);
        parent = (RelativeLayout) getView(R.id.parent);
        rl_upload_bottom = (RelativeLayout) getView(R.id.rl_upload_bottom);

        mLayoutLocation = getView(R.id.linearLay_location);
        mLayoutLocation.setOnClickListener(this);
        tv_location = (TextView) getView(R.id.tv_location);
        initEdit();
        rcv_video_cover = (RecyclerView) getView(R.id.rcv_video_cover);
        rcv_video_cover.setVerticalScrollBarEnabled(false);
        rcv_video_cover.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcv_video_cover.addItemDecoration(new SpaceItemDecoration(0, SpaceItemDecoration.TOP));

        iv_back_or_cancel = (ImageView) getView(R.id.iv_back_or_cancel);
        iv_back_or_cancel.setOnClickListener(this);
        iv_upload_start = (ImageView) getView(R.id.iv_upload_start);
        iv_upload_start.setOnClickListener(this);
        // Any touch on the scroll area hides the keyboard; returning false lets the scroll view
        // still handle the scroll.
        mScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboardByIMM(mContentEdit);
                }
                return false;
            }
        });

        vv_video = (UpLoadVideoView) getView(R.id.vv_video);
        iv_close = (ImageView) getView(R.id.iv_close);
        iv_close.setOnClickListener(this);
        // Covers are made only after the player is prepared; if the player prepares again,
        // GetBitmapsFromVideo returns early once covers exist.
        vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 开始播放视频并生成封面
                vv_video.start();
                initCover();
            }
        });
        // The listener removes itself first, so sizing runs on the first layout pass only.
        vv_video.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                vv_video.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vv_video.getLayoutParams();

                // For a picked file, its first frame gives the size. Example: a 540x960 frame on a
                // 1080x1920 screen gives both ratios 2.0, so the aspect becomes 1080x1920. A
                // 1920x1080 frame on the same screen is too wide, so it becomes 1080 wide and
                // (1080/1920)*1080 = 607 high. A frame that is only taller than the screen is left
                // unchanged.
                switch (from) {
                    case FROM_LOCAL:
                        Bitmap bitmap = null;
                        MediaMetadataRetriever retr = new MediaMetadataRetriever();
                        try {
                            retr.setDataSource(path);
                            bitmap = retr.getFrameAtTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The retriever is released whether or not the frame was read.
                        VideoUtils.release(retr);
                        if (bitmap != null) {
                            // 当前视频的宽度和高度
                            int videoWidth = bitmap.getWidth(); // 视频宽
                            int videoHeight = bitmap.getHeight(); // 视频高
                            // 获取手机的宽度和高度
                            int screenWidth = DisplayUtils.getWidth(VideoUpLoadActivity.this);
                            int screenHeight = DisplayUtils.getHeight(VideoUpLoadActivity.this);

                            if (videoWidth <= screenWidth && videoHeight <= screenHeight) {
                                //视频宽度小于手机宽度 并且 高度小于手机高度，则放大并按照比例显示
                                //求得显示图像分别与手机屏幕的宽度和高度比率
                                float width_ratio = ((float) screenWidth) / videoWidth;
                                float height_ratio = ((float) screenHeight) / videoHeight;
                                if (width_ratio >= height_ratio) {
                                    vv_video.setAspectRatio(screenWidth, (int) (videoHeight * width_ratio));
                                } else {
                                    vv_video.setAspectRatio((int) (videoWidth * height_ratio), screenHeight);
                                }
                            } else if (videoWidth > screenWidth) {
                                //如果视频宽度过大，则按照手机宽度比例，等比例缩小视频
                                params.width = screenWidth;
                                params.height = (int) (((float) screenWidth / videoWidth) * videoHeight);
                                //将改变后的大小重新设置会VideoView
                                vv_video.setLayoutParams(params);
                            }
                        }
                        break;
                    // A recording gets a fresh 3:4 box the full height of the screen minus the
                    // status bar. Example: 1920 minus 60 gives 1860 high and 1395 wide. New params
                    // carry no layout rules from the XML.
                    case FROM_RECODER:
                        PreviewSize ps = GetPreviewSize();
                        params = new RelativeLayout.LayoutParams(ps.width, ps.height);
                        break;
                }

                // For a picked file this reapplies the same params object, which may have been
                // resized above.
                vv_video.setLayoutParams(params);
            }
        });
        rl_upload_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_upload_bottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_upload_bottom.getLayoutParams();
                // The bottom panel gets whatever height is left below a 3:4 area as wide as the
                // screen. Example: on 1080x1920 that is 1920 - 1440 = 480 px.
                params.height = DisplayUtils.getHeight(VideoUpLoadActivity.this) - DisplayUtils.getWidth(VideoUpLoadActivity.this) * 4 / 3;
                rl_upload_bottom.setLayoutParams(params);
            }
        });
    }

    private PreviewSize GetPreviewSize() {
        PreviewSize ps = new PreviewSize();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        ps.height = dm.heightPixels - DisplayUtils.getStatusBarHeight(this);
        // Width is three quarters of the height, so the box stays at 3:4.
        ps.width = (ps.height) * 3 / 4;
        return ps;
    }


    private class PreviewSize {
        public int width;
        public int height;
    }

    private void initEdit() {
        mEditStateTv = (TextView) getView(R.id.tv_edit_state);
        mContentEdit = (EditText) getView(R.id.edit_content);
        mContentEdit.setOnClickListener(this);
        // The Send action or Enter clears focus and hides the keyboard; returning true consumes
        // the event, so no newline is typed.
        mContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    mContentEdit.clearFocus();
                    InputMethodUtils.hiddenInputMethod(mContentEdit);
                    return true;
                }
                return false;
            }
        });
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEditStateTv != null) {
                    // Shows the characters left. Example: 25 typed shows "5字". At 30 or more, the
                    // red over-limit text replaces the count.
                    int num = MAX_EDIT_LENGTH - s.length();
                    mEditStateTv.setText(Integer.toString(num) + "字");
                    if (num <= 0) {
                        mEditStateTv.setTextColor(0xFFFF0000);
                        mEditStateTv.setText("字数超出限制了！");
                    } else {
                        mEditStateTv.setTextColor(0xFFFFFFFF);
                    }
                }
            }
        });

        // Sets the label before any typing, because the watcher only fires on a change.
        mEditStateTv.setText(Integer.toString(MAX_EDIT_LENGTH) + "字");

        if (TextUtils.isEmpty(topic)) {
            mContentEdit.setText("");
        } else {
            mContentEdit.setText(topic);
        }
    }

    private void initData() {
        // Setting the URI starts preparing the player, which leads to onPrepared and then cover
        // extraction.
        vv_video.setVideoURI(Uri.parse(path));
        vv_video.setOnCompletionListener(this);
        vv_video.setOnErrorListener(this);
        // The adapter is bound once to mAdapterCovers; later cover updates change that list in
        // place.
        if (adapter == null) {
            adapter = new VideoCoverRecyclerAdapter(this);
            adapter.setData(mAdapterCovers);
            rcv_video_cover.setAdapter(adapter);
        }
    }

    /**
     * Frame decoding and JPEG writing run off the main thread. The logged outPath is the field's
     * value before extraction replaces it.
     */
    private void initCover() {
        ThreadHelper.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                LiveLog.e(TAG, "视频地址:" + path + "outPath:" + outPath + " starttime " + System.currentTimeMillis());
                GetBitmapsFromVideo(path);
            }
        });
    }

    /**
     * Each tap flips the flag. When it is on, the label shows the city or "未知" if none is known;
     * when it is off, it shows "开启定位".
     */
    public void switchLocationState() {
        isUploadLocation = !isUploadLocation;
        if (isUploadLocation) {
            // 上传定位信息
            if (locaCity != null && !TextUtils.isEmpty(locaCity.trim())) {
                tv_location.setText(locaCity);
            } else {
                tv_location.setText("未知");
            }
        } else {
            //屏蔽定位信息
            tv_location.setText("开启定位");
        }

    }

    /**
     * Starting value only; GetBitmapsFromVideo replaces it with a new timestamped folder, and
     * cover file names are added straight onto it.
     */
    String outPath = GlobalFunctions.GetAppDir(VideoApplication.instance()) + File.separator + "albemex_cover";

    private void GetBitmapsFromVideo(String str_videopath) {
        synchronized (mDecodeCovers) {
            // Returns if covers were already made, or if the path is not a regular file, which
            // keeps a second run from adding duplicates.
            if (mDecodeCovers.size() != 0 || !new File(str_videopath).isFile()) {
                return;
            }
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(str_videopath);
        time_ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        video_rate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        LiveLog.e(TAG, "time_ms :" + time_ms);
        // 毫秒to微妙; a file without a duration gives 0, so every cover comes from its start.
        long time_us = TextUtils.isEmpty(time_ms) ? 0 : Long.parseLong(time_ms) * 1000;
        String str_path = GlobalFunctions.GetAppDir(VideoUpLoadActivity.this) + "video" + File.separator;
        new File(str_path).mkdir();
        // A new subfolder named by the current time keeps each run's covers apart from earlier
        // ones.
        str_path = str_path + System.currentTimeMillis() + File.separator;
        outPath = str_path;
        new File(str_path).mkdir();
        //截取十个
        for (int i = 0; i < 10; i++) {
            //使用Bitmap间隔选取
            long time = (time_us / 10) * i;
            if (time == 0) {
                time = 100;
            }
            if (time == time_us) {
                time = time_us - 100;
            }
            // CLOSEST_SYNC returns the nearest keyframe, so covers can repeat when keyframes are
            // far apart.
            Bitmap bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            String path = outPath + i + ".jpg"; //从截取到的图片生成文件
            FileOutputStream fos = null;
            // A file that can't be opened, or a frame that can't be written, is skipped, including
            // a null frame that makes compress throw. So fewer than ten covers can appear, with
            // gaps in the numbering.
            try {
                fos = new FileOutputStream(path);
            } catch (Throwable e) {
                continue;
            }
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.close();
            } catch (Throwable e) {
                continue;
            }
            synchronized (mDecodeCovers) {
                mDecodeCovers.add(path);
            }
            // Publishing after each frame lets the list fill in as covers are made.
            setCoverData();
        }
        VideoUtils.release(retriever);
    }

    /**
     * Posts a copy of the decoded paths to the UI thread and skips it once the activity is
     * finishing; copying under the lock keeps the adapter from seeing a half-added list.
     */
    public synchronized void setCoverData() {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    synchronized (mDecodeCovers) {
                        mAdapterCovers.clear();
                        mAdapterCovers.addAll(mDecodeCovers);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * With no fix yet, this only starts locating; the fix arrives later as event 36899, which
     * calls this method again.
     */
    private void initLocationMsg() {
        BDLocation bdLocation = mapModel.getBDLocation();
        if (bdLocation == null) {
            mapModel.StartLoction();
        } else {
            // 获取当前位置信息
            locaLongitude = bdLocation.getLongitude();
            locaLatitude = bdLocation.getLatitude();
            locaCountry = bdLocation.getCountry();
            locaProvince = bdLocation.getProvince();
            locaCity = bdLocation.getCity();
            // The city is shown only while sharing is on; coordinates and names are saved either
            // way.
            if (isUploadLocation && locaCity != null && !TextUtils.isEmpty(locaCity.trim())) {
                tv_location.setText(locaCity);
            }
        }
    }

    /**
     * Only a freshly recorded file is deleted; a video picked from the device is left in place.
     */
    private void AbandonVideo() {
        // 如果是新录制的视频，则丟弃时需要删除该视频
        if (from == FROM_RECODER) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                closeActivity();
                break;
            case R.id.scroll:
                //滚动到底部
                if (null != mScrollview) {
                    // Posted with a 100 ms delay so the scroll runs after the current frame
                    // instead of during it.
                    mScrollview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mScrollview) {
                                mScrollview.fullScroll(View.FOCUS_DOWN);
                            }
                        }
                    }, 100);

                }
                break;
            case R.id.linearLay_location:
                switchLocationState();
                break;
            case R.id.iv_upload_start:
                startUploadVideo();
                break;
            case R.id.iv_back_or_cancel:
                // Unlike the close button and the back key, this discards the video without asking
                // first.
                AbandonVideo();
                finish();
                break;
        }
    }

    private void startUploadVideo() {
        // 保存视频上传信息 并跳转发布页面
        TableVideoUploadBean videoUploadBean = new TableVideoUploadBean();
        // The cover comes from the adapter's current choice, which can only be one of the covers
        // decoded so far.
        videoUploadBean.mCoverPath = adapter.getCover();
        videoUploadBean.mVideoPath = path;
        videoUploadBean.mTitleStr = mContentEdit.getText().toString();
        // Province and city are copied only when country, province and city are all non-empty and
        // both coordinates are non-zero; otherwise they keep their default values.
        if(!TextUtils.isEmpty(locaCountry) && !TextUtils.isEmpty(locaProvince)
                && !TextUtils.isEmpty(locaCity) && locaLongitude!=0 && locaLatitude!= 0){
            videoUploadBean.mProvince = locaProvince;
            videoUploadBean.mCity = locaCity;
        }
        videoUploadBean.mIsLocationOpen=isUploadLocation ? 1 : 0;
        videoUploadBean.mVideoWidth = VideoUtils.getVideoWidth(path);
        videoUploadBean.mVideoHeight = VideoUtils.getVideoHeight(path);
        // Seconds are found by integer division. Example: "20500" gives 20. If covers were never
        // decoded, time_ms is null, parseInt throws NumberFormatException, and the duration keeps
        // its default.
        try {
            int duration = Integer.parseInt(time_ms) / 1000;
            videoUploadBean.mDuration = duration;
        } catch (NumberFormatException e) {
        }
	    // 发布页面
	    MyPublishActivity.startSelf(this, videoUploadBean);
	    StatVideo.statPublish();
        finish();
        // After the publish screen is started, event-bus subscribers are sent message 36905.
        EventBusManager.getInstance().post(new EventObj(36905));
    }

    /**
     * Created once and then reused, so content and listener set later replace the earlier ones.
     */
    public CustomDialog getAlertDialog() {
        if (mAlertDialog == null) {
            mAlertDialog = new CustomDialog(this);
        }
        return mAlertDialog;
    }

    /**
     * OK deletes a recorded file and leaves the screen; Cancel keeps everything as it was.
     */
    private void closeActivity() {
        getAlertDialog().setContent("确定要放弃这段视频吗？");
        getAlertDialog().setOnDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onCLickOk() {
                AbandonVideo();
                finish();
            }

            @Override
            public void onClickCancel() {

            }
        });
        getAlertDialog().show();
    }

    /**
     * Puts space before every item except the first: to its left or above it, depending on
     * orientation. This screen passes 0, so covers have no gap between them.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public static final int LEFT = 0x0100;
        public static final int TOP = 0x0200;
        private int orientation;
        private int space;

        public SpaceItemDecoration(int space, int orientation) {
            this.space = space;
            this.orientation = orientation;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0)
                if (orientation == LEFT) {
                    outRect.left = space;
                } else if (orientation == TOP) {
                    outRect.top = space;
                }
        }
    }

    /**
     * The back key asks for confirmation, the same as the close button.
     */
    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        //视频循环播放
        if (mp != null) {
            // Restarting on completion makes the preview loop for as long as the screen is open.
            mp.start();
            LiveLog.e(TAG, "重播");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LiveLog.e(TAG, "视频播放出错what:" + what + "extra:" + extra);
        ToastUtils.showToast(this, "播放出错");
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion afterwards.
        return true;
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj event) {
        // Events that arrive while the activity is finishing are ignored.
        if (event == null || isFinishing()) {
            return;
        }
        int msgType = event.n_message;
        switch (msgType) {
            case 36899:
                // 定位信息已更新
                initLocationMsg();
                break;
        }
    }
}
