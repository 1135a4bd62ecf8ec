package com.alnoria.bussantander.model;

/**
 * Represents a bus stop, containing location information.
 */
public class BusStop {

    private Integer id;

    private String name;

    private double latitude;

    private double longitude;

    private boolean favorite;

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * The int id is boxed into the Integer field here, so equals and hashCode never see a null id.
     */
    public BusStop(int id, String name, double latitude, double longitude, boolean favorite) {
        super();
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.favorite = favorite;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Stops are equal when their ids match. Name, coordinates and favorite flag are ignored, so
     * sets and maps treat stops with the same id as one.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof BusStop) {
            BusStop other = (BusStop) o;
            return other.id.equals(this.id);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

}
