/*
 * Request code constants; ASK_MULTIPLE_PERMISSIONS is the only one.
 */
package ru.lorlatro.feelinintercomclient.utils;

public enum  RequestCodes {
    ASK_MULTIPLE_PERMISSIONS
}
