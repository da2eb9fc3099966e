package com.obrerex.controls;

/*
 *Defines a interface to excute some code once the server response is updated
 */

public interface MessageUpdateListener {  
    /**
     * success tells the listener whether the server update succeeded.
     */
    public void messageUpdated(boolean success);
}
