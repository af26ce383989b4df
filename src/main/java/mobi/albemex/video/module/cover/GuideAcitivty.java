/*
 * Shows a three-page swipeable intro of fixed images, opened from the splash screen on the first
 * run. Tapping the last page opens the main screen and finishes. Back is disabled, so that tap is
 * the only way forward.
 */
package mobi.albemex.video.module.cover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.videoapp.R;

public class GuideAcitivty extends BaseFragmentActivity {

    private ViewPager m_pager;
    /**
     * Pages are built once and reused; the adapter adds and removes these same views instead of
     * creating new ones.
     */
    private List<View> m_views = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        InitViews();
    }

    private void InitViews() {
        m_pager = (ViewPager) getView(R.id.pager);

        ImageView view1 = new ImageView(this);
        view1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view1.setImageResource(R.mipmap.start_guide_a);

        ImageView view2 = new ImageView(this);
        view2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view2.setImageResource(R.mipmap.start_guide_b);

        ImageView view3 = new ImageView(this);
        view3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view3.setImageResource(R.mipmap.start_guide_c);
        // Only the third page reacts to taps.
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MainActivity.class);
                finish();
            }
        });

        m_views.add(view1);
        m_views.add(view2);
        m_views.add(view3);
        m_pager.setAdapter(pagerAdapter);
    }

    /**
     * Serves m_views by position. Since instantiateItem returns the view itself, isViewFromObject
     * can compare by identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return m_views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page when the pager evicts it, so the same view can be added again when
            // the user swipes back; adding a view that still has a parent would throw.
            container.removeView(m_views.get(position));

        }

        @Override
        public int getItemPosition(Object object) {
            // The default result treats every page as unchanged, which fits a list that never
            // changes after InitViews.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(m_views.get(position));
            return m_views.get(position);
        }
    };


    /**
     * Left empty so back does not close the guide.
     */
    @Override
    public void onBackPressed() {
        //inhibit back
    }
}
