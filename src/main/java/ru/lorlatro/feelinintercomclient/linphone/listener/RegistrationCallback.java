/*
 * Empty hooks for registration outcomes that subclasses override as needed; only
 * registrationFailed also receives a reason string.
 */
package ru.lorlatro.feelinintercomclient.linphone.listener;

public class RegistrationCallback {

    public void registrationOk(){

    }
    public void registrationProgress(){

    }
    public void registrationCleared(){

    }
    public void registrationFailed(String reason){

    }
    public void registrationNone() {

    }

}
