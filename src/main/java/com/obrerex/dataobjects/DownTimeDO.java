/*
 * Describes a module downtime window with its affected countries and message. The ID defaults to
 * 0.
 */
package com.obrerex.dataobjects;

public class DownTimeDO extends BaseDO {

	public DownTimeDO() {
		
	}

	public int downTimeId;
	public String module = "";
	public String fromDate = "";
	public String toDate = "";
	public String countries = "";
	public String message = "";
	
}
