// Plain stand-in for the Linphone SDK type, written for this project: keeps user, password, domain.
package org.linphone.core;

public class AuthInfo {
    final String username, password, domain;

    AuthInfo(String username, String password, String domain) {
        this.username = username;
        this.password = password;
        this.domain = domain;
    }
}
