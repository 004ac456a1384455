/*
 * Hands out one shared Otto event bus, created lazily on first request, whose post always delivers
 * events to subscribers on the Android main thread.
 */
package com.valrator.basemodule.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class BusProvider {
    private static Bus sEventBus;

    public static Bus getBus() {
        if (sEventBus == null) {
            sEventBus = new MainThreadBus();
        }
        return sEventBus;
    }

    public static class MainThreadBus extends Bus {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                // Off the main thread, the event is queued on the main looper, so subscribers run
                // there later rather than on the caller's thread.
                mHandler.post(() -> MainThreadBus.super.post(event));
            }
        }
    }
}
