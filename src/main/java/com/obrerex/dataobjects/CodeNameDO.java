/*
 * Generic code and name pair. Both fields start null.
 */
package com.obrerex.dataobjects;

public class CodeNameDO extends BaseDO  {

	private static final long serialVersionUID = 1769868541738184670L;
	
	public String code;
	public String name;

	public CodeNameDO() {
		
	}

}
