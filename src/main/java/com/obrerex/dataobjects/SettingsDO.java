/*
 * Holds one setting as a name and value string pair, both starting empty.
 */
package com.obrerex.dataobjects;

public class SettingsDO extends BaseDO {
	public String entityName = "";
	public String entityValue = "";

	public SettingsDO() {
	}
}
