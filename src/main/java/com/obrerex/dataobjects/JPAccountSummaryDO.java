/*
 * Summarises a member account: membership type, mile totals and tier validity as strings, plus
 * retention and upgrade requirement lists and account expiry summaries.
 */
package com.obrerex.dataobjects;

import java.io.Serializable;
import java.util.Vector;

public class JPAccountSummaryDO implements Serializable
{
	public String membershipTypeID;
	public String membershipTypeName;
	public String jpMilesAvailable;
	public String milesReceived;
	public String milesTransferred;
	public String jpMilesRedeemed;
	public String tierValidTillDate;
	public Vector<RestJPTierDO> vecRetentionRequirement;
	public Vector<RestJPTierDO> vecUpgradeRequirement;
	public Vector<RestJPAccountExpirySummaryDO> vecAccountExpirySummary;
}
