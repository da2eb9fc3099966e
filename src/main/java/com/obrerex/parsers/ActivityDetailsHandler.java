/*
 * Builds one ActivityDetailsDO from a SAX stream that can hold four top-level sections:
 * ServiceResponse, ActivityDetails, MilesDetails and TierDetails. Each section is entered from the
 * idle scope when its tag opens and left when the same tag closes. The current scope decides which
 * object a closing child element writes to. Most values arrive encrypted and are run through
 * AESEncryption.decrypt before being stored, and per-activity records are collected into a
 * JPActivityDO list on the shared result. Status and error text from ServiceResponse are kept
 * separately for the getters.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.ActivityDetailsDO;
import com.obrerex.dataobjects.JPActivityDO;
import com.obrerex.encryption.AESEncryption;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ActivityDetailsHandler extends BaseHandler {
	private String errorMessage;

	private boolean executionStatus;

	private JPActivityDO objJpActivityDO;

	private final int PARSING_INACTIVE = -1;

	private final int PARSE_SERVICE_RESPONSE = -2;

	private int parsingScope = PARSING_INACTIVE;

	private StringBuffer sBuffer = null;

	private final int PARSE_ACTIVITY_DETAILS = 1;

	private final int PARSE_MILES_DETAILS = 2;

	private final int PARSE_TIER_DETAILS = 3;

	/**
	 * Created once with the handler, so getData never returns null even if the document has none
	 * of the sections; fields of sections that never appear keep their defaults.
	 */
	private ActivityDetailsDO activityDetailsDO = new ActivityDetailsDO();

	/**
	 * This method reads every character in the XML document
	 * */
	public void characters(char ch[], int start, int length) {
		// If the parsing is inactive or ch[] is null then return
		if (parsingScope == PARSING_INACTIVE || ch == null || length == 0
				|| sBuffer == null) {
			return;
		}
		try {
			sBuffer.append(ch, start, length);
		} catch (Exception e) {
			LogUtils.errorLog(getClass().getName(),
					"XML ch[] appending exception:" + e.getMessage());
		}
	}

	public void startElement(String uri, String localName, String qName,
			Attributes atts) {
		switch (parsingScope) {
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("ActivityDetails")) {
				// Change the parsing status to active
				parsingScope = PARSE_ACTIVITY_DETAILS;
				// The activity list exists only after ActivityDetails opens; closing a JPActivity
				// relies on it to store each record.
				activityDetailsDO.vecJpActivityDOs = new Vector<JPActivityDO>();
			} else if (localName.equalsIgnoreCase("MilesDetails")) {
				// Change the parsing status to active
				parsingScope = PARSE_MILES_DETAILS;
			} else if (localName.equalsIgnoreCase("ServiceResponse")) {
				// Change the parsing status to active
				parsingScope = PARSE_SERVICE_RESPONSE;
			}else if (localName.equalsIgnoreCase("TierDetails")) {
				// Change the parsing status to active
				parsingScope = PARSE_TIER_DETAILS;
			}
			break;
		case PARSE_ACTIVITY_DETAILS:
			if (localName.equalsIgnoreCase("JPActivity")) {
				objJpActivityDO = new JPActivityDO();
			}
			break;
		}
		// If the parsing is active then initialize the StringBuffer
		if (parsingScope != PARSING_INACTIVE) {
			sBuffer = new StringBuffer();
		}
	}

	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {
		case PARSE_SERVICE_RESPONSE:
			if (localName.equalsIgnoreCase("ExecutionStatus")) {
				// Reading the status also stamps the current time into both token session timers
				// held by AppConstants, each time an ExecutionStatus element closes inside
				// ServiceResponse.
				executionStatus = string2Boolean(sBuffer.toString());
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(
						System.currentTimeMillis());
				AppConstants.getInstatnce().setJpTokenSessionTime(
						System.currentTimeMillis());
			} else if (localName.equalsIgnoreCase("ErrorMessage")) {
				errorMessage = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;
		case PARSE_ACTIVITY_DETAILS:
			if (localName.equalsIgnoreCase("EcyActivityDate")) {
				// A buffer whose text equals a single space is passed on as a literal space; any
				// other text is passed as read.
				objJpActivityDO.activityDate = AESEncryption
						.decrypt(sb2String(sBuffer).equalsIgnoreCase(" ") ? " "
								: sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("ActivityDescription")) {
				objJpActivityDO.activityDescription = AESEncryption
						.decrypt(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("ActivityShortDescription")) {
				objJpActivityDO.activityShortDescription = AESEncryption
						.decrypt(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("EcyJPMilesEarned")) {
				objJpActivityDO.jpMilesEarned = AESEncryption
						.decrypt(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("EcyJPMilesRedeemed")) {
				objJpActivityDO.jpMilesRedeemed = AESEncryption
						.decrypt(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("EcyTransactionDate")) {
				// The raw text is logged with a trailing "--" before use. Decryption is then
				// skipped for null or empty text, which leaves transactionDate at its previous
				// value.
				LogUtils.errorLog("sb2String(sBuffer)", sb2String(sBuffer)+"--");
				if(sb2String(sBuffer)!=null&&!sb2String(sBuffer).equalsIgnoreCase(""))
				objJpActivityDO.transactionDate = AESEncryption
						.decrypt(sb2String(sBuffer));
				
			} else if (localName.equalsIgnoreCase("Type")) {
				// Type is stored as plain text, unlike the encrypted Ecy fields around it.
				objJpActivityDO.type = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("JPActivity")) {
				activityDetailsDO.vecJpActivityDOs.add(objJpActivityDO);
			} else if (localName.equalsIgnoreCase("ActivityDetails")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;
		case PARSE_MILES_DETAILS:
			// EcyJPMilesRedeemed also appears inside ActivityDetails; the current scope decides
			// whether it lands on the single activity or on these account totals.
			if (localName.equalsIgnoreCase("EcyJPMilesAvailable")) {
				activityDetailsDO.jpMilesAvailable = AESEncryption
						.decrypt(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("EcyJPMilesRedeemed")) {
				activityDetailsDO.JPMilesRedeemed = AESEncryption
						.decrypt(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("EcyMilesReceived")) {
				activityDetailsDO.MilesReceived = AESEncryption
						.decrypt(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("EcyMilesTransferred")) {
				activityDetailsDO.MilesTransferred = AESEncryption
						.decrypt(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("MilesDetails")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;
		case PARSE_TIER_DETAILS:
			// Membership ID and name are plain text; only the valid-till date is decrypted.
			if (localName.equalsIgnoreCase("MembershipTypeID")) {
				activityDetailsDO.MembershipTypeID = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("MembershipTypeName")) {
				activityDetailsDO.MembershipTypeName = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EcyTierValidTillDate")) {
				activityDetailsDO.TierValidTillDate = AESEncryption
						.decrypt(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("TierDetails")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;
		}
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean getExecutionStatus() {
		// Stays false until an ExecutionStatus element has been read inside ServiceResponse.
		return executionStatus;
	}

	public Object getData() {
		return activityDetailsDO;
	}
}
