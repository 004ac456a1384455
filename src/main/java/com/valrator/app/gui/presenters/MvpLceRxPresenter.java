/*
 * Base for presenters that drive a loading-content-error view from one RxJava Observable at a
 * time. subscribe cancels any earlier subscription, then subscribes a SubscriberAdapter that
 * forwards each callback to this presenter's overridable hooks, with the stream first passed
 * through applyScheduler. By default a value is shown with setData then showContent, and an error
 * with showError plus the pull-to-refresh flag given to subscribe. destroy cancels the stream.
 */
package com.valrator.app.gui.presenters;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby3.mvp.MvpNullObjectBasePresenter;
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView;
import com.sellevex.toolkit.rx.SubscriberAdapter;
import com.valrator.basemodule.utils.AndroidSchedulerTransformer;

import rx.Observable;
import rx.Subscriber;

public abstract class MvpLceRxPresenter<V extends MvpLceView<M>, M> extends MvpNullObjectBasePresenter<V> {

    private Subscriber<M> subscriber;

    protected void unsubscribe() {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        subscriber = null;
    }

    protected boolean hasActiveSubscription() {
        return subscriber != null && !subscriber.isUnsubscribed();
    }

    public void subscribe(Observable<M> observable, final boolean pullToRefresh) {
        // Only one request runs at a time: a new call drops the callbacks of the previous one.
        unsubscribe();
        subscriber = new SubscriberAdapter<M>() {

            @Override
            public void onTerminated(boolean wasCompleted) {
                MvpLceRxPresenter.this.onTerminated(wasCompleted);
            }

            @Override
            public void onCompleted() {
                MvpLceRxPresenter.this.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // pullToRefresh is captured per subscribe call, so an error reports the flag of
                // the request that failed.
                MvpLceRxPresenter.this.onError(e, pullToRefresh);
            }

            @Override
            public void onNext(M s) {
                MvpLceRxPresenter.this.onNext(s);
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

    protected void onNext(@NonNull M data) {
        getView().setData(data);
        getView().showContent();
    }

    protected void onError(Throwable e, boolean pullToRefresh) {
        getView().showError(e, pullToRefresh);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cancelling here keeps late results from reaching hooks after destroy.
        unsubscribe();
    }

}
