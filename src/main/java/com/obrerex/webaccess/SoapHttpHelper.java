/*
 * Wraps the parent POST: it copies any caller headers into a larger array and appends
 * Content-Length and SOAPAction headers before delegating to HttpHelper.sendPOSTRequest.
 */
package com.obrerex.webaccess;

import java.io.IOException;
import java.io.InputStream;

public class SoapHttpHelper extends HttpHelper {

	public InputStream sendPOSTRequest(String strPostURL, String strSoapAction,
			String strParamToPost, ConHeader[] arrHeaders, WebError webError)
			throws IOException {
		
		ConHeader[] newHeaders;
		int newHeaderStartPos = 0;
		if(arrHeaders!=null) {
			newHeaderStartPos = arrHeaders.length;
			// The copies are new ConHeader objects, so the caller's array is left untouched, and
			// each of its elements must be non-null.
			newHeaders = new ConHeader[arrHeaders.length + 2];
			for(int i = 0; i<arrHeaders.length;i++) {
				newHeaders[i] = new ConHeader(arrHeaders[i].name,arrHeaders[i].value);
			}
		} else {
			newHeaders = new ConHeader[2];
		}
		// Content-Length counts the bytes returned by getBytes, not characters, and is 0 for a
		// null body. With three caller headers the array has five slots, and these two headers go
		// at indexes 3 and 4.
		newHeaders[newHeaderStartPos] = new ConHeader("Content-Length", strParamToPost != null ? String
							.valueOf(strParamToPost.toString().getBytes().length)
							: String.valueOf(0));
		newHeaders[newHeaderStartPos+1] = new ConHeader("SOAPAction",strSoapAction);
		
		return super.sendPOSTRequest(strPostURL, strParamToPost, newHeaders, webError);
	}

}
