// Plain stand-in for the Linphone SDK type, written for this project (no SIP, no media).
package org.linphone.core;

public enum AVPFMode {
    Enabled
}
