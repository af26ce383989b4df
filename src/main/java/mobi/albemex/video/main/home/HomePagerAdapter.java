/*
 * Supplies the home pager with pages built from a fixed list of Category entries, whose order sets
 * each page's index: 0 is RecommendFragment, 1 is PaikeFragment. getItem wraps the position and
 * the visibility manager name in a PageArgment, so each new page knows its slot and its manager.
 */
package mobi.albemex.video.main.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.helper.FragmentVisibleManager;
import mobi.albemex.video.main.home.paike.PaikeFragment;
import mobi.albemex.video.main.home.recommend.RecommendFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private List<Category> mData = new ArrayList<>();
    private String mVisibleManagerName = "";

    public HomePagerAdapter(FragmentManager fm, String visibleManagerName) {
        super(fm);
        mVisibleManagerName = visibleManagerName;
        initDatas();
    }

    private void initDatas() {
        {
            Category cateory = new Category() {
                @Override
                public Fragment createFragment(FragmentVisibleManager.PageArgment pageArgment) {
                    return RecommendFragment.newInstance(pageArgment);
                }
            };
            cateory.title = "推荐";
            mData.add(cateory);
        }
        {
            Category cateory = new Category() {
                @Override
                public Fragment createFragment(FragmentVisibleManager.PageArgment pageArgment) {
                    return PaikeFragment.newInstance(pageArgment, "paike");
                }
            };
            cateory.title = "拍客";
            mData.add(cateory);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A new PageArgment is made per call, since the state adapter may recreate a page's
        // fragment later.
        FragmentVisibleManager.PageArgment pageArgment = new FragmentVisibleManager.PageArgment();
        pageArgment.mIndex = position;
        pageArgment.mManagerName = mVisibleManagerName;
        return mData.get(position).createFragment(pageArgment);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions get the literal text "null" instead of throwing: with two
        // categories, position 2 or -1 returns it.
        return position < mData.size() && position >= 0 ? mData.get(position).title : "null";
    }

    /**
     * Each entry pairs a tab title with a factory, and createFragment is called on every getItem,
     * not once.
     */
    abstract static class Category {
        String title;

        public abstract Fragment createFragment(FragmentVisibleManager.PageArgment pageArgment);
    }
}
