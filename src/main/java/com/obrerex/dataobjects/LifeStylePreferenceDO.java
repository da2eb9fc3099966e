/*
 * Groups five lists of code and name entries: cuisines, vehicles, sports, hobbies and reading
 * categories.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class LifeStylePreferenceDO extends BaseDO
{
	/**
	 * Serialization version identifier that Java serialization checks when instances are read
	 * back.
	 */
	private static final long serialVersionUID = 6325686689466545242L;
	/**
	 * All five vectors start null, because no constructor creates them.
	 */
	public Vector<CodeNameDO> vecCuisines;
	public Vector<CodeNameDO> vecVehicles;
	public Vector<CodeNameDO> vecSports;
	public Vector<CodeNameDO> vecHobbies;
	public Vector<CodeNameDO> vecReadingCategories;
	
	
}
