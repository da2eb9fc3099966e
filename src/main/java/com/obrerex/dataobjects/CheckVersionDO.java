/*
 * Carries the result of a version check. VersionNo starts at 1, while the other two ints start at
 * 0.
 */
package com.obrerex.dataobjects;

public class CheckVersionDO extends BaseDO {

	public CheckVersionDO() {

	}

	public String Description = "";
	public int StatusCode = 0;
	public int VersionManagementId = 0;
	public String DeviceType = "";
	public int VersionNo = 1;

}
