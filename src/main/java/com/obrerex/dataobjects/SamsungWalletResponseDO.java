/*
 * Holds a wallet call's ticket ID, result code and result message, stamped with a serial ID at
 * creation.
 */
package com.obrerex.dataobjects;

import java.io.Serializable;

public class SamsungWalletResponseDO implements Serializable{
	public long serialId = 0l;
	public String ticketId = "";
	public String resultCode = "";
	public String resultMessage = "";
	public SamsungWalletResponseDO(){
		// Each new instance takes the current time in milliseconds, so two instances made in the
		// same millisecond share an ID.
		serialId = System.currentTimeMillis();
	}
}
