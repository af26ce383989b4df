/*
 * Which part of a refresh list is being pulled: the header, the footer, or neither after a reset.
 */
package mobi.albemex.video.views.refreshlistview;

public enum PullType
{
    /**
     * 下拉刷新Header
     */
    PULL_HEADER,
    /**
     * 上拉刷新Footer
     */
    PULL_FOOTER,
    /**
     * 复位
     */
    RESET;
}
