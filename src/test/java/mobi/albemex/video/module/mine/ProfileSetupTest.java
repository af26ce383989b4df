/*
 * Drives the new-user profile setup screen and the photo chooser under Robolectric, against a
 * local backend started once for the class. chooseAvatar is the shared step. It takes the intent
 * the caller started after a tap on the header image, then runs the chooser through a gallery pick
 * and a crop, both answered by the test. It writes the files each step expects, then feeds the
 * chooser's result back to the caller. The setup tests log in first through LoginTestSupport, then
 * tap and type, and check toasts, whether the screen finishes and the profile the server stored.
 * The last test gives the content resolver an empty cursor for a gallery URI, so the pick yields
 * no file path.
 */
package mobi.albemex.video.module.mine;

import static mobi.albemex.video.module.login.LoginTestSupport.await;
import static mobi.albemex.video.module.login.LoginTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.module.login.LoginTestSupport;
import mobi.albemex.video.videoapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A new user's first set-up: avatar (picked and cropped), nickname and sex. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSetupTest {

    /**
     * Runs before any test in the class, so every login, upload and profile call made here has a
     * server to reach.
     */
    @BeforeClass
    public static void server() {
        BackendServer.ensureStarted();
    }

    /**
     * Writes eight fixed bytes to dir/name, replacing any earlier file there, and returns it. The
     * chooser and crop steps only need a non-empty file at that path.
     */
    private static File image(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        return file;
    }

    /**
     * Runs PhotoSourceChooseActivity as started by {@code caller}: "pick" from the gallery, then
     * the crop, and hands its answer back to the caller.
     */
    static void chooseAvatar(Activity caller) throws Exception {
        // getNextStartedActivity consumes the intent queued on the caller, so this must run right
        // after the tap that starts the chooser. The crop extra must be true for the chooser to go
        // on to a crop after the pick.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("crop", false));
        PhotoSourceChooseActivity photo = Robolectric.buildActivity(PhotoSourceChooseActivity.class, started).setup().get();
        photo.findViewById(R.id.layout_pick).performClick();
        // The click's work is posted to the main looper; idling it for 200 ms lets the pick intent
        // be started before it is read from the shadow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked file lives in the caller's cache dir and comes back as a file URI, the shape
        // of answer a gallery pick gives.
        File picked = image(caller.getCacheDir(), "picked.png");
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The chooser answers the pick by starting a crop intent; its EXTRA_OUTPUT names where the
        // cropped image must land.
        ShadowActivity.IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test acts as the cropper and writes an image at that output path. The crop's result
        // Intent is empty, so the file is all the crop leaves behind.
        image(new File(output.getPath()).getParentFile(), new File(output.getPath()).getName());
        shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertTrue(photo.isFinishing());
        // The chooser's result code and intent are replayed to the caller under the original
        // request intent, as the system would deliver them to onActivityResult. The "file" extra
        // must equal the crop output path.
        shadowOf(caller).receiveResult(started, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        assertEquals(output.getPath(), shadowOf(photo).getResultIntent().getStringExtra("file"));
    }

    @Test
    public void aNewUserSetsAvatarNicknameAndSex() throws Exception {
        // Each test logs in with its own number so the account comes back flagged isnew, the case
        // this setup screen is for.
        LoginMobileBean user = LoginTestSupport.login("13900000201");
        assertTrue(user.isnew);
        NicknameInitActivity setUp = Robolectric.buildActivity(NicknameInitActivity.class).setup().get();
        setUp.findViewById(R.id.img_header).performClick();
        chooseAvatar(setUp);
        setUp.findViewById(R.id.img_sex_girl).performClick();
        ((EditText) setUp.findViewById(R.id.edit_name)).setText(" Lily ");
        setUp.findViewById(R.id.img_login).performClick();
        // Saving is asynchronous; await polls until the screen finishes, and only then is the
        // stored profile read back.
        await(setUp::isFinishing);

        LoginMobileBean stored = LoginTestSupport.profile();
        assertEquals("Lily", stored.nickname);
        // Tapping the girl icon must store sex as "F".
        assertEquals("F", stored.sex);
        // The avatar must be stored as a URL on the local backend, not as the local crop path; the
        // message shows the actual value on failure.
        assertTrue(stored.avatar, stored.avatar.startsWith("http://127.0.0.1"));
    }

    @Test
    public void setUpNeedsAnAvatarAndANickname() throws Exception {
        LoginTestSupport.login("13900000202");
        NicknameInitActivity setUp = Robolectric.buildActivity(NicknameInitActivity.class).setup().get();
        ((EditText) setUp.findViewById(R.id.edit_name)).setText("Tom");
        // With a name but no avatar chosen, the submit tap only raises the avatar prompt toast.
        setUp.findViewById(R.id.img_login).performClick();
        assertEquals("请选择头像", lastToast());

        setUp.findViewById(R.id.img_header).performClick();
        chooseAvatar(setUp);
        ((EditText) setUp.findViewById(R.id.edit_name)).setText("   ");
        setUp.findViewById(R.id.img_login).performClick();
        assertEquals("请输入昵称", lastToast());
        // After a further second of looper time the screen still isn't finishing, so neither
        // refused submit went on to a save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(setUp.isFinishing());
    }

    @Test
    public void aGalleryItemItsProviderNoLongerHasIsRefused() throws Exception {
        // Built without a caller intent, the chooser is run here only for the failing gallery
        // path.
        PhotoSourceChooseActivity photo = Robolectric.buildActivity(PhotoSourceChooseActivity.class).setup().get();
        Uri gone = Uri.parse("content://gallery/images/7");
        // An empty cursor with only the DATA column is what the resolver returns for that URI, so
        // the chooser finds no file path for the picked item.
        RoboCursor empty = new RoboCursor();
        empty.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        empty.setResults(new Object[0][]);
        shadowOf(photo.getContentResolver()).setCursor(gone, empty);
        photo.findViewById(R.id.layout_pick).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("从相册获取图片失败", ShadowToast.getTextOfLatestToast());
        // The chooser must both finish and close the cursor it queried.
        assertTrue(photo.isFinishing() && empty.getCloseWasCalled());
    }
}
