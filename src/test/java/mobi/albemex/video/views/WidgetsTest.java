/*
 * Checks several custom widgets under Robolectric. These are the date picker's drag and the web
 * screen's title bar, the custom dialog's buttons and the keyboard-sensing layout, the tab bar's
 * fading and its reaction to fewer pages, and the state view's fade to normal. Each test builds
 * its own activity and drives the views with touch events, clicks, direct layout calls or pager
 * callbacks. It idles the main looper wherever the code posts delayed work.
 */
package mobi.albemex.video.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.albemex.video.main.home.HomeTabBarButton;
import mobi.albemex.video.module.mine.myinformation.date.DateChooseActivity;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.dialog.CustomDialog;
import mobi.albemex.video.views.state.StateView;
import mobi.albemex.video.views.title.TitleBarView;
import mobi.albemex.video.web.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void pickerDragSelectsTheNeighbourAndTitleBarBackCloses() {
        DateChooseActivity activity = Robolectric.buildActivity(DateChooseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // One fifth of the picker's height is used as one row for the drag below.
        PickerView years = (PickerView) activity.findViewById(R.id.year_pv);
        // Dragging down by one row moves from the last year to the one before it.
        float row = years.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up come 10 ms apart at the same x, so only the vertical distance counts.
        years.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + row, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10 + row, 0));
        // OK returns the chosen Calendar in the result intent under DATE_RESULT.
        activity.findViewById(R.id.tv_ok).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        Calendar chosen = (Calendar) result.getSerializableExtra(DateChooseActivity.DATE_RESULT);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1, chosen.get(Calendar.YEAR));

        // Without extras the web screen hides the title bar's right image; its left image closes
        // the screen.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        TitleBarView titleBar = (TitleBarView) web.findViewById(R.id.title_bar);
        assertEquals(View.GONE, titleBar.getRightImg().getVisibility());
        titleBar.getLeftImg().performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void dialogButtonsAndKeyboardSizeChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = new CustomDialog(activity);
        // A one-element array lets the anonymous listener write to it. Appending shows both which
        // callbacks ran and how often: only "ok", once.
        final String[] clicked = {""};
        dialog.setOnDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onCLickOk() {
                clicked[0] += "ok";
            }

            @Override
            public void onClickCancel() {
                clicked[0] += "cancel";
            }
        });
        dialog.show();
        // The sure button calls onCLickOk and also dismisses the dialog.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("ok", clicked[0]);
        assertFalse(dialog.isShowing());

        KeyBoardRelativeLayout layout = new KeyBoardRelativeLayout(activity);
        final StringBuilder events = new StringBuilder();
        layout.setOnKeyBoardListener(new KeyBoardRelativeLayout.OnKeyBoardListener() {
            @Override
            public void show() {
                events.append("show ");
            }

            @Override
            public void hidden() {
                events.append("hidden ");
            }
        });
        // The layout goes from full height, to 20 px shorter (no event), to half height (show),
        // and back to full height (hidden).
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        layout.layout(0, 0, 300, screen);
        layout.layout(0, 0, 300, screen - 20);      // too small for a keyboard
        layout.layout(0, 0, 300, screen / 2);
        layout.layout(0, 0, 300, screen);
        assertEquals("show hidden ", events.toString());
    }

    /**
     * The fade is read from the alpha of each tab button's root view.
     */
    private static float alpha(TabBarView bar, int tab) {
        return bar.getTabButton(tab).getRootView().getAlpha();
    }

    @Test
    public void tabBarFadesTheDraggedTabsAndFollowsPageChangesAndFewerPages() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> titles = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
        ViewPager pager = new ViewPager(activity);
        // The adapter reads titles live, so removing titles and notifying is enough to shrink the
        // page count.
        PagerAdapter adapter = new PagerAdapter() {
            public int getCount() { return titles.size(); }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
            public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
            public CharSequence getPageTitle(int position) { return titles.get(position); }
        };
        pager.setAdapter(adapter);
        TabBarView bar = new TabBarView(activity);
        // Each tab is built by the HomeTabBarButton constructor passed as the factory.
        bar.setupWithViewPager(pager, HomeTabBarButton::new);
        // After page 2 is selected, the previous tab rests at 0.5 and the current tab at 1.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        assertEquals(0.5f, alpha(bar, 1), 0.01f);
        assertEquals(1f, alpha(bar, 2), 0.01f);

        // A drag from page 2 towards page 3 fades those two tabs.
        bar.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        // At offset 0.4 from page 2, tab 2 is at 0.8 and tab 3 at 0.7, which matches 1 − 0.5×0.4
        // and 0.5 + 0.5×0.4; tab 0, outside the drag, stays at 0.5.
        bar.onPageScrolled(2, 0.2f, 0);
        bar.onPageScrolled(2, 0.4f, 0);
        assertEquals(0.8f, alpha(bar, 2), 0.01f);
        assertEquals(0.7f, alpha(bar, 3), 0.01f);
        assertEquals(0.5f, alpha(bar, 0), 0.01f);
        bar.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);

        // Removing the higher index first keeps index 2 valid. Two pages are left, so the 400 px
        // bar splits into two 200 px tabs.
        titles.remove(3);
        titles.remove(2);
        adapter.notifyDataSetChanged();
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        assertEquals(200, bar.getTabButton(0).getRootView().getMeasuredWidth());
    }

    @Test
    public void stateSetDuringTheFadeToNormalStaysShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loading followed by the fade to normal ends GONE after a second. When error is set
        // during that fade, the view stays VISIBLE.
        StateView state = new StateView(activity);
        activity.setContentView(state);
        state.setStateLoading();
        state.animSetStateNormal();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, state.getVisibility());

        state.setStateLoading();
        state.animSetStateNormal();
        state.setStateError();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, state.getVisibility());
    }
}
