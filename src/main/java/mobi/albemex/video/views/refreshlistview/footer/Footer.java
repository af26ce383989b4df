/*
 * Six callbacks, one for each change between the footer's normal, refreshing and no-more states,
 * fired by AbsFooter.setState.
 */
package mobi.albemex.video.views.refreshlistview.footer;

public interface Footer {

	/** 正常到刷新 */
	public void action_normal_to_refresh();

	/** 正常到没有更多 */
	public void action_normal_to_nomore();

	/** 刷新到正常 */
	public void action_refresh_to_normal();

	/** 刷新到没有更多 */
	public void action_refresh_to_nomore();

	/** 没有更多到正常 */
	public void action_nomore_to_normal();

	/** 没有更多到刷新 */
	public void action_nomore_to_refresh();

}
