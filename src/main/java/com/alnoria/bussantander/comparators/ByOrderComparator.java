package com.alnoria.bussantander.comparators;

import com.alnoria.bussantander.model.RouteLeg;

import java.util.Comparator;

/**
 * Orders legs by ascending rank, the order number of their line.
 */
public class ByOrderComparator implements Comparator<RouteLeg> {

    @Override
    public int compare(RouteLeg leg1, RouteLeg leg2) {
        return Integer.compare(leg1.getRank(), leg2.getRank());
    }
}
