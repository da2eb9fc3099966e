package com.obrerex.webaccess;

import com.obrerex.common.AppConstants;
import com.obrerex.utilities.LogUtils;

import java.io.InputStream;

/**
 * class implemented for SOAP requests
 * 
 *	
 */
public class JASoapClient{
	

	/**
	 * Soap implementation
	 */
	public InputStream sendRequest(WSMethods methodType, String requestString, WebError webError) throws Exception{
		
		InputStream responseStream = null;
		// Push notification requests need no binary token and are sent as they are.
		if (methodType == WSMethods.WS_FLIGHT_PUSH_NOTIFICATION)
		{
			responseStream = (new SoapHttpHelper()).sendPOSTRequest(ServiceURLs.getRequestedURL(methodType), 
																ServiceURLs.getRequestedSoapAction(methodType),
																requestString, 
																ServiceURLs.getHeaders(methodType), 
																webError);
		}
		else
		{
			// Only some methods need a token fetched here. For all others getVaidBinaryToken
			// returns true without a network call.
			boolean isReady = false;
			
			//get / renew security token on the go
			isReady = getVaidBinaryToken(methodType, webError);

			if (isReady)
			{
				//request type: 1 - GET, 2 - POST
				int typeOfReq = ServiceURLs.getRequestType(methodType);
				if (typeOfReq == 1)
				{
					responseStream = (new SoapHttpHelper()).sendGETRequest(ServiceURLs.getRequestedURL(methodType), ServiceURLs.getHeaders(methodType), webError);
				}
				else if (typeOfReq == 2)
				{
					String requestToSend = requestString;
					// The binary token is put in place of the %s marker in the request string;
					// any other percent signs are sent as they are.
					if ((methodType != WSMethods.WS_GET_NEAREST_AIRPORT_LOCATION)||
							(methodType != WSMethods.WS_GET_TICKER)||
							(methodType != WSMethods.WS_FLIGHTBOOKING_SETTINGS)||
							(methodType != WSMethods.WS_ACTIVE_COUNTRIES))
					{
						// A null token is formatted as the text "null", so the token is expected
						// to be set by this point.
						requestToSend = requestString.replace("%s", String.valueOf(AppConstants.getInstatnce().getObeBinarySecurityToken()));
					}
					
					responseStream = (new SoapHttpHelper()).sendPOSTRequest(ServiceURLs.getRequestedURL(methodType), 
																		ServiceURLs.getRequestedSoapAction(methodType),
																		requestToSend, 
																		ServiceURLs.getHeaders(methodType), 
																		webError);
				}
			}
		}
				
		return responseStream;
		
	}
	
	/**
	 * getvalid binary token depending upon method type & request
	 * @param requestType WSMethods objecte type
	 * @param webError webError object to indicate any error to the user on the nootification screen
	 * @return true if sucessful else false
	 * @throws Exception in case network error occurs
	 */
	public boolean getVaidBinaryToken(WSMethods requestType, WebError webError)throws Exception{
		boolean tokenPresent = true;
		
		// Flight booking step 2 reuses a cached token and only fetches one when none is held.
		if(requestType == WSMethods.WS_FLIGHTBOOKING_STEP2_DISPLAY){
			if(AppConstants.getInstatnce().getObeBinarySecurityToken() == null || AppConstants.getInstatnce().getObeBinarySecurityToken().equalsIgnoreCase("")){
				tokenPresent = createBinaryToken(webError);
			}
		}
		else{
			// PNR retrieval always fetches a fresh token, even when one is cached.
			if(requestType == WSMethods.WS_RETRIEVE_PNR_BOOKING)
				tokenPresent = createBinaryToken(webError);
		}
		return tokenPresent;
		
	}
	
	/**
	 * method to create the Binary Security token used by the SOAP requests
	 * @param webError webError object to indicate any error to the user on the nootification screen
	 * @return	true if sucessful, else false
	 * @throws Exception Signals the case of a network error
	 */
	public boolean createBinaryToken(WebError webError)throws Exception{
		InputStream responseStream = null;
		boolean tokenPresent = false;
		String binaryToken = "";
		
		responseStream = (new SoapHttpHelper()).sendPOSTRequest(ServiceURLs.getRequestedURL(WSMethods.WS_FLIGHTSEARCH_GET_SECURITY_TOKEN), 
																	ServiceURLs.getRequestedSoapAction(WSMethods.WS_FLIGHTSEARCH_GET_SECURITY_TOKEN),
																	BuildXMLRequest.getBinarySecurityTokenRequest(), 
																	ServiceURLs.getHeaders(WSMethods.WS_FLIGHTSEARCH_GET_SECURITY_TOKEN), 
																	webError);
		
		if(responseStream != null){
			StringBuffer tokenResponse = LogUtils.getDataFromInputStream(responseStream);

			if(tokenResponse != null && tokenResponse.length()>0){
				try{
					String tokenString = tokenResponse.toString();
					// The token is the text between the GetSecurityTokenResult tags. A missing tag
					// makes substring throw, which is caught and leaves the cached token
					// unchanged.
					binaryToken = tokenString.substring(tokenString.indexOf("<GetSecurityTokenResult>")+"<GetSecurityTokenResult>".length(), tokenString.indexOf("</GetSecurityTokenResult>"));
					AppConstants.getInstatnce().setObeBinarySecurityToken(binaryToken);
				}catch(Exception e){
					e.printStackTrace();
					webError.errorToPass = LogUtils.getExceptionTrace(e);
				}
			}
			// Success is judged by the cached token, so a parse failure still returns true if an
			// earlier token remains.
			if(AppConstants.getInstatnce().getObeBinarySecurityToken() != null && AppConstants.getInstatnce().getObeBinarySecurityToken().length()>0)
				tokenPresent = true;
		}
		
		return tokenPresent;
	}
}
