/*
 * Carries a password recovery result: lock, sent and validity flags, execution status, jpNumber,
 * password hint and email address.
 */
package com.obrerex.dataobjects;

import java.io.Serializable;

public class ForgotPasswordDO implements Serializable
{
	public boolean isAccountLocked;
	public boolean isPasswordSend;
	public boolean isValidJPNumber;
	public String executionStatus;
	public String jpNumber;
	public String passwordHint;
	public String userEmailAddress;
	  
}
