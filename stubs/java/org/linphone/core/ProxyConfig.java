// Plain stand-in for the Linphone SDK type, written for this project: keeps identity, register flag
// and contact parameters.
package org.linphone.core;

/**
 * Server, AVPF, quality-reporting and push setters, and edit and done, are empty here, whereas the
 * Linphone SDK stores and commits such settings.
 */
public class ProxyConfig {
    Address identity;
    boolean register;
    private String contactParameters;

    public void setIdentityAddress(Address identity) { this.identity = identity; }
    public void enableRegister(boolean enable) { register = enable; }
    public String getContactUriParameters() { return contactParameters; }
    public void setContactUriParameters(String parameters) { contactParameters = parameters; }
    public void edit() {}
    public void done() {}
    public void setServerAddr(String address) {}
    public void setAvpfMode(AVPFMode mode) {}
    public void setAvpfRrInterval(int interval) {}
    public void enableQualityReporting(boolean enable) {}
    public void setQualityReportingCollector(String collector) {}
    public void setQualityReportingInterval(int interval) {}
    public void setPushNotificationAllowed(boolean allow) {}
}
