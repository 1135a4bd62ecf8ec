/*
 * Builds one pager page per route id, each a BusStopsFragment that receives its route id through
 * its arguments bundle, titled from the matching entry of titles.
 */
package com.alnoria.bussantander.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alnoria.bussantander.ui.fragments.BusStopsFragment;

public class RoutesPagerAdapter extends FragmentStatePagerAdapter {
    private int[] routeIds;
    private String[] titles;
    private int pageCount;

    public RoutesPagerAdapter(FragmentManager fm, int[] routeIds, String[] titles) {
        super(fm);
        // The page count follows routeIds, so titles needs at least as many entries or
        // getPageTitle throws for the later pages.
        this.pageCount = routeIds.length;
        this.routeIds = routeIds;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        BusStopsFragment fragment = new BusStopsFragment();
        Bundle args = new Bundle();
        // Passing the id in the arguments bundle lets a recreated fragment get it back.
        args.putInt("com.alnoria.tus.fragments.BusStopsFragment.routeid",
                routeIds[position]);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
