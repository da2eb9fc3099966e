/*
 * Holds a booking's ticket output: bar code data, total fare, ticket numbers, an authCode value
 * and baggage text.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class BookingTicketDeatilDO extends BaseDO {

	public BookingTicketDeatilDO() {
	}

	public String barCodeArray = "";
	public String totalFare = "";
	/**
	 * Created empty so that ticket numbers can be appended directly.
	 */
	public Vector<String> vecTicketNumbers = new Vector<String>();
	public String authCode = "";
	public String excessBaggageDOTInfo = "";
}
