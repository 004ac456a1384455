/*
 * Base for presenters that run one RxJava Observable at a time and report to a plain MvpView.
 * subscribe cancels any earlier subscription, then subscribes a SubscriberAdapter whose callbacks
 * forward to this presenter's hooks, after applyScheduler has applied the Android scheduler
 * transformer. Subclasses must handle onNext and onError; the other hooks do nothing unless
 * overridden.
 */
package com.valrator.app.gui.presenters;

import com.hannesdorfmann.mosby3.mvp.MvpNullObjectBasePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.sellevex.toolkit.rx.SubscriberAdapter;
import com.valrator.basemodule.utils.AndroidSchedulerTransformer;

import rx.Observable;
import rx.Subscriber;

public abstract class MvpRxPresenter<V extends MvpView, M> extends MvpNullObjectBasePresenter<V> {

    private Subscriber<M> subscriber;

    protected void unsubscribe() {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        // Reset in every case, so the next subscribe starts from a null field.
        subscriber = null;
    }

    public void subscribe(Observable<M> observable) {
        unsubscribe();
        subscriber = new SubscriberAdapter<M>() {

            @Override
            public void onTerminated(boolean wasCompleted) {
                MvpRxPresenter.this.onTerminated(wasCompleted);
            }

            @Override
            public void onCompleted() {
                MvpRxPresenter.this.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                MvpRxPresenter.this.onError(e);
            }

            @Override
            public void onNext(M s) {
                MvpRxPresenter.this.onNext(s);
            }
        };
        applyScheduler(observable).subscribe(subscriber);
    }

    /**
     * Override this method to apply your own RxJava scheduler.
     * e.g. observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
     */
    protected Observable<M> applyScheduler(Observable<M> observable) {
        return observable.compose(new AndroidSchedulerTransformer<>());
    }

    protected void onTerminated(boolean wasCompleted) {

    }

    protected void onCompleted() {

    }

    protected abstract void onNext(M data);

    protected abstract void onError(Throwable e);

    @Override
    public void destroy() {
        // The stream is cancelled here, so no hook runs for this presenter after destroy.
        super.destroy();
        unsubscribe();
    }
}
