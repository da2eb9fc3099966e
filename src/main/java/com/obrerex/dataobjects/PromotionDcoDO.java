/*
 * Holds a promotion's title, description and device type, with an active flag that starts false.
 */
package com.obrerex.dataobjects;

public class PromotionDcoDO extends BaseDO {

	public String Title = "";
	public String Description = "";
	public String DeviceType = "";
	public boolean isActive = false;
	
	public PromotionDcoDO()
	{
	}
}
