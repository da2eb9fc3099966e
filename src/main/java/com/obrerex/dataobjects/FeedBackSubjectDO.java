/*
 * Describes one feedback subject with its to, cc and bcc addresses, creator and modifier names,
 * and an active flag. The ID defaults to 0.
 */
package com.obrerex.dataobjects;

public class FeedBackSubjectDO extends BaseDO
{
	public FeedBackSubjectDO()
	{
		
	}
	public int feedBackSubjectId;
	public String subject="";
	public String toEmail="";
	public String ccEmail="";
	public String bccEmail="";
	public String createdBy="";
	public String modifiedBy="";
	public boolean isActive;

}
