/*
 * Shared keys for the drag mode: a field name plus two distinct int values that tell a pull-down
 * header refresh apart from a pull-up load-more.
 */
package mobi.albemex.video.views.refreshlistview;

public class ConstantValues {
    /**
     * 1. 识别字段名称
     */
    public static final String LISTVIEW_DRAG_MODE = "listview_drag_mode";
    /**
     * 2,识别字段的值,一共分别是下拉刷新或者上拉加载两种
     */
    public static final int LISTVIEW_DRAG_HEADER_REFRESH = 10020;
    public static final int LISTVIEW_DRAG_LOAD_MORE = 10021;
}
