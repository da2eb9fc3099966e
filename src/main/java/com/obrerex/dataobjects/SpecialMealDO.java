/*
 * Describes one special meal by code, short description and services text.
 */
package com.obrerex.dataobjects;

public class SpecialMealDO extends BaseDO {
	public String code = "";
	public String shortDescription = "";
	public String services = "";
	
	public SpecialMealDO() {
	}
}
