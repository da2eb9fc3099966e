/*
 * Holds strings for upgrade vouchers, a baggage URL, flight status, notice details and more
 * information.
 */
package com.obrerex.dataobjects;

public class PleaseNoteDO extends BaseDO {

	private static final long serialVersionUID = -7745522989523692301L;

	/**
	 * None of these fields has an initial value, so each starts null rather than empty.
	 */
	public String upgradeVouchers;
	public String baggageUrl;
	public String flightStatus;
	public String pleaseNoteDetails;
	public String moreInformation;
	
	public PleaseNoteDO() {
	}
}
