package com.obrerex.webaccess;

import android.content.Context;

import com.obrerex.dataobjects.FeedbackInsertDO;
import com.obrerex.dataobjects.ReferFriendObject;

/**
 * Each call maps one CMS operation to a WSMethods value and its request body, and starts the
 * download through BaseWA. The result is delivered to the listener.
 */
public class JetCmsWA extends BaseWA {
	
	public JetCmsWA(Context context, WebAccessListener webAccessListener)
	{
		// The listener is set after the super constructor runs, and it receives the results of
		// every download this object starts.
		super(context);
		listener = webAccessListener;
	}
	
	/**
	 * get all subject for Contact us 
	 * Response Object - FeedbackSubjectDO
	 * @return true if success
	 */
	public boolean getAllSubjectDetails()
	{
		return startDataDownload(WSMethods.WS_FEEDBACK_SUBJECT_DETAILS, BuildXMLRequest.getAllSubjectDetails());
	}
	
	/**
	 * Insert feedback details from contact us
	 * Response Object - NA
	 * @param feedbackInsertDO feedback details
	 * @return true if success
	 */
	public boolean getInsertFeedback(FeedbackInsertDO feedbackInsertDO)
	{
		return startDataDownload(WSMethods.WS_INSERT_FEEDBACK, BuildXMLRequest.insertFeedback(feedbackInsertDO));
	}
	
	/**
	 * To send a SMS to the mobile number of the given friend 
	 * Response Object - SendSmsResultDO
	 * @param referFriend Details of the friend
	 * @param senderName name of the sender (not used)
	 * @return true if success
	 */
	public boolean getSms(ReferFriendObject referFriend, String senderName)
	{
		// senderName is not part of this request; only the friend's number and name are sent.
		return startDataDownload(WSMethods.WS_SEND_SMS,BuildXMLRequest.sendSms(referFriend.mobileNumber, referFriend.name));
	}
	
	
	/**
	 * To refer a friend 
	 * Response Object - Boolean
	 * @param referFriend Details of the friend
	 * @param senderName name of the sender
	 * @return true if success
	 */
	public boolean smsReferFriend(ReferFriendObject referFriend, String senderName)
	{
		return startDataDownload(WSMethods.WS_REFER_FRIEND,BuildXMLRequest.getReferFriend(referFriend, senderName));
	}
	
	/**
	 * To insert the error log message 
	 * Response Object - NA
	 * @param moduleName Module where error occured
	 * @param deviceDtls Device Details like device name & os version
	 * @param errMsg Error Message
	 * @return true if success
	 */
	public boolean insertErrorLog(String moduleName, String deviceDtls, String errMsg)
	{
		return startDataDownload(WSMethods.WS_INSERT_ERROR_LOG, BuildXMLRequest.insertErrorLog(moduleName, deviceDtls, errMsg));
	}
	
	/**
	 * To get messages like terms & condictions, T & E of various forms, link to CMS Pages etc.
	 * Response Object - String
	 * @param method WSMethods to invoke
	 * @param module module name
	 * @param field Filed name
	 * @return true if success
	 */
	public boolean infoMessageByTitle(WSMethods method, String module, String field)
	{
		// The caller chooses which WSMethods value to use, so the same request body can go to
		// different info endpoints.
		return startDataDownload(method, BuildXMLRequest.getInfoMessage(module, field));
	}
	
	public boolean getConditionalInfoMessage(String module)
	{
		return startDataDownload(WSMethods.WS_CONDITIONAL_INFO_MESSAGE, BuildXMLRequest.getConditionalInfoMessage(module));
	}
	
	/**
	 * To get active country details 
	 * Response Object - ActiveCountriesDO
	 * @return true if success
	 */
	
	public boolean getActiveCountries()
	{
		return startDataDownload(WSMethods.WS_ACTIVE_COUNTRIES, BuildXMLRequest.getActiveCountries());
	}
	
	
	public boolean getDownTime(String module, String country){
		return startDataDownload(WSMethods.WS_DOWN_TIME, BuildXMLRequest.getDownTime(module, country));
	}
	
	public boolean getNewsUpdate(){
		// The news update is requested with an empty request string.
		return startDataDownload(WSMethods.WS_NEWS_UPDATE, "");
	}
}
