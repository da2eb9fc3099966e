/*
 * Parses a session SAX response and, when the token is marked valid, stores the security token in
 * the AppConstants singleton and in shared preferences. Each element's text is buffered from its
 * start to its end. IsValid must close before SecurityTokenValue for the token to be used. A valid
 * token that arrives while the singleton already holds a non-empty one is kept only in fakeToken.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import org.xml.sax.Attributes;

public class SessionHandler extends BaseHandler {

	private StringBuffer sBuffer = null;
	private boolean executionStatus, isValid;
	private String errorMessage;
	/**
	 * Receives the token text when a valid token arrives but the singleton already has one.
	 */
	public String fakeToken = "";

	@Override
	public void characters(char[] ch, int start, int length) {
		if (ch == null || length == 0 || sBuffer == null) {
			return;
		}
		try {
			sBuffer.append(ch, start, length);
		} catch (Exception e) {
			LogUtils.errorLog(getClass().getName(), "XML ch[] appending exception:"
					+ e.getMessage());
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {

		LogUtils.infoLog("JAServiceLog", "SE-Processing:" + localName);
		// A fresh buffer per element means the text read at endElement belongs only to the most
		// recently opened element.
		sBuffer = new StringBuffer();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// the security token value is not written to the log
		LogUtils.infoLog("JAServiceLog",
				"EE-Processing:" + localName + " Value="
						+ (localName.equalsIgnoreCase("SecurityTokenValue") ? "****" : sb2String(sBuffer)));

		if (localName.equalsIgnoreCase("IsValid")) {
			isValid = sb2Boolean(sBuffer);
		} else if (localName.equalsIgnoreCase("SecurityTokenValue")) {
			if (isValid) {
				// Only the first token is accepted: it is stamped with the current time, and the
				// stored time preference is set to "0" before the token itself is saved.
				if (AppConstants.getInstatnce().getJetSecurityToken() == null || AppConstants.getInstatnce().getJetSecurityToken().length() == 0) {
					AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
					AppConstants.getInstatnce().setJetSecurityToken(sb2String(sBuffer));
					
					//save token
					KeyValue obj = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
					SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(), SharedPreferenceStrings.APP_PREFERENCES, obj);
					
					obj = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_PREFERENCE, AppConstants.getInstatnce().getJetSecurityToken());
					obj.dataType = 104;
					SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(), SharedPreferenceStrings.APP_PREFERENCES, obj);
				} else {
					fakeToken = sb2String(sBuffer);
				}
				executionStatus = true;
			}
		} else if (localName.equalsIgnoreCase("ExecutionStatus")) {
			// Whichever of SecurityTokenValue or ExecutionStatus closes last decides the final
			// status.
			executionStatus = string2Boolean(sBuffer.toString());
		} else if (localName.equalsIgnoreCase("ErrorMessage")) {
			errorMessage = sb2String(sBuffer);
		}

	}

	@Override
	public Object getData() {
		return errorMessage;
	}

	@Override
	public boolean getExecutionStatus() {
		return executionStatus;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

}
