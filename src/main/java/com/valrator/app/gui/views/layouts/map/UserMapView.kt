/*
 * Extends the Google Maps view to show one selected point plus a list of map objects as pin
 * markers that start with coloured initials and switch to a circular picture once it loads. The
 * map arrives through getMapAsync, and onMapReady sets it up and calls update. setMapObjects,
 * clearMapObjects and setSelectedCoordinates also call update, which redraws everything from the
 * shared mapObjects, coordinates and objectTargets state. update does nothing while googleMap is
 * null, so data set before the map is ready is drawn by the update call in onMapReady. Detaching
 * drops the map and all data, and reattaching requests a new map.
 */
package com.valrator.app.gui.views.layouts.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.devspark.robototextview.widget.RobotoTextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.sellevex.toolkit.ui.AppContext
import com.sellevex.toolkit.utils.ConverterUtils
import com.sellevex.toolkit.utils.PermissionChecker
import com.valrator.app.GlideApp
import com.valrator.app.R
import com.valrator.app.gui.views.drawables.TextDrawable
import com.valrator.app.managers.LocationManager
import com.valrator.app.presentationmodels.LocationPresentation
import com.valrator.app.utils.ColorGenerator
import com.valrator.app.utils.CoordinatesUtils
import com.valrator.app.utils.DateUtils
import com.valrator.model.models.Location
import kotlin.math.min

