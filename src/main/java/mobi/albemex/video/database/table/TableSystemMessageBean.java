package mobi.albemex.video.database.table;

/**
 * Desc: 系统推送过来的消息
 */

public class TableSystemMessageBean extends TableDynamicSystemBaseBean {
}
