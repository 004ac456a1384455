// Stand-in for Google Maps (map renderer, needs the Play services app): a map that draws nothing but
// keeps its markers and camera, and works out the part of the globe its view shows with the Web
// Mercator projection of the real one (256 dp square world at zoom 0, doubling per zoom level).
// Camera moves are immediate. A tap on its MapView goes to the marker under it (marker click
// listener, else its info window is shown) or to the map click listener with the tapped point.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera and markers in memory, and sends the view's taps through a marker hit test;
 * every camera change goes through moveTo, which clamps the zoom to the preferences and reports
 * it.
 */
public final class GoogleMap {

    private static final float MIN_ZOOM = 0f;
    private static final float MAX_ZOOM = 21f;
    private static final float MARKER_TAP_RADIUS_DP = 24f;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private float minZoom = MIN_ZOOM;
    private float maxZoom = MAX_ZOOM;
    private boolean myLocationEnabled;
    private OnCameraMoveListener onCameraMoveListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(new VisibleRegion(new LatLngBounds(fromScreen(0, height()), fromScreen(width(), 0))));
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Like the real one, needs a location permission to enable the layer. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = Math.max(MIN_ZOOM, zoom);
        if (maxZoom < minZoom) maxZoom = minZoom;
        if (camera.zoom < minZoom) moveTo(camera.target, camera.zoom);
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = Math.min(MAX_ZOOM, zoom);
        if (minZoom > maxZoom) minZoom = maxZoom;
        if (camera.zoom > maxZoom) moveTo(camera.target, camera.zoom);
    }

    /** Nothing is drawn, so there are no buildings to show. */
    public void setBuildingsEnabled(boolean enabled) {
    }

    /** The camera of this stand-in is not offset by padding. */
    public void setPadding(int left, int top, int right, int bottom) {
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            moveTo(update.target, update.zoom);
            return;
        }
        int availableWidth = update.width - 2 * update.padding;
        int availableHeight = update.height - 2 * update.padding;
        if (availableWidth <= 0 || availableHeight <= 0) {
            throw new IllegalStateException("View size is too small after padding is applied.");
        }
        double west = x(update.bounds.southwest.longitude);
        double east = x(update.bounds.northeast.longitude);
        if (east < west) east += 1;
        double north = y(update.bounds.northeast.latitude);
        double south = y(update.bounds.southwest.latitude);
        double zoom = Math.min(log2(availableWidth / ((east - west) * worldSizeAtZoom0())),
                log2(availableHeight / ((south - north) * worldSizeAtZoom0())));
        moveTo(new LatLng(latitude((north + south) / 2), longitude((west + east) / 2)), (float) Math.min(zoom, MAX_ZOOM));
    }

    /**
     * The real map animates and calls the camera-move listener many times along the way. This stub
     * jumps at once and calls it a single time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker (and a shown info window). */
    public void clear() {
        markers.clear();
        view.showInfoWindow(null);
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    void tapCentre() {
        tap(width() / 2f, height() / 2f);
    }

    void tap(float tapX, float tapY) {
        view.showInfoWindow(null);
        // Unlike the real map, which hits against the marker's icon at its anchor, this stub hits
        // within a fixed circle round the marker's position and ignores the icon.
        float radius = MARKER_TAP_RADIUS_DP * view.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            double scale = worldSizeAtZoom0() * Math.pow(2, camera.zoom);
            double markerX = (x(marker.getPosition().longitude) - x(camera.target.longitude)) * scale + width() / 2.0;
            double markerY = (y(marker.getPosition().latitude) - y(camera.target.latitude)) * scale + height() / 2.0;
            if (Math.hypot(markerX - tapX, markerY - tapY) <= radius) {
                // When the listener is missing or returns false, the real map also moves the
                // camera to centre the marker. This stub only shows the info window.
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) showInfoWindow(marker);
                return;
            }
        }
        if (onMapClickListener != null) onMapClickListener.onMapClick(fromScreen(tapX, tapY));
    }

    private void showInfoWindow(Marker marker) {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        // The real map wraps getInfoContents in its default window frame. Here those contents are
        // shown bare, and the default window holds only the title.
        if (window == null && infoWindowAdapter != null) window = infoWindowAdapter.getInfoContents(marker);
        if (window == null && marker.getTitle() != null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        view.showInfoWindow(window);
    }

    private void moveTo(LatLng target, float zoom) {
        camera = new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, zoom)));
        if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
    }

    private LatLng fromScreen(double screenX, double screenY) {
        double scale = worldSizeAtZoom0() * Math.pow(2, camera.zoom);
        double worldX = x(camera.target.longitude) + (screenX - width() / 2.0) / scale;
        double worldY = y(camera.target.latitude) + (screenY - height() / 2.0) / scale;
        return new LatLng(latitude(Math.max(0, Math.min(1, worldY))), longitude(worldX));
    }

    private int width() {
        int width = view.getWidth();
        return width > 0 ? width : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        int height = view.getHeight();
        return height > 0 ? height : view.getResources().getDisplayMetrics().heightPixels;
    }

    private double worldSizeAtZoom0() {
        return 256 * view.getResources().getDisplayMetrics().density;
    }

    private boolean hasPermission(String permission) {
        return view.getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Web Mercator: longitude to 0..1 from west to east. */
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator: latitude to 0..1 from north to south. */
    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double longitude(double x) {
        return x * 360 - 180;
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
