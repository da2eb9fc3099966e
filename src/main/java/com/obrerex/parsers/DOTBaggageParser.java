package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.DOTBaggageAllowanceDO;
import com.obrerex.utilities.LogUtils;

import org.xml.sax.Attributes;

/**
 * SAX handler for the DOT baggage allowance response and the Security header. The binary security
 * token found in that header is stored in AppConstants as a side effect.
 */
public class DOTBaggageParser extends BaseHandler {

	/*
	 * This field contains flag that, which xml scope would be parsed at a
	 * particular time.
	 */
	private final int PARSING_INACTIVE = -1;
	
	private final int PARSE_SERVICE_RESPONSE = -2;
	
	private final int PARSE_SECURITY_TOKEN = -3;
	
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

	private String errorMessage = "";
	

	/*
	 * Data Objects declared here..
	 */
	private DOTBaggageAllowanceDO allowanceDO;
	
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
		switch (parsingScope) {
		case PARSE_SERVICE_RESPONSE:
			if (localName.equalsIgnoreCase("MostSignificantCarrier")) {
				this.allowanceDO.mostSignificantCarrier = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("FreeBaggageAllowance")) {
				this.allowanceDO.freeBaggageAllowance = sb2String(sBuffer);
				// The scope closes on FreeBaggageAllowance itself, so later elements in the result
				// are not read.
				this.parsingScope = PARSING_INACTIVE;
			}
			break;

		case PARSE_SECURITY_TOKEN:
			if (localName.equalsIgnoreCase("BinarySecurityToken")) {

				AppConstants.getInstatnce().setObeBinarySecurityToken(sb2String(sBuffer));
				// The scope closes as soon as the token is read, so BaggageAllowanceDoTInfoResult
				// can still be picked up afterwards.
				this.parsingScope = PARSING_INACTIVE;
			}
			break;		
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String name,	Attributes atts) {

		switch (parsingScope) {
		case PARSING_INACTIVE:
			if(localName.equalsIgnoreCase("BaggageAllowanceDoTInfoResult")) {
				
				allowanceDO = new DOTBaggageAllowanceDO();
				this.parsingScope = PARSE_SERVICE_RESPONSE;
				
			} else if (localName.equalsIgnoreCase("Security")) {
				
				this.parsingScope = PARSE_SECURITY_TOKEN;
			}
			break;
			
		case PARSE_SERVICE_RESPONSE:
			if (localName.equalsIgnoreCase("Error")) {
				// This stays null if the Error element has no ShortText attribute.
				// getExecutionStatus then reports false.
				this.errorMessage = atts.getValue("ShortText");
			}
			break;
		}

		if (this.parsingScope != PARSING_INACTIVE)
			this.sBuffer = new StringBuffer();
	}

	@Override
	public Object getData() {
		return this.allowanceDO;
	}

	@Override
	public boolean getExecutionStatus() {
		// Success means no Error element set a message: errorMessage still has its initial empty
		// value.
		return (this.errorMessage != null && this.errorMessage.equalsIgnoreCase("")) ? true : false;
	}

	@Override
	public String getErrorMessage() {
		return this.errorMessage;
	}

}
