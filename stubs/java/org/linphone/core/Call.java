// Plain stand-in for the Linphone SDK type, written for this project: an incoming call whose state
// changes are queued on its core; keeps the DTMF sent and whether it was accepted with video.
package org.linphone.core;

public class Call {
    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia,
        Connected, StreamsRunning, Pausing, Paused, Resuming, Referred, Error, End, PausedByRemote,
        UpdatedByRemote, IncomingEarlyMedia, Updating, Released, EarlyUpdatedByRemote, EarlyUpdating
    }

    private final Core core;
    private final Address remote;
    private final StringBuilder dtmfSent = new StringBuilder();
    private volatile State state;
    private boolean video;

    Call(Core core, Address remote) {
        this.core = core;
        this.remote = remote;
        core.currentCall = this;
        to(State.IncomingReceived);
    }

    public void accept() {
        if (state != State.IncomingReceived) return;
        to(State.Connected);
        to(State.StreamsRunning);
    }

    public void acceptWithVideo() {
        video = state == State.IncomingReceived;
        accept();
    }

    /** Either side hanging up: End, then Released, after which the core has no current call. */
    public void terminate() {
        if (state == State.End || state == State.Released) return;
        to(State.End);
        to(State.Released);
    }

    public void sendDtmf(char dtmf) { dtmfSent.append(dtmf); }
    public String getDtmfSent() { return dtmfSent.toString(); }
    public boolean videoEnabled() { return video; }
    public State getState() { return state; }
    public Address getRemoteAddress() { return remote; }
    public String getRemoteAddressAsString() { return remote.asString(); }

    private void to(State next) {
        state = next;
        if (next == State.Released && core.currentCall == this) core.currentCall = null;
        core.post(() -> {
            for (CoreListener listener : core.listeners) listener.onCallStateChanged(core, this, next, next.name());
        });
    }
}
