/*
 * Callback for a picked date as day of month, 0-based month and full year.
 */
package com.obrerex.customdatepicker;

public interface CustomDatePickerListener {
	void daySelceted(int day, int month, int year);
}
