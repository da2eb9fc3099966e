/*
 * Wraps a list of flight routes that stays null until it is assigned.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class RetrieveFlightInfoDO extends BaseDO {
	
	private static final long serialVersionUID = 907515169692439046L;
	public Vector<FlightRouteDO> vecFlightRoutes;
	
	public RetrieveFlightInfoDO() {
	}
}
