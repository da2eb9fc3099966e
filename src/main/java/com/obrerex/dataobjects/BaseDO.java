/*
 * Serializable root that many data objects here extend. It adds no fields or behaviour.
 */
package com.obrerex.dataobjects;

import java.io.Serializable;

public class BaseDO implements Serializable {

	private static final long serialVersionUID = -750269266035439983L;

	public BaseDO() {
		
	}

}
