// Stand-in for the Urban Airship SDK's UAWebView: a WebView that shows a message-center message
// by loading its body URL (it is made from the layout).
package com.urbanairship.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import com.urbanairship.richpush.RichPushMessage;

public class UAWebView extends WebView {

    public UAWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadRichPushMessage(RichPushMessage message) {
        if (message == null) {
            Log.w("UAWebView", "Unable to load null message into UAWebView");
            return;
        }
        loadUrl(message.getMessageBodyUrl());
    }
}
