/*
 * Holds CreateDateTime, GivenName, AgentSine and HomePseudoCityCode as strings that start empty.
 */
package com.obrerex.dataobjects;

public class UpdatedByDO extends BaseDO {
	
	public String CreateDateTime = "";
	public String GivenName = "";
	public String AgentSine = "";
	public String HomePseudoCityCode = "";
	
	public UpdatedByDO()
	{
	}

}
