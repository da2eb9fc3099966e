/*
 * Subclass of BaseDO that adds no fields of its own.
 */
package com.obrerex.dataobjects;

public class JetSecurityTokenDO extends BaseDO 
{
	public JetSecurityTokenDO()
	{
		
	}

	private static final long serialVersionUID = -664548565136378743L;
	
}
