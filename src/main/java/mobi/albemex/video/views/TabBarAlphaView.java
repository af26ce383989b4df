/*
 * Tab strip kept in step with a ViewPager. A factory creates one button per adapter page, and the
 * buttons are rebuilt whenever the adapter reports a data change. The selected tab is drawn at
 * full opacity and the others at half. While the user drags the pager, the start tab and its
 * neighbour cross-fade in proportion to the scroll offset, with a small ring buffer of samples
 * deciding the drag direction. setupWithViewPager must be called before any tabs appear.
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

public class TabBarAlphaView extends RelativeLayout implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Opacity of unselected tabs; also used as the halfway threshold when the drag baseline is
	 * picked.
	 */
	private static final float ALPHA_DIM = 0.5f;
	private static final float ALPHA_FULL = 1.0f;
	/**
	 * Number of samples needed before the drag direction is judged and any fading starts.
	 */
	private static final int MIN_DRAG_STEPS = 3;
	private static final int DRAG_HISTORY_SIZE = 5;

	private ViewPager viewPager;
	private PagerAdapter adapter;
	private DataSetObserver dataSetObserver;
	private TabBarButton.TabBarButtonFactory buttonFactory;
	private ImageView indicatorView;
	private int indicatorHeight = 3;
	/**
	 * Both constructors overwrite this with 48dp in pixels.
	 */
	private int indicatorWidth = -1;
	private int indicatorColor = Color.RED;
	private int measuredWidth = 1;
	private int tabWidth = 1;
	/**
	 * -1 means no tab has been selected yet.
	 */
	private int currentPosition = -1;
	private List<TabBarButton> tabButtons = new ArrayList<TabBarButton>();

	//drag
	private int startDragPosition = 0;
	/**
	 * Ring buffer of position + offset samples for the current drag, written at dragCount %
	 * DRAG_HISTORY_SIZE.
	 */
	private float[] dragOffsets = new float[DRAG_HISTORY_SIZE];
	/**
	 * Whole-page baseline that the newest sample is compared against to tell the drag direction.
	 */
	private float  lastDragOffset = 0;
	private int dragBase = 0;	//Drag Offset start index
	private int dragCount = 0;  //Drag Offset index
	private boolean isDragging = false;

	public TabBarAlphaView(Context context) {
		super(context);
		initDensity(context);
	}

	public TabBarAlphaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDensity(context);
	}

	private void initDensity(Context context) {
		indicatorWidth = DisplayUtils.dip2px(48.0f, context);
	}

	/**
	 * Returns false without touching the pager when factory is null. Removing the listener before
	 * adding it avoids a double registration on repeated calls. Tabs are built at once from the
	 * pager's current adapter.
	 */
	public boolean setupWithViewPager(ViewPager viewPager,
			TabBarButton.TabBarButtonFactory factory) {
		buttonFactory = factory;
		if (buttonFactory == null) {
			return false;
		}
		this.viewPager = viewPager;
		this.viewPager.removeOnPageChangeListener(this);
		this.viewPager.addOnPageChangeListener(this);
		setAdapter(viewPager.getAdapter(), true);

		return true;
	}

	/**
	 * Sets opacity only; the checked state and the pager's page are left alone. An out-of-range
	 * position dims every tab.
	 */
	public void setCurrentPosition(int position) {
		this.currentPosition = position;
		for (int i = 0; i < tabButtons.size(); i++) {
			TabBarButton btn = tabButtons.get(i);
			if (i == position) {
				btn.getView().setAlpha(ALPHA_FULL);
			} else {
				btn.getView().setAlpha(ALPHA_DIM);
			}
		}
	}

	public void setIndicatorHeight(int h) {
		indicatorHeight = h;
	}

	public void setIndicatorWidth(int w) {
		indicatorWidth = w;
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		if (indicatorView != null) {
			indicatorView.setImageDrawable(new ColorDrawable(indicatorColor));
		}
	}

	public void setIndicatorVisible(boolean visible) {
		if (indicatorView != null) {
			indicatorView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public TabBarButton getTabButton(int position) {
		return position >= 0 && position < tabButtons.size() ? tabButtons
				.get(position) : null;
	}

	/**
	 * Detaches the single shared observer from any previous adapter before switching, so it never
	 * listens to two adapters. A null adapter leaves the tabs as they are.
	 */
	private void setAdapter(PagerAdapter adapter, boolean addObserver) {
		if (this.adapter != null && dataSetObserver != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}

		this.adapter = adapter;
		if (addObserver && this.adapter != null) {
			if (dataSetObserver == null) {
				dataSetObserver = new TabDataSetObserver();
			}
			this.adapter.registerDataSetObserver(dataSetObserver);
		}

		refreshTabs();
	}

	/**
	 * When the tab count changed, every tab view is detached first and re-attached in the loop
	 * below, because a detached view has no parent. With the same count, only the titles update.
	 * Needs the pager set and a non-null title for each page.
	 */
	void refreshTabs() {
		if (adapter != null) {
			final int count = adapter.getCount();
			if (tabButtons.size() != count) {
				for (TabBarButton btn : tabButtons) {
					removeView(btn.getView());
				}
			}

			// One params object is shared by all tabs; its width of 10 does not set their size,
			// because onMeasure gives each tab an exact width.
			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					10, LayoutParams.MATCH_PARENT);

			// Add more tabs if we need to
			while (tabButtons.size() < count) {
				int index = tabButtons.size();
				TabBarButton button = buttonFactory.createButton(getContext(),
						index);
				button.getView().setAlpha(ALPHA_DIM);
				button.getView().setLayoutParams(params);
				button.getView().setOnClickListener(this);
				// The view id doubles as the tab index, which onClick reads back.
				button.getView().setId(index);
				tabButtons.add(button);
			}
			// Drop tabs for pages that are gone
			while (tabButtons.size() > count) {
				tabButtons.remove(count);
			}
			// Update the text for each tab
			for (int i = 0; i < count; i++) {
				TabBarButton button = tabButtons.get(i);
				button.setTitle(adapter.getPageTitle(i).toString());
				// With an unchanged count the tabs were not removed above, so they are still attached.
				if (button.getView().getParent() == null) {
					addView(button.getView());
				}
			}

			// Moves the checked mark from the stored position to the pager's current page.
			updateSelection(currentPosition, viewPager.getCurrentItem());
			currentPosition = viewPager.getCurrentItem();
		}
	}

	/**
	 * The old tab is unchecked only when it differs from the new one and is in range; out-of-range
	 * indices such as -1 are ignored.
	 */
	private void updateSelection(int oldPosition, int newPosition) {
		if (oldPosition != newPosition && oldPosition >= 0
				&& oldPosition < tabButtons.size()) {
			TabBarButton old = tabButtons.get(oldPosition);
			old.setChecked(false);
		}
		if (newPosition >= 0 && newPosition < tabButtons.size()) {
			TabBarButton btn = tabButtons.get(newPosition);
			btn.setChecked(true);
		}
	}

	@Override
	public void onPageScrolled(final int i, float v, int i2) {
		onDragScrolled(i, v, i2);
	}

	@Override
	public void onPageSelected(int currentPosition) {
		int oldPosition = this.currentPosition;
		updateSelection(this.currentPosition, currentPosition);
		this.currentPosition = currentPosition;

		// During a drag, onDragScrolled has already set the fade, so only a click or a
		// programmatic change snaps the old tab to half opacity and the new tab to full.
		if(!isDragging()){
			//when click,reset alpha
			TabBarButton oldBtn = getTabButton(oldPosition);
			if(oldBtn!=null){
				oldBtn.getView().setAlpha(ALPHA_DIM);
			}
			TabBarButton btn = getTabButton(this.currentPosition);
			if (btn != null) {
				btn.getView().setAlpha(ALPHA_FULL);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int childCount = tabButtons.size();

		if (childCount == 0) {
			return;
		}

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		measuredWidth = width;
		tabWidth = width / childCount;

		for (int i = 0; i < childCount; i++) {
			View child = tabButtons.get(i).getView();
			child.measure(MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		if (indicatorView != null) {
			indicatorView.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = tabButtons.size();
		if (childCount == 0) {
			return;
		}

		final int padL = getPaddingLeft();
		final int padT = getPaddingTop();
		final int padR = getWidth() - getPaddingRight();
		final int padB = getHeight() - getPaddingBottom();

		final int width = (padR - padL) / childCount;
		final int height = padB - padT;

		int currentL = padL;
		for (int i = 0; i < childCount; i++) {
			View child = tabButtons.get(i).getView();
			child.layout(currentL, padT, currentL + width, padT + height);
			currentL += width;
		}

		if (indicatorView != null) {

			indicatorView.layout(padL, padB - indicatorHeight, padR, padB);
		}
	}

	@Override
	public void onClick(View v) {
		int index = v.getId();
		int oldCurrentPosition = currentPosition;
		if (index >= 0 && index < tabButtons.size()) {
			viewPager.setCurrentItem(index);
			onPageSelected(index);
		}
	}



	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (isDragging()) {
				//drag end
				setIsDraging(false);
				resetDragState();
			}
		} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			//drag start
			setIsDraging(true);
			resetDragState();
			int currentPosition = TabBarAlphaView.this.currentPosition;
			if (currentPosition < 0) {
				currentPosition = 0;
			}
			setStartDragCurrentPosition(currentPosition);
		}
	}



	private int getStartDragCurrentPosition() {
		return startDragPosition;
	}

	private void setStartDragCurrentPosition(int startDragPosition) {
		this.startDragPosition = startDragPosition;
	}

	private void resetDragState() {
		for(int i=0;i<DRAG_HISTORY_SIZE;++i){
			dragOffsets[i] = 0f;
		}
		dragBase = 0;
		dragCount = 0;
	}

	/**
	 * Returns how many samples the window holds, at most five. From the sixth sample on, dragBase
	 * trails dragCount by five (the sixth sample sets it to 1). The first sample of a session
	 * becomes a provisional baseline.
	 */
	private int recordDragOffset(float offset){
		int index = dragCount % DRAG_HISTORY_SIZE;
		dragOffsets[index] = offset;
		dragCount++;

		if(dragCount - dragBase == 1){
			lastDragOffset = offset;
		}else if(dragCount - dragBase > DRAG_HISTORY_SIZE){
			dragBase = dragCount - DRAG_HISTORY_SIZE;
		}


		return dragCount - dragBase;
	}

	/**
	 * Only the newest sample is compared with lastDragOffset. For example, baseline 2.0 with
	 * newest 2.4 means forward; baseline 3.0 with newest 2.7 means backward. With fewer than three
	 * samples the result is forward.
	 */
	private boolean isDragTowardsNext(){
		boolean isToWordsNext = true;
		boolean checkDrag = true;
		if(dragCount - dragBase < 3){
			checkDrag = false;
		}
		if(checkDrag){
			int lastOffset = (dragCount - 1) % DRAG_HISTORY_SIZE;
			int secondOffset = (dragCount - 2) % DRAG_HISTORY_SIZE;
			int thirdOffset = (dragCount - 3) % DRAG_HISTORY_SIZE;
			isToWordsNext = (dragOffsets[lastOffset] > lastDragOffset);
		}

		return isToWordsNext;
	}

	private boolean isDragging(){
		return isDragging;
	}

	private void setIsDraging(boolean dragging){
		this.isDragging = dragging;
	}

	void onDragScrolled(int position, float positionOffset, int positionOffsetPixels){
		// Skips scrolls outside a drag, and offsets below 0.05 or at 0.95 and above.
		if(!isDragging() || positionOffset < 0.05 || positionOffset >= 0.95){
			return;
		}

		int moveSteps = recordDragOffset(position + positionOffset);

		if(moveSteps < MIN_DRAG_STEPS){
			// The first sample resets the baseline to the nearer whole page: position 2 with
			// offset 0.3 gives 2.0, and offset 0.8 gives 3.0.
			if(moveSteps == 1){
				if(positionOffset > ALPHA_DIM){
					lastDragOffset = position + 1.0f;
				}else {
					lastDragOffset = position + 0.0f;
				}
			}
			return;
		}


		int currentPosition = getStartDragCurrentPosition();
		int targetPosition = currentPosition;
		float draggingPercentage = positionOffset;
		if(isDragTowardsNext()){
			//To Words Next
			targetPosition = currentPosition + 1;
			// Dragging forward from the last tab keeps the target on the last tab.
			if(targetPosition >= tabButtons.size()){
				targetPosition = tabButtons.size() - 1;
			}
		}else{
			// Backward fading uses 1 - offset because offsets are measured from the lower page.
			// From the first tab the target becomes -1, which the check below skips.
			targetPosition = currentPosition - 1;
			draggingPercentage = 1.0f - positionOffset;
		}

		LiveLog.d("zzf","position="+position +"positionOffset="+positionOffset +"currentPosition=" + currentPosition
		+" targetPosition=" + targetPosition + " dragPercentage=" + draggingPercentage);

		// The fade is at most half. Forward with offset 0.4 gives 0.2, so the start tab drops to
		// 0.8 and the target rises to 0.7. Backward with offset 0.7 gives 0.15, so the tabs become
		// 0.85 and 0.65.
		float changeAlpha = draggingPercentage * ALPHA_DIM;

		if(currentPosition >= 0){
			TabBarButton btn = getTabButton(currentPosition);
			btn.getView().setAlpha(ALPHA_FULL - changeAlpha);
		}

		if(targetPosition >= 0){
			TabBarButton btn = getTabButton(targetPosition);
			btn.getView().setAlpha(ALPHA_DIM + changeAlpha);
		}
	}


	/**
	 * Rebuilds the tabs on any change or invalidation of the adapter's data.
	 */
	private class TabDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			refreshTabs();
		}

		@Override
		public void onInvalidated() {
			refreshTabs();
		}
	}
}
