package com.alnoria.bussantander.model;

/**
 * A leg of a route, from one point to another.
 * 
 * The rank of a leg defaults to {@link Integer#MAX_VALUE} until it is set.
 */
public class RouteLeg {

	private IntPair from;

	private IntPair to;

	private String fromName;

	private String toName;

	private int rank;

	public RouteLeg(IntPair from, IntPair to, String fromName, String toName) {
		super();
		this.from = from;
		this.to = to;
		this.fromName = fromName;
		this.toName = toName;
		// An unset rank is Integer.MAX_VALUE, so it is greater than or equal to every rank that
		// has been set.
		this.rank = Integer.MAX_VALUE;
	}

	public IntPair getFrom() {
		return from;
	}

	public IntPair getTo() {
		return to;
	}

	public String getFromName() {
		return fromName;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getToName() {
		return toName;
	}

}
