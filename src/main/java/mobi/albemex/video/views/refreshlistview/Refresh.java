package mobi.albemex.video.views.refreshlistview;

/**
 * Callers use these to end a header or footer refresh and to switch the footer's no-more and
 * visibility state.
 */
public interface Refresh
{
    /**
     * headerView 恢复初始状态
     *
     * @param isSuccess 刷新是否成功
     */
    void setHeaderRefreshFinish(boolean isSuccess);

    /**
     * footerView 恢复初始状态
     */
    void setFooterRefreshFinish();


    /**
     * 在footerView中设置没有更多数据的信息
     *
     * @param isNoMore
     */
    void setFooterRefreshNoMore(boolean isNoMore);

    /**
     * 在某些情况下,存在如下情况,上下拉刷新需要显示或者隐藏,如果设置为true,上下拉刷新就显示,设置为false,则隐藏
     * 举例:1,刚开始进入的一页数据显示小于xx,默默隐藏刷新
     * 2,当数据>xx(常量值 pagesize)的时候,显示上下拉刷新控件
     *
     * @param isShowFooterIgnoreAnyCase
     */
    void setShowFooterIgnoreAnyCase(boolean isShowFooterIgnoreAnyCase);

    void refreshByClick();
}
