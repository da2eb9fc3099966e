/*
 * Holds a code with a newsletter format and a subscription value, all strings that start empty.
 */
package com.obrerex.dataobjects;

public class NewsLetterDO {
	
	public String code = "";
	public String newsLetterFormat = "";
	public String newsLetterSubscribe = "";
	
	public NewsLetterDO()
	{
	}

}
