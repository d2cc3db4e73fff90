/*
 * Process-wide event bus: post hands an object to every consumer registered for exactly that
 * object's runtime class.
 */
package ru.lorlatro.feelinintercomclient.utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static Subject<Object> subject;

    static {
        // toSerialized lets post be called from several threads while subscribers still receive
        // events one at a time.
        subject = PublishSubject.create().toSerialized();
    }

    public static <T> Disposable register(Class<T> eventType, Consumer<T> consumer) {
        // Classes are compared with equals, so a subclass instance never reaches a consumer
        // registered for its parent type; dispose the returned Disposable to stop delivery.
        return subject
                .filter(event -> event.getClass().equals(eventType))
                .subscribe((Consumer<Object>)(Consumer<? extends Object>) consumer);
    }

    public static void post(Object event) {
        // Events posted while nobody is subscribed are dropped, not stored.
        if (subject.hasObservers()) {
            subject.onNext(event);
        }
    }
}
