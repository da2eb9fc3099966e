/*
 * Declares no fields of its own beyond a serialization version, so any state it has comes from
 * BaseDO.
 */
package com.obrerex.dataobjects;

public class RestAirlineMembershipDO extends BaseDO
{

	private static final long serialVersionUID = 4641165651322995479L;

}
