/*
 * Pages through a list of videos with a ViewPager, one DiscoveryPlayer per page, and plays the
 * page that is settled on. A ViewPageChangeListener reports drag progress and settled pages back
 * to this view. onSettled plays the current page, asks for more videos near the end of the list
 * and notifies the selection listener. updateVideos replaces the contents of the list the adapter
 * shares, rebinds live players and starts the current one. The static screen-size fields are
 * shared with DiscoveryPlayer, which sizes its player from them.
 */
package mobi.albemex.video.main.discovery.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zendavo.basemodule.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.helper.ViewPageChangeListener;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.videoapp.R;

public class SwitchPlayerView extends RelativeLayout implements ViewPageChangeListener.PageTrackListener {

    /**
     * Static, so every instance and DiscoveryPlayer read the same size. Zero means not yet
     * computed, and each onMeasure overwrites the value.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    private ViewPager viewPager;
    private ViewPageChangeListener pageChangeListener;
    private SwitchPlayerAdapter adapter;
    private List<VideoBean> videoList;
    private OnLoadMoreListener loadMoreListener;
    private OnSelectChangeListener selectChangeListener;
    private boolean mute = false;       //静音
    private boolean hasMore = false;    //还有更多
    /**
     * Together with hasMore, this decides whether onSettled requests more videos; updateVideos
     * sets both back to true.
     */
    private boolean finishLoadMore = true;

    public SwitchPlayerView(Context context) {
        super(context);
        initView();
    }

    public SwitchPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwitchPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_switch_image, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        videoList = new ArrayList<>();
        // Only an instance that finds the size unset computes a fallback: display height less
        // twice the status bar height and 205dp. onMeasure later replaces it with the measured
        // size.
        if(screenWidth == 0 || screenHeight == 0) {
            screenWidth = DisplayUtils.getWidth(getContext());
            screenHeight = DisplayUtils.getHeight(getContext()) - DisplayUtils.getStatusBarHeight(getContext())*2
                    - DisplayUtils.dip2px(205F, getContext());
        }

        // videoList itself is handed to the adapter, so later changes to videoList change the
        // adapter's data.
        adapter = new SwitchPlayerAdapter(getContext(), videoList, screenWidth, screenHeight);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new SimplePageTransform());
        pageChangeListener = new ViewPageChangeListener();
        pageChangeListener.setViewPager(viewPager);
        pageChangeListener.setTrackListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 计算控件的宽高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Deducts the same 205dp as the fallback in initView, so both sources give the same area.
        screenHeight = MeasureSpec.getSize(heightMeasureSpec) - DisplayUtils.dip2px(205F, getContext());
    }

    @Override
    public void onDragProgress(int position, int positionWithOffset, float positionOffset) {
        DiscoveryPlayer player = adapter.getPlayer(position);
        if(player != null && positionOffset >= 0.5f){
        }
        player = adapter.getPlayer(positionWithOffset);
        if(player != null) {
        }
    }

    @Override
    public void onSettled(int pagePosition) {
        /*加载更多事件*/
        if(hasMore && loadMoreListener != null && finishLoadMore){
            // With 20 pages, settling on position 15 or later requests more, since 15 >= 20 - 5.
            // With 4 pages the threshold is -1, so any page triggers it.
            if(pagePosition >= adapter.getCount() - 5) {
                //倒数第5个时，开始加载更多
                loadMoreListener.onLoadMore();
            }
        }
        // Playback starts after the load-more check and before the listener hears of the new
        // position.
        playCurrent();
        if(selectChangeListener != null){
            selectChangeListener.onSelectChange(pagePosition, getPageCount());
        }
    }

    public void resetToFirst(){
        // The page being left is stopped before the jump back to position 0.
        pauseCurrent();
        viewPager.setCurrentItem(0);
    }

    public void updateVideos(List<VideoBean> list){
        setHaveMore(true);
        setFinishLoadMore(true);
        LiveLog.d("dev", "updateVideos size="+list.size());
        adapter.setItemSize(screenWidth, screenHeight);
        // Cleared and refilled in place rather than replaced, because the adapter holds this same
        // list.
        videoList.clear();
        videoList.addAll(list);
        adapter.notifyDataSetChanged();
        int position = viewPager.getCurrentItem();
        // Pages that already exist are kept by notifyDataSetChanged under the base PagerAdapter's
        // default item position, so their players are rebound here to the videos now at their
        // positions.
        adapter.resumePlayers();
        if(selectChangeListener != null){
            selectChangeListener.onSelectChange(position, getPageCount());
        }
        playCurrent();
    }

    public void setOnLoadmoreListener(OnLoadMoreListener listener){
        this.loadMoreListener = listener;
    }

    /**还有更多设置*/
    public void setHaveMore(boolean b){
        hasMore = b;
    }

    public void setFinishLoadMore(boolean finishLoadMore) {
        this.finishLoadMore = finishLoadMore;
    }

    public void setOnSelectChange(OnSelectChangeListener listener){
        this.selectChangeListener = listener;
    }

    /**播放当前*/
    public void playCurrent(){
        // Mute is applied before play, so a newly current player starts with this view's flag.
        int position = viewPager.getCurrentItem();
        DiscoveryPlayer player = adapter.getPlayer(position);
        if(player != null) {
            player.setMute(mute);
            player.play(1);
        }
    }

    /**停止当前播放*/
    public void pauseCurrent(){
        int position = viewPager.getCurrentItem();
        DiscoveryPlayer player = adapter.getPlayer(position);
        if(player != null) {
            // Calls stop rather than pause on the current player.
            player.stop(1);
        }
    }

    public void scrollNext(){
        int count = getPageCount();
        // Nothing happens with fewer than two pages or when already on the last page.
        if(count > 1) {
            int position = viewPager.getCurrentItem();
            if(position + 1 < count) {
                viewPager.setCurrentItem(position + 1);
                // onSettled is called directly here, so the load-more check, playback and the
                // selection callback run within this call.
                onSettled(position + 1);
            }
        }
    }

    public void scrollPrevious(){
        if(getPageCount() > 1) {
            int position = viewPager.getCurrentItem();
            if(position > 0) {
                viewPager.setCurrentItem(position - 1);
                onSettled(position - 1);
            }
        }
    }

    public int getPageCount(){
        return viewPager.getAdapter().getCount();
    }

    public VideoBean getCurrentVideo() {
        return adapter.getVideo(viewPager.getCurrentItem());
    }

    public void setMute(boolean mute) {
        // The flag is kept so playCurrent applies it to later pages; only the current player
        // changes now.
        this.mute = mute;
        int position = viewPager.getCurrentItem();
        DiscoveryPlayer player = adapter.getPlayer(position);
        if(player != null) {
            player.setMute(this.mute);
        }
    }

    public boolean getMute() {
        return mute;
    }

    public class SimplePageTransform implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            float scale = 1.0f;
            if(position <= 1.0f && position > 0.0f){
                // Neighbouring pages shrink with distance. Position 0.5 gives 0.5 + 0.5*0.5 =
                // 0.75, and ±1 gives 0.5. The centred page (0) and pages beyond ±1 keep scale 1.
                scale = 0.5f+(1.0f - position)*0.5f;
            }else if((position != 0.0f) && position < 0.0f && position >= -1.0f){
                scale = 0.5f+(1.0f + position)*0.5f;
            }
            LiveLog.d("SimplePageTransform", "position"+position+"  scale="+scale);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }


    public interface OnLoadMoreListener{
        void onLoadMore();
    }
    public interface OnSelectChangeListener{
        void onSelectChange(int position, int count);
    }

}
