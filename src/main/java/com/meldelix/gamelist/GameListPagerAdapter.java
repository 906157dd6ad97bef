/*
 * Three-page pager adapter for the game list activity. Position 0 holds the fallback fragment, 1
 * the game list and 2 the game-create fragment, each built through FragmentFactory and paired with
 * a tab icon. Besides the base class's own fragment tracking, it keeps a position-to-fragment map
 * so that callers can reach a live page through getCachedFragment. Pages enter the map on creation
 * or reattachment and leave it when destroyed.
 */
package com.meldelix.gamelist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.gamelist.RWFGameListActivity;

import java.util.HashMap;
import java.util.Map;

public class GameListPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
    final RWFGameListActivity activity;
    /**
     * Holds only attached pages; getCachedFragment returns null for a position that was never
     * instantiated or has been destroyed.
     */
    private final Map<Integer, BaseFragment> fragmentCache = new HashMap();

    public GameListPagerAdapter(RWFGameListActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 leave this null; getCount limits the pager to those three.
        BaseFragment fragment = null;
        if (position == 1) {
            fragment = FragmentFactory.getInstance().createGameListFragment();

        } else if (position == 0) {
            fragment = FragmentFactory.getInstance().createFallbackFragment();

        } else if (position == 2) {
            fragment = FragmentFactory.getInstance().createGameCreateFragment();
        }

        this.fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The base class has a View overload and a ViewGroup overload of destroyItem, and both
        // drop the cache entry so that a destroyed page is not handed out.
        super.destroyItem(container, position, object);
        this.fragmentCache.remove(Integer.valueOf(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        this.fragmentCache.remove(Integer.valueOf(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A reattached or restored page comes back without getItem, so it is cached here too.
        BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
        this.fragmentCache.put(position, fragment);
        return fragment;
    }

    public BaseFragment getCachedFragment(int position) {
        return this.fragmentCache.get(Integer.valueOf(position));
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getPageIconResId(int position) {
        // Returns 0, meaning no resource, for any position other than 0, 1 or 2.
        int img_resid = 0;

        if (position == 1) {
            img_resid = R.drawable.navigation_bar_title;

        } else if (position == 2) {
            img_resid = R.drawable.tab_icon_create_game_states;

        } else if (position == 0) {
            img_resid = R.drawable.tab_icon_profile_states;
        }

        return img_resid;
    }

}
