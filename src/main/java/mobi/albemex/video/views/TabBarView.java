/*
 * Keeps a row of equal-width tab buttons in step with a ViewPager. setupWithViewPager registers
 * this view as the pager's page listener and as a data observer on its adapter.
 * populateFromPagerAdapter then builds one button per page through the factory and uses the page
 * index as each button's view id, so clicks map back to pages. Selection reaches the buttons
 * through onPageSelected and onClick, which call onSelected and set alpha. During a finger drag,
 * onPageScrolled instead fades the two tabs involved in proportion to the page offset.
 */
package mobi.albemex.video.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendavo.basemodule.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.utils.LiveLog;

/**
 * Tab strip driven by a ViewPager. It gives every button an equal width, marks the selected tab
 * with full alpha and the others with mUnSelectAlpha, and fades the two dragged tabs during a
 * finger drag.
 */
public class TabBarView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mViewPager;
    private int mIndicatorHeight = 3;
    private int mIndicatorWidth = -1;
    private int mIndicatorColor = Color.RED;
    /**
     * mWidth and mButtonWidth are written by onMeasure from the measured width and the button
     * count.
     */
    private int mWidth = 1;
    private int mButtonWidth = 1;
    /**
     * -1 means no tab is selected yet; getTabButton returns null for it.
     */
    private int mSelectedIndex = -1;
    private ImageView mImageIndicatorView;
    private static final float mUnSelectAlpha = 0.5f;

    private PagerAdapter mPagerAdapter;
    private DataSetObserver mPagerAdapterObserver;

    private List<TabBarButton> mButtonList = new ArrayList<>();
    private TabBarButton.TabButtonFactory mTabButtonFactory;

    /**
     * True from SCROLL_STATE_DRAGGING until the pager goes idle; only then does updateIndicator
     * fade tabs.
     */
    private boolean mIsScreening = false ;
    /**
     * Becomes true once the current drag's direction has been decided from two offset samples.
     */
    private boolean mIsDirection = false ;
    /**
     * Any negative value means no offset has been sampled yet in the current drag.
     */
    private float mLastPositionOffset = -1;
    private int mScreenCurrentPosition = 0 ;
    private  int mScreenTargetPosition = 0 ;

    public TabBarView(Context context) {
        super(context);
        initViews(context);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Default indicator width of 48 dp, converted to pixels.
        mIndicatorWidth = DisplayUtils.dip2px(48.0f, context);
    }

    /***
     * 联动viewpager
     * @param viewPager
     * @param tabButtonFactory
     * @return 初始化是否成功
     */
    public boolean setupWithViewPager(ViewPager viewPager, TabBarButton.TabButtonFactory tabButtonFactory) {
        mTabButtonFactory = tabButtonFactory;
        // A null factory returns false before the pager is touched.
        if (mTabButtonFactory == null) {
            return false;
        } else {

            mViewPager = viewPager;
            // Removing first keeps repeated setup calls from registering this listener twice.
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.addOnPageChangeListener(this);
            setPagerAdapter(viewPager.getAdapter(), true);
            return true;
        }
    }

    public void initCurrentPosition(int position) {
        // Sets alpha only, without calling onSelected; a position out of range leaves every tab
        // dimmed.
        mSelectedIndex = position;
        for (int i=0;i<mButtonList.size();i++){
            TabBarButton button=mButtonList.get(i);
            if (i==position){
                button.getRootView().setAlpha(1.0f);
            }else{
                button.getRootView().setAlpha(mUnSelectAlpha);
            }
        }
    }

    /***
     * 底部标注高度 单位px
     *
     * @param height
     */
    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
    }

    /***
     * 底部标注宽度 单位px
     *
     * @param width
     */
    public void setIndicatorWidth(int width) {
        mIndicatorWidth = width;
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        if (mImageIndicatorView != null) {
            mImageIndicatorView.setImageDrawable(new ColorDrawable(mIndicatorColor));
        }
    }

    /***
     * 显示底部的标注boolean
     *
     * @param show
     */
    public void showIndicatorView(boolean show) {
        if (mImageIndicatorView != null) {
            mImageIndicatorView.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }


    /***
     * 获取tabbutton
     *
     * @param position
     * @return
     */
    public TabBarButton getTabButton(int position) {
        return (position >= 0 && position < mButtonList.size()) ? mButtonList.get(position) : null;
    }

    private void setPagerAdapter(PagerAdapter pagerAdapter, boolean addObserver) {
        // Unregistering stops the old adapter from rebuilding this view after a switch; the same
        // observer object is reused for the new adapter.
        if (mPagerAdapter != null && mPagerAdapterObserver != null) {
            // If we already have a PagerAdapter, unregister our observer
            mPagerAdapter.unregisterDataSetObserver(mPagerAdapterObserver);

        }

        mPagerAdapter = pagerAdapter;
        if (addObserver && pagerAdapter != null) {
            if (mPagerAdapterObserver == null) {
                mPagerAdapterObserver = new MyPagerAdapterObserver();
            }
            pagerAdapter.registerDataSetObserver(mPagerAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    /**
     * The button list follows getCount(): buttons are created for new positions and dropped for
     * removed ones, and all are added back as views. getPageTitle must not return null, and
     * mViewPager must already be set.
     */
    void populateFromPagerAdapter() {
        if (mPagerAdapter != null) {
            final int adapterCount = mPagerAdapter.getCount();
            // All button views are re-added below, so detach them first
            for (TabBarButton v : mButtonList) {
                removeView(v.getRootView());
            }
            // One LayoutParams instance is shared by every new button; its 10 px width does not
            // matter, since onMeasure and onLayout size the buttons directly.
            final LayoutParams lp = new LayoutParams(10, LayoutParams.MATCH_PARENT);
            // Existing buttons are reused, so only positions beyond the old count get new, dimmed
            // buttons: going from 3 pages to 5 creates buttons 3 and 4.
            while (mButtonList.size() < adapterCount) {
                int position = mButtonList.size();
                TabBarButton view = mTabButtonFactory.createTabButton(getContext(), position);
                view.getRootView().setAlpha(mUnSelectAlpha);
                view.getRootView().setLayoutParams(lp);
                view.getRootView().setOnClickListener(this);
                view.getRootView().setId(position);
                mButtonList.add(view);

            }
            while (mButtonList.size() > adapterCount) {
                // Removing index adapterCount trims the tail: going from 5 to 3 removes the old
                // index 3, then the old index 4, which has shifted into index 3.
                mButtonList.remove(adapterCount);
            }


            for (int i = 0; i < adapterCount; i++) {
                TabBarButton view = mButtonList.get(i);
                view.setText(mPagerAdapter.getPageTitle(i).toString());
                addView(view.getRootView());
            }

            // Only onSelected flags change here, not alpha; mSelectedIndex is then synced to the
            // pager's current item.
            updateCurrentItem(mSelectedIndex,mViewPager.getCurrentItem());
            mSelectedIndex=mViewPager.getCurrentItem();
        }
    }

    private void updateCurrentItem(int oldPosition, int newPosition) {
        // Out-of-range indices, including -1, are skipped, and the old button is not deselected
        // when it is also the new one.
        if (oldPosition != newPosition && oldPosition >= 0 && oldPosition < mButtonList.size()) {
            TabBarButton oldpositionbtn = mButtonList.get(oldPosition);
            oldpositionbtn.onSelected(false);

        }
        if (newPosition >= 0 && newPosition < mButtonList.size()) {
            TabBarButton newpositionbtn = mButtonList.get(newPosition);
            newpositionbtn.onSelected(true);

        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateIndicator(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Captured before mSelectedIndex changes, so its alpha can be dimmed below.
        TabBarButton old = getTabButton(mSelectedIndex);
        updateCurrentItem(mSelectedIndex,position);
        mSelectedIndex = position;
        // During a drag the fade in updateIndicator owns the alpha values, so they are not snapped
        // here.
        if(!mIsScreening){
            if (old != null) {
                old.getRootView().setAlpha(mUnSelectAlpha);
            }
            TabBarButton target = getTabButton(mSelectedIndex);
            // Position must be a valid button index, since getTabButton returns null otherwise.
            target.getRootView().setAlpha(1.0f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base class has already measured the buttons with their own layout params; the loop
        // below re-measures each at exactly its share.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = mButtonList.size();
        if (count != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            mWidth = width;
            // Integer division: 1080 px over 4 buttons gives 270 px each, and any remainder goes
            // unused.
            mButtonWidth = mWidth / count;
            for (int i = 0; i < count; i++) {
                TabBarButton item = mButtonList.get(i);
                item.getRootView().measure(MeasureSpec.makeMeasureSpec(
                        mButtonWidth,
                        MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            if (mImageIndicatorView != null) {
                mImageIndicatorView.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = mButtonList.size();
        if (count != 0) {
            int padL = getPaddingLeft();
            int padT = getPaddingTop();
            // padR and padB are the right and bottom edges inside the padding, not padding sizes.
            int padR = getWidth() - getPaddingRight();
            int padB = getHeight() - getPaddingBottom();

            // With 1000 px inside the padding and 3 buttons, each gets 333 px, leaving 1 px empty
            // at the right.
            int itemWidth = (padR - padL) / count;
            int itemHeight = padB - padT;
            int left = padL;
            for (int i = 0; i < count; i++) {
                TabBarButton item = mButtonList.get(i);
                item.getRootView().layout(left, padT, left + itemWidth, padT + itemHeight);
                left += itemWidth;

            }
            if (mImageIndicatorView != null) {
                // The indicator is mIndicatorHeight pixels tall along the bottom edge, across the
                // full inner width.
                int top = padB - mIndicatorHeight;
                mImageIndicatorView.layout(padL, top, padR, padB);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int newIndex = v.getId();
        int oldIndex = mSelectedIndex;
        if (newIndex >= 0 && newIndex < mButtonList.size()) {
            mViewPager.setCurrentItem(newIndex);
            onPageSelected(newIndex);
        }


        // Alpha is also set here because onPageSelected leaves it unchanged while mIsScreening is
        // true.
        if (oldIndex != newIndex) {
            TabBarButton target = getTabButton(newIndex);
            target.getRootView().setAlpha(1.0f);
            if (oldIndex != -1) {
                TabBarButton old = getTabButton(oldIndex);
                old.getRootView().setAlpha(mUnSelectAlpha);
            }
        }

    }

    void updateIndicator(int position, float positionOffset, int positionOffsetPixels) {
        // Offsets below 0.01, or at 0.99 and above, are treated as a page at rest and change
        // nothing.
        if(positionOffset < 0.01 ||positionOffset >=0.99 ){

            return  ;
        }



        if(!mIsScreening){
            return ;
        }


        // Decide the drag direction from the first two offsets of a drag
        if(!mIsDirection){
            // The first sample only records the offset. The second sample decides the direction: a
            // rising offset fades tab position out and tab position + 1 in, and a falling offset
            // does the reverse.
            if(mLastPositionOffset < 0){
                mLastPositionOffset =positionOffset;
                return ;
            }
            LiveLog.e("zzf"," positionOffset="+positionOffset+"mLastPositionOffset="+mLastPositionOffset);
                // Samples 0.2 then 0.3 at position 2 give current 2 and target 3; samples 0.8 then
                // 0.7 give current 3 and target 2.
                if(mLastPositionOffset < positionOffset){
                    mScreenCurrentPosition = position ;
                    mScreenTargetPosition = position + 1 ;
                }else{
                    mScreenCurrentPosition = position + 1 ;
                    mScreenTargetPosition = position ;
                }

            mIsDirection = true ;
        }


        float fAlapha ;

        // fAlapha grows toward mUnSelectAlpha as the drag nears the target. Forward at offset 0.4
        // it is 0.2, giving alphas 0.8 and 0.7; backward at offset 0.4 it is 0.3, giving 0.7 and
        // 0.8.
        if(mScreenCurrentPosition > mScreenTargetPosition){
            fAlapha = (1-positionOffset)*mUnSelectAlpha;
        }else{
            fAlapha = positionOffset*mUnSelectAlpha ;
        }

        // At full progress the current tab reaches 0.5 and the target 1.0, swapping their states.
        if(mScreenCurrentPosition != -1){
            TabBarButton CurrentBtn = getTabButton(mScreenCurrentPosition);

            CurrentBtn.getRootView().setAlpha(1.0f - fAlapha);
        }

        if(mScreenTargetPosition != -1){
            TabBarButton targetBtn = getTabButton(mScreenTargetPosition);

            targetBtn.getRootView().setAlpha(mUnSelectAlpha + fAlapha);
        }



    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Idle clears the drag state so the next drag samples its direction afresh; settling
        // leaves it set, so fading continues while the page snaps into place.
        if(state == ViewPager.SCROLL_STATE_IDLE){
           if(mIsScreening){
               mIsScreening = false ;
                mLastPositionOffset = -0.1f ;
                mIsDirection = false ;
           }

        }else if(state == ViewPager.SCROLL_STATE_DRAGGING){
            mIsScreening = true ;
        }
        LiveLog.e("zzf","onPageScrollStateChanged state="+state);
    }

    /**
     * Rebuilds the buttons whenever the adapter reports a change or invalidation, for example
     * after notifyDataSetChanged.
     */
    private class MyPagerAdapterObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    }


}
