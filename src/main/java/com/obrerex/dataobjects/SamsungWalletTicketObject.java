/*
 * Holds the fields of one wallet ticket layout: header, barcode, colours, company details,
 * labelled values in top, middle, bottom and auxiliary slots, date and geofence alert settings,
 * and a serial number. Slot fields follow a region, role and letter pattern, so
 * main_bottom_label_b pairs with main_bottom_value1_b and main_bottom_value2_b. Strings start
 * empty and numbers start at zero.
 */
package com.obrerex.dataobjects;

import java.io.Serializable;

public class SamsungWalletTicketObject implements Serializable {

	/**
	 * Dates are held as strings, and no format is checked here.
	 */
	public String valid_until = "";
	public String header_title_icon = "";
	public String header_title_label = "";
	public String main_barcode = "";
	public String main_barcode_caption = "";
	public String main_barcode_bg_color = "";
	public String destination_code = "";
	public String main_ticket_bg = "";
	public String official_name_of_company = "";
	public String departure_date_time = "";
	public String company_logo = "";
	/**
	 * Top slot a has an icon, a label and one value, while slot b has only an image.
	 */
	public String main_top_icon_a = "";
	public String main_top_label_a = "";
	public String main_top_value1_a = "";
	public String main_top_image_b = "";
	/**
	 * Middle slots a and c each have three values, while slot b holds only an icon.
	 */
	public String main_middle_label_a = "";
	public String main_middle_value1_a = "";
	public String main_middle_value2_a = "";
	public String main_middle_value3_a = "";
	public String main_middle_icon_b = "";
	public String main_middle_label_c = "";
	public String main_middle_value1_c = "";
	public String main_middle_value2_c = "";
	public String main_middle_value3_c = "";
	/**
	 * Each of the four bottom slots, a to d, has an icon, a label and two values.
	 */
	public String main_bottom_icon_a = "";
	public String main_bottom_label_a = "";
	public String main_bottom_value1_a = "";
	public String main_bottom_value2_a = "";
	public String main_bottom_icon_b = "";
	public String main_bottom_label_b = "";
	public String main_bottom_value1_b = "";
	public String main_bottom_value2_b = "";
	public String main_bottom_icon_c = "";
	public String main_bottom_label_c = "";
	public String main_bottom_value1_c = "";
	public String main_bottom_value2_c = "";
	public String main_bottom_icon_d = "";
	public String main_bottom_label_d = "";
	public String main_bottom_value1_d = "";
	public String main_bottom_value2_d = "";
	/**
	 * Each of the four auxiliary slots, a to d, has an icon, a label and one value.
	 */
	public String main_aux1_icon_a = "";
	public String main_aux1_label_a = "";
	public String main_aux1_value1_a = "";
	public String main_aux1_icon_b = "";
	public String main_aux1_label_b = "";
	public String main_aux1_value1_b = "";
	public String main_aux1_icon_c = "";
	public String main_aux1_label_c = "";
	public String main_aux1_value1_c = "";
	public String main_aux1_icon_d = "";
	public String main_aux1_label_d = "";
	public String main_aux1_value1_d = "";
	/**
	 * The date alert consists of a value, a format and a lead time in minutes that starts at 0.
	 */
	public String date_alert_value = "";
	public String date_alert_format = "";
	public long date_alert_beforeInMin = 0l;
	public String geofence_alert_value = "";
	/**
	 * These boxed Double fields start at 0.0, but unlike primitive doubles they can still be set
	 * to null.
	 */
	public Double geofence_alert_altitude = 0.0;
	public Double geofence_alert_longitude = 0.0;
	public Double geofence_alert_latitude = 0.0;
	/**
	 * The range is a whole number of meters.
	 */
	public long geofence_alert_rangeinmeter = 0l;
	/**
	 * Starts at 0, and this class does not set it.
	 */
	public long serialNumber = 0l;

}
