/*
 * Screen that only inflates the activity_download_list layout when created; it keeps no state and
 * adds no behavior to its base activity.
 */
package mobi.albemex.video.module.mine.downloadlist;

import android.os.Bundle;
import android.support.annotation.Nullable;

import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.videoapp.R;

public class DownloadListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
    }
}
