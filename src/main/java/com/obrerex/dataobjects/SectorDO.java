/*
 * Holds one sector of a search: from and to, an order number, a date, a price range, display text
 * and its flight results.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class SectorDO extends BaseDO {
	private static final long serialVersionUID = 6597590971018341853L;
	public String from;
	public String to;
	public int order;
	public String date;
	public String minPrice;
	public String maxPrice;
	public String display;
	/**
	 * Starts null, because no constructor here creates it.
	 */
	public Vector<FlightResultDO> vecFlightResult;
}
