/*
 * Adds nothing to BaseDO beyond a serialization version identifier.
 */
package com.obrerex.dataobjects;

public class SegmentDO extends BaseDO {
	private static final long serialVersionUID = -712777762728564338L;
	public SegmentDO() {
	}
}
