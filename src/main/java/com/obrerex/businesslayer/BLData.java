package com.obrerex.businesslayer;

/**
 * BLDATA class is a data type class that can be used to enclose any data value 
 * which is returned from a Business layer function  
 */
public class BLData {
	
	//-------members declaration-------
	
		public Object data;
		/**
		 * Tags which business layer call produced this result, so one listener can tell apart
		 * responses sharing the same callback.
		 */
		public BLMethods method;
		
	//-------constructor-------
		
	
	public BLData(Object data,BLMethods method) {
		this.data = data;
		this.method = method;
		
	}
	
	

}
