/*
 * Immutable holder for two ints, set once in the constructor and read back through getters.
 */
package com.alnoria.bussantander.model;

/**
 * A pair (tuple) of integers.
 */
public class IntPair {

    private int first;

    private int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

}
