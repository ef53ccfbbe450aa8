/*
 * A process-wide list of observers; notifyChange calls each one in registration order on the
 * caller's thread. register ignores an observer already present, so one notify reaches it only
 * once.
 */
package com.veltanor.lockwechat.observer;

import com.veltanor.utils.observer.ChangeObserver;
import com.veltanor.utils.observer.ChangeRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one ChangeRegistry: hands a change (the delay alarm's intent) to every observer.
 */
public class ObserverHub implements ChangeRegistry {
    private static final ObserverHub instance = new ObserverHub();
    private final List<ChangeObserver> observers = new ArrayList<ChangeObserver>();

    public static ObserverHub getInstance() {
        return instance;
    }

    @Override
    public void register(ChangeObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void unregister(ChangeObserver observer) {
        // Removing an observer that was never added does nothing.
        observers.remove(observer);
    }

    public void notifyChange(Object value) {
        for (ChangeObserver observer : observers) {
            observer.onObserverChange(value);
        }
    }
}
