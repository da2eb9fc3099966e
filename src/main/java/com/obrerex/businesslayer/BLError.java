package com.obrerex.businesslayer;

/**
 * BLERROR class is a data type class that can be used to enclose any error code  
 * which is returned from a Business layer function  
 */
public class BLError {
	
	//----------members declaration--------
	
	public Object error;
	/**
	 * Identifies the failed call, letting one error handler branch per request type.
	 */
	public BLMethods method;
	/**
	 * Kept apart from error so the raw code stays intact while a separate value is handed on to
	 * the caller or the UI.
	 */
	public Object errorToPass;
	
	//----------constructor--------
	
	public BLError(Object error ,Object errorToPass,BLMethods method) {

		this.error = error;
		this.method = method;
		this.errorToPass = errorToPass;
	}
	
	

}
