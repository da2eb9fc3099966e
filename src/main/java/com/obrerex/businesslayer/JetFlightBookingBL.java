package com.obrerex.businesslayer;

import android.content.Context;

import com.obrerex.dataobjects.FlightDO;
import com.obrerex.dataobjects.FlightResultDO;
import com.obrerex.dataobjects.FlightStatusRequestDO;
import com.obrerex.webaccess.JetFlightBookingWA;

import java.util.Vector;

/**
 * Business-layer front for the flight booking web services. Every method builds a fresh
 * JetFlightBookingWA with this object as its listener, so results come back through this class
 * rather than as return values.
 */
public class JetFlightBookingBL extends BaseBL {

	/**
	 * The context and listener are kept by BaseBL as mContext and the listener that later receives
	 * the service results.
	 */
	public JetFlightBookingBL(Context context, DataListener listener) {
		super(context, listener);
	}
	/**
	 * To call getFlightStatus web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getFlightStatus() {
		// A new web-access object is created per call, so no request state is shared between two
		// calls made from the same instance.
		return new JetFlightBookingWA(mContext, this).getFlightStatus();
	}
	/**
	 * To call flightStatusNotification web service.
	 * 
	 * @param objFlightStatusRequestDO
	 *            FlightStatusRequestDO element as input.
	 * @return true if service is called, else false.
	 */
	public boolean flightStatusNotification(FlightStatusRequestDO objFlightStatusRequestDO) {
		// The request object is passed through as it is; nothing is checked or copied here.
		return new JetFlightBookingWA(mContext, this).flightStatusNotification(objFlightStatusRequestDO);
	}

	/**
	 * To call getAllAirports web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getAllAirports() {
		return new JetFlightBookingWA(mContext, this).getAllAirports();
	}

	/**
	 * To call getAirportsByCountry web service.
	 * 
	 * @param countryCode2Digit
	 *            String element as input.
	 * @return true if service is called, else false.
	 */
	public boolean getAirportsByCountry(String countryCode2Digit) {
		// The country code is forwarded unchanged; its format is whatever JetFlightBookingWA
		// expects.
		return new JetFlightBookingWA(mContext, this).getAirportsByCountry(countryCode2Digit);
	}

	/**
	 * To call getAirportsByFunction web service.
	 * 
	 * @param functionName
	 *            String element as a input
	 * @return true if service is called, else false.
	 */
	public boolean getAirportsByFunction(String functionName) {
		return new JetFlightBookingWA(mContext, this).getAirportsByFunction(functionName);
	}
	/**
	 * To call getAirportsByCodeShare web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getAirportsByCodeShare() {
		return new JetFlightBookingWA(mContext, this).getAirportsByCodeShare();
	}

	/**
	 * To call getAirportsByFunctionFlightStatus web service.
	 * 
	 * @param functionName
	 *            String element as a input
	 * @return true if service is called, else false.
	 */
	public boolean getAirportsByFunctionFlightStatus(String functionName) {
		return new JetFlightBookingWA(mContext, this).getAirportsByFunctionFlightStatus(functionName);
	}

	/**
	 * To call getAirportListByFlights web service.
	 * 
	 * @param countryCode2Digit
	 *            String element as input.
	 * @return true if service is called, else false.
	 */
	public boolean getAirportListByFlights(String countryCode2Digit) {
		return new JetFlightBookingWA(mContext, this).getAirportListByFlights(countryCode2Digit);
	}

	/**
	 * To call getAllCities web service.
	 * 
	 * @return true if service is called, else false.
	 * 
	 */
	public boolean getAllCities() {
		return new JetFlightBookingWA(mContext, this).getAllCities();
	}

	/**
	 * To call getCitiesByCountry web service.
	 * 
	 * @param countryCode2Digit
	 *            String element as input.
	 * @return true if service is called, else false.
	 * 
	 */
	public boolean getCitiesByCountry(String countryCode2Digit) {
		return new JetFlightBookingWA(mContext, this).getCitiesByCountry(countryCode2Digit);
	}

