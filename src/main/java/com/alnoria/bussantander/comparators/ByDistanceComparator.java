package com.alnoria.bussantander.comparators;

import com.alnoria.bussantander.model.RouteLeg;

import java.util.Comparator;

/**
 * Orders legs by the ascending distance of their first vehicle. A leg without a first vehicle
 * (distance -1) goes after those that have one.
 */
public class ByDistanceComparator implements Comparator<RouteLeg> {

    @Override
    public int compare(RouteLeg leg1, RouteLeg leg2) {
        int distance1 = leg1.getFrom().getSecond();
        int distance2 = leg2.getFrom().getSecond();
        if (distance1 < 0 || distance2 < 0) {
            return Boolean.compare(distance1 < 0, distance2 < 0);
        }
        return Integer.compare(distance1, distance2);
    }
}
