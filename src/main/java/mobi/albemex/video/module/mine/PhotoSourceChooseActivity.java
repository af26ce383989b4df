/*
 * Shows a pop-up menu that lets the user take a photo with the camera or pick one from the
 * gallery, optionally crops it, and returns the image path to the caller as the "file" extra with
 * RESULT_OK. Menu clicks post delayed messages to mHandler, and the handler starts the camera or
 * picker activity or closes the screen. onActivityResult works out the path and either calls
 * setResult or hands off to startCropPhoto, whose result comes back through onActivityResult under
 * the crop request code. mFilePath is the shared state across these stages. The overridden finish
 * can wait up to about ten seconds, with a loading animation, for that file to appear before the
 * screen really closes.
 */
package mobi.albemex.video.module.mine;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zendavo.basemodule.utils.GlobalFunctions;

import java.io.File;

import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.MenuRelativeLayout;

public class PhotoSourceChooseActivity extends BaseFragmentActivity implements View.OnClickListener {

    private View rootLayout;
    private MenuRelativeLayout mMenuLayout = null;
    private RelativeLayout mCameraLayout = null;
    private RelativeLayout mPickLayout = null;
    private RelativeLayout mCancelLayout = null;

    /**
     * 系统相册相关
     */
    private final int REQUEST_CODE_PHOTO_PICK = 1001;
    /**
     * 相机相关
     */
    private final int REQUEST_CODE_PHOTO_CAMERA = 1002;
    /**
     * 图片裁剪
     */
    private final int REQUEST_CODE_PHOTO_CROP = 1003;


    /**
     * from系统相册
     */
    private final int MSG_WHAT_PHOTO_PICK = 1;
    /**
     * from相机
     */
    private final int MSG_WHAT_PHOTO_CAMERA = 2;
    /**
     * cancel按钮
     */
    private final int MSG_WHAT_CANCEL = 3;

    /**
     * Path of the current image, overwritten at each stage: the camera output target, the path
     * looked up from the gallery, then the crop output. An empty value means no image has been
     * resolved yet.
     */
    private String mFilePath = "";

    /**
     * Defaults describe a 300×300 square JPEG crop; getCropConfig replaces them from the launching
     * intent.
     */
    private boolean mNeedCrop = false;
    private int mCropWidth = 300;
    private int mCropHeight = 300;
    private int mCropAspectX = 1;
    private int mCropAspectY = 1;
    private Bitmap.CompressFormat mCropOutputFormat = Bitmap.CompressFormat.JPEG;


