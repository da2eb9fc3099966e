/*
 * Fills one JetPreferencesDO from a SAX-parsed preferences response, one section at a time. In the
 * inactive state, startElement picks the section from the opening tag, creates that section's
 * vector or object on jetPreferencesDO, and sets parsingScope. endElement then stores text from
 * sBuffer into the current CodeNameDO or NewsLetterDO and returns to inactive on the section's
 * closing tag. The lifestyle section carries a second state, parserInnerLifiStyle, which names the
 * lifestyle list that receives each Code. The ServiceResponse section sets the status and error
 * message and also resets token session times in shared app state.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.CodeNameDO;
import com.obrerex.dataobjects.JetPreferencesDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.dataobjects.LifeStylePreferenceDO;
import com.obrerex.dataobjects.NewsLetterDO;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

public class PreferencesHandler extends BaseHandler
{
	private boolean executionStatus;
	private String errorMessage;

	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESPONSE = -2;

	/**
	 * These are the section states; only one section is parsed at a time, so sections are expected
	 * not to nest.
	 */
	private final int PARSE_AIRLINE_PREFERENCE = 1;
	private final int PARSE_HOLIDAY_PREFERENCE = 2;
	private final int PARSE_LIFESTYLE_PREFERENCE = 3;
	private final int PARSE_MEAL_PREFERENCE = 4;
	private final int PARSE_NEWS_LETTER_PREFERENCE = 5;
	private final int PARSE_SEAT_PREFERENCE = 6;
	private final int PARSE_TRAVELLER_CLASS_PREFERENCE = 7;
	private final int PARSE_IsSubscribedForJPAlerts=8;
	/**
	 * These are sub-states inside the lifestyle section; they reuse the numbers of the section
	 * states but live in a separate field, so they never clash.
	 */
	private final int INNER_LIFESTYLE_PREFERENCE_CUISINE=1;
	private final int INNER_LIFESTYLE_PREFERENCE_HOBBIES=2;
	private final int INNER_LIFESTYLE_PREFERENCE_READIG=3;
	private final int INNER_LIFESTYLE_PREFERENCE_SPORTS=4;
	private final int INNER_LIFESTYLE_PREFERENCE_VEHICLE=5;
	/**
	 * Starts at cuisine and is set again by each list tag: Cuisines, Hobbies, ReadingPreference,
	 * Sports and Vehicles.
	 */
	private int parserInnerLifiStyle=INNER_LIFESTYLE_PREFERENCE_CUISINE;
	
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;
	
	private CodeNameDO codeNameDO;
	private NewsLetterDO newsLetterDO;
	/**
	 * Created once with the handler, so getData returns this same object even when no section was
	 * found; only sections present in the response get their fields set.
	 */
	private JetPreferencesDO jetPreferencesDO=new JetPreferencesDO();

	@Override
	public Object getData()
	{
		return jetPreferencesDO;
	}

	@Override
	public String getErrorMessage()
	{
		return errorMessage;
	}

	@Override
	public boolean getExecutionStatus()
	{
		return executionStatus;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		// Text outside a section is dropped; inside one, SAX may deliver a text node in pieces,
		// and they are joined in sBuffer.
		if (parsingScope != PARSING_INACTIVE)
		{
			if (ch != null)
			{
				if (length != 0 && sBuffer != null)
				{
					try
					{
						sBuffer.append(ch, start, length);
					}
					catch (Exception e)
					{
						LogUtils.errorLog(getClass().getName(),
								"XML ch[] appending exception:"
										+ e.getMessage());
					}
				}
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts)
	{
		switch (parsingScope)
		{
		case PARSING_INACTIVE:
			// Each branch creates the container for its section before any child element can reach
			// it.
			if (localName.equalsIgnoreCase("AirlinePreferences"))
			{
				jetPreferencesDO.vecAirline = new Vector<CodeNameDO>();
				parsingScope = PARSE_AIRLINE_PREFERENCE;
			}
			else if (localName
					.equalsIgnoreCase("HolidayPreferences"))
			{
				jetPreferencesDO.vecHoliday = new Vector<CodeNameDO>();
				parsingScope = PARSE_HOLIDAY_PREFERENCE;
			}
			else if (localName
					.equalsIgnoreCase("LifeStylePreference"))
			{
				jetPreferencesDO.objLifeStylePreferenceDO=new LifeStylePreferenceDO();
				parsingScope = PARSE_LIFESTYLE_PREFERENCE;
			}
			else if (localName.equalsIgnoreCase("MealPreference"))
			{
				jetPreferencesDO.objMeal=new CodeNameDO();
				parsingScope = PARSE_MEAL_PREFERENCE;
			}
			else if (localName
					.equalsIgnoreCase("NewsLetterPreferences"))
			{
				jetPreferencesDO.vecNewsLetter = new Vector<NewsLetterDO>();
				parsingScope = PARSE_NEWS_LETTER_PREFERENCE;
			}
			else if (localName.equalsIgnoreCase("SeatPreference"))
			{
				jetPreferencesDO.objSeat=new CodeNameDO();
				parsingScope = PARSE_SEAT_PREFERENCE;
			}
			else if (localName
					.equalsIgnoreCase("TravelclassPreference"))
			{
				jetPreferencesDO.objTravelclass=new CodeNameDO();
				parsingScope = PARSE_TRAVELLER_CLASS_PREFERENCE;
			}
			else if(localName.equalsIgnoreCase("IsSubscribedForJPAlerts")){
			
				jetPreferencesDO.objIsSubscribedForJPAlerts=new CodeNameDO();
				parsingScope = PARSE_IsSubscribedForJPAlerts;
				
			}
			else if (localName.equalsIgnoreCase("ServiceResponse"))
				parsingScope = PARSE_SERVICE_RESPONSE;
			break;

		case PARSE_AIRLINE_PREFERENCE:
			if (localName
					.equalsIgnoreCase("AirlinePreference"))
				codeNameDO = new CodeNameDO();
			break;

		// Holiday entries are created at each Code end tag instead of here.
		case PARSE_HOLIDAY_PREFERENCE://nothing todo
			break;

		case PARSE_LIFESTYLE_PREFERENCE:
			if (localName
					.equalsIgnoreCase("Cuisines"))
				{
				// Each list tag creates its vector and switches parserInnerLifiStyle, so the Code
				// end tags that follow go to that list until another list tag appears.
				jetPreferencesDO.objLifeStylePreferenceDO.vecCuisines = new Vector<CodeNameDO>();
				parserInnerLifiStyle=INNER_LIFESTYLE_PREFERENCE_CUISINE;
				}
			else if (localName
					.equalsIgnoreCase("CuisinePreference"))
				codeNameDO = new CodeNameDO();
			else if (localName
					.equalsIgnoreCase("VehiclePreference"))
				codeNameDO = new CodeNameDO();
			else if (localName
					.equalsIgnoreCase("HobbyPreference"))
				codeNameDO = new CodeNameDO();
			else if (localName
					.equalsIgnoreCase("ReadingCategory"))
				codeNameDO = new CodeNameDO();
			else if (localName
					.equalsIgnoreCase("SportPreference"))
				codeNameDO = new CodeNameDO();
			else if (localName
					.equalsIgnoreCase("Hobbies"))
			{
				jetPreferencesDO.objLifeStylePreferenceDO.vecHobbies = new Vector<CodeNameDO>();
				parserInnerLifiStyle=INNER_LIFESTYLE_PREFERENCE_HOBBIES;
			}
			else if (localName
					.equalsIgnoreCase("ReadingPreference"))
			{
				jetPreferencesDO.objLifeStylePreferenceDO.vecReadingCategories = new Vector<CodeNameDO>();
				parserInnerLifiStyle=INNER_LIFESTYLE_PREFERENCE_READIG;
			}
			else if (localName
					.equalsIgnoreCase("Sports"))
			{
				jetPreferencesDO.objLifeStylePreferenceDO.vecSports = new Vector<CodeNameDO>();
				parserInnerLifiStyle=INNER_LIFESTYLE_PREFERENCE_SPORTS;
			}
			else if (localName
					.equalsIgnoreCase("Vehicles"))
			{
				jetPreferencesDO.objLifeStylePreferenceDO.vecVehicles = new Vector<CodeNameDO>();
				parserInnerLifiStyle=INNER_LIFESTYLE_PREFERENCE_VEHICLE;
			}
			break;

		case PARSE_MEAL_PREFERENCE: //nothing to do
			break;

		case PARSE_NEWS_LETTER_PREFERENCE:
			if (localName
					.equalsIgnoreCase("NewsLetterPreference"))
				newsLetterDO = new NewsLetterDO();
			break;

		case PARSE_SEAT_PREFERENCE: // nothing to do
			break;

		case PARSE_TRAVELLER_CLASS_PREFERENCE: // nothing to do
			break;
			
		case PARSE_IsSubscribedForJPAlerts:
			break;

		}

		// Every start tag within a section, including the section's own tag, resets the buffer, so
		// each end tag reads only the text since its latest start tag.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		switch (parsingScope)
		{
		case PARSE_AIRLINE_PREFERENCE:
			if (localName
					.equalsIgnoreCase("AirlineCode"))
				codeNameDO.code = sb2String(sBuffer);
			else if (localName
					.equalsIgnoreCase("FFNumber"))
				codeNameDO.name = sb2String(sBuffer);
			else if (localName
					.equalsIgnoreCase("AirlinePreference"))
				jetPreferencesDO.vecAirline.add(codeNameDO);
			else if (localName
					.equalsIgnoreCase("AirlinePreferences"))
				parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_HOLIDAY_PREFERENCE:
			// Holiday entries carry only a code, so one CodeNameDO is made and added per Code end
			// tag.
			if (localName.equalsIgnoreCase("Code"))
			{
				codeNameDO=new CodeNameDO();
				codeNameDO.code = sb2String(sBuffer);
				jetPreferencesDO.vecHoliday.add(codeNameDO);
			}
			else if (localName
					.equalsIgnoreCase("HolidayPreferences"))
				parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_LIFESTYLE_PREFERENCE:
			if (localName
					.equalsIgnoreCase("Code"))
			{
				codeNameDO.code = sb2String(sBuffer);
				// For example, inside Hobbies parserInnerLifiStyle is HOBBIES, so the Code of a
				// HobbyPreference goes into vecHobbies.
				if(parserInnerLifiStyle == INNER_LIFESTYLE_PREFERENCE_CUISINE)
					jetPreferencesDO.objLifeStylePreferenceDO.vecCuisines.add(codeNameDO);
				else if(parserInnerLifiStyle == INNER_LIFESTYLE_PREFERENCE_HOBBIES)
					jetPreferencesDO.objLifeStylePreferenceDO.vecHobbies.add(codeNameDO);
				else if(parserInnerLifiStyle == INNER_LIFESTYLE_PREFERENCE_READIG)
					jetPreferencesDO.objLifeStylePreferenceDO.vecReadingCategories.add(codeNameDO);
				else if(parserInnerLifiStyle == INNER_LIFESTYLE_PREFERENCE_SPORTS)
					jetPreferencesDO.objLifeStylePreferenceDO.vecSports.add(codeNameDO);
				else if(parserInnerLifiStyle == INNER_LIFESTYLE_PREFERENCE_VEHICLE)
					jetPreferencesDO.objLifeStylePreferenceDO.vecVehicles.add(codeNameDO);
			}
			else if (localName
					.equalsIgnoreCase("LifeStylePreference"))
				parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_MEAL_PREFERENCE:
			// Single-value sections (meal, seat, travel class, alerts) read the section's own text
			// at its closing tag and leave at once; the object was already created at the opening
			// tag.
			if (localName
					.equalsIgnoreCase("MealPreference"))
			{
				jetPreferencesDO.objMeal.code = sb2String(sBuffer);
				parsingScope = PARSING_INACTIVE;
			}
			break;
		case PARSE_NEWS_LETTER_PREFERENCE:
			if (localName
					.equalsIgnoreCase("Code"))
				newsLetterDO.code = sb2String(sBuffer);
			else if (localName
					.equalsIgnoreCase("NewsLetterFormat"))
				newsLetterDO.newsLetterFormat = sb2String(sBuffer);
			else if (localName
					.equalsIgnoreCase("NewsLetterSubscribe"))
				newsLetterDO.newsLetterSubscribe = sb2String(sBuffer);
			else if (localName
					.equalsIgnoreCase("NewsLetterPreference"))
				jetPreferencesDO.vecNewsLetter.add(newsLetterDO);
			else if (localName
					.equalsIgnoreCase("NewsLetterPreferences"))
				parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_SEAT_PREFERENCE:
			if (localName.equalsIgnoreCase("SeatPreference"))
			{
				jetPreferencesDO.objSeat.code = sb2String(sBuffer);
				parsingScope = PARSING_INACTIVE;
				}
			break;
		case PARSE_TRAVELLER_CLASS_PREFERENCE:
			if (localName
					.equalsIgnoreCase("TravelclassPreference"))
			{
				jetPreferencesDO.objTravelclass.code = sb2String(sBuffer);
				parsingScope = PARSING_INACTIVE;
			}
			break;
			
			//parsing code for isSubscribedForJPAlerts
		case PARSE_IsSubscribedForJPAlerts:
			if (localName
					.equalsIgnoreCase("IsSubscribedForJPAlerts"))
			{
				jetPreferencesDO.objIsSubscribedForJPAlerts.code = sb2String(sBuffer);
				parsingScope = PARSING_INACTIVE;
			}
			break;

		case PARSE_SERVICE_RESPONSE:
			if (localName.equalsIgnoreCase("ExecutionStatus"))
			{
				// The status text becomes the flag through the base class's string2Boolean.
				executionStatus = string2Boolean(sBuffer.toString());
				// On ExecutionStatus, both token session times in the shared AppConstants instance
				// are set to the current time, and the token time preference in APP_PREFERENCES is
				// written as "0".
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
				AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
				KeyValue keyValue=new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
				SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(), SharedPreferenceStrings.APP_PREFERENCES, keyValue);
			}
			else if (localName.equalsIgnoreCase("ErrorMessage"))
				errorMessage = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("ServiceResponse"))
				parsingScope = PARSING_INACTIVE;
			break;
		}
	}
}
