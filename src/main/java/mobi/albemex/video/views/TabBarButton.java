/*
 * Defines one tab of TabBarView: a root view, a title setter and a selection callback, built per
 * page position by TabButtonFactory.
 */
package mobi.albemex.video.views;

import android.content.Context;
import android.view.View;

public abstract class TabBarButton {
    public  TabBarButton(Context context){}

    abstract public View getRootView() ;

    abstract public void setText(String txt) ;

    abstract public void onSelected(boolean selected);

    public void onScrolled(int position, float positionOffset){}

    public interface TabButtonFactory {
        TabBarButton createTabButton(Context context, int position);
    }

}
