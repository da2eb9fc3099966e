/*
 * Holds a trip's fare totals as floats: basic fares by passenger type, taxes by code, insurance,
 * discounts, gross fare and booking fee, along with currency, region, cabin class and decimal
 * count.
 */
package com.obrerex.dataobjects;

public class TotalFareDetails {
public String currencyCode="";
public float extraService_Tax;
public boolean isInternational;
public float totalAdultBasicFare;
public float totalBasicFare;
/**
 * Each tax total has its own field, so a new tax code needs a new field here.
 */
public float totalCuteFee_YRF_Tax;
public float totalService_IN_Tax;
public float totalService_JN_Tax;
public float totalService_OB_Tax;
public float totalService_OP_Tax;
public float totalService_WO_Tax;
public float totalInfantBasicFare;
public float totalChildBasicFare;
public float insuranceAmount;
/**
 * Starts true, unlike isInternational, which defaults to false.
 */
public boolean isInsuranceRequired=true;
public float totalDiscountedTripCost;
public float totalDiscountAmount;
public float totalGrossFare;
public float bookingFee;
public float discount;
public String region;
public String cabinClass;
/**
 * Defaults to 0 until it is set.
 */
public int decimalPoint;

}
