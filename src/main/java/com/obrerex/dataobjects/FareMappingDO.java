/*
 * Links a flight index to a list of family indexes. The list starts null.
 */
package com.obrerex.dataobjects;

import java.util.ArrayList;

public class FareMappingDO extends BaseDO {

	public FareMappingDO() {
		
	}

	public String flightIndex = "";
	public ArrayList<String> arrFamilyIndexs;

}
