/*
 * Reacts to two state feeds: one from the receiver of "Pa" state and one from the websocket-state
 * receiver, and registers itself as the observer of both in its constructor. A Pa state of
 * "enable" opens PaActivity, and "disable" opens the app's launch activity, whose class is looked
 * up by name through GeePortal. Websocket states of "enable" and "disable" become connected or
 * disconnected calls on the observer. All other state strings are ignored.
 */
package com.melvotro.geeportalsdk.domain;

import android.content.Context;
import android.content.Intent;

import com.melvotro.geeportalsdk.ui.PaActivity;
import com.melvotro.geeportalsdk.usecase.ResumePlaybackUseCase;
import com.melvotro.geeportalsdk.wrapper.PaStateReceiver;
import com.melvotro.geeportalsdk.wrapper.WebSocketStateReceiver;

import javax.inject.Inject;

public class WebSocketMonitor implements PaStateReceiver.Observer, WebSocketStateReceiver.Observer {

    private PaStateReceiver _paStateReceiver;
    private WebSocketStateReceiver _webSocketStateReceiver;
    private Observer _observer;
    private ResumePlaybackUseCase _resumePlaybackUseCase;
    private final Context _context;
    @Inject
    public WebSocketMonitor(PaStateReceiver paStateReceiver, WebSocketStateReceiver webSocketStateReceiver, ResumePlaybackUseCase resumePlaybackUseCase, Context context){
        _paStateReceiver = paStateReceiver;
        _paStateReceiver.setObserver(this);
        _webSocketStateReceiver = webSocketStateReceiver;
        _webSocketStateReceiver.setObserver(this);
        _resumePlaybackUseCase = resumePlaybackUseCase;
        _context = context;
    }

    @Override
    public void paStateChanged(String state, Context context) {
        // The context passed with the event, not the injected one, is used to start the activities
        // here.
        if(state.equals("enable")) {
            Intent that = new Intent();
            that.setClass(context, PaActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is
            // not itself an activity, as a receiver's context usually is not.
            that.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(that);
        }else if(state.equals("disable")) {
            try {
                String fullName = GeePortal.getLaunchActivityFullName();
                // The launch activity is resolved by its full class name at run time; if no such
                // class exists, the catch below swallows the error and nothing is started.
                Class<?> cls = Class.forName(fullName);
                Intent appMainIntent = new Intent(context, cls);
                appMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(appMainIntent);
            } catch (ClassNotFoundException e) {
            }
        }
    }

    @Override
    public void connStateChanged(String state) {
        // Websocket state changes that arrive before setObserver are dropped, not queued.
        if(_observer == null){
            return;
        }

        if(state.equals("enable")) {
            _observer.setWebsocketConnected();
        }else if(state.equals("disable")) {
            _observer.setWebsocketDisconnected();
        }
    }

    public interface Observer {
        void setWebsocketDisconnected();
        void setWebsocketConnected();
    }

    public void setObserver(Observer observer) {
        _observer = observer;
    }
}
