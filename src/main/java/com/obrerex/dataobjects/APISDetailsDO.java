/*
 * Holds one passenger's document and personal details as public String fields. Every field starts
 * as an empty string, so a field that was never set reads as "" rather than null.
 */
package com.obrerex.dataobjects;

public class APISDetailsDO extends BaseDO {

	private static final long serialVersionUID = -8752378161965554894L;

	public APISDetailsDO() {

	}

	public String docType = "";
	public String paxFirstName = "";
	public String paxMiddleName = "";
	public String paxLastName = "";
	public String paxTitle = "";
	public String docCountry = "";
	public String paxCountry = "";
	public String docNumber = "";
	public String paxDOB = "";
	public String docExpiry = "";
	public String paxGender = "";
	/**
	 * This is text, not a boolean, so callers compare its string value.
	 */
	public String isLapChild = "";
	public String redressNumber = "";
}
