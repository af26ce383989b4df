/*
 * Drives the video recorder screen under Robolectric's shadowed camera, media recorder and package
 * manager. openRecorder registers a back and a front camera, the flash feature and a high-quality
 * camcorder profile, starts the screen from a plain host activity, and then hands it a preview
 * surface. The tests press record through take, which writes bytes to the recorder's output path
 * and waits on the real clock before pressing again. They then check which takes are kept or
 * dropped, where a kept take goes, and how picked files are refused.
 */
package mobi.albemex.video.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;

import mobi.albemex.video.module.login.LoginTestSupport;
import mobi.albemex.video.videoapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/** Row 20: the recorder over Robolectric's camera and media recorder; the import checks. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    /**
     * A new screen is built before each test; its private camera and media recorder are read by
     * reflection, so renaming those fields breaks these tests.
     */
    private VideoRecorderActivity recorder;

    @Before
    public void openRecorder() {
        // the record button glows with an endless animation: frames only as the clock moves
        ShadowChoreographer.setPaused(true);
        // The back camera is id 0 at 90 degrees and the front camera is id 1 at 270 degrees; the
        // first test expects the camera switch to open id 1.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // With the flash feature present, the light button can put the back camera into torch
        // mode, as keptTakeGoesToTheUploadScreen checks.
        FeatureInfo flash = new FeatureInfo();
        flash.name = PackageManager.FEATURE_CAMERA_FLASH;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(flash);
        // The profile is registered for camera 0 at QUALITY_HIGH so the recorder can take its
        // settings from it.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, 2, 2, 12000000, 30, 1920, 1080, 3, 96000, 48000, 2));
        // Going through startSelf from a host gives the recorder the same intent extras a real
        // caller would pass; that started intent is then used to build the screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        VideoRecorderActivity.startSelf(home, "#wo#", "recommend");
        recorder = Robolectric.buildActivity(VideoRecorderActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        // the device hands the preview its surface
        recorder.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
    }

    /**
     * The field is read each time it is needed, because the recorder may hold a new MediaRecorder
     * for each take.
     */
    private MediaRecorder mediaRecorder() {
        return ReflectionHelpers.getField(recorder, "m_media_recorder");
    }

    /** Presses record, the encoder writes `bytes`, presses again after `millis` (the bar times takes by the wall clock). */
    private String take(long millis, int bytes) throws Exception {
        // The first press starts recording; the checks confirm H264 video in an MPEG_4 container.
        recorder.findViewById(R.id.iv_recoder).performClick();
        ShadowMediaRecorder shadow = shadowOf(mediaRecorder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(MediaRecorder.VideoEncoder.H264, shadow.getVideoEncoder());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, shadow.getOutputFormat());
        // The shadow records the output path but writes nothing, so the test writes the bytes
        // itself to give the take a real file with a size.
        String path = shadow.getOutputPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[bytes]);
        }
        Thread.sleep(millis);
        // the screen draws the progress bar, which measures the take against the clock
        recorder.findViewById(R.id.vv_progress).draw(new Canvas(Bitmap.createBitmap(720, 12, Bitmap.Config.ARGB_8888)));
        // The second press stops the take, and the screen then keeps it or drops it by its
        // measured length.
        recorder.findViewById(R.id.iv_recoder).performClick();
        return path;
    }

    @Test
    public void keptTakeGoesToTheUploadScreen() throws Exception {
        // The camera is previewing only because openRecorder handed the screen a surface.
        Camera camera = ReflectionHelpers.getField(recorder, "m_camera");
        assertTrue(shadowOf(camera).isPreviewing());
        recorder.findViewById(R.id.iv_media_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // After switching to the front camera, id 1 is open and the light button is hidden.
        recorder.findViewById(R.id.iv_media_camera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, recorder.findViewById(R.id.iv_media_light).getVisibility());

        // Taking 5100 ms is just over the 5 seconds the next test's name sets. The kept file must
        // sit in an albemex_video folder and have the albemex_ prefix.
        String path = take(5100, 80 * 1024);
        assertTrue(path.contains("albemex_video" + File.separator + "albemex_") && new File(path).isFile());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.vv_video).getVisibility());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.iv_delete).getVisibility());

        // Pressing record with a take already kept does not record again; it opens the upload
        // screen with the path and FROM_RECODER, then closes the recorder.
        recorder.findViewById(R.id.iv_recoder).performClick();
        Intent upload = shadowOf(recorder).getNextStartedActivity();
        assertEquals(path, upload.getStringExtra(VideoUpLoadActivity.PARAMS_PATH));
        assertEquals(VideoUpLoadActivity.FROM_RECODER, upload.getIntExtra(VideoUpLoadActivity.PARAMS_FROM, 0));
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void takeUnder5SecondsIsDropped() throws Exception {
        // With a wait of 0 ms the take is far too short: its file is deleted and the screen
        // returns to its import state.
        String shortTake = take(0, 80 * 1024);
        assertFalse(new File(shortTake).exists());
        assertEquals(View.GONE, recorder.findViewById(R.id.vv_video).getVisibility());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.iv_import_video).getVisibility());
        assertEquals(View.INVISIBLE, recorder.findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void importRefusesOtherFilesAndFilesOf200MB() throws Exception {
        // The text file is empty and has no mp4 name. setLength makes the big file exactly 200 ×
        // 1024 × 1024 bytes without writing that data, and a file of exactly that size is still
        // refused.
        File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        text.createNewFile();
        File big = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.mp4");
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            out.setLength(200L * 1024 * 1024);
        }
        recorder.findViewById(R.id.iv_import_video).performClick();
        Intent pick = shadowOf(recorder).getNextStartedActivity();
        // Both results answer the same pick request, one after the other.
        shadowOf(recorder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("请选择MP4文件!", LoginTestSupport.lastToast());
        shadowOf(recorder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        assertEquals("视频文件不能大于200M！", LoginTestSupport.lastToast());
        // Idling for a second lets any delayed start happen; none does for either refused file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(recorder).getNextStartedActivity());
    }
}