    /**
     * Runs each menu action after the delay posted in onClick, so the action happens once the
     * menu's dismiss animation has had time to play.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_PHOTO_PICK:
                    try {
                        mMenuLayout.DismissMenu();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_CODE_PHOTO_PICK);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
                case MSG_WHAT_PHOTO_CAMERA: {
                    mMenuLayout.DismissMenu();
                    // The camera writes the full-size picture to this file through EXTRA_OUTPUT;
                    // the camera branch of onActivityResult reads no data from the returned intent
                    // and relies on this path.
                    mFilePath = GlobalFunctions.getTakePictureFilePath(getApplicationContext());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
                    // When no app can handle the capture intent, nothing is started and the screen
                    // stays open with its menu dismissed.
                    if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        startActivityForResult(intent, REQUEST_CODE_PHOTO_CAMERA);
                    }
                }
                break;
                case MSG_WHAT_CANCEL:
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_source_choose);
        setStatusBarColor(getResources().getColor(R.color.tap_bar_color));
        getCropConfig();
        initView();
    }

    private void getCropConfig() {
        Intent intent = getIntent();
        // Size, aspect and format extras are read only when the "crop" extra is present; without
        // it they are ignored.
        if (intent != null && intent.hasExtra("crop")) {
            mNeedCrop = intent.getBooleanExtra("crop", false);
            if (intent.hasExtra("width")) {
                mCropWidth = intent.getIntExtra("width", 300);
            }
            if (intent.hasExtra("height")) {
                mCropHeight = intent.getIntExtra("height", 300);
            }
            if (intent.hasExtra("aspectX")) {
                mCropAspectX = intent.getIntExtra("aspectX", 1);
            }
            if (intent.hasExtra("aspectY")) {
                mCropAspectY = intent.getIntExtra("aspectY", 1);
            }
            if (intent.hasExtra("file_format")) {
                // The extra must hold a serialized Bitmap.CompressFormat, or this cast fails.
                mCropOutputFormat = (Bitmap.CompressFormat) intent.getSerializableExtra("file_format");
            }
        }
    }

    private void initView() {
        rootLayout = findViewById(R.id.layout_bg);
        mMenuLayout = (MenuRelativeLayout) findViewById(R.id.layout_menu);
        mCameraLayout = (RelativeLayout) findViewById(R.id.layout_camera);
        mPickLayout = (RelativeLayout) findViewById(R.id.layout_pick);
        mCancelLayout = (RelativeLayout) findViewById(R.id.layout_cancel);

        mLoadingImg = (ImageView) findViewById(R.id.img_loading);

        mCameraLayout.setOnClickListener(this);
        mPickLayout.setOnClickListener(this);
        mCancelLayout.setOnClickListener(this);

        rootLayout.setOnClickListener(this);

        // The 200 ms delays posted in onClick equal this dismiss time.
        mMenuLayout.setMenuPopTime(300);
        mMenuLayout.setMenuDismissTime(200);
        mMenuLayout.PopMenu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the background outside the menu is handled the same way as Cancel.
            case R.id.layout_bg:
                rootLayout.setOnClickListener(this);
                mMenuLayout.DismissMenu();
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_CANCEL, 200);
                break;
            case R.id.layout_camera:
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_PHOTO_CAMERA, 200);
                break;
            case R.id.layout_pick:
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_PHOTO_PICK, 200);
                break;
            case R.id.layout_cancel:
                mMenuLayout.DismissMenu();
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_CANCEL, 200);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result: resolve a file path from the returned URI, then crop or report it.
        if (requestCode == REQUEST_CODE_PHOTO_PICK) {
            // With no result set, the caller also sees a cancel.
            if (resultCode == RESULT_CANCELED) {
                //do nothing
            } else {
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri != null) {
                    // Asks the content provider for the DATA column to turn a content URI into a
                    // file path. If the column is missing or the cursor is empty, mFilePath keeps
                    // its earlier value.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    ContentResolver mResolver = getContentResolver();
                    Cursor cursor = mResolver.query(uri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (column_index >= 0 && cursor.moveToFirst()) {
                            mFilePath = cursor.getString(column_index);
                        }
                        cursor.close();
                    }
                }

                // Fallback for URIs whose own path names an existing file, such as file URIs.
                if (TextUtils.isEmpty(mFilePath) && uri != null && !TextUtils.isEmpty(uri.getPath()) && new File(uri.getPath()).exists()) {
                    mFilePath = uri.getPath();
                }
                // With no path from either source, an error toast is shown and the caller gets
                // RESULT_CANCELED.
                if (TextUtils.isEmpty(mFilePath)) {
                    Toast.makeText(getApplicationContext(), "从相册获取图片失败", Toast.LENGTH_LONG).show();
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                // Returning here skips the finish call below, so the activity stays alive to
                // receive the crop result.
                if (mNeedCrop) {
                    startCropPhoto();
                    return;
                } else {
                    setResult();
                }
            }
        } else if (requestCode == REQUEST_CODE_PHOTO_CAMERA) {
            // Camera result: mFilePath was already set when the camera was launched.
            if (resultCode == RESULT_CANCELED) {
                //do nothing
            } else {
                if (mNeedCrop) {
                    startCropPhoto();
                    return;
                } else {
                    setResult();
                }
            }
        } else if (requestCode == REQUEST_CODE_PHOTO_CROP) {
            // Crop result: startCropPhoto has already switched mFilePath to the crop output file.
            if (resultCode == RESULT_CANCELED) {
                //do nothing
            } else {
                setResult();
            }
        }
        // A canceled request also reaches this line, and the screen closes without a result.
        finish();

    }

    /**
     * Set only by setResult; it tells finish that a path was reported and may need waiting for.
     */
    private boolean mHasChoosePhoto = false;

    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("file", mFilePath);
        setResult(RESULT_OK, intent);
        mHasChoosePhoto = true;
    }

    @Override
    public void finish() {

        if (rootLayout != null) {

        }

        // Waits only when a path was reported but its file is missing or still empty, for example
        // while another app is still writing it.
        if (mHasChoosePhoto && !TextUtils.isEmpty(mFilePath) && (!new File(mFilePath).exists() || new File(mFilePath).length() <= 0)) {
            startLoading();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Polls at most 200 times, 50 ms apart, so about 10 seconds. After that it
                    // closes anyway and returns the path even if the file never appeared.
                    for (int index = 0; index < 200; index++) {
                        if (new File(mFilePath).exists() && new File(mFilePath).length() > 0) {
                            break;
                        }
                        try {
                            Thread.sleep(50);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // Calls the base finish directly; calling this class's finish again would
                    // re-run the check and could start another wait.
                    PhotoSourceChooseActivity.super.finish();
                }
            }.execute();

        } else {
            super.finish();
        }

    }

    private ImageView mLoadingImg;

    /**
     * Needs mLoadingImg, so it can only run after initView.
     */
    private void startLoading() {
        mLoadingImg.setBackgroundResource(R.drawable.refresh_loading_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingImg.getBackground();
        animationDrawable.start();
    }

    /**
     * Builds a crop request for the current file with the configured aspect and output size. The
     * crop app writes the result to a new file rather than returning bitmap data.
     */
    private void startCropPhoto() {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(new File(mFilePath)), "image/**");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", mCropAspectX);
            intent.putExtra("aspectY", mCropAspectY);
            intent.putExtra("outputX", mCropWidth);
            intent.putExtra("outputY", mCropHeight);

            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", false);

            final String newFilePath = GlobalFunctions.getTakePictureFilePath(getApplicationContext());

            Uri uriPic = Uri.fromFile(new File(newFilePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriPic);
            startActivityForResult(intent, REQUEST_CODE_PHOTO_CROP);

            // Assigned only after the launch succeeds, so if it throws, the catch block reports
            // the original uncropped path.
            mFilePath = newFilePath;
        } catch (Exception exception) {
            // If no crop activity can be started, the uncropped image is returned instead.
            exception.printStackTrace();
            setResult();
            finish();
        }
    }
}
