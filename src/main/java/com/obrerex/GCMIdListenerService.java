/*
 * Declares an empty class with no fields or methods.
 */
package com.obrerex;

public class GCMIdListenerService {}
