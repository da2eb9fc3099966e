/*
 * Describes one language by numeric ID, code and name, as held in a country's language list.
 */
package com.obrerex.dataobjects;

public class LangugaeDO extends BaseDO {

	public int languageID;
	public String languageCode = "";
	public String languageName = "";
	
	public LangugaeDO()
	{
	}
}
