/*
 * Holds an airport's lat and lng coordinates and a distance as doubles, each starting at 0.0.
 */
package com.obrerex.dataobjects;

public class AirportResDO extends BaseDO {

	private static final long serialVersionUID = 7598549315938443576L;

	public double lat;
	public double lng;
	public double distance;

	public AirportResDO() {
		
	}

}
