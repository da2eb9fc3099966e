/*
 * Describes a country by ID, code and name, along with the languages listed for it.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class LandingCountryDO extends BaseDO {

	public int countryID;
	public String countryCode = "";
	public String countryName = "";
	/**
	 * Null until a caller assigns a vector, because the constructor leaves it unset.
	 */
	public Vector<LangugaeDO> vecLangugaeDO;
	public LandingCountryDO()
	{
	}
}
