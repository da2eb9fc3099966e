/*
 * Holds the app's custom permission name as a string constant.
 */
package com.obrerex;

public final class Manifest {

	public static final class permission {

		public static final String UA_DATA = "com.obrerex.permission.UA_DATA";
	}
}
