/*
 * Holds one language identifier that only the constructor sets, so it never changes afterwards.
 * toString lists the field by reflection.
 */
package com.valrator.model.models;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class Language implements Serializable {


    private String mLanguageId;

    public Language(String languageId) {
        mLanguageId = languageId;
    }
    public String getLanguageId() {
        return mLanguageId;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
