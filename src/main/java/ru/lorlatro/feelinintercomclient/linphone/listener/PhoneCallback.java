/*
 * Declares hooks for call events, named after call states and network status changes, for callers
 * to subclass. Every method body is empty, so a subclass overrides only the events it needs and
 * the rest do nothing.
 */
package ru.lorlatro.feelinintercomclient.linphone.listener;

import org.linphone.core.Call;

public class PhoneCallback {

    public void connected(){

    }

    public void idle(){

    }

    public void paused(){

    }

    public void pausing(){

    }

    public void error() {

    }

    public void streamsRunning() {

    }

    public void end() {

    }

    public void resuming() {

    }

    public void updateByRemote() {

    }

    public void incomingReceived() {

    }

    public void incomingEarlyMedia() {

    }

    public void updating() {

    }

    public void outgoingInit() {

    }

    public void outgoingProgress() {

    }

    public void outgoingRinging() {

    }

    public void released() {

    }

    public void earlyUpdatedByRemote() {

    }

    public void networkStatusNotConnected() {

    }

    public void outgoingEarlyMedia() {

    }

    public void earlyUpdating() {

    }

    public void referred() {

    }

    public void pausedByRemote() {

    }

    /**
     * Receives the call, its new state and a message string. The base version ignores all three,
     * so a subclass that overrides it sees the state without mapping it onto the named hooks.
     */
    public void onCallStateChanged(Call call, Call.State state, String message) {


    }

    public void networkStatusConnected() {

    }


}
