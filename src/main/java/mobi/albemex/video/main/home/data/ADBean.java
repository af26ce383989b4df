/*
 * Serializable item for one entry of an ad list, with its display text, image, jump target and
 * author; isValidTarget decides whether the entry can be opened.
 */
package mobi.albemex.video.main.home.data;

import java.io.Serializable;

import mobi.albemex.video.bean.AuthorBean;

public class ADBean implements Serializable {


    public int id;
    public String cid;
    public int index;
    public String title;
    public String info;
    public String img;
    public String jump_url;
    public long uid;
    public int jump_type;
    public int state;
    public int is_top;
    public int heat;
    public int create_time;

    public AuthorBean user_info;


    /**
     * True only when state is not 1 and jump_type is one of 1 through 5, the five values the
     * TargetIs methods test; for example jump_type 6 or state 1 gives false.
     */
    public boolean isValidTarget() {
        return state != 1
            && (TargetIsLive() || TargetIsH5() || TargetIsPlayback() || TargetIsTopic() || TargetIsUserDetail());
    }

    public boolean TargetIsLive() {
        return jump_type == 3;
    }

    public boolean TargetIsPlayback() {
        return jump_type == 4;
    }

    public boolean TargetIsH5() {
        return jump_type == 5;
    }

    public boolean TargetIsTopic() {
        return jump_type == 1;
    }

    public boolean TargetIsUserDetail() {
        return jump_type == 2;
    }

}
