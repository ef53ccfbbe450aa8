/*
 * Registration point where ChangeObserver instances are added and removed.
 */
package com.veltanor.utils.observer;

public interface ChangeRegistry {
    void register(ChangeObserver observer);

    void unregister(ChangeObserver observer);
}
