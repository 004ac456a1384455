/*
 * Wraps a reactive location provider to check location settings, obtain a fresh or cached device
 * position, upload it for the logged-in user, and convert between platform addresses and Place
 * models. init builds the settings request that currentLocation checks and registers on the event
 * bus, so it has to run before currentLocation is used. After that, each login event triggers an
 * upload. The isRegistered flag is set once a settings check passes, and it decides whether
 * lastKnownLocation tries a fresh fix or the cached one first. Both location getters store each
 * emitted fix in lastReceivedLocation.
 */
package com.valrator.app.managers

import android.annotation.SuppressLint
import android.location.Address
import android.location.Location
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.sellevex.toolkit.rx.ObserverAdapter
import com.sellevex.toolkit.ui.AppContext
import com.sellevex.toolkit.utils.ListUtils
import com.squareup.otto.Subscribe
import com.valrator.app.utils.CoordinatesUtils
import com.valrator.basemodule.bus.BusProvider
import com.valrator.basemodule.bus.events.EventUserLogin
import com.valrator.businessmodel.exceptions.NoLocationException
import com.valrator.businessmodel.managers.user.UserManager
import com.valrator.model.managers.SessionManager
import com.valrator.model.models.Country
import com.valrator.model.models.Location.Coordinates
import com.valrator.model.models.Place
import com.valrator.model.net.ServerApi
import pl.charmas.android.reactivelocation.ReactiveLocationProvider
import rx.Observable
import timber.log.Timber
import com.valrator.model.models.Location as ModelLocation

/**
 * The constructor is private, so instances come only from sharedInstance, which uses the default
 * provider and session manager.
 */
