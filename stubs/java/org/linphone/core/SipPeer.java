// Plain stand-in for an intercom's side of a SIP call, written for this project (not an SDK type):
// a run rings the registered account from an intercom's SIP id and hangs up from the intercom.
package org.linphone.core;

public class SipPeer {
    private static Call last;

    /** Rings the account whose registration was last delivered Ok; false when there is none. */
    public static boolean ring(String intercomSipId) {
        Core core = Core.registered;
        if (core == null) return false;
        last = new Call(core, new Address("sip:" + intercomSipId + "@" + core.defaultProxy.identity.getDomain()));
        return true;
    }

    /** The intercom hangs up the call it rang: End, then Released. */
    public static void hangUp() {
        if (last != null) last.terminate();
    }

    /** The call last rung, kept after it ends so a run can read its state and DTMF. */
    public static Call call() { return last; }

    /** The registered core, for reading the microphone and video windows. */
    public static Core core() { return Core.registered; }
}
