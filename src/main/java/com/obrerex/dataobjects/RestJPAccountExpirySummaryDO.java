/*
 * Holds an expiry date and jpMilesExpiring, both strings that start null.
 */
package com.obrerex.dataobjects;

import java.io.Serializable;

public class RestJPAccountExpirySummaryDO extends BaseDO implements Serializable {
	
	public String dateOfExpiry;
	public String jpMilesExpiring;

	public RestJPAccountExpirySummaryDO() {
	}

}
