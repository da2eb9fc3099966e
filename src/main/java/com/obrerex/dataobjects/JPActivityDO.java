/*
 * One account activity entry with dates, long and short descriptions, miles earned and redeemed,
 * and a type. Only activityDate starts null; the other fields start empty.
 */
package com.obrerex.dataobjects;

import java.io.Serializable;

public class JPActivityDO extends BaseDO implements Serializable
{
	public String activityDate;
	public String activityDescription="";
	public String activityShortDescription="";
	public String jpMilesEarned="";
	public String jpMilesRedeemed="";
	public String transactionDate="";
	public String type="";
}
