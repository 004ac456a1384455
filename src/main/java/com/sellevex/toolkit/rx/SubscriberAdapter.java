package com.sellevex.toolkit.rx;

import rx.Subscriber;

/**
 * A {@link Subscriber} that does nothing by default and reports the end of the stream to
 * {@link #onTerminated(boolean)}: with true after onCompleted, with false after onError. A
 * subclass overriding onCompleted or onError calls super to keep that report.
 */
public abstract class SubscriberAdapter<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        onTerminated(true);
    }

    @Override
    public void onError(Throwable e) {
        onTerminated(false);
    }

    @Override
    public void onNext(T t) {

    }

    /**
     * Called once the stream has ended.
     *
     * @param wasCompleted true when it completed, false when it failed
     */
    public void onTerminated(boolean wasCompleted) {

    }
}
