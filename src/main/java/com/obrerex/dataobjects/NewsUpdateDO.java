/*
 * Holds one news item's text, a redirect path and a description, all starting empty.
 */
package com.obrerex.dataobjects;

public class NewsUpdateDO extends BaseDO {
	public String news = "";
	public String redirectPath = "";
	public String description = "";
	
	public NewsUpdateDO()
	{
	}
}
