/*
 * Lets callers publish a value with a single call, without calling setChanged themselves.
 */
package com.library.download;

import java.util.Observable;

/**
 * 每次通知前先标记为已改变，保证观察者都能收到通知。
 */
public class DowningObservable extends Observable {

    @Override
    public void notifyObservers(Object o) {
        setChanged();
        super.notifyObservers(o);
    }
}
