/*
 * Reads a ProcessStep2OtherResponse SAX stream into one ProcessStep2OtherDO and also stores the
 * security token from a Security header. parsingScope moves from inactive to the token state or
 * the response state on their start tags. Each start tag resets sBuffer, characters fills it, and
 * endElement copies the finished text into the named field. The token state must close before the
 * response start tag is honoured, because that tag is only recognised while inactive. getData,
 * getExecutionStatus and getErrorMessage report the outcome after parsing.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.ProcessStep2OtherDO;
import com.obrerex.utilities.LogUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Step2OtherHandler  extends BaseHandler{

	/**
	 * Created only on a Step2OtherRS start tag, so getData returns null when that element is
	 * absent.
	 */
	private ProcessStep2OtherDO objProcessStep2Other;
	private final int	PARSING_INACTIVE	=	-1;

	private int parsingScope = PARSING_INACTIVE;

	private StringBuffer	sBuffer		=	null;
	/**
	 * Set when MemberName closes; from then on Title and the name elements are ignored, so
	 * same-named elements later in the response cannot overwrite the member's name.
	 */
	private boolean isMemberNameEnded	= false;


	private final int	PARSE_SECURITY_TOKEN					=	1;
	private final int	PARSE_PROCESS_STEP2_OTHER				=	2;
    /**
     * Defaults to false and becomes true only on a SuccessMessage of OK.
     */
    private boolean 	executionStatus	; 	
	/**
	 * Starts empty; may be set from an Error element's ShortText, then replaced by SuccessMessage
	 * text.
	 */
	private String errorMessage = "" ;

	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		switch(parsingScope)
		{

		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("Security"))
			{
				// After the token is read the scope returns to inactive, which is what lets the
				// response element be recognised next.
				parsingScope=PARSE_SECURITY_TOKEN;
			}
			else if (localName.equalsIgnoreCase("ProcessStep2OtherResponse")){
				parsingScope=PARSE_PROCESS_STEP2_OTHER;
			}
			break;

		case PARSE_PROCESS_STEP2_OTHER:
			if (localName.equalsIgnoreCase("Step2OtherRS"))
			{
				objProcessStep2Other = new ProcessStep2OtherDO();
			}else if (localName.equalsIgnoreCase("Error"))
			{
				// Taken from the attribute, so it is available even when the Error element has no
				// text.
				errorMessage = attributes.getValue("ShortText");
			}
		break;

		default:	
			break;
		}

		if (parsingScope!=PARSING_INACTIVE)
		{
			// Starts a new buffer for each element, so endElement reads only the text of the
			// element just closed.
			sBuffer = new StringBuffer();
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		switch(parsingScope)
		{
		case PARSE_SECURITY_TOKEN:
			if (localName.equalsIgnoreCase("BinarySecurityToken"))
			{
				//set token value here
				AppConstants.getInstatnce().setObeBinarySecurityToken(sb2String(sBuffer));
				AppConstants.getInstatnce().setObeTokenSessionTime(System.currentTimeMillis());
				// Only the first BinarySecurityToken inside Security is stored.
				parsingScope=PARSING_INACTIVE;
			}
			break;

		case PARSE_PROCESS_STEP2_OTHER:
			if (localName.equalsIgnoreCase("SuccessMessage")){
				errorMessage = sb2String(sBuffer);
				// The comparison ignores case, so "ok" also counts; any other text leaves the
				// status unchanged and is returned as the message.
				if (errorMessage.equalsIgnoreCase("OK")){
					executionStatus=true;
				}
			}
			else if(localName.equalsIgnoreCase("Title") && !isMemberNameEnded){
				objProcessStep2Other.title = sb2String(sBuffer);

			}else if(localName.equalsIgnoreCase("FirstName") && !isMemberNameEnded)
			{
				objProcessStep2Other.firstName = sb2String(sBuffer);	
			}
			else if(localName.equalsIgnoreCase("MiddleName") && !isMemberNameEnded)
			{
				objProcessStep2Other.middleName = sb2String(sBuffer);		
			}
			else if(localName.equalsIgnoreCase("LastName") && !isMemberNameEnded)
			{
				objProcessStep2Other.lastName = sb2String(sBuffer);				
			}
			else if(localName.equalsIgnoreCase("SurnamePrefix") && !isMemberNameEnded)
			{
				objProcessStep2Other.surnamePrefix = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("MemberName"))
			{
				// Only the first MemberName closes the name section; the flag is never reset
				// within this handler.
				isMemberNameEnded = true;
			}
			else if(localName.equalsIgnoreCase("Gender"))
			{
				objProcessStep2Other.gender = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("DateOfBirth"))
			{
				objProcessStep2Other.dateOfBirth = sb2String(sBuffer);				
			}
			else if(localName.equalsIgnoreCase("Nationality"))
			{
				objProcessStep2Other.nationality = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("Tier"))
			{
				objProcessStep2Other.tier = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("PhoneLocationType"))
			{
				objProcessStep2Other.phoneLocationType = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("CountryCode"))
			{
				objProcessStep2Other.countryCode = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("AreaCode"))
			{
				objProcessStep2Other.areaCode = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("Number"))
			{
				objProcessStep2Other.number = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("Description"))
			{
				objProcessStep2Other.description = sb2String(sBuffer);
			}else if(localName.equalsIgnoreCase("PassengerRef"))
			{
				objProcessStep2Other.passengerRef = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("EmailAddress"))
			{
				objProcessStep2Other.emailAddress = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("IsEligibleForRedemption"))
			{
				objProcessStep2Other.isEligibleForRedemption = sb2Boolean(sBuffer);
			}
			else if(localName.equalsIgnoreCase("PointsAvailable"))
			{
				objProcessStep2Other.pointsAvailable = sb2String(sBuffer);
			} else if(localName.equalsIgnoreCase("Region")){
				objProcessStep2Other.region = sb2String(sBuffer);
			}else if(localName.equalsIgnoreCase("TripType")){
				objProcessStep2Other.tripType = sb2String(sBuffer);
			}
			else if(localName.equalsIgnoreCase("Duration")){
				objProcessStep2Other.duration = sb2String(sBuffer);
			} else if(localName.equalsIgnoreCase("EconomyPremium")){
				// The premium values are converted from text with string2Float.
				objProcessStep2Other.economyPremium = string2Float(sb2String(sBuffer));
			}
			else if(localName.equalsIgnoreCase("BusinessPremium")){
				objProcessStep2Other.businessPremium = string2Float(sb2String(sBuffer));
			}
			else if(localName.equalsIgnoreCase("FirstPremium")){
				objProcessStep2Other.firstPremium = string2Float(sb2String(sBuffer));
			}else if(localName.equalsIgnoreCase("EconomyClasses")){
				objProcessStep2Other.economyClasses = sb2String(sBuffer);
			}else if(localName.equalsIgnoreCase("BusinessClasses")){
				objProcessStep2Other.businessClasses = sb2String(sBuffer);
			}else if(localName.equalsIgnoreCase("FirstClasses")){
				objProcessStep2Other.firstClasses = sb2String(sBuffer);
			}else if(localName.equalsIgnoreCase("InsuranceAccepted")){
				objProcessStep2Other.insuranceAccepted = sb2Boolean(sBuffer);
			}


			else if (localName.equalsIgnoreCase("ProcessStep2OtherResponse"))
			{
				// Leaving the response state stops any later elements from changing the object.
				parsingScope=PARSING_INACTIVE;
			}

			break;

		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Text outside an active scope, or before any start tag in it, is dropped.
		if (parsingScope!=PARSING_INACTIVE && ch!=null && length!=0 && sBuffer!=null)
		{
			try {
				sBuffer.append(ch, start, length);
			} catch (Exception e) {
				LogUtils.errorLog(this.getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
			}
		}

	}

	@Override
	public Object getData() {

		return objProcessStep2Other;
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
