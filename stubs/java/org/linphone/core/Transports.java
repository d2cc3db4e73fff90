// Plain stand-in for the Linphone SDK type, written for this project: nothing to keep.
package org.linphone.core;

public class Transports {
    public void setUdpPort(int port) {}
}
