/*
 * Parses an XML account-summary response into one JPAccountSummaryDO, using SAX callbacks that
 * share a parsingScope state. startElement opens one of five top-level sections
 * (AccountExpirySummary, MilesDetails, ServiceResponse, TierDetails, TierSummary), creates the
 * record objects each section needs, and starts a fresh sBuffer. characters collects text into
 * that buffer. endElement copies the buffered text into the matching field, passing every
 * Ecy-prefixed value through AESEncryption.decrypt, and returns to the inactive scope when the
 * section's own tag closes. After parsing, callers read the result object, the execution status
 * and the error message through the getters.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.JPAccountSummaryDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.dataobjects.RestJPAccountExpirySummaryDO;
import com.obrerex.dataobjects.RestJPTierDO;
import com.obrerex.encryption.AESEncryption;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

public class RestJPAccountExpirySummaryHandler extends BaseHandler {
	private String errorMessage;
	private boolean executionStatus;
	private RestJPAccountExpirySummaryDO objRestJPAccountExpirySummary;
	private RestJPTierDO restJPTierDO;
	/**
	 * The scope constants only need to differ from one another; negative values mark the inactive
	 * and service-response states.
	 */
	private final int PARSING_INACTIVE = -1; // scope while no section is being parsed
	private final int PARSE_SERVICE_RESPONSE = -2;
	/**
	 * Shared by all three callbacks and only changed at section open and close tags, so section
	 * tags cannot nest inside one another.
	 */
	private int parsingScope = PARSING_INACTIVE;
	/**
	 * Stays null until the first start tag inside a section, so text that comes before any section
	 * is dropped.
	 */
	private StringBuffer sBuffer = null;
	private final int PARSE_ACCOUNTEXPIRYSUMMARY = 1;
	private final int PARSE_MILES_DETAILS = 2;
	private final int PARSE_TIER_DETAILS = 3;
	private final int PARSE_TIER_SUMMARY = 4;
	/**
	 * These two values are compared only with innerParsingScopeTierSummary, so reusing 1 and 2
	 * from the section scopes causes no clash.
	 */
	private final int PARSE_RETENTION_REQUIREMENT = 1;
	private final int PARSE_UPGRADE_REQUIRMENT = 2;
	/**
	 * Chooses which vector gets each finished RestJPTierRetention record; it holds whichever
	 * requirement group opened last.
	 */
	private int innerParsingScopeTierSummary = PARSE_RETENTION_REQUIREMENT;

	private JPAccountSummaryDO jpAccountSummaryDO;

	/**
	 * The result object is created up front, so getData returns it even when the response has none
	 * of the sections.
	 */
	public RestJPAccountExpirySummaryHandler() {
		jpAccountSummaryDO = new JPAccountSummaryDO();
	}

	@Override
	public void characters(char[] ch, int start, int length) {

		// validation
		if (parsingScope == PARSING_INACTIVE || ch == null || length == 0
				|| sBuffer == null) {
			return;
		}

		// appending character
		try {
			sBuffer.append(ch, start, length);
		} catch (Exception e) {
			LogUtils.errorLog(this.getClass().getName(),
					"XML ch[] appending exception:" + e.getMessage());
		}

	}

	/**
	 * Every start tag inside a section replaces sBuffer, so each leaf's text holds only the
	 * characters after its own start tag.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {

		switch (parsingScope) {

		case PARSING_INACTIVE:
			// Tag names are matched case-insensitively on localName, so the parser must report
			// local names.
			if (localName.equalsIgnoreCase("AccountExpirySummary")) {
				parsingScope = PARSE_ACCOUNTEXPIRYSUMMARY;
				// A new vector is made each time this section opens, so a repeated section drops
				// the entries collected before it.
				jpAccountSummaryDO.vecAccountExpirySummary = new Vector<RestJPAccountExpirySummaryDO>();
			} else if (localName.equalsIgnoreCase("MilesDetails")) {
				parsingScope = PARSE_MILES_DETAILS;
			} else if (localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSE_SERVICE_RESPONSE;
			} else if (localName.equalsIgnoreCase("TierDetails")) {
				parsingScope = PARSE_TIER_DETAILS;
			} else if (localName.equalsIgnoreCase("TierSummary")) {
				parsingScope = PARSE_TIER_SUMMARY;
			}
			break;

		case PARSE_ACCOUNTEXPIRYSUMMARY:
			if (localName.equalsIgnoreCase("RestJPAccountExpirySummary")) {
				// Each record is filled by the Ecy child elements in endElement and added to the
				// vector when its closing tag arrives.
				objRestJPAccountExpirySummary = new RestJPAccountExpirySummaryDO();
			}
			break;

		case PARSE_MILES_DETAILS:
			break;

		case PARSE_TIER_DETAILS:
			break;

		case PARSE_TIER_SUMMARY:

			// Opening RetentionRequirement or UpgradeRequirement makes a new vector and sets the
			// inner scope; the RestJPTierRetention records inside it are routed by that scope when
			// they close.
			if (localName.equalsIgnoreCase("RetentionRequirement")) {
				jpAccountSummaryDO.vecRetentionRequirement = new Vector<RestJPTierDO>();
				innerParsingScopeTierSummary = PARSE_RETENTION_REQUIREMENT;
			} else if (localName.equalsIgnoreCase("RestJPTierRetention")) {
				restJPTierDO = new RestJPTierDO();
			} else if (localName.equalsIgnoreCase("UpgradeRequirement")) {
				jpAccountSummaryDO.vecUpgradeRequirement = new Vector<RestJPTierDO>();
				innerParsingScopeTierSummary = PARSE_UPGRADE_REQUIRMENT;
			}
			break;

		}

		// creating a String Buffer object
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
	}

	/**
	 * Leaf tags store the current buffer into a field, and each section's own closing tag sets the
	 * scope back to inactive.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {

		switch (parsingScope) {

		case PARSE_SERVICE_RESPONSE:

			if (localName.equalsIgnoreCase("ExecutionStatus")) {
				// Reading ExecutionStatus also stamps both token session times with the current
				// time and writes "0" to the security-token time preference.
				executionStatus = string2Boolean(sBuffer.toString());
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(
						System.currentTimeMillis());
				AppConstants.getInstatnce().setJpTokenSessionTime(
						System.currentTimeMillis());
				KeyValue keyValue = new KeyValue(
						SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE,
						"0");

				SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(),
						SharedPreferenceStrings.APP_PREFERENCES, keyValue);
			} else if (localName.equalsIgnoreCase("ErrorMessage")) {
				errorMessage = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ServiceResponse")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;
		case PARSE_ACCOUNTEXPIRYSUMMARY:

			if (localName.equalsIgnoreCase("EcyDateOfExpiry")) {
				// Encrypted values are stored as AESEncryption.decrypt returns them; plain
				// elements such as MembershipTypeID and SRNo are stored unchanged.
				objRestJPAccountExpirySummary.dateOfExpiry = AESEncryption
						.decrypt(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("EcyJPMilesExpiring")) {
				objRestJPAccountExpirySummary.jpMilesExpiring = AESEncryption
						.decrypt(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("RestJPAccountExpirySummary")) {
				// Adds the object created when this tag opened, so a closing tag with no matching
				// start would add the previous record again.
				jpAccountSummaryDO.vecAccountExpirySummary
						.add(objRestJPAccountExpirySummary);
			} else if (localName.equalsIgnoreCase("AccountExpirySummary")) {
				parsingScope = PARSING_INACTIVE;
			}

			break;

		case PARSE_MILES_DETAILS:

			if (localName.equalsIgnoreCase("EcyJPMilesAvailable")) {

				jpAccountSummaryDO.jpMilesAvailable = AESEncryption.decrypt(sb2String(sBuffer));

			} else if (localName.equalsIgnoreCase("EcyJPMilesRedeemed")) {

				jpAccountSummaryDO.jpMilesRedeemed = AESEncryption.decrypt(sb2String(sBuffer));

			} else if (localName.equalsIgnoreCase("EcyMilesReceived")) {

				jpAccountSummaryDO.milesReceived = AESEncryption.decrypt(sb2String(sBuffer));

			} else if (localName.equalsIgnoreCase("EcyMilesTransferred")) {

				jpAccountSummaryDO.milesTransferred = AESEncryption.decrypt(sb2String(sBuffer));

			} else if (localName.equalsIgnoreCase("MilesDetails")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;

		case PARSE_TIER_DETAILS:
			if (localName.equalsIgnoreCase("MembershipTypeID")) {
				jpAccountSummaryDO.membershipTypeID = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("MembershipTypeName")) {
				jpAccountSummaryDO.membershipTypeName = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EcyTierValidTillDate")) {

				jpAccountSummaryDO.tierValidTillDate = AESEncryption.decrypt(sb2String(sBuffer));

			} else if (localName.equalsIgnoreCase("TierDetails")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;

		case PARSE_TIER_SUMMARY:

			if (localName.equalsIgnoreCase("EcyBalanceFlightsRequired")) {

				restJPTierDO.balanceFlightsRequired = AESEncryption.decrypt(sb2String(sBuffer));

			} else if (localName.equalsIgnoreCase("EcyBalanceMilesRequired")) {

				restJPTierDO.balanceMilesRequired = AESEncryption.decrypt(sb2String(sBuffer));

			} else if (localName.equalsIgnoreCase("EcyFromDate")) {

				restJPTierDO.fromDate = AESEncryption.decrypt(sb2String(sBuffer));

			} else if (localName.equalsIgnoreCase("EcyPeriodInMonths")) {

				restJPTierDO.periodInMonths = AESEncryption.decrypt(sb2String(sBuffer));

			} else if (localName.equalsIgnoreCase("SRNo")) {
				restJPTierDO.srNo = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("EcyToDate")) {

				restJPTierDO.toDate = AESEncryption.decrypt(sb2String(sBuffer));

			} else if (localName.equalsIgnoreCase("EcyTotalFlightsEarned")) {

				restJPTierDO.totalFlightsEarned = AESEncryption.decrypt(sb2String(sBuffer));

			} else if (localName.equalsIgnoreCase("EcyTotalFlightsRequired")) {

				restJPTierDO.totalFlightsRequired = AESEncryption.decrypt(sb2String(sBuffer));

			} else if (localName.equalsIgnoreCase("EcyTotalMilesEarned")) {

				restJPTierDO.totalMilesEarned = AESEncryption.decrypt(sb2String(sBuffer));

			} else if (localName.equalsIgnoreCase("EcyTotalMilesRequired")) {

				restJPTierDO.totalMilesRequired = AESEncryption.decrypt(sb2String(sBuffer));

			} else if (localName.equalsIgnoreCase("RestJPTierRetention")) {
				// check if this is tier retention summary or upgrade
				// requirement summary
				if (innerParsingScopeTierSummary == PARSE_RETENTION_REQUIREMENT) {
					// Example: a RestJPTierRetention closing inside UpgradeRequirement finds the
					// inner scope at 2, so its record goes to vecUpgradeRequirement.
					jpAccountSummaryDO.vecRetentionRequirement.add(restJPTierDO);
				} else if (innerParsingScopeTierSummary == PARSE_UPGRADE_REQUIRMENT) {
					jpAccountSummaryDO.vecUpgradeRequirement.add(restJPTierDO);
				}
			} else if (localName.equalsIgnoreCase("TierSummary")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;
		}

	}

	@Override
	public String getErrorMessage() {
		// Stays null unless an ErrorMessage element was parsed inside ServiceResponse.
		return errorMessage;
	}

	@Override
	public boolean getExecutionStatus() {
		// Stays false until an ExecutionStatus element has been read.
		return executionStatus;
	}

	@Override
	public Object getData() {
		// return the JPAccountSummaryDO object holding the parsed account
		// summary
		return jpAccountSummaryDO;
	}
}
