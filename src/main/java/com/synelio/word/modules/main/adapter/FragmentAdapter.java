/*
 * Feeds a fixed list of fragments to a view pager by position, with optional page titles from an
 * array in the same order. It also records the fragment the pager last made primary, so callers
 * can reach the page on screen.
 */
package com.synelio.word.modules.main.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    /**
     * Page count and order come straight from this list, and getItem hands back the same instance
     * for a position each time.
     */
    public List<Fragment> fragments;

    public String[] titles;

    /**
     * Null until the pager first picks a primary page.
     */
    public Fragment currentFragment;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read at the same position as the fragments, so the array needs an entry for
        // each page.
        return titles[position];
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
