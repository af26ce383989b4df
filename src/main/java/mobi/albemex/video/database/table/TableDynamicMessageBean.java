package mobi.albemex.video.database.table;

/**
 * Desc: 动态消息类（发动态，发评论，点赞，关注等）
 */

public class TableDynamicMessageBean extends TableDynamicSystemBaseBean {
}
