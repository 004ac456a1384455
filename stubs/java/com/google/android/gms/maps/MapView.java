// Stand-in for Google Maps (map renderer, needs the Play services app): a view holding one
// GoogleMap, handed to getMapAsync callbacks on the main thread once onCreate has been called, as
// the real one does. It draws no tiles; a tap (or performClick, a tap in its centre) goes to the
// map, and a shown info window is a child view at its top.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean created;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (created) deliver();
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        deliver();
    }

    /** Nothing is rendered, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is rendered, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        created = false;
        pending.clear();
    }

    /** Nothing is cached, so there is nothing to free. */
    public void onLowMemory() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && created) map.tap(event.getX(), event.getY());
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (created) map.tapCentre();
        return true;
    }

    void showInfoWindow(View window) {
        if (infoWindow != null) removeView(infoWindow);
        infoWindow = window;
        if (window == null) return;
        if (window.getParent() != null) ((ViewGroup) window.getParent()).removeView(window);
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    private void deliver() {
        final List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        handler.post(() -> {
            if (!created) return;
            for (OnMapReadyCallback callback : callbacks) callback.onMapReady(map);
        });
    }
}
