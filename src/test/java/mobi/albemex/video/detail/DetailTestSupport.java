package mobi.albemex.video.detail;

import static mobi.albemex.video.main.focus.FocusTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;
import mobi.albemex.video.app.GlobalvalueDeleter;
import mobi.albemex.video.bean.CommentBean;
import mobi.albemex.video.helper.FragmentVisibleManager;
import mobi.albemex.video.main.home.HomePagerAdapter;
import mobi.albemex.video.main.home.HomeTestSupport;
import mobi.albemex.video.newnet.base.HttpClientNative;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

/** Shared steps of the detail tests: a fresh replacement, waiting for the network to go quiet, opening the page. */
public final class DetailTestSupport {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private DetailTestSupport() {
    }

    /** Starts the replacement and puts its seed data back; the seed videos play for 10 s under the MediaPlayer shadow. */
    static String freshServer() throws Exception {
        String base = BackendServer.ensureStarted();
        HomeTestSupport.call("admin/reset");
        for (String v : new String[]{"v1.mp4", "v2.mp4", "v3.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(base + "files/" + v)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        UserUtils.getInstance().exit();
        // as when the main screen goes: the shared player of an earlier test is dropped
        GlobalvalueDeleter.getInstance().shutdown();
        return base;
    }

    /** Waits until no call of the app's OkHttp client is running and their answers have run on the main thread. */
    public static void quiet() throws Exception {
        java.lang.reflect.Field f = HttpClientNative.class.getDeclaredField("sClient");
        f.setAccessible(true);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) f.get(null)).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets answers that might still come arrive (for steps that must send nothing). */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Opens the page as a message screen would, with only a vid, and waits for the video and its comments. */
    static VideoDetail open(String vid) throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetail.StartSelf(from, vid, 6);
        return show(shadowOf(from).getNextStartedActivity());
    }

    private static VideoDetail show(Intent started) throws InterruptedException {
        ActivityController<VideoDetail> controller = Robolectric.buildActivity(VideoDetail.class, started).setup();
        OPEN.add(controller);
        VideoDetail detail = controller.get();
        waitFor(() -> detail.m_videobean != null && !detail.m_comment_bean_list.isEmpty()
                && !detail.m_recommand_bean_list.isEmpty());
        return detail;
    }

    /** Puts up the home pages as HomeFragment does and taps the header of the first row (the newest video). */
    static VideoDetail openFromHomeRow() throws InterruptedException {
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        OPEN.add(home);
        FragmentVisibleManager pages = new FragmentVisibleManager("HomeFragment");
        pages.create();
        ViewPager pager = new ViewPager(home.get());
        pager.setId(R.id.viewpager_content);
        home.get().setContentView(pager);
        pager.setAdapter(new HomePagerAdapter(home.get().getSupportFragmentManager(), "HomeFragment"));
        pages.onVisibleChanged(true);
        pages.onPageSelected(0);
        waitFor(() -> home.get().findViewById(R.id.listview_content) != null
                && ((ListView) home.get().findViewById(R.id.listview_content)).getChildCount() > 2);
        ListView list = home.get().findViewById(R.id.listview_content);
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.layout_player_header).performClick();
        return show(shadowOf(home.get()).getNextStartedActivity());
    }

    /** Destroys the pages a test opened, so they leave the event bus. */
    static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            c.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** The text of the latest toast, the app's own toast view or a plain one. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        return t.getView() != null ? ((TextView) t.getView().findViewById(R.id.message)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** The list position of the first comment row whose content is given. */
    static int rowOf(VideoDetail detail, String content) {
        for (int i = 0; i < detail.m_comment_bean_list.size(); i++) {
            CommentBean c = detail.m_comment_bean_list.get(i);
            if (content.equals(c.content) && c.UserSimple != null) {
                return detail.m_list.getHeaderViewsCount() + detail.m_recommand_bean_list.size() + i;
            }
        }
        return -1;
    }

    /** The row view at a list position, laid out by the list's own adapter. */
    static View row(VideoDetail detail, int position) {
        ListView list = detail.m_list;
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(VideoDetail detail, int position) {
        ListView list = detail.m_list;
        list.performItemClick(row(detail, position), position, list.getAdapter().getItemId(position));
    }

    /** Types a text into the comment box and taps send. */
    static void send(VideoDetail detail, String text) {
        android.widget.EditText edit = detail.findViewById(R.id.edit);
        edit.setText(text);
        detail.findViewById(R.id.img_send).performClick();
    }
}
