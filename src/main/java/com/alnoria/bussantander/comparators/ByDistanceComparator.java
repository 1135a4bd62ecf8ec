package com.alnoria.bussantander.comparators;

import com.alnoria.bussantander.model.Estimation;

import java.util.Comparator;

/**
 * Orders estimations by the ascending distance of their first vehicle. One without a first vehicle
 * (distance -1) goes after those that have one.
 */
public class ByDistanceComparator implements Comparator<Estimation> {

    @Override
    public int compare(Estimation estimation1, Estimation estimation2) {
        int distance1 = estimation1.getFirstArrival().getSecond();
        int distance2 = estimation2.getFirstArrival().getSecond();
        if (distance1 < 0 || distance2 < 0) {
            return Boolean.compare(distance1 < 0, distance2 < 0);
        }
        return Integer.compare(distance1, distance2);
    }
}
