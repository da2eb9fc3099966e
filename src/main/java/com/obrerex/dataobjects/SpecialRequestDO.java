/*
 * Describes one special request by passenger type, code and description.
 */
package com.obrerex.dataobjects;

public class SpecialRequestDO extends BaseDO {

	public String passengerType = "";
	public String code = "";
	public String description = "";
	
	public SpecialRequestDO() {
	}
}
