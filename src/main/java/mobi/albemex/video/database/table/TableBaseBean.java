package mobi.albemex.video.database.table;

import java.io.Serializable;

/**
 * Base of every table bean. Each public field of a subclass is a column of its table, named like
 * the field; jumpTo is the target a pushed message opens.
 */
public class TableBaseBean implements Serializable {
    public String jumpTo;
}
