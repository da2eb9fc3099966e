/*
 * Collects the fare basis codes and per-passenger fares priced for an itinerary. Both vectors are
 * created empty, so callers can add to them without checking for null.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class AirItenaryPriceInfoDO extends BaseDO  {

	private static final long serialVersionUID = -7423408736025132876L;

	public AirItenaryPriceInfoDO() {
		
	}

	public Vector<String> vecFareBasisCodes = new Vector<String>();
	public Vector<PassengerFareDO> vecPassengerFares = new Vector<PassengerFareDO>();
}
