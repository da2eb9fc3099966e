/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.obrerex.common;

public class BuildVersions {

}
