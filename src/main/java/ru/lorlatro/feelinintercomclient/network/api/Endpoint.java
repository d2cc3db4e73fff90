/*
 * Holds the strings used to build request URLs: an http scheme prefix, script paths starting with
 * a slash that are appended to a server address, and fixed values for the push token action and
 * platform parameters.
 */
package ru.lorlatro.feelinintercomclient.network.api;

public interface Endpoint {
    String HTTP = "http://";
    /**
     * Has no leading slash, so Retrofit resolves it relative to the base URL's path in getServers.
     */
    String INTERCOM_SERVER = "intercom_server";
    String OPEN_DOOR = "/openDoorMobileApp.php";
    String INTERCOMS = "/getIntercomsMobileApp.php";
    String KEY_PARAM = "/getKeyParamMobileApp.php";
    String JOURNAL = "/journal.php";
    String APPEALS = "/appeals.php";
    String APPEAL = "/appeal.php";

    String SEND_SUPPORT_MESSAGE = "/sendSupportMobileApp.php";

    String FIRE_BASE_TOKEN = "/push/push.php";
    String FIRE_BASE_TOKEN_PLATFORM = "Android";
    String SEND_FIRE_BASE_TOKEN_ACTION = "register-device";
    String UNREGISTER_FIRE_BASE_TOKEN_ACTION = "unregister-device";
}
