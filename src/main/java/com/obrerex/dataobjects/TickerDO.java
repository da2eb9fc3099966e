/*
 * Holds one ticker item: numeric ID, title, publish and expiry dates, app codes, URL, target and
 * extension data.
 */
package com.obrerex.dataobjects;

public class TickerDO extends BaseDO {
	
	public int tickerId;
	public String title = "";
	public String publishDate = "";
	public String expiryDate = "";
	/**
	 * The app codes are held as a single string, and this class does not split them.
	 */
	public String strAppCodes = "";
	public String url = "";
	public String target = "";
	public String extensionData = "";
	
	public TickerDO()
	{
	}

}
