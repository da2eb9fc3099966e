package com.obrerex.webaccess;

import android.content.Context;

import com.obrerex.dataobjects.FlightDO;
import com.obrerex.dataobjects.FlightResultDO;
import com.obrerex.dataobjects.FlightStatusRequestDO;

import java.util.Vector;

/**
 * Service class for FlightBooking module
 * 
 *	
 */
public class JetFlightBookingWA extends BaseWA {

	/**
	 * Service wrapper for the flight booking module. The listener receives every response started
	 * here.
	 */
	public JetFlightBookingWA(Context context, WebAccessListener webAccessListener)
	{		
		super(context);
		listener = webAccessListener;
	}
	
	/**
	 * Gets the flight status details
	 * Response Object - FlightStatusDO array
	 * @return true if success
	 */
	
	public boolean getFlightStatus()
	{
		// A null request string means this method needs no parameters beyond its URL.
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_FLIGHT_STATUS, null);
	}
	
	/**
	 * To get the flight status notification details 
	 * Response Object - Boolean
	 * @param flightStatusRequestDO Flight Status Details 
	 * @return true if success
	 */
	public boolean flightStatusNotification(FlightStatusRequestDO flightStatusRequestDO)
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_FLIGHT_STATUS_NOTIFICATION, BuildXMLRequest.getFlightStatusNotification(flightStatusRequestDO));
	}
	
	/**
	 * To get all airport list 
	 * Response Object - ArrayList<AirportDO>
	 * @return true if success
	 */
	public boolean getAllAirports()
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_ALL_AIRPORTS, null);
	}
	
	/**
	 * To get the list of airports by country 
	 * Response Object - ArrayList<AirportDO>
	 * @param requestId country code
	 * @return true if success
	 */
	public boolean getAirportsByCountry(String requestId)
	{
		// The country code is passed as the raw request string; ServiceURLs builds the URL for GET
		// methods from it.
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_COUNTRY, requestId);
	}
	
	/**
	 * To get the list of airports by function (domestic / International )
	 * Response Object - ArrayList<AirportDO>
	 * @param requestId function type
	 * @return true if success
	 */
	public boolean getAirportsByFunction(String requestId)
	{
		// The function type string is passed unchanged as the request parameter.
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION, requestId);
	}
	
	/**
	 * To get the list of airports by code share  
	 * Response Object - ArrayList<AirportDO>
	 * @return true if success
	 */
		
	public boolean getAirportsByCodeShare()
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_CODE_SHARE, BuildXMLRequest.getAirportsByCodeShare());
	}
	
	/**
	 * To get a list of airport by Flight Status Function ( International / Domestic) 
	 * Response Object - ArrayList<AirportDO> 
	 * @param requestId function type
	 * @return true if success
	 */
	public boolean getAirportsByFunctionFlightStatus(String requestId)
	{
		// This uses a different method from getAirportsByFunction even though the argument is the
		// same kind.
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS, requestId);
	}
	
	/**
	 * To get a list of airports by flight type
	 * Response Object - ArrayList<AirportDO>
	 * @param requestId Ispassenger value from master 
	 * @return true if success
	 */
	public boolean getAirportListByFlights(String requestId)
	{
		// requestId is the passenger flag value from the master data, passed unchanged.
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_AIRPORT_LIST_BY_FLIGHTS, requestId);
	}

	/**
	 * To get a list of all cities 
	 * Response Object - ArrayList<CitiesDO>
	 * @return true if success
	 */
	public boolean getAllCities()
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_ALL_CITIES, null);
	}
	
	/**
	 * To get a list of cities based on country code 
	 * Response Object - ArrayList<CitiesDO>
	 * @param requestId country code
	 * @return true if success
	 */
	public boolean getCitiesByCountry(String requestId)
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY, requestId);
	}
	
	/**
	 * To get a list of business cities based on country code
	 * Response Object - ArrayList<CitiesDO>
	 * @param requestId country code
	 * @return true if success
	 */
	public boolean getCitiesByCountryBusiness(String requestId)
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY_BUSINESS, requestId);
	}
	
	/**
	 * To get a list of cities by function (International / Domestic) 
	 * Response Object - ArrayList<CitiesDO>
	 * @param requestId function type
	 * @return true if success
	 */
	public boolean getCitiesByFunction(String requestId)
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_CITIES_BY_FUNCTION, requestId);
	}
	
	/**
	 * To get a list of countries 
	 * Response Object - ArrayList<CountriesDO>
	 * @return true if success
	 */
	public boolean getAllCountries()
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_ALL_COUNTRIES, null);
	}
	
	/**
	 * To get a list of meal type
	 * Response Object - ArrayList<MealTypeDO>
	 * @return true if success
	 */
	public boolean getAllMealTypes()
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_ALL_MEAL_TYPES, null);
	}
	
	/**
	 * To get a list of airlines 
	 * Response Object - ArrayList<AirlinesDO>
	 * @return true if success
	 */
	public boolean getAllAirlines()
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_ALL_AIRLINES, null);
	}
	
	/**
	 * To get a list of Holiday Preferences 
	 * Response Object - ArrayList<HolidayPreferencesDO>
	 * @return true if success
	 */
	public boolean getAllHolidayPreferences()
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_ALL_HOLIDAY_PREFERENCES, null);
	}
	
	/**
	 * To get a list of passport types
	 * Response Object - ArrayList<PassportTypesDO>
	 * @return true if success
	 */
	public boolean getAllPassportTypes()
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_ALL_PASSPORT_TYPES, null);
	}
	
	/**
	 * To get a list of lifestyle preferences 
	 * Response Object - ArrayList<LifestylePreferencesDO>
	 * @return true if success
	 */
	public boolean getAllLifestylePreferences()
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_LIFESTYLE_PREFERENCES, null);
	}
	
	/**
	 * To get a list of job titles 
	 * Response Object - ArrayList<JobTitlesDO>
	 * @return true if success
	 */
	public boolean getAllJobTitles()
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_ALL_JOB_TITLES, null);
	}
	
	/**
	 * To get a list of industry types 
	 * Response Object - ArrayList<IndustryTypeDO>
	 * @return true if success
	 */
	public boolean getAllIndustryTypes()
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_ALL_INDUSTRY_TYPES, null);
	}
	
	/**
	 * To get a list of titles 
	 * Response Object - ArrayList<NamePrefixDO>
	 * @return true if success
	 */
	public boolean getAllTitles()
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_ALL_TITLES, null);
	}
	
	/**
	 * Method to get all the nearest air ports 
	 * Response Object - ArrayList<AirportDO>
	 * @param radius Radius value in KM
	 * @param currentCenterLatitude GPS Details
	 * @param currentCenterLongitude GPS Details
	 * @return true if success
	 */
	public boolean getAllNearestAirports(int radius,double currentCenterLatitude, double currentCenterLongitude)
	{
		// Builds a query string rather than JSON despite the name. For example, radius 50 at
		// 19.08, 72.87 gives "lat=19.08&lng=72.87&radius=50". Doubles are formatted with %s, so
		// the default toString form is used.
		String jsonGetParamaters = String.format("lat=%s&lng=%s&radius=%s", currentCenterLatitude, currentCenterLongitude, radius);
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_NEAREST_AIRPORTS, jsonGetParamaters);
	}
	
	/**
	 * Web Method to get Flight Information
	 * Response Object - FlightInfoDO
	 * @param flightDO FlightDO object
	 * @return true if success
	 */
	public boolean getFlightInfo(FlightDO flightDO)
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_FLIGHT_INFO, BuildXMLRequest.flightInfo(flightDO));
	}	

	/**
	 * Methos to get FareRules
	 * Response Object - FareRulesDO array
	 * @param vecFlightResDOs Vector containing FlightResultDO objects
	 * @return true if success
	 */
	public boolean getFareRules(Vector<FlightResultDO> vecFlightResDOs)
	{
		// The request is built from every FlightResultDO in the vector.
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_FARE_RULES, BuildXMLRequest.getFareRules(vecFlightResDOs));
	}
	
	/**
	 * Method to get Advanced Fares
	 * Response Object - ArrayList<AdvancePurchaseFaresDO>
	 * @param countryId Id of the country whose advanced fares are required
	 * @return true if success
	 */
	public boolean getAdvancePurchaseFare(int countryId)
	{
		// The numeric country id is turned into the request body.
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_ADVANCE_PURCHASE_FARE, BuildXMLRequest.getAdvancedFareDetails(countryId));
	}
	
	/**
	 * to get all the countries in which landing is allowed
	 * Response Object - ArrayList<LandingCountryDO>
	 * @return true if success
	 */
	public boolean getAllLandingCountries()
	{
		return startDataDownload(WSMethods.WS_FLIGHTBOOKING_GET_ALL_LANDING_COUNTRIES, null);
	}	
	
	/**
	 * to get nearest airport details
	 * @param lattitude String
	 * @param longitude String
	 * @return true if success
	 */
	public boolean getNearestAirportLocation(String lattitude, String longitude)
	{
		// Latitude and longitude are passed as strings exactly as the caller supplied them.
		return startDataDownload(WSMethods.WS_GET_NEAREST_AIRPORT_LOCATION,BuildXMLRequest.getNearestAirportLocation(lattitude, longitude));
	}
	
	/**
	 * to get the ticker for the app
	 * @return true if success
	 */
	public boolean getTickerByAppName()
	{
		return startDataDownload(WSMethods.WS_GET_TICKER,BuildXMLRequest.getTickerByAppName());
	}
	
	/**
	 * To get active country details 
	 * Response Object - ActiveCountriesDO
	 * @return true if success
	 */
	public boolean getActiveCountries()
	{
		 // This has the same method and body as JetCmsWA.getActiveCountries, so both classes give
		 // the same response.
		 return startDataDownload(WSMethods.WS_ACTIVE_COUNTRIES, BuildXMLRequest.getActiveCountries());
	}
}
