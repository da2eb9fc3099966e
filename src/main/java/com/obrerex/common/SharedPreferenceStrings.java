/*
 * Holds the string constants used as preference store names and as keys inside those stores. They
 * are grouped by feature: remembered login, device registration and display size, security tokens,
 * country choice, quick links, notifications and app version. Callers pass a store name and a key
 * to preference helpers, as CalendarView does with SharedPrefUtils.getKeyValue, APP_PREFERENCES
 * and DEVICE_DISPLAY_WIDTH.
 */
package com.obrerex.common;

public class SharedPreferenceStrings {
	
	/**
	 * CalendarView uses this as the store name when it reads the device width.
	 */
	public static String APP_PREFERENCES = "ObreRexPreferences";
	public static String COUNTRY_PREFERENCES = "CountryPreferences";
	
	// Strings for Jet Preferred number and password in remember me option
	public static String PREF_JP_USER_LOGIN_JPNUM = "jp_user_login_jpnum";
	public static String PREF_JP_USER_LOGIN_JPPASS = "jp_user_login_jppass";
	public static String PREF_JP_USER_LOGIN_REMEMBER = "jp_user_login_remember";
	
	//Preferences for Device Registerd
	public static String GCM_PREFERENCES = "Gcm_Preference";
	public static String IS_DEVICE_REGISTER = "Is_Device_Register";
	/**
	 * CalendarView reads this key from the APP_PREFERENCES store, not from a store declared near
	 * it, and passes the value to Integer.parseInt. The stored value must therefore be a plain
	 * integer string.
	 */
	public static String DEVICE_DISPLAY_WIDTH = "Device_Display_Width";
	public static String DEVICE_IMEI_NUMBER = "Device_Imei_Number";
	public static String DEVICE_DISPLAY_HEIGHT = "Device_Display_Hieght";
	
	
	public static String DEVICE_PREFERENCES = "DevicePreferences";
	public static String APPCONSTANT_INSTANCE="Appconstant_Instance";
	public static String IS_TIMER = "Is_Timer";
	
	public static String ACCESS_LOCATION="Access_Location";
	
	//Token Preferences 
	public static String OBE_BINARY_SEARCH_TOKEN = "obeBinarySecurityToken";
	
	// Strings for saving flags for country selection
	public static String PREF_IS_COUNTRY_POPUP_ALREADY_SHOWN = "is_country_popup_already_shown";
	public static String PREF_COUNTRY_CODE = "country_code";
	public static String PREF_COUNTRY_ID = "country_id";
	public static String PREF_COUNTRY_NAME = "country_name";
	
	//Strings for quick links
	public static String PREF_QUICK_LINKS_ONE = "quick_links_one";
	public static String PREF_QUICK_LINKS_TWO = "quick_links_two";
	public static String PREF_QUICK_LINKS_THREE = "quick_links_three";
	
	// Constants for remembering the user login type and date
	public static String PREF_USER_JPlogin_REMEMBER_TYPE = "user_jplogin_remember_type";
	public static String PREF_USER_JPlogin_REMEMBER_DATE = "user_jplogin_remember_date";
	
	// Preff for notification
	public static String PREF_NOTIFICATION = "notification";
	public static String PREF_NOTIFICATION_CHECK = "IsNotification";
	
	public static String REGISTRATION_ID = "registration_id";	
	public static String REGISTRATION_ID_CHANGED="registration_id_changed";
	public static String IS_REGISTRATION_ID_CHANGED="is_registeration_id_changed";
	public static String JET_SECURITY_TOKEN_PREFERENCE="jet_security_token";
	public static String JET_SECURITY_TOKEN_TIME_PREFERENCE="jet_security_token_time";
	public static String APP_VERSION="app_version";
}
