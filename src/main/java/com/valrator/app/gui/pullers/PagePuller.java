/*
 * Polls a PageProvider on a fixed timer. startPulling subscribes this object to an RxJava
 * interval, and each tick's call either refreshes all pages or loads the next one, depending on
 * the chosen Strategy.
 */
package com.valrator.app.gui.pullers;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class PagePuller implements Action1<Long> {
    private int mIntervalInSeconds;
    private final PageProvider mPageProvider;
    private final Strategy mStrategy;
    private Subscription mSubscription;

    public PagePuller(int intervalInSeconds, PageProvider pageProvider, Strategy strategy) {
        mIntervalInSeconds = intervalInSeconds;
        mPageProvider = pageProvider;
        mStrategy = strategy;
    }

    public void startPulling() {
        // Drops any earlier timer, so repeated calls never stack two timers.
        if (mSubscription != null)
            mSubscription.unsubscribe();
        // The first tick comes one interval in, so 30 gives ticks at 30s, 60s and 90s; ticks
        // arrive on RxJava's computation scheduler, not the main thread.
        mSubscription = Observable.interval(mIntervalInSeconds, TimeUnit.SECONDS).subscribe(this);
    }

    public void stopPulling() {
        mSubscription.unsubscribe();
    }

    @Override
    public void call(Long aLong) {
        // Skips a tick that still arrives after stopPulling.
        if (mSubscription.isUnsubscribed())
            return;
        switch (mStrategy) {
            case RELOAD:
                mPageProvider.refreshPages();
                break;
            case STREAM:
                mPageProvider.loadNextPage();
                break;
        }
    }

    public enum Strategy {
        RELOAD, STREAM
    }
}
