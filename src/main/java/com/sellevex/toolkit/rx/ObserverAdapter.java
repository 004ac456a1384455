package com.sellevex.toolkit.rx;

import rx.Observer;

/**
 * An {@link Observer} that does nothing, so subclasses override only the callbacks they need.
 * Errors are swallowed unless onError is overridden.
 */
public class ObserverAdapter<T> implements Observer<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(T t) {

    }
}
