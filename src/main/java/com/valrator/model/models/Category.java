/*
 * Holds a category's id, name and picture URL as decoded by Gson from JSON, and passes itself
 * between Android components as a Parcelable. Parcel writing and reading go through
 * CategoryParcelablePlease, and the CREATOR builds an empty instance before that helper fills it.
 */
package com.valrator.model.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

@ParcelablePlease
public class Category implements Parcelable {

    /**
     * These SerializedName keys bind the fields to the JSON fields category_id, name and
     * picture_url.
     */
    @SerializedName("category_id")
    int mCategoryId;
    @SerializedName("name")
    String mName;
    @SerializedName("picture_url")
    String mPictureUrl;


    public int getCategoryId() {
        return mCategoryId;
    }

    public String getName() {
        return mName;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPictureUrl(String pictureUrl) {
        mPictureUrl = pictureUrl;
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
        CategoryParcelablePlease.writeToParcel(this, dest, flags);
    }

    /**
     * Android uses this when unparcelling. newArray only allocates, so every slot starts null.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        public Category createFromParcel(Parcel source) {
            Category target = new Category();
            CategoryParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
