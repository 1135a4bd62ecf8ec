package com.alnoria.bussantander.model;

/**
 * The arrival estimate of one line at a stop: the line, its destination and the (seconds, metres)
 * of its first and second vehicles.
 * 
 * The rank of an estimation defaults to {@link Integer#MAX_VALUE} until it is set.
 */
public class Estimation {

	private IntPair firstArrival;

	private IntPair secondArrival;

	private String line;

	private String destination;

	private int rank;

	public Estimation(IntPair firstArrival, IntPair secondArrival, String line, String destination) {
		super();
		this.firstArrival = firstArrival;
		this.secondArrival = secondArrival;
		this.line = line;
		this.destination = destination;
		// An unset rank is Integer.MAX_VALUE, so it is greater than or equal to every rank that
		// has been set.
		this.rank = Integer.MAX_VALUE;
	}

	public IntPair getFirstArrival() {
		return firstArrival;
	}

	public IntPair getSecondArrival() {
		return secondArrival;
	}

	public String getLine() {
		return line;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getDestination() {
		return destination;
	}

}
