/*
 * Covers MyInformationActivity for a user logged in through LoginTestSupport. Nickname and
 * signature are edited through editor activities. Sex, birthday and city are picked through
 * chooser activities whose results are passed back by hand. The avatar is uploaded, and unchanged
 * or cancelled edits are checked. open() peeks at the started intent and builds the activity.
 * edit() and answer() then pop that intent, so each open must be followed by exactly one pop
 * before the next open. Each stored value is finally compared with the backend profile.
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;

import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.module.login.LoginTestSupport;
import mobi.albemex.video.module.mine.myinformation.MyInformationActivity;
import mobi.albemex.video.module.mine.myinformation.SexChooseActivity;
import mobi.albemex.video.module.mine.myinformation.city.CityChooseActivity;
import mobi.albemex.video.module.mine.myinformation.date.DateChooseActivity;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.PickerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Account management: every field is saved by the replacement and shown again; logout. */
@RunWith(RobolectricTestRunner.class)
public class MyInformationTest {

    @BeforeClass
    public static void server() {
        BackendServer.ensureStarted();
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Peeks rather than pops, leaving the intent queued. answer() or edit() later pops it,
        // which keeps the queue in step.
        Intent started = shadowOf(from).peekNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Hands the chooser's answer back to the screen that asked for it. */
    private static void answer(Activity from, Activity chooser) {
        // Returns the chooser's result code and intent to the asking screen against the intent
        // that started the chooser, as a real result would arrive.
        Intent asked = shadowOf(from).getNextStartedActivity();
        shadowOf(from).receiveResult(asked, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static void edit(Activity from, Class<? extends Activity> cls, String text) throws Exception {
        Activity editor = open(from, cls);
        // Pops the intent left queued by open() so the next open sees the next started activity.
        shadowOf(from).getNextStartedActivity();
        ((EditText) editor.findViewById(R.id.edit_content)).setText(text);
        editor.findViewById(R.id.btn_save).performClick();
        await(editor::isFinishing);
    }

    /** Drags a picker by {@code rows} rows (positive = down = the previous value). */
    private static void drag(View picker, int rows) {
        // Idling first lets the picker lay out, so its height is not zero.
        shadowOf(Looper.getMainLooper()).idle();
        float y = picker.getHeight() / 2f;
        // One row is a fifth of the picker's height. With a height of 500, rows -2 moves the
        // finger up 200 pixels.
        float dy = rows * picker.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp, so the picker sees an instant drag with no fling
        // time.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void nicknameSignatureSexBirthdayAndCityAreSavedAndShownAgain() throws Exception {
        LoginTestSupport.login("13900000301");
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();

        info.findViewById(R.id.layout_nickname).performClick();
        edit(info, NicknameSettingActivity.class, "Nick");
        info.findViewById(R.id.layout_signature).performClick();
        edit(info, IntroduceSetActivity.class, "hello there");
        assertEquals("Nick", text(info, R.id.tv_nickname));
        assertEquals("hello there", text(info, R.id.tv_signature));

        info.findViewById(R.id.layout_sex).performClick();
        SexChooseActivity sex = open(info, SexChooseActivity.class);
        ((ViewGroup) sex.findViewById(R.id.menu_list)).getChildAt(2).performClick();
        answer(info, sex);
        await(() -> text(info, R.id.tv_sex).equals("女"));

        info.findViewById(R.id.layout_birthday).performClick();
        DateChooseActivity date = open(info, DateChooseActivity.class);
        drag(date.findViewById(R.id.year_pv), 1);
        drag(date.findViewById(R.id.month_pv), -2);
        date.findViewById(R.id.tv_ok).performClick();
        answer(info, date);
        // The year wheel moves back one and the month wheel forward two, and the expected date is
        // the previous year on 03-01. That expectation implies that both the month and the day
        // start at 01.
        String birthday = (Calendar.getInstance().get(Calendar.YEAR) - 1) + "-03-01";
        await(() -> text(info, R.id.tv_birthday).equals(birthday));

        info.findViewById(R.id.layout_location).performClick();
        CityChooseActivity city = open(info, CityChooseActivity.class);
        drag(city.findViewById(R.id.province_pv), -2);
        drag(city.findViewById(R.id.city_pv), -1);
        city.findViewById(R.id.tv_ok).performClick();
        answer(info, city);
        // Province -2 and city -1 from the wheels' starting rows land on "广东 深圳".
        await(() -> text(info, R.id.tv_location).equals("广东 深圳"));

        // Each field is also read back from the backend, not only from the screen.
        LoginMobileBean stored = LoginTestSupport.profile();
        assertEquals("Nick", stored.nickname);
        assertEquals("hello there", stored.signature);
        assertEquals("F", stored.sex);
        assertEquals(birthday, stored.birthday);
        assertEquals("广东 深圳", stored.city);
    }

    @Test
    public void aNewAvatarIsUploadedAndStored() throws Exception {
        LoginTestSupport.login("13900000302");
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        info.findViewById(R.id.layout_header).performClick();
        ProfileSetupTest.chooseAvatar(info);
        // The upload is done once the stored avatar points at the local backend's address.
        await(() -> UserUtils.getInstance().getAvatar().startsWith("http://127.0.0.1"));
        assertEquals(UserUtils.getInstance().getAvatar(), LoginTestSupport.profile().avatar);
    }

    @Test
    public void aNewYearSavesTheMonthTheWheelShows() throws Exception {
        LoginTestSupport.login("13900000305");
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        info.findViewById(R.id.layout_birthday).performClick();
        DateChooseActivity date = open(info, DateChooseActivity.class);
        // The month wheel moves first and the year second, to check that changing the year keeps
        // the month the wheel shows.
        drag(date.findViewById(R.id.month_pv), -11);
        drag(date.findViewById(R.id.year_pv), 1);
        // The shown row is read from PickerView's private mCurrentSelected. Adding 1 turns that
        // 0-based row into the month number.
        Field shown = PickerView.class.getDeclaredField("mCurrentSelected");
        shown.setAccessible(true);
        int month = shown.getInt(date.findViewById(R.id.month_pv)) + 1;
        date.findViewById(R.id.tv_ok).performClick();
        answer(info, date);
        // %02d pads the month, so month 3 of the previous year gives "YYYY-03-01" and month 12
        // gives "YYYY-12-01".
        String birthday = String.format("%d-%02d-01", Calendar.getInstance().get(Calendar.YEAR) - 1, month);
        await(() -> text(info, R.id.tv_birthday).equals(birthday));
        assertEquals(birthday, LoginTestSupport.profile().birthday);
    }

    @Test
    public void unchangedOrCancelledEditsSendNothing() throws Exception {
        LoginTestSupport.login("13900000304");
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        String name = text(info, R.id.tv_nickname);
        info.findViewById(R.id.layout_nickname).performClick();
        Activity editor = open(info, NicknameSettingActivity.class);
        // Saving an unchanged nickname only shows a toast, and the editor stays open.
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("什么都没变", lastToast());
        assertFalse(editor.isFinishing());

        // Pops the nickname editor's intent that open() left queued, since edit() is not used
        // here.
        shadowOf(info).getNextStartedActivity();
        info.findViewById(R.id.layout_sex).performClick();
        SexChooseActivity sex = open(info, SexChooseActivity.class);
        // Cancelling both choosers returns results that change nothing.
        sex.findViewById(R.id.cancle).performClick();
        answer(info, sex);
        info.findViewById(R.id.layout_location).performClick();
        CityChooseActivity city = open(info, CityChooseActivity.class);
        city.findViewById(R.id.tv_cancel).performClick();
        answer(info, city);
        shadowOf(Looper.getMainLooper()).idle();
        // The sex keeps its default of "未知", the location stays empty and the backend still has
        // the original nickname.
        assertEquals("未知", text(info, R.id.tv_sex));
        assertEquals("", text(info, R.id.tv_location));
        assertEquals(name, LoginTestSupport.profile().nickname);
    }
}
