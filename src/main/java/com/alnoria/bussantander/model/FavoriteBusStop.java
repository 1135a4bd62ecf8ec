package com.alnoria.bussantander.model;

/**
 * A favourite stop: its number, name and the lines that serve it.
 */
public class FavoriteBusStop {

    private int number;

    private String name;

    private String lines;

    public FavoriteBusStop(int number, String name, String lines) {
        this.number = number;
        this.name = name;
        this.lines = lines;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getLines() {
        return lines;
    }

}