class LocationManager private constructor(private val locationProvider: ReactiveLocationProvider = ReactiveLocationProvider(AppContext.get()),
                                          private val sessionManager: SessionManager = SessionManager.sharedInstance) {
    /**
     * Stays null until init builds it, and currentLocation passes it directly to
     * checkLocationSettings.
     */
    private var settingsRequest: LocationSettingsRequest? = null
    var lastReceivedLocation: Location? = null
        private set
    /**
     * Becomes true after the first successful settings check and is never reset.
     */
    private var isRegistered = false

    /**
     * Each subscription repeats the settings check. A failure emits NoLocationException, which
     * carries the status resolution when one exists so a caller can offer to fix the settings.
     * Success requests exactly one location update.
     */
    val currentLocation: Observable<Location>
        get() = locationProvider.checkLocationSettings(settingsRequest).flatMap { locationSettingsResult ->
            if (!locationSettingsResult.status.isSuccess) {
                Timber.d("Location settings are wrong: %s", locationSettingsResult.status.statusMessage)
                if (locationSettingsResult.status.hasResolution()) {
                    return@flatMap Observable.error<Location>(NoLocationException(locationSettingsResult.status.resolution))
                }
                return@flatMap Observable.error<Location>(NoLocationException())
            }
            Timber.d("Sending isRegistered : %s", isRegistered)
            // This is set as soon as the settings pass, before any update arrives, so
            // lastKnownLocation switches to cache-first even if this fix later fails.
            isRegistered = true
            locationProvider.getUpdatedLocation(LocationRequest.create().setNumUpdates(1))
        }.doOnNext { location -> lastReceivedLocation = location }

    val lastKnownLocation: Observable<Location>
        get() {
            Timber.d("Trying to get last know location")
            if (!isRegistered) {
                Timber.d("Location settings are not registered")
                // Before any successful check, this tries a fresh fix first. Any error falls back
                // to the cached location, and an empty result becomes NoLocationException.
                return currentLocation.onErrorResumeNext { _: Throwable -> locationProvider.lastKnownLocation }
                        .switchIfEmpty(Observable.error<Location>(NoLocationException()))
                        .doOnNext { location -> lastReceivedLocation = location }
            }
            // Once registered, the cached fix is preferred, and a fresh one is requested only when
            // the cache is empty. Errors from currentLocation pass through unchanged.
            return locationProvider.lastKnownLocation
                    .switchIfEmpty(currentLocation)
                    .doOnNext { location -> lastReceivedLocation = location }
        }

    /**
     * Emits false without touching location when there is no session. Otherwise the first fix
     * becomes userLocation, and any error or empty result ends as false.
     */
    fun sendUserLocation(): Observable<Boolean> = if (!sessionManager.hasSession()) {
            Observable.just(false)
        } else lastKnownLocation
                .map { location -> CoordinatesUtils.convert(location) }.map { coordinates -> ModelLocation(coordinates) }
                .flatMap { userLocation ->
                    if (sessionManager.hasSession()) {
                        // The session is checked again after the first fix arrives. A second
                        // lookup runs here, but its value is discarded and the first userLocation
                        // is sent. A non-null response counts as success.
                        return@flatMap lastKnownLocation
                                .map { location -> CoordinatesUtils.convert(location) }
                                .map { coordinates -> ModelLocation(coordinates) }
                                .flatMap { _ -> ServerApi.getInstance().updateUserLocation(userLocation) }
                                .map { response -> response != null }
                    }
                    // When the session has ended in the meantime, a lookup still runs, but the
                    // result is always false.
                    lastKnownLocation.map { location -> CoordinatesUtils.convert(location) }.map { coordinates -> ModelLocation(coordinates) }.flatMap { _ -> Observable.just(false) }
                }.onErrorReturn { false }.switchIfEmpty(Observable.just(false)).doOnNext { success -> Timber.i("Location sent %s", success) }

    fun init() {
        settingsRequest = LocationSettingsRequest.Builder().addLocationRequest(LocationRequest.create()).build()
        BusProvider.getBus().register(this)
        val userManager = UserManager.getInstance()
        if (userManager.isConnected()) {
            // The empty observer only starts the upload; its outcome is logged and ignored.
            sendUserLocation().subscribe(object : ObserverAdapter<Boolean>() {

            })
        }
    }

    /**
     * Otto calls this for each EventUserLogin once init has registered the instance.
     */
    @Subscribe
    fun onUserConnected(eventUserLogin: EventUserLogin) {
        sendUserLocation().subscribe(object : ObserverAdapter<Boolean>() {})
    }

    /**
     * Requests at most one address and takes the first list emitted. An empty list completes
     * without a Place, and the Place has no name.
     */
    fun reverseGeoCode(location: Location): Observable<Place> {
        return locationProvider.getReverseGeocodeObservable(location.latitude, location.longitude, 1)
                .take(1)
                .flatMap { Observable.from(it) }
                .flatMap { address -> Observable.just(convert(null, address)) }
    }

    fun geoCode(place: Place): Observable<Place> {
        val country = place.country
        val fullAddress = place.street + " " + place.city + " " + (country?.countryName ?: "")
        // Asks for up to two matches. Both addresses of the first list are flattened, so up to two
        // Places can be emitted.
        return locationProvider.getGeocodeObservable(fullAddress, 2)
                .flatMap { results -> if (ListUtils.isEmpty(results)) Observable.error(RuntimeException()) else Observable.just(results) }
                .take(1)
                .flatMap { Observable.from(it) }
                .flatMap { address -> Observable.just(convert(place.name, address)) }
    }

    /**
     * Convert [Address] model to [Place] model
     *
     * @param name place name
     * @param address object to convert to Place object
     * @return converted object
     */
    fun convert(name: String?, address: Address): Place {
        // Null parts are dropped. For example, thoroughfare "Main St" and subThoroughfare "12"
        // give "Main St 12", and both null give an empty street.
        var subAddress = listOfNotNull(address.thoroughfare, address.subThoroughfare).joinToString(" ")
        val city = address.locality
        val country = Country(address.countryCode)
        country.countryName = address.countryName
        val zip = address.postalCode
        val coordinates = Coordinates(address.latitude, address.longitude)
        return Place(name = name, street = subAddress, city = city, zipCode = zip, country = country, coordinates = coordinates)
    }

    fun getDistanceMeterFrom(coordinatesFrom: Coordinates?, coordinatesTo: Coordinates?): Int? {
        if (coordinatesTo == null || coordinatesFrom == null) {
            return null
        }
        // distanceBetween writes the distance in meters into the first element of this array.
        val result = FloatArray(1)
        Location.distanceBetween(coordinatesFrom.lat, coordinatesFrom.lng,
                coordinatesTo.lat, coordinatesTo.lng, result)
        // The distance is truncated toward zero, so 152.9 m becomes 152.
        return result[0].toInt()
    }

    companion object {
        //=========================================================
        // STATICS
        //=========================================================

        @JvmStatic
        val sharedInstance: LocationManager by lazy {
            // Created lazily on first access, which requires AppContext to be available by then.
            LocationManager()
        }

        /**
         * Checks if location is enabled by reading system settings
         *
         * @return true if location is enabled, false otherwise
         */
        @JvmStatic
        val isLocationEnabled: Boolean
            @SuppressLint("InlinedApi")
            get() {
                var locationMode: Int
                val locationProviders: String
                // On API 19 and above, location is enabled unless LOCATION_MODE is off. A missing
                // setting is logged and treated as disabled.
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        locationMode = Settings.Secure.getInt(AppContext.get().contentResolver, Settings.Secure.LOCATION_MODE)
                    } catch (e: Settings.SettingNotFoundException) {
                        Timber.e(e)
                        return false
                    }

                    return locationMode != Settings.Secure.LOCATION_MODE_OFF
                }
                // Below API 19, any non-empty list of allowed providers means location is enabled.
                locationProviders = Settings.Secure.getString(AppContext.get().contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
                return !TextUtils.isEmpty(locationProviders)
            }
    }
}
