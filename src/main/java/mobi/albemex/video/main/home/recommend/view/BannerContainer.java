/*
 * ViewPager whose scrolling can be switched off. While scanScroll is false every scrollTo call is
 * dropped, so the pages keep their current offset.
 */
package mobi.albemex.video.main.home.recommend.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Package: mobi.albemex.video.main.home.recommend.view
 *
*/
public class BannerContainer extends ViewPager {

    public boolean scanScroll = true;

    public BannerContainer(Context context) {
        super(context);
    }

    public BannerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next scroll; the field is public and can also be set directly.
     */
    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scanScroll){
            super.scrollTo(x, y);
        }

    }
}
