/*
 * Callback that CalendarView reports each picked day to, with a departure or return flag.
 */
package com.obrerex.controls;

public interface CalendarListener {

	int TYPE_DEPART = 10;
	int TYPE_RETURN = 11;
	
	void daySelceted(int date, int month, int year, int calType);
}
