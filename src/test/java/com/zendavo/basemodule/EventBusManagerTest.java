/*
 * Checks that an event posted from a worker thread reaches a subscriber registered with
 * EventBusManager only once the main looper runs, and that it is delivered on the main thread. It
 * also checks that no further events arrive after unregister. Delivery waits in the main looper
 * until shadowOf(...).idle() runs, which the zero count before idle shows.
 */
package com.zendavo.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.EventBus.EventObj;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusManagerTest {

    public static class Screen {
        /**
         * Collects each delivered event in order; thread records the thread of the latest
         * delivery.
         */
        final List<EventObj> events = new ArrayList<>();
        Thread thread;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void OnMainEvent(EventObj event) {
            events.add(event);
            thread = Thread.currentThread();
        }
    }

    @Test
    public void eventPostedFromBackgroundReachesSubscriberOnMainThreadUntilUnregistered() throws Exception {
        Screen screen = new Screen();
        EventBusManager.getInstance().register(screen);
        // A second register of the same screen is ignored, so each event arrives once.
        EventBusManager.getInstance().register(screen);

        Thread worker = new Thread(() -> {
            EventObj event = new EventObj(36882);
            event.m_strArg0 = "42";
            EventBusManager.getInstance().post(event);
        });
        worker.start();
        // join ensures the post has happened before the count is checked, so the 0 shows that
        // delivery waits for the main looper.
        worker.join();
        assertEquals(0, screen.events.size());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, screen.events.size());
        assertEquals(36882, screen.events.get(0).n_message);
        assertEquals("42", screen.events.get(0).m_strArg0);
        assertSame(Looper.getMainLooper().getThread(), screen.thread);

        EventBusManager.getInstance().unregister(screen);
        // After unregister, the count stays at 1 even once the looper is drained.
        EventBusManager.getInstance().post(new EventObj(36882));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.events.size());
    }
}
