/*
 * Groups a membership summary, held as strings, with a vector of activity entries. No field has an
 * initialiser, so each one starts null.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class ActivityDetailsDO extends BaseDO {

	private static final long serialVersionUID = 3379279047102922914L;

	public ActivityDetailsDO() {
	
	}

	public String MembershipTypeID;
	public String MembershipTypeName;
	public String jpMilesAvailable;
	public String MilesReceived;
	public String MilesTransferred;
	public String JPMilesRedeemed;
	public String TierValidTillDate;
	public Vector<JPActivityDO> vecJpActivityDOs;
}
