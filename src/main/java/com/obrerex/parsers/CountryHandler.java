package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.BaseDO;
import com.obrerex.dataobjects.CountryDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * SAX handler for the country list and the ServiceResponse block. Both sections are parsed from
 * the inactive scope, so they may come in either order.
 */
public class CountryHandler extends BaseHandler {

	/*
	 * This field contains flag that, which xml scope would be parsed at a
	 * particular time.
	 */
	private final int PARSING_INACTIVE = -1;
	
	private final int PARSE_SERVICE_RESPONSE = -2;
	
	private int parsingScope = PARSING_INACTIVE;
	
	/*
	 * This field contains the reference to 
	 * StringBuffer object. Whenever the startElement() method
	 * is invoked while a scope is being parsed, a new buffer
	 * is created using this reference.
	 * In the characters() callback overridden method, we catch 
	 * the parsed data and append it in this buffer. When the
	 * endElement() callback method is invoked, we initialize the 
	 * respective data object with the parsed data.
	 */
	private StringBuffer sBuffer = null;

	private final int PARSE_COUNTRY = 1;
	private String errorMessage;
	private boolean executionStatus;

	/*
	 * Data Objects declared here..
	 */
	private Vector<CountryDO> vecCountries;
	private CountryDO objCountry;
	
	@Override
	public void characters(char[] ch, int start, int length) {
		
		if(parsingScope != PARSING_INACTIVE) {
			if(ch == null || length == 0 || sBuffer == null) return;
        	
            try {
            	sBuffer.append(ch, start, length);
            } catch(Exception ex) {
            	LogUtils.errorLog(this.getClass().getName(),"XML ch[] appending exception:"+ ex.getMessage());
            }
        }
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		
		switch(parsingScope)
		{
			case PARSE_COUNTRY:
				if(localName.equalsIgnoreCase("CountryCode")) {
				
					this.objCountry.countryCode = sb2String(sBuffer);
				} else if(localName.equalsIgnoreCase("CountryID")) {
					
					// sb2Int fills the numeric country id from the element text.
					this.objCountry.countryID = sb2Int(sBuffer);
				} else if(localName.equalsIgnoreCase("CountryName")) {
					
					this.objCountry.countryName = sb2String(sBuffer);	
				} else if(localName.equalsIgnoreCase("Country")) {
					
					// The Country element is only added when it closes, after its child fields
					// have been set.
					this.vecCountries.add(objCountry);
				} else if(localName.equalsIgnoreCase("Countries")) {
					
					this.parsingScope = PARSING_INACTIVE;
				}
				break;
				
			case PARSE_SERVICE_RESPONSE:
				if(localName.equalsIgnoreCase("ExecutionStatus")) {
				
					// Unlike the other fields, this reads sBuffer directly, so sBuffer must be
					// non-null here. In this scope it was created when the element opened.
					this.executionStatus = string2Boolean(sBuffer.toString());
				} else if(localName.equalsIgnoreCase("ErrorMessage")) {
				
					this.errorMessage = sb2String(sBuffer);
				} else if(localName.equalsIgnoreCase("ServiceResponse")) {
					
					this.parsingScope = PARSING_INACTIVE;
				}
				break;
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,	Attributes atts) {
		
		switch(parsingScope)
		{
			case PARSING_INACTIVE:
				if(localName.equalsIgnoreCase("ServiceResponse")) {
					
					this.parsingScope = PARSE_SERVICE_RESPONSE;
				} else if(localName.equalsIgnoreCase("Countries")) {
					
					this.parsingScope = PARSE_COUNTRY;
					// Opening Countries records the current time as the security token session
					// time and resets the stored token time preference to "0". The JP token time
					// is only updated when an authorised user exists.
					this.vecCountries = new Vector<CountryDO>();
					
					//UPDATE THE TOKEN SESSION TIME ON JET SEC TOKEN CALL
					
					/*
					 * HERE JUST STORE THE TIME WITH LAST API CALLING TIME
					 */
					
					AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
					
					//RESET THE STORED LAST TOKEN CALLING TIME
					KeyValue keyValue=new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE,"0");
					SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(),
								SharedPreferenceStrings.APP_PREFERENCES, keyValue);
					
					if(AppConstants.getInstatnce().getAuthourisedUser()!=null){
						
						AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
					}
					
				}
				break;
				
			case PARSE_COUNTRY:
				
				if(localName.equalsIgnoreCase("Country")) {
					this.objCountry = new CountryDO();
				}
				break;
		}
		
		if(this.parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
		
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.obrerex.parsers.BaseHandler#getData()
	 */
	public Vector<? extends BaseDO> getData() {
		
	    // An empty list is reported as null, so callers only have to check for null.
	    return ((this.vecCountries != null) && (this.vecCountries.size() > 0)) ? this.vecCountries : null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obrerex.parsers.BaseHandler#getErrorMessage()
	 */
	public String getErrorMessage() {
		return this.errorMessage;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obrerex.parsers.BaseHandler#getExecutionStatus()
	 */
	public boolean getExecutionStatus() {
		return this.executionStatus;
	}
}
