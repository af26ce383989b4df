/*
 * Holds one message row shared by the dynamic-message and system-message subclasses: a type code,
 * the text, a video id and cover, the sender's id, nickname, avatar and auth value, receive and
 * read times, a read flag, a raw JSON string and five spare fields. All fields are public and are
 * set directly by callers, with no checks.
 */
package mobi.albemex.video.database.table;

public class TableDynamicSystemBaseBean extends TableBaseBean {
    public int type;
    public String text;  // 具体内容
    public String vid;	// 视频id
    public String cover;

    public String user_id;
    public String user_nickname;
    public String user_avatar;
    public int user_auth;
    public long receive_time;

    /**
     * read_time and is_read are separate fields, so code that marks a message read has to set
     * both; nothing in this class keeps them in step.
     */
    public long read_time;
    public int is_read;
    public String totalJSON;

    public String retain_field1;
    public String retain_field2;
    public String retain_field3;
    public int retain_field4;
    public int retain_field5;

    @Override
    public String toString() {
        // Built by plain concatenation, so a null string prints inside its quotes, for example
        // text='null', and unset ints print as 0.
        return "TableDynamicSystemBaseBean{" +
                "type=" + type +
                ", text='" + text + '\'' +
                ", vid='" + vid + '\'' +
                ", cover='" + cover + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_nickname='" + user_nickname + '\'' +
                ", user_avatar='" + user_avatar + '\'' +
                ", user_auth=" + user_auth +
                ", receive_time=" + receive_time +
                ", read_time=" + read_time +
                ", is_read=" + is_read +
                ", totalJSON='" + totalJSON + '\'' +
                ", retain_field1='" + retain_field1 + '\'' +
                ", retain_field2='" + retain_field2 + '\'' +
                ", retain_field3='" + retain_field3 + '\'' +
                ", retain_field4=" + retain_field4 +
                ", retain_field5=" + retain_field5 +
                '}';
    }
}
