/*
 * Robolectric tests of the focus tab's less common paths, run against the backend that freshServer
 * resets before and after the class. Each server test logs a user in with a fresh mobile (or logs
 * out), opens the focus tab through FocusTestSupport, then polls with waitFor until the server's
 * answer has filled the views. The recommended grid (girdview) and the followed strip on top
 * (layout_recommend_container) are read back as nickname lists through texts. The last test checks
 * ListviewChildrenManager alone, with no server.
 */
package mobi.albemex.video.main.focus;

import static mobi.albemex.video.main.focus.FocusTestSupport.focusFragment;
import static mobi.albemex.video.main.focus.FocusTestSupport.freshServer;
import static mobi.albemex.video.main.focus.FocusTestSupport.login;
import static mobi.albemex.video.main.focus.FocusTestSupport.newMobile;
import static mobi.albemex.video.main.focus.FocusTestSupport.openFocusTab;
import static mobi.albemex.video.main.focus.FocusTestSupport.texts;
import static mobi.albemex.video.main.focus.FocusTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendavo.basemodule.EventBusManager;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.helper.ListviewChildrenManager;
import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.module.manager.FocusManager;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.refreshlistview.RefreshListView;

/** Branches of the focus tab: a hand-picked follow, login and logout, a second tap on the tab. */
@RunWith(RobolectricTestRunner.class)
public class FocusTabRulesTest {

    /**
     * Runs both before and after the class, so these tests start from the seed follows and leave
     * them for the next class.
     */
    @BeforeClass
    @AfterClass
    public static void seedData() throws Exception {
        freshServer();
    }

    @Test
    public void completeAfterPickingOneFollowsOnlyThatOne() throws Exception {
        login(newMobile());
        View root = focusFragment(openFocusTab()).getView();
        ViewGroup grid = (ViewGroup) root.findViewById(R.id.girdview);
        // Row 1 is picked below, so at least two recommended users must be shown.
        waitFor(() -> grid.getChildCount() > 1);
        TextView pick = (TextView) grid.getChildAt(1).findViewById(R.id.tv_focus);
        // The nickname of that same row, expected alone on top once complete is tapped.
        String picked = texts(grid, R.id.tv_nickname).get(1);
        pick.performClick();
        // Complete is tapped only after the button shows the followed text, so it sees one follow;
        // with none it would follow every recommendation instead.
        waitFor(() -> "已订阅".equals(pick.getText().toString()));
        root.findViewById(R.id.btn_complete).performClick();
        ViewGroup top = (ViewGroup) root.findViewById(R.id.layout_recommend_container);
        waitFor(() -> top.getChildCount() > 0);
        assertEquals("[" + picked + "]", texts(top, R.id.tv_recommend_nickname).toString());
    }

    @Test
    public void loginReloadsFollowsAndLogoutShowsRecommendationsAgain() throws Exception {
        // Logged out first, so the tab opens on its empty view with recommendations.
        UserUtils.getInstance().exit();
        View root = focusFragment(openFocusTab()).getView();
        View empty = root.findViewById(R.id.focus_empty_view);
        ViewGroup grid = (ViewGroup) root.findViewById(R.id.girdview);
        // Both conditions are needed: the empty view alone can be visible before the grid is
        // filled.
        waitFor(() -> empty.getVisibility() == View.VISIBLE && grid.getChildCount() > 0);

        // seed user 1001 follows Ben and Cleo; stored as the app stores a login, then announced
        UserUtils.getInstance().setUserId("1001");
        UserUtils.getInstance().SetToken("seed-token-1001");
        EventBusManager.getInstance().post(new EventObj(36882));
        ViewGroup top = (ViewGroup) root.findViewById(R.id.layout_recommend_container);
        // With follows the empty view turns INVISIBLE, not GONE, which is what the wait checks.
        waitFor(() -> top.getChildCount() > 0 && empty.getVisibility() == View.INVISIBLE);
        assertTrue(texts(top, R.id.tv_recommend_nickname).containsAll(Arrays.asList("Ben", "Cleo")));
        // Once follows exist, the recommended grid is emptied.
        assertEquals(0, grid.getChildCount());

        UserUtils.getInstance().exit();
        // As with the login, the user is cleared before the event is posted.
        EventBusManager.getInstance().post(new EventObj(36883));
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Ben, followed while logged in, is offered again among the recommendations.
        assertTrue(texts(grid, R.id.tv_nickname).contains("Ben"));
    }

    @Test
    public void secondTapOnTheTabReloads() throws Exception {
        login(newMobile());
        // The controller is kept because the tab is tapped again on this same activity.
        ActivityController<MainActivity> main = openFocusTab();
        View root = focusFragment(main).getView();
        ViewGroup grid = (ViewGroup) root.findViewById(R.id.girdview);
        waitFor(() -> grid.getChildCount() > 0);
        // a tap while following nobody ends its refresh with the recommendations, so a later tap reloads
        main.get().findViewById(R.id.tab_focus).performClick();
        // The header back to normal means that reload has finished before the follow below changes
        // the server.
        RefreshListView list = (RefreshListView) root.findViewById(R.id.listview);
        waitFor(() -> list.getRefreshHeader().isStateNormal());
        // Ben followed from another screen: the tab shows him once it is tapped again
        final boolean[] followed = {false};
        // Follows 1002 (Ben) through FocusManager, not through the tab, so only a reload can bring
        // him onto it.
        FocusManager.getInstance().focus("1002", new FocusManager.OnFocusCallBack() {
            @Override
            public void success(String uid) {
                followed[0] = true;
            }

            @Override
            public void fail(String uid, String message) {
            }
        });
        // The flag sits in a one-element array so the anonymous callback can set it; waitFor keeps
        // idling the looper until it does.
        waitFor(() -> followed[0]);
        ViewGroup top = (ViewGroup) root.findViewById(R.id.layout_recommend_container);
        // Nothing on top yet, because the tab has not reloaded since the follow.
        assertEquals(0, top.getChildCount());
        main.get().findViewById(R.id.tab_focus).performClick();
        // Exactly one: Ben, the only follow of this new user.
        waitFor(() -> top.getChildCount() == 1);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.focus_empty_view).getVisibility());
    }

    @Test
    public void aRowBoundToAPositionReplacesTheOneBoundThereBefore() {
        // Ten rows are bound in turn to position 0; each lookup must return the latest, not the
        // first bound there.
        ListviewChildrenManager rows = new ListviewChildrenManager();
        for (int i = 0; i < 10; i++) {
            View row = new View(RuntimeEnvironment.getApplication());
            rows.addView(0, row);
            assertSame(row, rows.getViewByPostion(0));
        }
    }
}
