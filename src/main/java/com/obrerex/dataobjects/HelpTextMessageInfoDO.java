/*
 * Holds one help message identified by ID, module and field, all strings that default to empty.
 */
package com.obrerex.dataobjects;

public class HelpTextMessageInfoDO extends BaseDO {

	private static final long serialVersionUID = -1993657317208847172L;

	public HelpTextMessageInfoDO() {

	}

	public String HelpTextId = "";
	public String Module = "";
	public String Field = "";
	public String MessageText = "";
}
