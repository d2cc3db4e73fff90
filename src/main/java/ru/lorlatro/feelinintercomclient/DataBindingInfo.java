/*
 * Empty class with no fields or methods of its own.
 */
package ru.lorlatro.feelinintercomclient;

public class DataBindingInfo {
}
