/*
 * Pairs untyped downloaded data with the WSMethods value it belongs to.
 */
package com.obrerex.webaccess;

public class WebResponse {

    public Object data;
    public WSMethods method;

    public WebResponse(Object data, WSMethods method) {
        super();
        this.data = data;
        this.method = method;
    }
}