	/**
	 * Same pattern as getCitiesByCountry but routed to the business variant of the service;
	 * returns whether the call was started.
	 */
	public boolean getCitiesByCountryBusiness(String countryCode2Digit) {
		return new JetFlightBookingWA(mContext, this).getCitiesByCountryBusiness(countryCode2Digit);
	}

	/**
	 * To call getCitiesByFunction web service.
	 * 
	 * @param functionName
	 *            String element as a input
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getCitiesByFunction(String functionName) {
		return new JetFlightBookingWA(mContext, this).getCitiesByFunction(functionName);
	}

	/**
	 * To call getAllCountries web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getAllCountries() {
		return new JetFlightBookingWA(mContext, this).getAllCountries();
	}

	/**
	 * To call getAllMealTypes web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getAllMealTypes() {
		return new JetFlightBookingWA(mContext, this).getAllMealTypes();
	}

	/**
	 * To call getAllAirlines web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getAllAirlines() {
		return new JetFlightBookingWA(mContext, this).getAllAirlines();
	}

	/**
	 * To call getAllHolidayPreferences web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getAllHolidayPreferences() {
		return new JetFlightBookingWA(mContext, this).getAllHolidayPreferences();
	}

	/**
	 * To call getAllPassportTypes web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getAllPassportTypes() {
		return new JetFlightBookingWA(mContext, this).getAllPassportTypes();
	}

	/**
	 * To call getAllLifestylePreferences web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getAllLifestylePreferences() {
		return new JetFlightBookingWA(mContext, this).getAllLifestylePreferences();
	}

	/**
	 * To call getAllJobTitles web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getAllJobTitles() {
		return new JetFlightBookingWA(mContext, this).getAllJobTitles();
	}

	/**
	 * To call getAllIndustryTypes web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getAllIndustryTypes() {
		return new JetFlightBookingWA(mContext, this).getAllIndustryTypes();
	}

	/**
	 * To call getAllTitles web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getAllTitles() {
		return new JetFlightBookingWA(mContext, this).getAllTitles();
	}

	/**
	 * To call getAllNearestAirports web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getAllNearestAirports(int intRadius, double latitude, double longitude) {
		// Radius and coordinates are forwarded as given, with no range checks on latitude,
		// longitude or radius in this layer.
		return new JetFlightBookingWA(mContext, this).getAllNearestAirports(intRadius, latitude, longitude);
	}

	/**
	 * To call getFlightInfo web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getFlightInfo(FlightDO flightDO) {
		return new JetFlightBookingWA(mContext, this).getFlightInfo(flightDO);
	}

	/**
	 * To call getFareRules web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getFareRules(Vector<FlightResultDO> vecTravellerFlightDetails) {
		// The vector is passed by reference, so changes made to it before the request reads it
		// will show up in that request.
		return new JetFlightBookingWA(mContext, this).getFareRules(vecTravellerFlightDetails);
	}

	/**
	 * To call getAdvancePurchaseFare web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getAdvancePurchaseFare(int req) {
		// The integer argument goes through untouched; its meaning is set by JetFlightBookingWA.
		return new JetFlightBookingWA(mContext, this).getAdvancePurchaseFare(req);
	}
	
	/**
	 * To call getAllLandingCountries web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getAllLandingCountries() {
		return new JetFlightBookingWA(mContext, this).getAllLandingCountries();
	}

	/**
	 * To call getNearestAirportLocation web service.
	 * 
	 * @return true if service is called, else false.
	 */
	public boolean getNearestAirport(String currentLatitude, String currentLongitude) {
		// Coordinates travel here as strings, unlike getAllNearestAirports which takes doubles,
		// and the service called is getNearestAirportLocation.
		return new JetFlightBookingWA(mContext, this).getNearestAirportLocation(currentLatitude, currentLongitude);
	}

	/**
	 * Calls getTickerByAppName on the web-access layer and returns whether the call was started.
	 */
	public boolean getTickerByAppName() {
		return new JetFlightBookingWA(mContext, this).getTickerByAppName();
	}
	/**
	 * To call getActiveCountries web service.
	 */
	public boolean getActiveCountries() {
		return new JetFlightBookingWA(mContext, this).getActiveCountries();
	}
}
