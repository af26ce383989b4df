package mobi.albemex.video.main.home.recommend.items;

import android.content.Context;
import android.widget.RelativeLayout;

import mobi.albemex.video.videoapp.R;

/**
 * "Read up to here" row of the recommend list, between the newly refreshed videos and the older
 * ones.
 */
public class ReadLabel extends RelativeLayout {

    public ReadLabel(Context context) {
        super(context);
        inflate(context, R.layout.video_list_mark, this);
    }
}
