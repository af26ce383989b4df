/*
 * Drives real requests from the app's network layers against the local BackendServer under
 * Robolectric and checks what the callbacks receive. Each test starts a request and records the
 * callback's values into an AtomicReference. It then calls await, which idles the main looper
 * until that reference is filled; callbacks posted to the main thread run only while the looper is
 * idled, so without await the reference would stay null. The class-level setup resets the server's
 * data once, so the follower counts checked below come from the seed. The tests cover a parsed
 * bean with its raw JSON, a server error code surfacing as errno, a non-JSON body, and the older
 * VideoRequest layer.
 */
package mobi.albemex.video.newnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.Requester;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import mobi.albemex.video.app.ApiConfig;
import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.bean.TopicBean;
import mobi.albemex.video.bean.UserBean;
import mobi.albemex.video.module.login.LoginRequest;
import mobi.albemex.video.network.VideoActionCallback;
import mobi.albemex.video.network.VideoRequest;
import mobi.albemex.video.network.queue.RequestQueueManager;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;
import mobi.albemex.video.utils.UrlUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's requests against the backend replacement: envelope parsing, errno and the main-thread delivery. */
@RunWith(RobolectricTestRunner.class)
public class HfModelRequestTest {

    /**
     * Runs once before any test in the class. ensureStarted returns the server's base URL, and the
     * reset POST goes through a plain OkHttpClient, so it does not depend on the app's own request
     * queue; execute blocks until the reset is answered.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // the seed's follows and fans, whatever earlier tests changed
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(BackendServer.ensureStarted() + "admin/reset")
                .post(new okhttp3.FormBody.Builder().build()).build()).execute().close();
    }

    /** Runs posted main-thread work until the reference is set (10 s at most). */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // The 10-second deadline bounds a callback that never arrives: await then returns null,
        // and the test's first dereference fails instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < deadline) {
            // Idling the shadowed main looper runs any delivery posted so far; the short sleep
            // lets the network thread make progress between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle after the loop drains any main-thread work still queued when the reference
        // was set or the deadline passed.
        shadowOf(Looper.getMainLooper()).idle();
        return ref.get();
    }

    /**
     * Carries both failure arguments out of the listener through a single AtomicReference, so
     * await has one value to wait on.
     */
    static class Failure {
        final int errno;
        final HfBaseBean bean;

        Failure(int errno, HfBaseBean bean) {
            this.errno = errno;
            this.bean = bean;
        }
    }

    @Test
    public void userInfoComesBackAsBeanOnMainThreadAfterAsyncResponse() throws Exception {
        // Three references record the bean and the thread of each callback; only result is
        // awaited, because onResponse sets mainThread before result.
        final AtomicReference<UserBean> result = new AtomicReference<>();
        final AtomicReference<Thread> asyncThread = new AtomicReference<>();
        final AtomicReference<Thread> mainThread = new AtomicReference<>();
        LoginRequest.getUserInfo("1002", new HfModelRequestListenerABS<UserBean>() {
            @Override
            public void onAsyncResponse(UserBean bean) {
                asyncThread.set(Thread.currentThread());
            }

            @Override
            public void onResponse(UserBean bean) {
                mainThread.set(Thread.currentThread());
                result.set(bean);
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, UserBean bean) {
                // Failing here makes a wrong path visible, rather than only leaving result unset
                // until the deadline.
                throw new AssertionError("errno " + errno + " " + msg);
            }
        });
        UserBean bean = await(result);
        assertEquals("Ben", bean.nickname);
        // counted by the server from its follow data: 1001 and 1004 follow 1002, 1002 follows 1001
        assertEquals(2, bean.fans);
        assertEquals(1, bean.follows);
        assertEquals(0, bean.code);
        // data holds the body's JSON alongside the parsed fields, so a substring check ties the
        // nickname to what the server sent.
        assertTrue(bean.data.contains("\"nickname\":\"Ben\""));
        // Delivery of onResponse must be on the main looper's thread, and onAsyncResponse must
        // have run on some other thread.
        assertSame(Looper.getMainLooper().getThread(), mainThread.get());
        assertNotSame(mainThread.get(), asyncThread.get());
    }

    @Test
    public void serverErrorCodeReachesOnFailureAsErrnoWithTheBean() throws Exception {
        final AtomicReference<Failure> failure = new AtomicReference<>();
        // A wrong verification code makes the server answer with its own code. The listener gets
        // that code both as errno and in the bean's code field, and uid stays 0 because no login
        // took place.
        LoginRequest.LoginByMobile(new HfModelRequestListenerABS<LoginMobileBean>() {
            @Override
            public void onResponse(LoginMobileBean bean) {
                throw new AssertionError("a wrong code logged in");
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, LoginMobileBean bean) {
                failure.set(new Failure(errno, bean));
            }
        }, "13800000001", "not-the-code");
        Failure f = await(failure);
        assertEquals(1004, f.errno);
        assertEquals(1004, f.bean.code);
        assertEquals(0L, ((LoginMobileBean) f.bean).uid);
    }

    @Test
    public void nonJsonBodyFailsWithErrnoTwo() throws Exception {
        final AtomicReference<Failure> failure = new AtomicReference<>();
        // files/ answers the stored bytes, here a PNG, not the JSON envelope
        String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "files/c1.png");
        // Building the request by hand and queuing it through HttpClient lets it target a URL that
        // no module helper uses.
        HttpClient.addRequest(new HfModelRequest<HfBaseBean>(1, url, new HfModelRequestListenerABS<HfBaseBean>() {
            @Override
            public void onResponse(HfBaseBean bean) {
                throw new AssertionError("parsed a PNG");
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, HfBaseBean bean) {
                failure.set(new Failure(errno, bean));
            }
        }));
        Failure f = await(failure);
        // A body that is not the JSON envelope is reported as errno 2 with no bean, since nothing
        // could be parsed.
        assertEquals(2, f.errno);
        assertNull(f.bean);
    }

    @Test
    public void olderLayerParsesTopicsIntoCallbackBeanType() throws Exception {
        final AtomicReference<TopicBean> result = new AtomicReference<>();
        // The older layer pairs VideoRequest with a VideoActionCallback and is queued through
        // RequestQueueManager instead of HttpClient; the bean type comes from the callback's type
        // argument.
        VideoRequest<TopicBean> request = new VideoRequest<>(1, UrlUtil.buildUrl(ApiConfig.HOST, "channel/getTopicList"),
                new VideoActionCallback<TopicBean>() {
                    @Override
                    public void onSuccess(TopicBean data) {
                        result.set(data);
                    }

                    @Override
                    public void onFailure(Requester requester, int errorCode, String errorTip, TopicBean userData) {
                        throw new AssertionError("errno " + errorCode + " " + errorTip);
                    }
                });
        request.addParam("offset", "0");
        RequestQueueManager.add(request);
        TopicBean topics = await(result);
        assertTrue(topics.topic_list.size() > 0);
        // Starting from offset 0, the returned offset equals the number of topics in this first
        // page; for example, 5 topics give offset "5".
        assertEquals(String.valueOf(topics.topic_list.size()), topics.offset);
        // Image paths come back rooted at the host's files/ path, which ties them to the same
        // server.
        assertTrue(topics.topic_list.get(0).image.startsWith(ApiConfig.HOST + "files/"));
    }
}
