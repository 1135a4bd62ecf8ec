package com.alnoria.bussantander.model;

/**
 * A vehicle on the map: its position and the id of the route it runs, which keys its marker icon.
 */
public class Vehicle {

    private double latitude;

    private double longitude;

    private int lineId;

    public Vehicle(double latitude, double longitude, int lineId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.lineId = lineId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLineId() {
        return lineId;
    }

}
