// Plain stand-in for the Linphone SDK type, written for this project: a parsed "sip:user@domain".
package org.linphone.core;

public class Address {
    private final String text;

    Address(String text) {
        this.text = text;
    }

    public String getUsername() {
        return text.replaceAll("@.*", "").replaceFirst("^sip:", "");
    }

    public String getDomain() {
        return text.replaceFirst("^[^@]*@", "");
    }

    public String asString() {
        return text;
    }
}
