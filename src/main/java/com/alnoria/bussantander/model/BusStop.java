/*
 * Value object for a bus stop with id, name, coordinates, favourite flag and an optional distance;
 * equality and hashing use only the id, while natural ordering uses only the distance, so sorting
 * and set membership follow different keys.
 */
package com.alnoria.bussantander.model;

/**
 * Represents a bus stop, containing location information.
 */
public class BusStop implements Comparable<BusStop> {

    /**
     * Boxed, so equals and hashCode go through id.equals and id.hashCode; both constructors set it
     * from an int.
     */
    private Integer id;

    private String name;

    private double latitude;

    private double longitude;

    private boolean favorite;

    private int distance;

    public boolean isFavorite() {
        return favorite;
    }

    public BusStop(int id, String name, double latitude, double longitude, boolean favorite) {
        super();
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.favorite = favorite;
    }

    /**
     * A nearby stop: its number is the id, at the given distance in metres from the device.
     */
    public BusStop(String name, int number, int distance) {
        // Nearby stops get coordinates (0, 0) and are never marked favourite.
        this(number, name, 0, 0, false);
        this.distance = distance;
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

    public int getDistance() {
        return distance;
    }

    /**
     * Nearer stops first.
     */
    @Override
    public int compareTo(BusStop other) {
        // Example: distances 120 and 45 give a positive result, so 45 sorts first.
        return Integer.compare(distance, other.distance);
    }

}
