/*
 * Pairs a passenger type code with the number of passengers of that type.
 */
package com.obrerex.dataobjects;

public class PassengerTypeQuantityDO extends BaseDO{

	private static final long serialVersionUID = -2625282977802370235L;
	public int quantity;
	/**
	 * Starts null, not empty.
	 */
	public String code;
	
	public PassengerTypeQuantityDO() {
	}
}
