/*
 * Holds a referral message: sender name, subject and text, plus the recipient's name, email and
 * mobile number.
 */
package com.obrerex.dataobjects;

public class ReferFriendObject {
	
	/**
	 * Every field starts null.
	 */
	public String sendersName;
	public String subject;
	public String message;
	public String name;
	public String emailAddress;
	public String mobileNumber;
	
	public ReferFriendObject() {
	}

}
