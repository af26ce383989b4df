/*
 * Sends push payloads through PushManager, which delivers them to VappIntentService. The tests
 * then check what the app stores, which EventBus codes it posts, which notification it shows and
 * what the two message screens list. setUp starts the server, logs in, turns notices on, registers
 * the services as MainActivity.onResume would, and subscribes an Events recorder; tearDown
 * unsubscribes the recorder so that it does not collect later tests' events. Stored messages are
 * counted through unread(), which reads the message database asynchronously.
 */
package mobi.albemex.video.push;

import static mobi.albemex.video.module.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.zendavo.basemodule.EventBusManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.database.MessageManageUtils;
import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.module.login.LoginTestSupport;
import mobi.albemex.video.module.message.dynamic.DynamicMessageActivity;
import mobi.albemex.video.module.message.system.SystemMessageActivity;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Pushes handed to the Getui stand-in, kept by VappIntentService and read in the two message screens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Records the n_message code of each posted EventObj. As a MAIN subscriber it receives events
     * only while the main looper runs, which await makes happen.
     */
    public static class Events {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void OnMainEvent(EventObj event) {
            codes.add(event.n_message);
        }
    }

    private final Events events = new Events();
    private Context app;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        app = VideoApplication.instance();
        LoginTestSupport.login("13800001414");
        // SharedPreferencesUtil keeps its preferences across tests, so the setting starts as on first run.
        PushUtils.setMessageNoticeOpen(true);
        // As MainActivity.onResume hands them to the SDK.
        PushManager.getInstance().initialize(app, PushService.class);
        PushManager.getInstance().registerPushIntentService(app, VappIntentService.class);
        EventBusManager.getInstance().register(events);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().unregister(events);
    }

    /**
     * Builds the payload shape the service reads: msgType and childType pick the kind, content
     * holds the text, the video id and the sender, and jumpTo names the target.
     */
    private void push(int msgType, int childType, String text, String jumpTo) {
        JSONObject from = new JSONObject();
        from.put("uid", "7");
        from.put("nickname", "Ann");
        JSONObject content = new JSONObject();
        content.put("text", text);
        content.put("vid", "v1");
        content.put("fromUser", from);
        JSONObject message = new JSONObject();
        message.put("msgType", msgType);
        message.put("childType", childType);
        // content is nested as a JSON string, not as an object, so the service must parse it a
        // second time; the broken-content cases below rely on this.
        message.put("content", content.toJSONString());
        message.put("jumpTo", jumpTo);
        push(message.toJSONString());
    }

    private void push(String payload) {
        // A true result from sendTransmitMessage only shows that the payload was handed over;
        // whether it was stored is checked separately.
        assertTrue(PushManager.getInstance().sendTransmitMessage(app, payload.getBytes(StandardCharsets.UTF_8)));
    }

    private static long unread() throws InterruptedException {
        // -1 means no answer yet. The callback sets a count of zero or more, so await stops on the
        // first reply.
        final AtomicLong count = new AtomicLong(-1);
        MessageManageUtils.isExistUnReadMessage(count::set);
        await(() -> count.get() >= 0);
        return count.get();
    }

    private static Intent notificationIntent(Context app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads notification id 1 and unwraps its PendingIntent to the Intent it would start, so
        // that the target screen can be checked.
        return shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
    }

    private static View meDot(MainActivity main) {
        return main.findViewById(R.id.img_me_unread_message);
    }

    @Test
    public void systemAndDynamicPushesAreStoredNotifiedAndLightTheDot() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dot must start hidden, so that its becoming visible can be attributed to these
        // pushes.
        await(() -> meDot(main).getVisibility() == View.GONE);
        push(1, 103, "A video for you", "v9");
        push(2, 204, "Ann liked your video", "v1");
        await(() -> meDot(main).getVisibility() == View.VISIBLE);
        // containsAll is used instead of equality because other events may arrive as well.
        assertTrue(events.codes.containsAll(Arrays.asList(36886, 36887)));
        assertEquals(2, unread());
        // Notification id 1 now opens DynamicMessageActivity, the second push's screen, so the
        // later push took over that id.
        assertEquals(DynamicMessageActivity.class.getName(), notificationIntent(app).getComponent().getClassName());
    }

    /** Opens a message screen from the Me tab's row and waits until it lists count messages. */
    private static <T extends Activity> T open(MainActivity main, int row, Class<T> screen, int count) throws Exception {
        // The row click only records the intent. Building the activity from it runs the screen,
        // and waiting on the adapter count covers its asynchronous load.
        main.findViewById(row).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == count);
        return activity;
    }

    @Test
    public void theScreensFromTheMeTabListNewestFirstClearTheDotAndOpenTheTarget() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pushes with msgType 4 and 1 both end up in the system screen, which lists 2, and the
        // msgType 2 push ends up in the dynamic screen, which lists 1.
        push(4, 101, "Welcome", null);
        push(1, 102, "Meet Ann", "7");
        push(2, 202, "Ann commented", "v1");
        main.mMainTabView.performSelectMePage();
        // Selecting the Me page posts work; idling runs it before the unread marker is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> main.findViewById(R.id.img_me_message_unread).getVisibility() == View.VISIBLE);

        SystemMessageActivity system = open(main, R.id.row_system_message, SystemMessageActivity.class, 2);
        ListView list = system.findViewById(R.id.listview);
        assertEquals("Meet Ann", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        // Items are newest first, so item 1 is the welcome message, which has no jumpTo and starts
        // nothing when clicked; item 0 opens the sender's profile with uid 7.
        shadowOf(list).performItemClick(1);
        assertNull(shadowOf(system).getNextStartedActivity());
        shadowOf(list).performItemClick(0);
        assertEquals("7", shadowOf(system).getNextStartedActivity().getStringExtra("uid"));
        // After the system screen, only the dynamic message is still unread, so the Me dot stays
        // lit until the dynamic screen is opened.
        assertEquals(1, unread());
        assertEquals(View.VISIBLE, meDot(main).getVisibility());

        DynamicMessageActivity dynamic = open(main, R.id.row_dynamic_message, DynamicMessageActivity.class, 1);
        await(() -> meDot(main).getVisibility() == View.GONE);
        assertTrue(events.codes.containsAll(Arrays.asList(36888, 36889)));
        shadowOf((ListView) dynamic.findViewById(R.id.listview)).performItemClick(0);
        Intent detail = shadowOf(dynamic).getNextStartedActivity();
        assertEquals(VideoDetail.class.getName(), detail.getComponent().getClassName());
        // The dynamic item opens VideoDetail with the vid taken from the message content.
        assertEquals("v1", detail.getStringExtra("vid"));
    }

    @Test
    public void aPushWhileLoggedOutIsDropped() throws Exception {
        // With no user logged in, the push is dropped before storage and no event is posted.
        UserUtils.getInstance().exit();
        push(1, 101, "Welcome", null);
        assertEquals(0, unread());
        assertTrue(events.codes.isEmpty());
    }

    @Test
    public void malformedOrUnknownPushesStoreNothing() throws Exception {
        // None of these payloads stores a message: invalid JSON, an unknown child type, msgType 3,
        // and a known system kind whose content does not parse.
        push("{not json");
        push(1, 199, "unknown child type", null);
        push(3, 301, "chat", null);
        push("{\"msgType\":1,\"childType\":101,\"content\":\"{broken\"}");
        // A dynamic push of a known kind still rings the dot's recount, though nothing was stored.
        push("{\"msgType\":2,\"childType\":205,\"content\":\"{broken\"}");
        // Waiting for exactly one event and then comparing the whole list shows that the other
        // four payloads posted none.
        await(() -> events.codes.size() == 1);
        assertEquals("[36887]", events.codes.toString());
        assertEquals(0, unread());
    }

    @Test
    public void withNoticesOffTheMessageIsStoredWithoutANotification() throws Exception {
        // The notice setting governs only the notification: the message is still stored and
        // counted as unread.
        PushUtils.setMessageNoticeOpen(false);
        push(1, 101, "Quiet", null);
        assertEquals(1, unread());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }
}
