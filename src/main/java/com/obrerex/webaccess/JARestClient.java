package com.obrerex.webaccess;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.dataobjects.UserDetailsDO;
import com.obrerex.parsers.BaseHandler;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Rest client 
 *  
 *
 */
public class JARestClient{

	
	/**
	 * This method will actually send the request and receive the response
	 * @param methodType Method we'll be making the call of
	 * @param requestString the requestString to be sent
	 * @param webError containing any error that needs notification to be sent to user through notification screen
	 * @return inputstream containing the response of the webservice call or null if no request could be sent
	 * @throws Exception in case the networking stack doesnt work
	 */
	public InputStream sendRequest(WSMethods methodType, String requestString, WebError webError) throws Exception{
		
		// Stays null when no token could be made or the request type is neither 1 nor 2, so
		// callers must handle a null stream.
		InputStream responseStream = null;
		
		// Every method except session creation needs a valid token first; session creation is the
		// call that makes the token, so it skips this step.
		boolean isReady = false;

		//create or renew security token on the go
		if (methodType == WSMethods.WS_JETUSER_CRETE_SESSION)
			isReady = true;
		else
			isReady = createOrRenewToken(methodType, webError);

		if (isReady)
		{
			//request type: 1 - GET, 2 - POST
			int typeOfReq = ServiceURLs.getRequestType(methodType);
			// Only types 1 and 2 are dispatched; any other value sends nothing and returns null.
			if (typeOfReq == 1)
			{
				// GET requests carry the request string inside the URL rather than in a body.
				responseStream = new HttpHelper().sendGETRequest(ServiceURLs.getRequestedURL(methodType, requestString), ServiceURLs.getHeaders(methodType), webError);
			}
			else if (typeOfReq == 2)
			{
				if (methodType == WSMethods.WS_SAMSUNG_WALLET_ISSUE_TICKET)
				{
					/**
					 * Samsung wallet ticket requests use their own POST request.
					 */
					responseStream = new HttpHelper().sendSamsungWalletPOSTRequest(ServiceURLs.getRequestedURL(methodType), requestString, ServiceURLs.getHeaders(methodType), webError);
				}
				else
				{
					// POST requests pass the request string as the body, and the URL is built from
					// the method alone.
					responseStream = new HttpHelper().sendPOSTRequest(ServiceURLs.getRequestedURL(methodType), requestString, ServiceURLs.getHeaders(methodType), webError);
				}
			}
		}
		
		return responseStream;
		
	}
	
	/**
	 * create or renew the token depending upon the elapsed time
	 * @param methodType Method being called
	 * @param webError webError object to indicate any error to the user on the nootification screen
	 * @return true if sucessful else false
	 */
	public boolean createOrRenewToken(WSMethods methodType, WebError webError) {

		// Stays false if anything below throws, so a failed renewal blocks the request in
		// sendRequest.
		boolean isReady = false;

		try {
			
			// A null or empty cached token means no session exists yet, so one is created without
			// closing anything.
			if (AppConstants.getInstatnce().getJetSecurityToken() != null && !AppConstants.getInstatnce().getJetSecurityToken().equalsIgnoreCase(""))
			{
				// 900000 ms is 15 minutes. A token saved 16 minutes ago (960000 ms) is treated as
				// expired and replaced.
				if ((System.currentTimeMillis() - AppConstants.getInstatnce().getJetSecurityTokenSessionTime()) > 900000L)
				{
					/**
					 * the JET security token has expired
					 * close the session and open a new one.
					 */
					closeSession(webError);
					// The old session is closed before the cached token is cleared, because
					// closeSession(webError) reads the token from AppConstants.
					AppConstants.getInstatnce().setJetSecurityToken(null);
					AppConstants.getInstatnce().setJetSecurityTokenSessionTime(0);
					// Both the in-memory and the persisted token are cleared so a restart does not
					// reuse an expired token.
					KeyValue keyValue = new KeyValue (SharedPreferenceStrings.JET_SECURITY_TOKEN_PREFERENCE, "");
					keyValue.dataType = 104;
					SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(), SharedPreferenceStrings.APP_PREFERENCES, keyValue);
					// The stored time is reset to 0 along with the token so the pair stays
					// consistent.
					KeyValue key = new KeyValue (SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, String.valueOf(0));
					SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(), SharedPreferenceStrings.APP_PREFERENCES, key);
					// The close result is ignored; a new session is created even if the old one
					// could not be closed.
					isReady = createSession(methodType, webError);
				}
				else
				{
					//has not expired use the same token
					isReady = true;
				}
			}
			else
			{
				isReady = createSession(methodType, webError);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The trace is handed to the caller through webError instead of being thrown.
			webError.errorToPass = LogUtils.getExceptionTrace(e);
		}

