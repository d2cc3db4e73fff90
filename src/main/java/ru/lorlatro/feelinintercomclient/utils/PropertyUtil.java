/*
 * Persists the app's login, server, intercom list and audio settings in one private
 * SharedPreferences file, and keeps the server list and user info in memory only. A lazily created
 * singleton opens the file once through App.getContext(), so that context must be available before
 * the first getInstance call. Every setter writes with apply(), which saves in the background but
 * makes the new value visible to later getters on the same instance at once. The intercom list is
 * stored as one JSON string via Gson, and the last server is split across four string keys.
 */
package ru.lorlatro.feelinintercomclient.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ru.lorlatro.feelinintercomclient.App;
import ru.lorlatro.feelinintercomclient.network.model.Intercom;
import ru.lorlatro.feelinintercomclient.network.model.Server;
import ru.lorlatro.feelinintercomclient.network.model.UserInfo;

public class PropertyUtil {
    /**
     * Name of the preferences file; renaming it leaves every value saved under the old name
     * unreachable.
     */
    private static final String APP_PREFERENCES = "FeelinInterComPreferences";

    private static final String CURRENT_SUPPORT = "current_support";
    private static final String KEY = "key";
    private static final String PWD = "pwd";
    private static final String INTERCOMS = "intercoms";
    private static final String REGISTERED = "registered";
    private static final String SERVER_PORT = "SERVER_PORT";
    private static final String AUTO_LOGIN = "autologin";
    private static final String AUTO_ANSWER = "autoAnswer";
    private static final String SERVER_CITY = "SERVER_CITY";
    private static final String SHOW_VIDEO = "showVideo";
    private static final String SERVER_SUPPORT = "SERVER_SUPPORT";
    private static final String SERVER_SERVER = "SERVER_SERVER";
    private static final String VOLUME = "VOLUME";
    private static final String MIC_VOLUME = "MIC_VOLUME";
    private SharedPreferences sharedPreferences;

    /**
     * volatile lets the unlocked first read in getInstance see an instance that another thread has
     * fully constructed and published.
     */
    private static volatile PropertyUtil instance;

    public static PropertyUtil getInstance() {
        // The field is read once into a local, so the common path costs a single volatile read;
        // the second check inside the lock stops two threads that both saw null from each creating
        // an instance.
        PropertyUtil localInstance = instance;
        if (localInstance == null) {
            synchronized (PropertyUtil.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new PropertyUtil();
                }
            }
        }
        return localInstance;
    }

    private PropertyUtil() {
        // MODE_PRIVATE limits the file to this app.
        sharedPreferences = App.getContext().get()
                .getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
    }


    public boolean isAutoLogin() {
        return sharedPreferences.getBoolean(AUTO_LOGIN, false);
    }

    public void setAutoLogin(boolean isAutoLogin) {
        sharedPreferences.edit().putBoolean(AUTO_LOGIN, isAutoLogin).apply();
    }

    public boolean isAutoAnswer() {
        return sharedPreferences.getBoolean(AUTO_ANSWER, false);
    }

    public void setAutoAnswer(boolean isAutoAnswer) {
        sharedPreferences.edit().putBoolean(AUTO_ANSWER, isAutoAnswer).apply();
    }

    public boolean isShowVideo() {
        return true;
    }

    public void setShowVideo(boolean isShowVideo) {
        sharedPreferences.edit().putBoolean(SHOW_VIDEO, isShowVideo).apply();
    }

    @NonNull
    public Server getLastServer() {
        // Each missing key yields null, so before any setLastServer call this returns a Server
        // built from four nulls, never null itself.
        String serverCity = sharedPreferences.getString(SERVER_CITY, null);
        String serverServer = sharedPreferences.getString(SERVER_SERVER, null);
        String serverPort = sharedPreferences.getString(SERVER_PORT, null);
        String serverSupport = sharedPreferences.getString(SERVER_SUPPORT, null);
        return new Server(serverCity, serverServer, serverPort, serverSupport);
    }

    public void setLastServer(@Nullable Server server) {
        // A null server leaves all four stored values untouched; each field is written in its own
        // edit, so the four keys are not saved as one change.
        if(server != null) {
            sharedPreferences.edit().putString(SERVER_CITY, server.getCity()).apply();
            sharedPreferences.edit().putString(SERVER_SERVER, server.getServer()).apply();
            sharedPreferences.edit().putString(SERVER_PORT, server.getPort()).apply();
            sharedPreferences.edit().putString(SERVER_SUPPORT, server.getSupportNumber()).apply();
        }
    }

    @Nullable
    public String getKeyNumber() {
       return sharedPreferences.getString(KEY, null);
    }

    public void setKeyNumber(@NonNull String keyNumber) {
        sharedPreferences.edit().putString(KEY, keyNumber).apply();
    }

    @Nullable
    public String getPassword() {
        return sharedPreferences.getString(PWD, null);
    }

    public void setPassword(@NonNull String password) {
        sharedPreferences.edit().putString(PWD, password).apply();
    }

    @NonNull
    public String getCurrentSupport() {
        // With nothing stored this returns a fixed default string, so the result is never null.
        return sharedPreferences.getString(CURRENT_SUPPORT, "+70000000000");
    }

    public void setCurrentSupport(@Nullable String currentSupport) {
        // SharedPreferences treats putString with null as a removal, so passing null makes the
        // getter return its default again.
        sharedPreferences.edit().putString(CURRENT_SUPPORT, currentSupport).apply();
    }
    /**
     * Held only in memory: not written to preferences and lost when the process ends.
     */
    private List<Server> servers;
    @Nullable
    public List<Server> getServers() {
        return servers;
    }
    /**
     * Memory-only as well, like servers.
     */
    private UserInfo userInfo;
    public void setServers(@Nullable List<Server> servers) {
        this.servers = servers;
    }

    @Nullable
    public List<Intercom> getIntercoms() {
        String intercoms = sharedPreferences.getString(INTERCOMS, null);
        // A missing key or an empty string gives a new empty list, so callers can iterate without
        // a null check in that case.
        if(TextUtils.isEmpty(intercoms)) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass carries the generic List<Intercom> type, so Gson builds
        // Intercom elements rather than generic maps.
        return gson.fromJson(intercoms, new TypeToken<List<Intercom>>(){}.getType());
    }

    public void setIntercoms(@Nullable List<Intercom> intercoms) {
        Gson gson = new Gson();
        // Gson writes a null list as the text "null", which getIntercoms parses back to null
        // rather than to an empty list.
        String intercomsStr = gson.toJson(intercoms);
        sharedPreferences.edit().putString(INTERCOMS, intercomsStr).apply();
    }

    public boolean isRegistered() {
        return sharedPreferences.getBoolean(REGISTERED, false);
    }

    public void setRegistered(boolean registered) {
        sharedPreferences.edit().putBoolean(REGISTERED, registered).apply();
    }

    public float getVolume() {
        // 50 is returned until setVolume stores a value; no range is enforced here or in the
        // setter.
        return sharedPreferences.getFloat(VOLUME, 50);
    }

    public void setVolume(float volume){
        sharedPreferences.edit().putFloat(VOLUME,volume).apply();
    }

    public float getMicVolume() {
        return sharedPreferences.getFloat(MIC_VOLUME, 50);
    }

    public void setMicVolume(float volume){
        sharedPreferences.edit().putFloat(MIC_VOLUME,volume).apply();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(@Nullable UserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
