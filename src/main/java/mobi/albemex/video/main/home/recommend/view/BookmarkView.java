/*
 * List row that only inflates a fixed marker layout into itself; it holds no data or listeners.
 * The context must be an Activity, since it is cast to get the inflater.
 */
package mobi.albemex.video.main.home.recommend.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import mobi.albemex.video.videoapp.R;

/**
 * Package: mobi.albemex.video.main.home.recommend.view
 *
 */
public class BookmarkView extends RelativeLayout {

    public BookmarkView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        inflater.inflate(R.layout.video_list_mark, this);
    }
}
