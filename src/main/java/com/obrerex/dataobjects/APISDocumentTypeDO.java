/*
 * Pairs a document type's display text with its code. Both fields start null.
 */
package com.obrerex.dataobjects;

public class APISDocumentTypeDO extends BaseDO {

	private static final long serialVersionUID = -8896824787094806126L;
	public String documentType;
	public String documentTypeCode;

	public APISDocumentTypeDO() {
	}

}
