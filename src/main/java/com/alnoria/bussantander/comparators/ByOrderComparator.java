package com.alnoria.bussantander.comparators;

import com.alnoria.bussantander.model.Estimation;

import java.util.Comparator;

/**
 * Orders estimations by ascending rank, the order number of their line.
 */
public class ByOrderComparator implements Comparator<Estimation> {

    @Override
    public int compare(Estimation estimation1, Estimation estimation2) {
        return Integer.compare(estimation1.getRank(), estimation2.getRank());
    }
}
