// Plain stand-in for the Linphone SDK Core, written for this project: keeps what the app sets, checks
// the default account at the registrar over HTTP and delivers queued events only from iterate().
package org.linphone.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Core {
    public enum LogCollectionUploadState {}

    /** The core whose account registration was last delivered as Ok (SipPeer rings it). */
    static volatile Core registered;

    final List<CoreListener> listeners = new ArrayList<>();
    private final Queue<Runnable> events = new ConcurrentLinkedQueue<>();
    private final List<ProxyConfig> proxyConfigs = new ArrayList<>();
    ProxyConfig defaultProxy;
    private AuthInfo authInfo;
    volatile Call currentCall;
    private boolean mic = true;
    private Object videoWindow, previewWindow;

    Core() {
    }

    public void addListener(CoreListener listener) { listeners.add(listener); }
    public void removeListener(CoreListener listener) { listeners.remove(listener); }

    void post(Runnable event) { events.add(event); }

    public void iterate() {
        for (Runnable event; (event = events.poll()) != null; ) event.run();
    }

    public void start() { refreshRegisters(); }

    /** Unregisters the account, so SipPeer no longer rings this core. */
    public void stop() {
        // Linphone's stop() shuts the whole core down, but this stub only stops counting it as
        // registered and keeps its listeners, settings and queued events.
        if (registered == this) registered = null;
    }

    /** Progress, then Ok / Failed "Forbidden" / Failed "io error" from the registrar's account check. */
    public void refreshRegisters() {
        // Linphone sends a SIP REGISTER to the proxy, but this stub asks the registrar's HTTP
        // account check and turns the status into a registration state.
        ProxyConfig config = defaultProxy;
        if (config == null || !config.register) return;
        registration(config, RegistrationState.Progress, "Registration in progress");
        Address identity = config.identity;
        String password = authInfo == null ? null : authInfo.password;
        new Thread(() -> {
            try {
                // The identity's domain is "<registrar host:port>:<sip port>".
                HttpURLConnection connection = (HttpURLConnection) new URL("http://"
                        + identity.getDomain().replaceFirst(":[^:]*$", "")
                        + "/getKeyParamMobileApp.php?sip=" + encode(identity.getUsername())
                        + "&pasw=" + encode(password)).openConnection();
                int code = connection.getResponseCode();
                String message = code == 403 ? "Forbidden" : connection.getResponseMessage();
                connection.disconnect();
                registration(config, code == 200 ? RegistrationState.Ok : RegistrationState.Failed,
                        code == 200 ? "Registration successful" : message);
            } catch (IOException e) {
                registration(config, RegistrationState.Failed, "io error");
            }
        }).start();
    }

    private static String encode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    private void registration(ProxyConfig config, RegistrationState state, String message) {
        post(() -> {
            if (state == RegistrationState.Ok) registered = this;
            else if (state == RegistrationState.Failed && registered == this) registered = null;
            for (CoreListener listener : listeners) listener.onRegistrationStateChanged(this, config, state, message);
        });
    }

    public Call getCurrentCall() { return currentCall; }

    public void enableMic(boolean enable) { mic = enable; }
    public boolean micEnabled() { return mic; }

    public void setNativeVideoWindowId(Object window) { videoWindow = window; }
    public Object getNativeVideoWindowId() { return videoWindow; }
    public void setNativePreviewWindowId(Object window) { previewWindow = window; }
    public Object getNativePreviewWindowId() { return previewWindow; }

    public ProxyConfig createProxyConfig() { return new ProxyConfig(); }
    public void addProxyConfig(ProxyConfig config) { proxyConfigs.add(config); }
    public ProxyConfig[] getProxyConfigList() { return proxyConfigs.toArray(new ProxyConfig[0]); }
    public void setDefaultProxyConfig(ProxyConfig config) { defaultProxy = config; }

    public void clearProxyConfig() {
        proxyConfigs.clear();
        defaultProxy = null;
    }

    /**
     * Linphone keeps a list of auth infos, but this stub holds only the one added last.
     */
    public void addAuthInfo(AuthInfo info) { authInfo = info; }
    public void clearAllAuthInfo() { authInfo = null; }

    /**
     * Here getTransports and getNatPolicy return a new object each time, and the setters from here
     * down ignore their argument, whereas Linphone reads and applies the core's settings.
     */
    public Transports getTransports() { return new Transports(); }
    public void setTransports(Transports transports) {}
    public NatPolicy getNatPolicy() { return new NatPolicy(); }
    public void setNatPolicy(NatPolicy policy) {}
    public void setStunServer(String server) {}
    public void setMicGainDb(float gain) {}
    public void enableVideoDisplay(boolean enable) {}
    public void enableVideoPreview(boolean enable) {}
    public void enableVideoCapture(boolean enable) {}
    public void enableIpv6(boolean enable) {}
    public void setNetworkReachable(boolean reachable) {}
    public void enableEchoCancellation(boolean enable) {}
    public void enableEchoLimiter(boolean enable) {}
    public void enableAdaptiveRateControl(boolean enable) {}
    public void setUploadBandwidth(int bandwidth) {}
    public void setDownloadBandwidth(int bandwidth) {}
    public void setPreferredFramerate(float fps) {}
    public void setUseRfc2833ForDtmf(boolean use) {}
    public void setUseInfoForDtmf(boolean use) {}
    public void setUserAgent(String name, String version) {}
}
