/*
 * Describes document requirements: the accepted document types, two flags and two note texts.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class APISRequiremntDO extends BaseDO {

	private static final long serialVersionUID = 57133972290233405L;
	/**
	 * This starts null because it has no initialiser, so check it before iterating.
	 */
	public Vector<APISDocumentTypeDO> vecApisDocumentType;
	public boolean isAPISRequired;
	public boolean isAPISCompulsory;
	public String apisPleaseNote;
	public String apisPleaseNoteTSA;

	public APISRequiremntDO() {
	}

}
