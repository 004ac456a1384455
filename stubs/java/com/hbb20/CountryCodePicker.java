// Stand-in for the country code picker library (the served version is AndroidX-based and cannot sit
// beside support 28): a text view showing the selected country and its calling code, which it takes
// from libphonenumber. A tap opens the list of countries to choose from. It starts on the device's
// country (or the US when the locale names none).
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {

    private String defaultNameCode = "US";
    private String selectedNameCode;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultCountryUsingNameCode(Locale.getDefault().getCountry());
        resetToDefaultCountry();
        setOnClickListener(v -> showCountries());
    }

    /** An ISO 3166 code such as "FR"; a code with no calling code is ignored. */
    public void setDefaultCountryUsingNameCode(String nameCode) {
        if (callingCode(nameCode) != 0) defaultNameCode = nameCode.toUpperCase(Locale.ROOT);
    }

    public void resetToDefaultCountry() {
        select(defaultNameCode);
    }

    /** E.g. "+33" for France. */
    public String getSelectedCountryCodeWithPlus() {
        return "+" + callingCode(selectedNameCode);
    }

    private static int callingCode(String nameCode) {
        return nameCode == null || nameCode.isEmpty() ? 0
                : PhoneNumberUtil.getInstance().getCountryCodeForRegion(nameCode.toUpperCase(Locale.ROOT));
    }

    private static String label(String nameCode) {
        return new Locale("", nameCode).getDisplayCountry() + " (+" + callingCode(nameCode) + ")";
    }

    private void select(String nameCode) {
        selectedNameCode = nameCode;
        setText(label(nameCode));
    }

    private void showCountries() {
        final List<String> codes = new ArrayList<>(PhoneNumberUtil.getInstance().getSupportedRegions());
        Collections.sort(codes, (a, b) -> label(a).compareTo(label(b)));
        String[] labels = new String[codes.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = label(codes.get(i));
        new AlertDialog.Builder(getContext())
                .setItems(labels, (dialog, which) -> select(codes.get(which)))
                .show();
    }
}
