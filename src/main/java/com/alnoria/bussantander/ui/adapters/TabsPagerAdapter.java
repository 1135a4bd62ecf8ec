/*
 * Provides a fixed two-tab pager: position 0 is a BusLinesEstimatedTimeFragment and position 1 a
 * BusStopLinesFragment, each titled from the titles array given to the constructor.
 */
package com.alnoria.bussantander.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alnoria.bussantander.ui.fragments.BusLinesEstimatedTimeFragment;
import com.alnoria.bussantander.ui.fragments.BusStopLinesFragment;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;

    public TabsPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        // A new fragment is created on each call; any position other than 0 or 1 throws, and
        // getCount returning 2 keeps the pager from asking for one.
        switch (position) {
            case 0:
                fragment = new BusLinesEstimatedTimeFragment();
                break;
            case 1:
                fragment = new BusStopLinesFragment();
                break;
            default:
                throw new IllegalArgumentException("La posicion fue " + position + " y deberia ser menor a 2");
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least two entries, one per tab.
        return titles[position];
    }
}
