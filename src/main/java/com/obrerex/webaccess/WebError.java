/*
 * Holds a failure as two untyped objects, error and errorToPass, plus its WSMethods value.
 */
package com.obrerex.webaccess;

public class WebError {

    public Object error;
    public Object errorToPass;
    public WSMethods method;


    public WebError(Object error, Object errorToPass, WSMethods method) {
        super();
        this.error = error;
        this.method = method;
        this.errorToPass = errorToPass;
    }
}
