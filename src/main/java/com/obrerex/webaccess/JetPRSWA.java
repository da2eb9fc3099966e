/*
 * Starts the three seat-related web-service operations: initiating PRS, fetching a seat map and
 * updating passenger seats. Each method calls the inherited startDataDownload with a WSMethods
 * constant and a null payload, and returns its boolean unchanged.
 */
package com.obrerex.webaccess;

import android.content.Context;

import com.obrerex.dataobjects.SegmentDO;

import java.util.Vector;

public class JetPRSWA extends BaseWA {

	public JetPRSWA(Context mContext, WebAccessListener aClass) {
		super(mContext);
		listener = aClass;
	}

	public boolean initiatePRS(String lastName, String PNRNumber,
			String segmentInfoId, String source) {
		return startDataDownload(
				WSMethods.WS_JETPRS_INTIATE_PRS, null);
	}

	public boolean getSeatMap(String deptAirportCode, String flightNumber,
			String departureDate, String arrivalAirportCode,
			String aircraftTypeCode, String segmentCode) {
		return startDataDownload(
				WSMethods.WS_JETPRS_GET_SEAT_MAP, null);
	}

	public boolean updatePassengerSeat(Vector<SegmentDO> vecSegmentDOs) {
		return startDataDownload(
				WSMethods.WS_JETPRS_UPDATE_PASSENGER_SEAT, null);
	}
}
