/*
 * An empty class with no fields or methods, so its instances carry only their type.
 */
package ru.lorlatro.feelinintercomclient.utils;

public class EndCallEvent {
}
