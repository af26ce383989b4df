/*
 * Robolectric tests of MyFocusActivity in two uses: one user's follows, opened from that user's
 * profile, and the recommended accounts, opened from the focus tab's title bar. Each test builds
 * the next activity by hand from the intent the previous screen started, then reads rows from its
 * ListView. row maps a data index past the header views to the child on screen, and button reads
 * which drawable a row's follow button was created from.
 */
package mobi.albemex.video.main.focus.myfocus;

import static mobi.albemex.video.main.focus.FocusTestSupport.focusFragment;
import static mobi.albemex.video.main.focus.FocusTestSupport.login;
import static mobi.albemex.video.main.focus.FocusTestSupport.newMobile;
import static mobi.albemex.video.main.focus.FocusTestSupport.openFocusTab;
import static mobi.albemex.video.main.focus.FocusTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.albemex.video.main.focus.FocusTestSupport;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.title.TitleBarView;

/** A user's follows (follow/GetFollows) and the recommended accounts (user/GetRecommends). */
@RunWith(RobolectricTestRunner.class)
public class MyFocusActivityTest {

    @BeforeClass
    @AfterClass
    public static void seedData() throws Exception {
        FocusTestSupport.freshServer();
    }

    private static View row(ListView list, int i) {
        // Children exist only for visible rows, so the index is shifted by the headers and the
        // first visible position; with one header and first visible 0, data row 0 is child 1.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    private static int button(View row) {
        // The button's state shows only in its image, so it is compared by the resource the
        // background came from.
        return shadowOf(row.findViewById(R.id.btn_focus).getBackground()).getCreatedFromResId();
    }

    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title_bar_title)).getText().toString();
    }

    @Test
    public void followsOfAUserFromTheirProfileAndTheButtonTogglesFollowing() throws Exception {
        login(newMobile());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("uid", "1001")).setup().get();
        TextView follows = (TextView) profile.findViewById(R.id.tv_focus);
        // The follows text is filled in once the profile's answer has come.
        waitFor(() -> follows.getText().length() > 0);
        follows.performClick();
        MyFocusActivity activity = Robolectric.buildActivity(MyFocusActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // The title carries the profile owner's nickname, Amy for 1001.
        assertEquals("Amy的订阅", title(activity));
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // More children than headers plus one means both follows are shown.
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + 1);
        // Amy (1001) follows Ben (1002) and Cleo (1003)
        String first = ((TextView) row(list, 0).findViewById(R.id.tv_nickname)).getText().toString();
        String second = ((TextView) row(list, 1).findViewById(R.id.tv_nickname)).getText().toString();
        // Checks the two nicknames in either order by joining them sorted.
        assertEquals("BenCleo", first.compareTo(second) < 0 ? first + second : second + first);
        assertEquals(R.mipmap.r_android_detail_subscription, button(row(list, 0)));

        // The first tap unfollows and turns the image to the _up one; the second follows again, so
        // the seed follows end unchanged.
        row(list, 0).findViewById(R.id.btn_focus).performClick();
        waitFor(() -> button(row(list, 0)) == R.mipmap.r_android_detail_subscription_up);
        row(list, 0).findViewById(R.id.btn_focus).performClick();
        waitFor(() -> button(row(list, 0)) == R.mipmap.r_android_detail_subscription);

        row(list, 0).performClick();
        // A row tap opens the profile of that row's user, whichever of the two came first.
        assertEquals(first.equals("Ben") ? "1002" : "1003", shadowOf(activity).getNextStartedActivity().getStringExtra("uid"));
    }

    @Test
    public void titleIconOfTheFocusTabOpensRecommendedAccounts() throws Exception {
        login(newMobile());
        View root = focusFragment(openFocusTab()).getView();
        TitleBarView title = (TitleBarView) root.findViewById(R.id.title_bar);
        title.getRightImg().performClick();
        // The title bar's context is the main activity, which recorded the started intent.
        Intent started = shadowOf((android.app.Activity) title.getContext()).getNextStartedActivity();
        MyFocusActivity activity = Robolectric.buildActivity(MyFocusActivity.class, started).setup().get();
        assertEquals("推荐订阅", title(activity));
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // At least four rows past the headers, so there is content to read.
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + 3);
        assertTrue(((TextView) row(list, 0).findViewById(R.id.tv_nickname)).getText().length() > 0);
        // stat_view stays hidden when the screen shows recommended accounts.
        assertEquals(View.GONE, activity.findViewById(R.id.stat_view).getVisibility());
    }
}
