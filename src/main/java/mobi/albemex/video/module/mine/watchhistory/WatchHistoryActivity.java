/*
 * Hosts the watch-history screen: after the base activity's setup, its only work is setting the
 * activity_watch_history layout as its content.
 */
package mobi.albemex.video.module.mine.watchhistory;

import android.os.Bundle;
import android.support.annotation.Nullable;

import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.videoapp.R;

public class WatchHistoryActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_history);
    }
}
