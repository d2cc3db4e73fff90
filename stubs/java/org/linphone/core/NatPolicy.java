// Plain stand-in for the Linphone SDK type, written for this project: nothing to keep.
package org.linphone.core;

public class NatPolicy {
    public void enableTurn(boolean enable) {}
    public void enableIce(boolean enable) {}
    public void enableStun(boolean enable) {}
    public void setStunServer(String server) {}
}
