/*
 * Base for a ListView with pull-down header refresh and pull-up footer refresh. It holds the
 * on/off switches, the timing values and the listener slots. Subclasses supply the drag behaviour
 * through three touch hooks and through the Refresh methods, which stay abstract here. Touch
 * events reach the hooks only while at least one kind of refresh is enabled, and ListView's own
 * handling runs afterwards on every path. A helper measures a child view before layout so its size
 * can be known.
 */
package mobi.albemex.video.views.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public abstract class RefreshAbsListView extends ListView implements Refresh
{

    private boolean mEnableHeaderRefresh = true; //允许下拉刷新Header
    private boolean mEnableFooterRefresh = true; //允许上拉刷新Footer

    //上下拉刷新的回调接口，在OnRefreshListener中处理刷新逻辑
    protected OnRefreshListener mOnRefreshListener = null;
    //第一次下拉的回调
    protected FirstPullCallBackInterface mFirstPullCallBackInterface = null;
    //点击手势模式
    protected OnTouchGestureMode mOnTouchGestureMode = null;
    //头部的刷新高度变化监听
    protected OnRefreshHeaderHeightChangeListener mOnRefreshHeaderHeightChangeListener = null;


    /**
     * All three times are in milliseconds and can be changed through the setters below, which
     * store any int as given with no range check.
     */
    private static final int DEFAULT_REFRESH_MIN_TIME = 500; //正在刷新的状态至少需要停留的时间
    private int mRefreshMinTime = DEFAULT_REFRESH_MIN_TIME;

    private static final int DEFAULT_FINISH_MIN_TIME = 500;  //刷新完成的状态至少需要停留的时间
    private int mFinishMinTime = DEFAULT_FINISH_MIN_TIME;

    private static final int DEFAULT_SCROLL_BACK_TIME = 150;  //需要滚动回去的时间
    private int mScrollBackTime = DEFAULT_SCROLL_BACK_TIME;

    public RefreshAbsListView(Context context)
    {
        super(context);
    }

    public RefreshAbsListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RefreshAbsListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * 设置刷新至少要经历的最少时间
     *
     * @param millis 以毫秒为单位
     */
    public void setRefreshMinTime(int millis)
    {
        mRefreshMinTime = millis;
    }

    /**
     * 设置刷新完毕状态停留的时间
     *
     * @param millis 以毫秒为单位
     */
    public void setFinishStayTime(int millis)
    {
        mFinishMinTime = millis;
    }

    /**
     * 设置回滚所需要的时间
     *
     * @param millis
     */
    public void setScrollBackTime(int millis)
    {
        mScrollBackTime = millis;
    }

    public int getRefreshMinTime()
    {
        return mRefreshMinTime;
    }

    public int getFinishStayTime()
    {
        return mFinishMinTime;
    }

    public int getScrollBackTime()
    {
        return mScrollBackTime;
    }

    /**
     * 设置是否允许下拉刷新header
     *
     * @param enable true表示允许下拉刷新Header，否则不允许
     */
    public void setHeaderRefreshEnable(boolean enable)
    {
        // onTouchEvent reads this flag on every event, so a change takes effect from the next
        // event; nothing else is reset here.
        mEnableHeaderRefresh = enable;

    }

    /**
     * 设置是否允许上拉刷新更多
     *
     * @param enable true表示允许上拉刷新Footer，否则不允许
     */
    public void setFooterRefreshEnable(boolean enable)
    {

        mEnableFooterRefresh = enable;
    }

    /**
     * 获取是否允许下拉刷新Header
     *
     * @return
     */
    public boolean getHeaderRefreshEnable()
    {


        return mEnableHeaderRefresh;
    }

    /**
     * 获取是否允许上拉加载更多
     *
     * @return
     */
    public boolean getFooterRefreshEnable()
    {

        return mEnableFooterRefresh;
    }


    /**
     * 设置上啦和下拉刷新的监听事件
     *
     * @param onRefreshListener
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener)
    {

        // Nothing in this class calls the listener; it sits in a protected field for subclasses,
        // and null means no listener is set.
        mOnRefreshListener = onRefreshListener;
    }


    /**
     * 设置touch手势的模式,是touch到顶部呢,还是touch到底部
     *
     * @param onTouchGestureMode
     */
    public void setOnTouchGestureMode(OnTouchGestureMode onTouchGestureMode)
    {
        mOnTouchGestureMode = onTouchGestureMode;
    }


    /**
     * 设置第一次进入应用的时候的,第一次下拉刷新
     *
     * @param firstPullCallBackInterface
     */
    public void setFirstPullCallBackInterface(FirstPullCallBackInterface firstPullCallBackInterface)
    {
        mFirstPullCallBackInterface = firstPullCallBackInterface;
    }

    /**
     * 设置下拉刷新的头部的高度变化监听，用于内部实现适配和上下拉刷新的一些逻辑
     *
     * @param onRefreshHeaderHeightChangeListener
     */
    public void setOnRefreshHeaderHeightChangeListener(OnRefreshHeaderHeightChangeListener onRefreshHeaderHeightChangeListener)
    {

        mOnRefreshHeaderHeightChangeListener = onRefreshHeaderHeightChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        //如果上拉刷新和下拉刷新都不启用，那么直接调用本类的super()
        if (!getHeaderRefreshEnable() && !getFooterRefreshEnable()){
            return super.onTouchEvent(event);
        } else {
            // With either switch on, all three hooks run no matter which kind is enabled, so a
            // hook that should act on only one kind has to check getHeaderRefreshEnable or
            // getFooterRefreshEnable itself.
            switch (event.getActionMasked()){
                case MotionEvent.ACTION_DOWN: //手指按住  实现复位,使得下拉不会因为没有抬起而拒绝刷新的问题
                    actionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE: //手指按住并且不放开  实现利用excursionY判斷何時滑倒最頂端時要刷新
                    actionMove(event);
                    break;
                // A second finger going down or up leaves the gesture running; UP and CANCEL end it.
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                // Any other action lands here, ACTION_OUTSIDE included, so a cancelled gesture is
                // handled exactly like a lifted finger.
                default:
                    actionUp(event);
                    break;
            }
            // The hooks run first and ListView then gets the same event, so list scrolling and
            // item clicks keep working; the result is ListView's, so a hook cannot consume an
            // event.
            return super.onTouchEvent(event);
        }
    }

    protected abstract void actionDown(MotionEvent event);

    protected abstract void actionMove(MotionEvent event);

    protected abstract void actionUp(MotionEvent event);


    /************************
     * touch在滑动到最顶部的时候,才回调刷新
     */
    public static interface OnTouchGestureMode
    {
        void touchActionUp(int dragViewCurrentHeight);

        void touchToTop(int dragViewCurrentHeight);

        void touchToBottom(int dragViewCurrentHeight);
    }

    /**
     * 回调接口实现加载上拉，下拉刷新数据的逻辑
     */
    public static interface OnRefreshListener
    {
        /**
         * 刷新头部
         */
        void headerRefresh();

        /**
         * 刷新尾部
         */
        void footerRefresh();
    }

    /**
     * 第一次滑动刷新的回调
     */
    public static interface FirstPullCallBackInterface
    {
        void action();
    }

    /**
     * 下拉高度变化的监听器
     */
    public static interface OnRefreshHeaderHeightChangeListener
    {
        void outCurrentHeight(int currentHeight);
    }

    /**
     * Measures a child that has not been laid out yet and fills in its measured width and height.
     */
    protected void measureView(View child)
    {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // A view not yet added to a parent can have no LayoutParams; in that case full width and
        // wrap-content height are used for measuring only and are not set on the view.
        if (lp == null) {
            //子View的LayoutParams为空
            lp = new ViewGroup.LayoutParams(
                    //子视图的宽度是match_parent,高度是wrap_content
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //根据子类的宽度值 获取Mode
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        //根据子View的高度值,获取Mode
        int lpHeight = lp.height;
        // The width spec comes from a zero-size UNSPECIFIED parent spec. A fixed lp.width of 200
        // gives EXACTLY 200, while match_parent or wrap_content gives UNSPECIFIED and the child
        // picks its own width.
        int childHeightSpec;
        // Only a positive fixed height is enforced: lp.height 120 gives EXACTLY 120, while 0,
        // match_parent (-1) and wrap_content (-2) all fall to UNSPECIFIED, so the child reports
        // its natural content height.
        if (lpHeight > 0) {
            //不能为0
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {

            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        //要对头部进行测量
        //调用child.measure();
        //传子类的宽高就可以计算自己的宽高
        child.measure(childWidthSpec, childHeightSpec);
    }
}
