/*
 * One hook per state transition that AbsRefreshHeader.setState recognises; each hook runs before
 * the new state is stored.
 */
package mobi.albemex.video.views.refreshlistview.header;

public interface RefreshHeaderInterface {

    void action_normal_to_ready();

    void action_normal_to_refresh();

    void action_ready_to_refresh();

    void action_ready_to_normal();

    void action_refresh_to_success();

    void action_refresh_to_failed();

    void action_refresh_to_normal();

    void action_success_to_normal();

    void action_failed_to_normal();

}