class UserMapView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : MapView(context, attrs, defStyleAttr),
    OnMapReadyCallback {

    // Runs with the map on every onMapReady, just before the first update, so it fires again after
    // a detach and reattach.
    private var onMapInitListener: ((GoogleMap) -> Unit)? = null

    // The setter changes the map only when a map exists and a location permission is granted;
    // otherwise the value is only stored, and onMapReady applies it later.
    var isShowMyLocation: Boolean = true
        set(showMyLocation) {
            field = showMyLocation
            if (googleMap != null) {
                if (PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    || PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                ) {
                    googleMap?.isMyLocationEnabled = showMyLocation
                }
            }
        }
    // Null until onMapReady and again after detach; every call on it goes through a null-safe
    // call, so it does nothing in those gaps.
    var googleMap: GoogleMap? = null
        private set
    // Holds at most one entry per type and objectId, because setMapObjects filters out repeats.
    private var mapObjects: MutableList<MapObject> = ArrayList()
    private var coordinates: Location.Coordinates? = null
    private var coordinatesDescription: String? = null
    // Picture loads still in flight. Each one removes itself here when it finishes or fails, and
    // update cancels them all before clearing the map, so a late picture is never set on a removed
    // marker.
    private var objectTargets: MutableSet<GlideTarget> = HashSet()
    // Set on detach so that onAttachedToWindow knows it must request a new map.
    private var mapReleased: Boolean = false

    init {
        init(attrs)
    }

    // Tints the pin drawable, renders it at width by height, then draws the given drawable inside
    // it. For example, width 96 gives margin 24, top offset 10 and an inner image of 48 by 48
    // drawn at (24, 10).
    private fun drawableToBitmapDescriptor(drawable: Drawable, @ColorInt pointerColor: Int, width: Int, height: Int): BitmapDescriptor {
        // drawable - will be used for example as a picture in pointer
        // pointerColor - will be used for example as a background
        val pointerDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.tpm_ic_place_black_24dp)!!)
        DrawableCompat.setTint(pointerDrawable, pointerColor)
        val pointer = drawableToBitmap(pointerDrawable, width, height)

        val margin = width / 4
        val marginTop = width / 9
        val drawableWidth = width - margin * 2

        val drawableBitmap = drawableToBitmap(drawable, drawableWidth, drawableWidth)
        val canvas = Canvas(pointer)
        canvas.drawBitmap(drawableBitmap, margin.toFloat(), marginTop.toFloat(), null)

        return BitmapDescriptorFactory.fromBitmap(pointer)
    }

    private fun init(attrs: AttributeSet?) {
        // Skips map setup in the layout editor preview. getMapAsync later calls back onMapReady on
        // this view.
        if (isInEditMode) return

        MapsInitializer.initialize(context)
        mapObjects = ArrayList()
        getMapAsync(this)
    }

    fun setOnMapInitListener(onMapInitListener: ((GoogleMap) -> Unit)?) {
        this.onMapInitListener = onMapInitListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return

        // Detach dropped the map reference, so only a view that was released asks for a map again.
        if (mapReleased) {
            mapReleased = false
            getMapAsync(this)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isInEditMode) return

        // Selected coordinates and objects are cleared, so after reattaching nothing is drawn
        // until callers set data again.
        coordinates = null
        mapObjects.clear()

        for (objectTarget in objectTargets) {
            objectTarget.cancel()
        }
        objectTargets.clear()

        googleMap?.isMyLocationEnabled = false
        googleMap?.clear()
        googleMap = null
        mapReleased = true
    }

    // Returns a copy, so callers cannot change the internal list.
    fun getMapObjects(): List<MapObject> = ArrayList(mapObjects)

    @JvmOverloads
    fun setMapObjects(objects: List<MapObject>, moveCamera: Boolean = true) {
        mapObjects.clear()
        // HashSet.add returns false for a key it already holds, so only the first object per
        // "type:objectId" is kept. For example, of two PERSON objects with id 7, the second is
        // dropped.
        val all = hashSetOf<String>()
        mapObjects.addAll(objects.filter { all.add(it.type.name + ":" + it.objectId) })
        // moveCamera reaches showUserListOnMap as zoomOnUsers, which decides whether the camera
        // fits all objects.
        this.update(false, moveCamera)
    }

    fun clearMapObjects() {
        mapObjects.clear()
        // moveCamera defaults to true here, but the empty list makes showUserListOnMap return
        // before any zoom.
        this.update(false)
    }

    fun setSelectedCoordinates(coordinates: Location.Coordinates?, description: String?) {
        this.coordinates = coordinates
        this.coordinatesDescription = description
        // update centres the camera on the new point at DEFAULT_ZOOM; if objects exist, the
        // fit-to-objects zoom then replaces that view.
        this.update(false)
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        if (PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            || PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            this.googleMap?.isMyLocationEnabled = isShowMyLocation
        }
        this.googleMap?.setBuildingsEnabled(false)
        this.googleMap?.uiSettings?.isMyLocationButtonEnabled = false
        this.googleMap?.uiSettings?.isZoomControlsEnabled = true
        this.googleMap?.uiSettings?.isIndoorLevelPickerEnabled = false

        // Touch gestures are off, so the camera moves only by code or by the enabled zoom buttons.
        this.googleMap?.uiSettings?.setAllGesturesEnabled(false)
        this.googleMap?.uiSettings?.isMapToolbarEnabled = true

        this.googleMap?.setInfoWindowAdapter(InfoAdapter())
        onMapInitListener?.invoke(googleMap)
        update(false)
        // Returning true consumes the marker tap, so the map's default tap behaviour does not run.
        this.googleMap?.setOnMarkerClickListener { true }
        // This bottom padding holds only until zoomOn, which replaces it with top-only padding.
        this.googleMap?.setPadding(0, 0, 0, ConverterUtils.dp2px(context, 36))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Keeps parent views such as scroll containers from taking touch events away from the map.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    private fun update(shouldAnimate: Boolean, moveCamera: Boolean = true) {
        if (googleMap == null) return

        // Targets are cancelled before clear() so that no pending load touches a marker that
        // clear() removes.
        for (objectTarget in objectTargets) {
            objectTarget.cancel()
        }
        objectTargets.clear()

        googleMap?.clear()
        // The selected marker is drawn first and the camera is centred on it; showUserListOnMap
        // may then move the camera again.
        coordinates?.let {
            val latitude = it.lat
            val longitude = it.lng
            val latLng = LatLng(latitude, longitude)

            // move camera to selected coordinates
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM))

            //put marker to selected coordinates
            val markerOptions = MarkerOptions().position(latLng)
            coordinatesDescription?.let { description ->
                markerOptions.title(description)
            }
            googleMap?.addMarker(markerOptions)
        }

        showUserListOnMap(shouldAnimate, moveCamera)
    }

    // Adds one marker per object that has coordinates, with an initials icon, then starts a
    // picture load to replace that icon.
    private fun showUserListOnMap(shouldAnimate: Boolean, zoomOnUsers: Boolean = false) {
        if (mapObjects.isEmpty()) return

        for (mapObject in mapObjects) {
            val location = mapObject.location ?: continue
            val coords = location.coordinates ?: continue
            // A PLACE at exactly the selected coordinates is skipped, because the selected marker
            // already marks that spot.
            if (mapObject.type == MapObjectType.PLACE && coordinates?.lat == coords.lat && coordinates?.lng == coords.lng) {
                continue
            }

            val markerLatLng = LatLng(coords.lat, coords.lng)
            val markerOptions = MarkerOptions()
                .draggable(false)
                .position(markerLatLng)

            // The title puts the name and the relative update time on two lines.
            markerOptions.title("${mapObject.name} \n${DateUtils.printRelativeString(location.updatedDateTime)}")

            val textDrawable = TextDrawable(mapObject.initials)
            // The initials colour always fills the text drawable; for a PERSON the pin tint is
            // then switched to the accent colour, and the pin is drawn at the larger size.
            var backgroundColor = ColorGenerator.MATERIAL.getColor(mapObject.initials)
            textDrawable.setBackgroundColor(backgroundColor)
            textDrawable.setFontScale(0.5F)
            val widthId = if (mapObject.type == MapObjectType.PERSON) R.dimen.tpm_button_size_m else R.dimen.tpm_button_size_s
            val width = resources.getDimensionPixelOffset(widthId)
            if (mapObject.type == MapObjectType.PERSON) backgroundColor = ContextCompat.getColor(context, R.color.tpm_accent)
            val markerBitmapDescription = drawableToBitmapDescriptor(textDrawable, backgroundColor, width, width)

            markerOptions.icon(markerBitmapDescription)
            val marker = googleMap?.addMarker(markerOptions)

            // The target gets the same tint and size as the placeholder icon, so the loaded
            // picture replaces it at the same pin size.
            val glideTarget = GlideTarget(marker, backgroundColor, width, width)
            glideTarget.onTargetListener = object : OnTargetListener {
                override fun onTarget(glideTarget: GlideTarget) {
                    objectTargets.remove(glideTarget)
                }
            }
            objectTargets.add(glideTarget)
            val url = mapObject.pictureUrl
            // The picture is circle-cropped at the marker width before the target wraps it in the
            // pin.
            GlideApp
                .with(this)
                .load(url)
                .placeholder(textDrawable)
                .override(width)
                .circleCrop()
                .into(glideTarget)
        }

        // Fits every object, places included, while zoomOnUsers fits only people.
        if (zoomOnUsers) zoomOn(mapObjects, shouldAnimate)
    }

    fun zoomOnUsers() {
        // Always animates. The selected point and the last device location are still added inside
        // zoomOn.
        val persons = mapObjects.filter { it.type == MapObjectType.PERSON }
        zoomOn(persons, true)
    }

    // Gathers object coordinates, the selected point and the last device location, then removes
    // duplicates. With no points it does nothing; with one it centres at DEFAULT_ZOOM; with more
    // it fits bounds.
    private fun zoomOn(mapObjects: List<MapObject>, shouldAnimate: Boolean) {
        val coordinates = mapObjects
            .mapNotNull { it.location?.coordinates }
        val points = arrayListOf<LatLng>()
        points.addAll(
            coordinates.map { coordinates -> coordinates.let { LatLng(it.lat, it.lng) } }
        )
        this.coordinates?.let { coordinates -> LatLng(coordinates.lat, coordinates.lng).let(points::add) }
        // Any exception while reading the last location just leaves the device point out.
        try {
            val location = LocationManager.sharedInstance.lastReceivedLocation
            if (location != null) {
                points.add(LatLng(location.latitude, location.longitude))
            }
        } catch (e: Exception) {
            //ignored
        }

        val distinctPoints = points.distinct().toMutableList()
        if (distinctPoints.isEmpty()) return
        if (distinctPoints.size == 1) {
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(distinctPoints.first(), DEFAULT_ZOOM)
            if (shouldAnimate)
                googleMap?.animateCamera(cameraUpdate)
            else
                googleMap?.moveCamera(cameraUpdate)
            return
        }

        val boundsBuilder = LatLngBounds.Builder()
        for (latlng in distinctPoints) {
            boundsBuilder.include(latlng)
        }
        val bounds = adjustBoundsForMaxZoomLevel(boundsBuilder.build())

        // A view that has not been measured yet gives 0, so the screen size is used instead. The
        // edge padding is 10% of the smaller side; for example, 1080 by 720 gives 72 px.
        var width = measuredWidth
        var height = measuredHeight
        if (width == 0) width = resources.displayMetrics.widthPixels
        if (height == 0) height = resources.displayMetrics.heightPixels
        val minMetric = min(width, height)

        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, (minMetric * 0.1).toInt())
        // Replaces the 36 dp bottom padding from onMapReady with top padding only.
        googleMap?.setPadding(0, resources.getDimensionPixelSize(R.dimen.tpm_button_size_xs), 0, 0)
        if (shouldAnimate)
            googleMap?.animateCamera(cameraUpdate)
        else
            googleMap?.moveCamera(cameraUpdate)
    }

    // Widens very narrow bounds so that close points do not zoom in too far. If the latitude span
    // is below 0.0005, each side grows by 0.0005 - span/2; a span of 0.0002 grows 0.0004 per side
    // to 0.001. Longitude is checked only when latitude was wide enough.
    private fun adjustBoundsForMaxZoomLevel(bounds: LatLngBounds): LatLngBounds {
        val sw = bounds.southwest
        val ne = bounds.northeast

        // Adjust North & South.
        val deltaLat = Math.abs(sw.latitude - ne.latitude)
        val deltaLon = Math.abs(sw.longitude - ne.longitude)
        val zoomN: Double = 0.0005//minimum zoom coefficient
        return when {
            deltaLat < zoomN -> LatLngBounds(
                LatLng(sw.latitude - (zoomN - deltaLat / 2), sw.longitude), LatLng(ne.latitude + (zoomN - deltaLat / 2), ne.longitude)
            )
            deltaLon < zoomN -> LatLngBounds(
                LatLng(sw.latitude, sw.longitude - (zoomN - deltaLon / 2)), LatLng(ne.latitude, ne.longitude + (zoomN - deltaLon / 2))
            )
            else -> bounds
        }
    }

    // Lets the view drop a finished target from objectTargets.
    private interface OnTargetListener {
        fun onTarget(glideTarget: GlideTarget)
    }

    // Keeps the marker until cancel(), which drops the marker and sets the flag so that a result
    // arriving later is ignored.
    private inner class GlideTarget(private var marker: Marker?, @ColorInt private val pointerColor: Int, private val width: Int, private val height: Int) :
        SimpleTarget<Drawable>() {
        private var cancelled: Boolean = false
        var onTargetListener: OnTargetListener? = null

        fun cancel() {
            marker = null
            cancelled = true
        }

        override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
            if (!cancelled) {
                marker?.setIcon(
                    drawableToBitmapDescriptor(drawable, pointerColor, width, height)
                )
            }
            // Reports back even when cancelled. Removing a target that update already cleared from
            // the set has no effect.
            onTargetListener?.onTarget(this)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            onTargetListener?.onTarget(this)
        }
    }

    @SuppressLint("SetTextI18n")
    inner class InfoAdapter : GoogleMap.InfoWindowAdapter {

        /**
         * Inflated once per adapter with the application context; the same view is refilled for
         * every marker.
         */
        private val rootView: View =
            LayoutInflater.from(AppContext.get()).inflate(R.layout.tpm_layout_map_info_window, null, false)

        private val nameTextView: RobotoTextView =
            rootView.findViewById(R.id.tpm_layout_map_info_window_name_text_view)

        private val timeTextView: RobotoTextView =
            rootView.findViewById(R.id.tpm_layout_map_info_window_time_text_view)

        private val distanceTextView: RobotoTextView =
            rootView.findViewById(R.id.tpm_layout_map_info_window_distance_text_view)

        override fun getInfoWindow(marker: Marker): View? {
            // Matches by exact lat/lng equality, so when objects share a point the first one wins.
            // The selected-point marker matches only if some object sits on it.
            val user = mapObjects.firstOrNull {
                val coordinates = it.location?.coordinates
                coordinates != null && coordinates.lat == marker.position.latitude && coordinates.lng == marker.position.longitude
            }

            user?.let {
                nameTextView.text = it.name
                it.location?.let { location ->
                    timeTextView.text = DateUtils.printRelativeString(location.updatedDateTime)
                    // Distance is measured from the object's coordinates to the last device
                    // location, and the text is null when the object has no coordinates.
                    distanceTextView.text = location.coordinates
                        ?.let(::LocationPresentation)
                        ?.getLocationDistanceFromText(
                            CoordinatesUtils.convert(LocationManager.sharedInstance.lastReceivedLocation)
                        )
                }
            } ?: run {
                // Returning null when no object matches hands the window back to the map's default
                // handling.
                return null
            }

            return rootView
        }

        override fun getInfoContents(marker: Marker): View? = null
    }

    companion object {
        /**
         * Zoom level used both for the selected point and when the zoom set has only one point.
         */
        const val DEFAULT_ZOOM = 15F

        fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
            // A bitmap drawable is scaled directly. Any other drawable gets bounds covering the
            // whole new ARGB_8888 bitmap and is drawn into it, which also changes the drawable's
            // own bounds.
            if (drawable is BitmapDrawable) {
                return Bitmap.createScaledBitmap(drawable.bitmap, width, height, true)
            }

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
    }
}
