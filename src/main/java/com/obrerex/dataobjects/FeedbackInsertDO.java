/*
 * Carries one feedback submission: subject, sender name and title, contact and location details,
 * the message, a response flag and the recipient addresses.
 */
package com.obrerex.dataobjects;

public class FeedbackInsertDO extends BaseDO
{
	
	private static final long serialVersionUID = 6037166901190402131L;

	public FeedbackInsertDO()
	{
		
	}
	public String feedBackSubjectId="";
	public String title="";
	public String gender="";
	public String subject="";
	public String firstName="";
	public String lastName="";
	public String email="";
	public String message="";
	public boolean isResponseRequired;
	/**
	 * This is a long, so it holds 0 when no number is given.
	 */
	public long jetPrivilegeNumber;
	public String city="";
	public String country="";
	public String toEmail="";
	public String ccEmail="";
	public String bccEmail="";
	public String isd="";
	public String mobileNumber="";

}
