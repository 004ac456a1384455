/*
 * Lazily created singleton whose init installs a global RxJava error handler that logs pipeline
 * errors through Timber; init must run first for later errors to be logged this way.
 */
package com.valrator.basemodule.utils;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

import timber.log.Timber;

public class RxManager {

    private static RxManager sSharedInstance;

    public static RxManager getInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new RxManager();
        }
        return sSharedInstance;
    }

    private RxManager() {
    }

    public void init() {
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable throwable) {
                // A null error is dropped before the base handler sees it.
                if (throwable == null) {
                    return;
                }

                super.handleError(throwable);

                // Security exceptions are logged by message only, as a missing permission, without
                // a stack trace.
                if (throwable instanceof SecurityException) {
                    Timber.e("Permission is missing: %s", throwable.getMessage());
                } else {
                    Timber.e(throwable, "Received an exception in rx pipeline");
                }
            }
        });
    }
}
