// Stand-in for the Urban Airship SDK's UAWebViewClient. The SDK's client also runs Airship actions
// from "uairship://" links in message pages; here it behaves as a plain WebViewClient.
package com.urbanairship.widget;

import android.webkit.WebViewClient;

public class UAWebViewClient extends WebViewClient {
}
