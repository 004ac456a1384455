/*
 * Fills a list row for one place with its picture, bold name, category, address and distance, and
 * obtains the user's coordinates through a LocationPresenter. The init block inflates the row
 * layout and caches its child views, and setPlace writes the place data into them through a
 * PlacePresentation. The presenter later calls back showCoordinates, which stores the coordinates
 * and recomputes the distance. Both setPlace and showCoordinates read latestCoordinates, so the
 * distance appears whichever of the two arrives last.
 */
package com.valrator.app.ui.places

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.devspark.robototextview.widget.RobotoTextView
import com.hannesdorfmann.mosby3.mvp.layout.MvpLinearLayout
import com.valrator.app.R
import com.valrator.app.gui.presenters.LocationPresenter
import com.valrator.app.gui.views.drawables.TextDrawable
import com.valrator.app.gui.views.mvpviews.LocationView
import com.valrator.app.gui.views.widgets.RoundedUrlImageView
import com.valrator.app.presentationmodels.PlacePresentation
import com.valrator.app.utils.ColorGenerator
import com.valrator.model.models.Location
import com.valrator.model.models.Place
import org.apache.commons.lang3.StringUtils

class PlaceView : MvpLinearLayout<LocationView, LocationPresenter>, LocationView {

    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * These views are non-null and are assigned once in the init block, which runs as part of both
     * constructors.
     */
    private val pictureImageView: RoundedUrlImageView
    private val nameTextView: RobotoTextView
    private val addressTextView: RobotoTextView
    private val distanceTextView: RobotoTextView
    private val categoryTextView: RobotoTextView

    override fun createPresenter(): LocationPresenter {
        return LocationPresenter()
    }

    init {
        // Attaching to this layout puts the inflated children directly inside it, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.tpm_item_place, this, true)

        this.pictureImageView = findViewById(R.id.tpm_item_place_picture_image_view)
        this.nameTextView = findViewById(R.id.tpm_item_place_name_text_view)
        this.addressTextView = findViewById(R.id.tpm_item_place_address_text_view)
        this.distanceTextView = findViewById(R.id.tpm_item_place_distance_text_view)
        this.categoryTextView = findViewById(R.id.tpm_item_place_category_text_view)
    }

    /**
     * Stays null until the presenter first reports coordinates, and until then the distance text
     * stays blank.
     */
    private var latestCoordinates: Location.Coordinates? = null
    /**
     * One drawable is reused and overwritten on each setPlace call rather than built anew for
     * every place.
     */
    private val placeholder by lazy { TextDrawable("") }
    private val placePresentation by lazy { PlacePresentation() }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skips the presenter in the layout editor preview, where no location can be fetched.
        if (isInEditMode) return
        presenter.fetchLocation()
    }

    fun setPlace(place: Place) {

        // set place
        placePresentation.setPlace(place)

        // set distance
        val distanceText = if (latestCoordinates != null) placePresentation.getLocationDistanceFromText(latestCoordinates!!) ?: "" else ""
        this.distanceTextView.text = distanceText

        // set title
        this.nameTextView.text = place.name
        this.nameTextView.setTypeface(null, Typeface.BOLD)

        // set picture
        this.placeholder.setText(placePresentation.nameLettersId)
        // The colour comes from the same letters as the text, so places with equal letters get the
        // same background.
        this.placeholder.setBackgroundColor(ColorGenerator.MATERIAL.getColor(placePresentation.nameLettersId))
        this.pictureImageView.setUrl(place.pictureUrl, placeholder)

        // set category
        this.categoryTextView.visibility = if (place.categoryName.isNullOrEmpty()) View.GONE else View.VISIBLE
        this.categoryTextView.text = place.categoryName

        // set address
        this.addressTextView.visibility = if(StringUtils.isEmpty(placePresentation.addressText)) View.GONE else View.VISIBLE
        this.addressTextView.text = placePresentation.addressText

        // fetch location
        if (place.coordinates != null && presenter != null) {
            presenter.fetchLocation()
        }
    }

    override fun showCoordinates(coordinates: Location.Coordinates?) {
        // Kept so that later setPlace calls can show the distance without waiting for a new fetch.
        this.latestCoordinates = coordinates

        // set distance
        val distanceText = if (latestCoordinates != null) placePresentation.getLocationDistanceFromText(latestCoordinates!!) ?: "" else ""
        this.distanceTextView.text = distanceText
    }

    override fun showCoordinatesError() {
        // This only blanks the text; latestCoordinates keeps its last value.
        this.distanceTextView.text = ""
    }

    /**
     * The loading state is ignored and nothing is shown while coordinates load.
     */
    override fun showLoadingCoordinates(shouldShow: Boolean) {
    }

}
