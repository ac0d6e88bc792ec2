/*
 * Gives a pager one ShlokFragment page per shlok in items. Each page is built from its position
 * and type; type stays 0 unless the four-argument constructor sets it.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.home.ShlokFragment;
import app.model.Shlok;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {

    ShlokFragment currentFragment;

    List<Shlok> items;
    int type = 0;

    public HomePagerAdapter(Context context, FragmentManager fm, List<Shlok> pages) {
        super(fm);
        this.items = pages;
    }


    public HomePagerAdapter(Context context, FragmentManager fm, List<Shlok> pages, int id) {
        super(fm);
        this.items = pages;
        this.type = id;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // currentFragment is the page created last, not necessarily the one on screen.
        currentFragment = new ShlokFragment();
        return currentFragment.newInstance(position, type);
    }
}