		return isReady;
	}
	
	/**
	 * create a new session token if required
	 * @param methodType requested method
	 * @param webError webError object to indicate any error to the user on the nootification screen
	 * @return true in case of sucess else false
	 */
	public boolean createSession(WSMethods methodType, WebError webError) {
		
		boolean statusOfJETSecuritySsession = false;
		boolean statusOfJpSession = false;
		boolean isJPSessionSuccess= false;

		// The security token is tried at most 4 times, stopping at the first success.
		int count = 0;
		//create new security token session
		while (count < 4 && !statusOfJETSecuritySsession)
		{		
			statusOfJETSecuritySsession = getJetSecurityToken(webError);
			count++;
		}
		
		//create new jp session
		if ((AppConstants.getInstatnce().getAuthourisedUser() != null) && (System.currentTimeMillis() - AppConstants.getInstatnce().getJpTokenSessionTime()) > 900000L)
		{
			count = 0;
			// No privilege login is attempted unless the security token succeeded. The attempt is
			// retried up to 4 times.
			while (count < 4 && !isJPSessionSuccess && statusOfJETSecuritySsession)
			{
				// A login only counts as successful if the user still exists and a non-empty token
				// came back.
				if ((getNewJPtoken(webError)) && (AppConstants.getInstatnce().getAuthourisedUser() != null) && (AppConstants.getInstatnce().getAuthourisedUser().jpToken != null))
				{
					if (!AppConstants.getInstatnce().getAuthourisedUser().jpToken.equalsIgnoreCase(""))
					{
						isJPSessionSuccess = true;
					}
					else
					{
						isJPSessionSuccess = false;
					}
				}
				else
				{
					isJPSessionSuccess = false;
				}
				count++;
			}					
		}
		else
		{
			isJPSessionSuccess = true;
		}
		
		// Both sessions must be valid for the request to proceed.
		statusOfJpSession = isJPSessionSuccess;
		if(statusOfJETSecuritySsession && statusOfJpSession)
			return true;
		else
			return false;
	}
	
	/**
	 * generate session Id for JatLoginID and password
	 * @param webError webError object to indicate any error to the user on the nootification screen
	 * @return true in case of sucess else false
	 */
	public boolean getJetSecurityToken(WebError webError) {
		
		try {
			InputStream isResponse = (new SoapHttpHelper()).sendPOSTRequest(ServiceURLs.getRequestedURL(WSMethods.WS_JETUSER_CRETE_SESSION), 
														ServiceURLs.getRequestedSoapAction(WSMethods.WS_JETUSER_CRETE_SESSION),
														BuildXMLRequest.createSessionRequest(), 
														ServiceURLs.getHeaders(WSMethods.WS_JETUSER_CRETE_SESSION), 
														webError);
			
			// A null stream means the transport failed; the result falls through to false.
			if (isResponse != null)
			{
				DefaultHandler handler = BaseHandler.getHandler(WSMethods.WS_JETUSER_CRETE_SESSION);
				SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		        SAXParser saxParser = saxParserFactory.newSAXParser();
		        saxParser.parse(isResponse, handler);
		        BaseHandler objectHandler = (BaseHandler)handler;
		        // The handler for this method is assumed to be a BaseHandler; any other type would
		        // fail the cast and be caught below.
		        return objectHandler.getExecutionStatus();  
			}
					
		} catch (Exception e) {
			e.printStackTrace();
			webError.errorToPass = LogUtils.getExceptionTrace(e);
		}	
		
		return false;
}
	
	/**
	 * a web call for getting JpSession
	 * @param webError webError object to indicate any error to the user on the nootification screen
	 * @return true in case of sucess else false
	 */
	public boolean getNewJPtoken(WebError webError) {
		
		// The authorised user must be non-null here. Only createSession calls this, and it checks
		// that first.
		InputStream isJpSessionValid = (new HttpHelper()).sendPOSTRequest(ServiceURLs.getRequestedURL(WSMethods.WS_JETPRIVILEGE_DO_JP_LOGIN), 
																BuildXMLRequest.jpLoginRequest(AppConstants.getInstatnce().getAuthourisedUser().jpNumber, AppConstants.getInstatnce().getAuthourisedUser().jpPassword), 
																ServiceURLs.getHeaders(WSMethods.WS_JETPRIVILEGE_DO_JP_LOGIN), 
																webError);
		if (isJpSessionValid != null)
		{			
			DefaultHandler handler = BaseHandler.getHandler(WSMethods.WS_JETPRIVILEGE_DO_JP_LOGIN);
			SAXParserFactory saxParserFactory = null;
			try {
				saxParserFactory = SAXParserFactory.newInstance();
				SAXParser saxParser = saxParserFactory.newSAXParser();
				saxParser.parse(isJpSessionValid, handler);
			
				BaseHandler objectHandler = (BaseHandler)handler;
		        // The user's token is overwritten only on a successful parse, so a failed login
		        // keeps the old token.
		        if (objectHandler.getExecutionStatus())
		        {
		        	UserDetailsDO latestUserDetailsDO = (UserDetailsDO)objectHandler.getData();
		        	AppConstants.getInstatnce().getAuthourisedUser().jpToken = latestUserDetailsDO.jpToken;
		        }
				
		        return objectHandler.getExecutionStatus();
			} catch (Exception e) {
				e.printStackTrace();
				webError.errorToPass = LogUtils.getExceptionTrace(e);
				return false;
			}
		}
		else
		{
			return false;
		}
		
	}
	
	/**
	 * method to close the session
	 * @param webError webError object to indicate any error to the user on the nootification screen
	 * @param token JETSecurityToken
	 * @return true if success
	 */
	public static boolean closeSession(WebError webError, String token)
	{
		InputStream responseStream = null;
		try {
			// The given token is passed into the headers explicitly, so a session can be closed
			// with a token other than the cached one.
			responseStream = new HttpHelper().sendGETRequest(ServiceURLs.getRequestedURL(WSMethods.WS_JETUSER_CLOSE_SESSION), 
																	ServiceURLs.getHeaders(WSMethods.WS_JETUSER_CLOSE_SESSION,token), 
																	webError);
			if (responseStream != null)
			{
				DefaultHandler handler = BaseHandler.getHandler(WSMethods.WS_JETUSER_CLOSE_SESSION);
				SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		        SAXParser saxParser = saxParserFactory.newSAXParser();
		        saxParser.parse(responseStream, handler);
		        BaseHandler objectHandler = (BaseHandler)handler;
		        return objectHandler.getExecutionStatus();
			}			
		} catch (Exception e) {
			e.printStackTrace();
			webError.errorToPass = LogUtils.getExceptionTrace(e);
		}
		return false;
	}
	
	/**
	 * method to close the session w/o passing the token
	 * @param webError webError object to indicate any error to the user on the nootification screen
	 * @return true if success
	 */
	public static boolean closeSession(WebError webError)
	{
		// Reads the current cached token, so it must be called before that token is cleared.
		return closeSession(webError, AppConstants.getInstatnce().getJetSecurityToken());		
	}
}
