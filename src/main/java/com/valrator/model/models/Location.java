/*
 * Holds a city, a Country, a coordinate pair and an update time, as decoded by Gson from the JSON
 * keys given on each field. Location and its nested Coordinates class are both Parcelable and
 * Serializable. Each hands Parcel writing and reading to a matching helper class. Each CREATOR
 * first builds an empty instance through the no-argument constructor, which that helper then
 * fills.
 */
package com.valrator.model.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.joda.time.DateTime;

@ParcelablePlease
public class Location implements Parcelable, Serializable {

    @SerializedName("city")
    String mCity;

    @SerializedName("country")
    Country mCountry;

    /**
     * The JSON key "location" holds the nested lat/lng object, not the whole Location.
     */
    @SerializedName("location")
    Coordinates mCoordinates;

    @SerializedName("updated")
    DateTime mUpdatedDateTime;

    /**
     * Leaves every field null; the CREATOR relies on this constructor before reading the Parcel.
     */
    public Location() {
    }

    /**
     * Sets only the coordinates, so city, country and update time stay null.
     */
    public Location(Coordinates coordinates) {
        mCoordinates = coordinates;
    }

    public String getCity() {
        return mCity;
    }

    public Country getCountry() {
        return mCountry;
    }

    public Coordinates getCoordinates() {
        return mCoordinates;
    }

    public DateTime getUpdatedDateTime() {
        return mUpdatedDateTime;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setCountry(Country country) {
        mCountry = country;
    }

    public void setCoordinates(Coordinates coordinates) {
        mCoordinates = coordinates;
    }

    public void setUpdatedDateTime(DateTime updatedDateTime) {
        mUpdatedDateTime = updatedDateTime;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        LocationParcelablePlease.writeToParcel(this, dest, flags);
    }

    /**
     * Rebuilds a Location from a Parcel. During readFromParcel, the nested country and coordinates
     * are restored through their own CREATORs.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        public Location createFromParcel(Parcel source) {
            Location target = new Location();
            LocationParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    /**
     * Stores latitude and longitude as primitive doubles, so an unset pair reads as 0.0, 0.0
     * rather than null.
     */
    @ParcelablePlease
    public static class Coordinates implements Parcelable, Serializable{

        public Coordinates() {
        }

        public Coordinates(double lat, double lng) {
            mLat = lat;
            mLng = lng;
        }

        /**
         * Gson maps the JSON keys lat and lng onto these fields.
         */
        @SerializedName("lat")
        double mLat;

        @SerializedName("lng")
        double mLng;

        public double getLat() {
            return mLat;
        }

        public void setLat(double lat) {
            mLat = lat;
        }

        public double getLng() {
            return mLng;
        }

        public void setLng(double lng) {
            mLng = lng;
        }

        @Override
        public String toString() {
            return ReflectionToStringBuilder.toString(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            Location$CoordinatesParcelablePlease.writeToParcel(this, dest, flags);
        }

        /**
         * readParcelable in LocationParcelablePlease finds this CREATOR to rebuild the coordinates
         * inside a parcelled Location.
         */
        public static final Creator<Coordinates> CREATOR = new Creator<Coordinates>() {
            public Coordinates createFromParcel(Parcel source) {
                Coordinates target = new Coordinates();
                Location$CoordinatesParcelablePlease.readFromParcel(target, source);
                return target;
            }

            public Coordinates[] newArray(int size) {
                return new Coordinates[size];
            }
        };
    }
}
