/*
 * Opens the upload screen from a host activity with clips made by RecordTestSupport, together with
 * a shadowed geocoder and location manager. The first test feeds in a location fix, checks that
 * the city is shown and that the title counter works, and then reads the serialized upload bean
 * with location on and, on a second screen, off. The second test checks that an empty path closes
 * the screen. It also checks that a recorded take with no duration still gets its player box sized
 * and ten cover frames listed.
 */
package mobi.albemex.video.record;

import static mobi.albemex.video.main.focus.FocusTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zendavo.basemodule.utils.DisplayUtils;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import mobi.albemex.video.database.table.TableVideoUploadBean;
import mobi.albemex.video.module.location.BaiduMapManager;
import mobi.albemex.video.videoapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** Row 21: the title counter and the location, on or off, that go with the upload. */
@RunWith(RobolectricTestRunner.class)
public class UploadScreenTest {

    @Test
    public void titleCounterAndLocationOnOrOff() throws Exception {
        // This address is what the shadowed geocoder returns for any lookup. The geocoder is
        // reached through the private mGeocoder of the BaiduMapManager instance, so the screen
        // must use that same instance.
        Address place = new Address(Locale.CHINA);
        place.setCountryName("中国");
        place.setAdminArea("浙江省");
        place.setLocality("杭州市");
        Geocoder geocoder = ReflectionHelpers.getField(BaiduMapManager.GetInstance(), "mGeocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(place));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The 4096-byte clip is reported as 480 by 640, which is where mVideoWidth 480 comes from.
        VideoUpLoadActivity.startSelf(host, RecordTestSupport.mp4("walk.mp4", 4096).getAbsolutePath(),
                VideoUpLoadActivity.FROM_LOCAL, "");
        VideoUpLoadActivity edit = Robolectric.buildActivity(VideoUpLoadActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // the device reports a fix: the manager names the place and the screen shows the city
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The shadowed geocoder ignores these coordinates and returns the address set above.
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        TextView location = edit.findViewById(R.id.tv_location);
        // The city arrives only after the fix has been handled, so the test waits for it instead
        // of asserting at once.
        waitFor(() -> "杭州市".equals(location.getText().toString()));

        TextView counter = edit.findViewById(R.id.tv_edit_state);
        EditText title = edit.findViewById(R.id.edit_content);
        // The 24-character title shows 6 left; the 30-character title below shows the over-limit
        // message instead.
        title.setText("twenty-five characters..");
        assertEquals("6字", counter.getText().toString());
        title.setText("a title that is thirty chars!!");
        assertEquals("字数超出限制了！", counter.getText().toString());

        // Starting the upload sends the filled bean as a serializable extra named "upload".
        edit.findViewById(R.id.iv_upload_start).performClick();
        TableVideoUploadBean on = (TableVideoUploadBean) shadowOf(edit).getNextStartedActivity().getSerializableExtra("upload");
        assertEquals("浙江省", on.mProvince);
        assertEquals("杭州市", on.mCity);
        assertEquals(1, on.mIsLocationOpen);
        assertEquals(480, on.mVideoWidth);

        // A second screen is opened on the same clip; tapping the location row turns location off,
        // so the label shows the enable-location text and the bean records 0.
        VideoUpLoadActivity.startSelf(host, RecordTestSupport.mp4("walk.mp4", 4096).getAbsolutePath(),
                VideoUpLoadActivity.FROM_LOCAL, "");
        VideoUpLoadActivity again = Robolectric.buildActivity(VideoUpLoadActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.linearLay_location).performClick();
        assertEquals("开启定位", ((TextView) again.findViewById(R.id.tv_location)).getText().toString());
        again.findViewById(R.id.iv_upload_start).performClick();
        TableVideoUploadBean off = (TableVideoUploadBean) shadowOf(again).getNextStartedActivity().getSerializableExtra("upload");
        assertEquals(0, off.mIsLocationOpen);
    }

    @Test
    public void noPathClosesAndATakeWithoutDurationGetsItsBoxAndCovers() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty path with FROM_RECODER closes the screen while it is being set up.
        VideoUpLoadActivity.startSelf(host, "", VideoUpLoadActivity.FROM_RECODER, "");
        assertTrue(Robolectric.buildActivity(VideoUpLoadActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get().isFinishing());

        // a recorded take whose file names no duration: frames from its start only
        File take = new File(RuntimeEnvironment.getApplication().getFilesDir(), "take.mp4");
        // The empty file has no duration data, only a frame at time 100, which is the first time
        // the cover strip asks for.
        take.createNewFile();
        ShadowMediaMetadataRetriever.addFrame(take.getAbsolutePath(), 100, Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
        VideoUpLoadActivity.startSelf(host, take.getAbsolutePath(), VideoUpLoadActivity.FROM_RECODER, "");
        VideoUpLoadActivity edit = Robolectric.buildActivity(VideoUpLoadActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        UpLoadVideoView player = edit.findViewById(R.id.vv_video);
        // The player is sized to the screen height minus the status bar, with width three quarters
        // of that. For example, a height of 800 gives a width of 600.
        int height = edit.getResources().getDisplayMetrics().heightPixels - DisplayUtils.getStatusBarHeight(edit);
        waitFor(() -> player.getLayoutParams().height == height);
        assertEquals(height * 3 / 4, player.getLayoutParams().width);
        ((ShadowVideoView) shadowOf(player)).getOnPreparedListener().onPrepared(null);
        // Prepare is fired by hand through the shadow's stored listener; the strip fills in
        // afterwards, and the test waits for ten covers.
        RecyclerView covers = edit.findViewById(R.id.rcv_video_cover);
        waitFor(() -> covers.getAdapter().getItemCount() == 10);
    }
}
