/*
 * Callback that receives a changed value as an untyped Object.
 */
package com.veltanor.utils.observer;

public interface ChangeObserver {
    void onObserverChange(Object value);
}
