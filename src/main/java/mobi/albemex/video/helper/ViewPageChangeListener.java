/*
 * Turns ViewPager scroll callbacks into drag progress from the page where a drag began toward its
 * neighbour, and reports where the drag settles. A drag begins when the scroll state becomes
 * dragging: that records the settled page and clears a five-slot ring of samples. Each
 * onPageScrolled call during the drag adds a track position to the ring. From the third sample on,
 * the direction comes from comparing the newest sample with the touch-down position. On idle the
 * listener gets a final progress and onSettled.
 */
package mobi.albemex.video.helper;

import android.support.v4.view.ViewPager;

import mobi.albemex.video.utils.LiveLog;

public class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private PageTrackListener listener;

	/**
	 * The page that was current when the drag began; every progress report is measured from it.
	 */
	private int settledPosition = 0;
	private float touchDownTrackPosition = 0f;

	private boolean dragging = false;

	/**
	 * Ring of track positions: a sample goes to slot sampleCount mod SAMPLE_WINDOW, and
	 * sampleCount minus windowStart is the number of valid samples, at most five.
	 */
	private float[] samples = new float[SAMPLE_WINDOW];
	private int windowStart = 0;
	private int sampleCount = 0;

	private static final int SAMPLE_WINDOW = 5;
	private static final int SAMPLE_MIN = 3;

	/**
	 * vp must be non-null. Any earlier pager is unhooked first, so the old pager stops calling
	 * this instance.
	 */
	public void setViewPager(ViewPager vp) {
		if (null != viewPager) {
			viewPager.removeOnPageChangeListener(this);
		}

		viewPager = vp;
		viewPager.addOnPageChangeListener(this);
	}

	public void setTrackListener(PageTrackListener l) {
		listener = l;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		dispatchScroll(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

		if (ViewPager.SCROLL_STATE_IDLE == state) {// 滑动结束，即状态切换为空闲

			if (isDragging()) {

				if (null != listener) {
					final int currentPosition = getCurrentPosition();
					// Landing on another page reports a finished move (fraction 1) from the
					// starting page; landing back on it reports no target and fraction 0.
					if (currentPosition != getSettledPosition()) {
						listener.onDragProgress(getSettledPosition(),currentPosition,1);
					} else {
						listener.onDragProgress(currentPosition, PageTrackListener.NO_POSITION, 0);
					}

					listener.onSettled(currentPosition);
				}

				setDragging(false);
				resetSamples();
			}
		} else if (ViewPager.SCROLL_STATE_DRAGGING == state) {
			setDragging(true);
			resetSamples();
			// Records the page before it moves, so later progress is measured from the page the
			// user started on.
			setSettledPosition(getCurrentPosition());
		}
	}

	private int getCurrentPosition() {
		return viewPager.getCurrentItem();
	}

	private int getPageCount() {
		return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	private int getSettledPosition() {
		return settledPosition;
	}

	private void setSettledPosition(int pos) {
		settledPosition = pos;
	}

	private void resetSamples() {
		for(int i=0;i<SAMPLE_WINDOW;i++){
			samples[i] = 0;
		}
		windowStart = 0;
		sampleCount = 0;
	}


	/**
	 * 添加一个positionOffset样本进入列表，并计算当前的样本数量。positionOffset值为当前position基础上，偏移量的累加结果。
	 * @param positionOffset
	 * @return 当前列表中有效样本数量
	 */
	private int addSample(float positionOffset) {
		samples[sampleCount % SAMPLE_WINDOW] = positionOffset;
		sampleCount++;

		// The first sample of a drag becomes the touch-down position, which dispatchScroll then
		// rounds to a whole page.
		if (sampleCount - windowStart == 1) {
			touchDownTrackPosition = positionOffset;    //记录滑动开始的positionOffset
		}
		else if (sampleCount - windowStart > SAMPLE_WINDOW){
			// After five samples the window slides forward, so the returned count stays at five.
			windowStart = sampleCount - SAMPLE_WINDOW;
		}

		return sampleCount - windowStart;
	}

	// 样本不足时默认视为向前滑动
	private boolean isMovingForward() {
		if (sampleCount - windowStart >= SAMPLE_MIN) {
			int currentIndex = (sampleCount - 1) % SAMPLE_WINDOW;

			return samples[currentIndex] > touchDownTrackPosition;
		}
		return true;
	}

	private boolean isDragging() {
		return dragging;
	}

	private void setDragging(boolean dragging) {
		this.dragging = dragging;
	}


	private void dispatchScroll(int position, float positionOffset, int positionOffsetPixels) {
		if (isDragging()) {
			// Offsets below 0.05 or at 0.99 and above are dropped, and offsets above 0.9 count as
			// a full page.
			if (positionOffset < 0.05 || positionOffset >= 0.99) {
				return;
			}

			if (positionOffset > 0.9) {
				positionOffset = 1f;
			}

			float trackPosition = position + positionOffset;
			int trackCount = addSample(trackPosition);//get滑动列表数据

			if (trackCount < SAMPLE_MIN) { //滑动列表数据过小，判断方向无意义。

				// Rounds the start to the nearer page. Dragging back from page 2 first reports
				// position 1 with offset 0.95, which is raised to 1, so the start becomes 2.
				if (trackCount == 1) { //记录滑动起始位置
					if (positionOffset > 0.5f) {
						touchDownTrackPosition = position + 1;
					}
					else {
						touchDownTrackPosition = position + 0;
					}
				}
				return;
			}

			int currentPosition = getSettledPosition();
			int targetPosition;
			float dragPercent;

			/**
			 * 滚动方向
			 */
			if (isMovingForward()) {  //判断滚动方向
				// Example: settled on page 2 with samples 2.1, 2.2 and 2.3 against a start of 2
				// gives target 3 and fraction 0.3. The target is capped at the last page.
				targetPosition = currentPosition + 1;

				if (targetPosition >= getPageCount()) {
					targetPosition = getPageCount() - 1;
				}

				dragPercent = positionOffset;
			}
			else {
				// Example: samples 2.0, 1.8 and 1.7 against a start of 2 give target 1 and
				// fraction 1 - 0.7 = 0.3.
				targetPosition = currentPosition - 1;
				dragPercent = 1 - positionOffset;

			}


			LiveLog.d("zzf","position=" + position + "positionOffset=" + positionOffset + "currentPosition=" + currentPosition + " targetPosition=" + targetPosition + " dragPercent=" + dragPercent + " mTouchDownTrackPosition=" + touchDownTrackPosition);
			if (null != listener) {
				listener.onDragProgress(currentPosition, targetPosition, dragPercent);
			}
		}
	}

	public interface PageTrackListener {
		public static final int NO_POSITION = -1;

		void onSettled(int position);

		void onDragProgress(int currentPosition, int targetPosition, float dragFraction);
	}
}
