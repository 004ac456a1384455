/*
 * A form for entering a place: name, street, city, country and a private flag. Every constructor
 * inflates the form layout into this view and then binds the fields. setPlace fills the fields
 * from an existing Place, and getPlaceFromFields builds a new Place from the typed values. Fields
 * are bound only outside the layout editor, so the accessor and both methods rely on a real
 * runtime context.
 */
package com.valrator.app.ui.places;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.valrator.app.R;
import com.valrator.model.models.Country;
import com.valrator.model.models.Place;

public class AddPlaceView extends LinearLayout {
    @Bind(R.id.tpm_layout_add_place_name_edit_text)
    MaterialEditText mNameEditText;

    @Bind(R.id.tpm_layout_add_place_street_edit_text)
    MaterialEditText mStreetEditText;

    @Bind(R.id.tpm_layout_add_place_city_edit_text)
    MaterialEditText mCityEditText;

    @Bind(R.id.tpm_layout_add_place_country_edit_text)
    MaterialEditText mCountryEditText;

    @Bind(R.id.tpm_layout_add_place_private_check_box)
    CheckBox mPrivateCheckBox;

    public AddPlaceView(Context context) {
        super(context);
        init(null);
    }

    public AddPlaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AddPlaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AddPlaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        // Attaching to this view makes the form's views children of this LinearLayout, which
        // binding then finds by id.
        LayoutInflater.from(getContext()).inflate(R.layout.tpm_layout_add_place, this, true);
        // In the layout editor the fields are left unbound and stay null.
        if (isInEditMode()) {
            return;
        }
        ButterKnife.bind(this, this);
    }

    /**
     * A null place leaves the form unchanged. Only the name, street, city and country name are
     * written; the check box is left as it is, and a place without a country leaves the country
     * field untouched.
     */
    public void setPlace(Place place) {
        if(place == null){
            return;
        }
        mNameEditText.setText(place.getName());
        mStreetEditText.setText(place.getStreet());
        mCityEditText.setText(place.getCity());
        Country country = place.getCountry();
        if(country != null){
            mCountryEditText.setText(country.getCountryName());
        }
    }

    public MaterialEditText getStreetEditText() {
        return mStreetEditText;
    }

    /**
     * Builds a new Place on each call, taking each text exactly as typed, so an empty field gives
     * an empty string. A Country holding only the typed name is always attached.
     */
    public Place getPlaceFromFields() {
        Place newPlace = new Place();
        newPlace.setName(mNameEditText.getText().toString());
        newPlace.setCity(mCityEditText.getText().toString());
        newPlace.setStreet(mStreetEditText.getText().toString());
        newPlace.setPrivate(mPrivateCheckBox.isChecked());
        Country country = new Country();
        country.setCountryName(mCountryEditText.getText().toString());
        newPlace.setCountry(country);
        return newPlace;
    }
}
