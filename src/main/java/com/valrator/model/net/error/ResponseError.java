package com.valrator.model.net.error;

import android.support.annotation.NonNull;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ResponseError extends RuntimeException {

    @NonNull
    private LocalError mLocalError;

    @NonNull
    private List<LocalError> mErrorList;

    public @NonNull
    LocalError getLocalError() {
        return mLocalError;
    }

    public void setError(@NonNull LocalError localError) {
        this.mLocalError = localError;
    }

    public void setErrorList(@NonNull List<LocalError> errorList) {
        this.mErrorList = errorList;
    }

    public @NonNull
    List<LocalError> getErrorList() {
        return mErrorList;
    }

    /**
     * Outputs a {@link String} representation of this object.
     *
     * @return a String, Reflectivity applied
     */
    @Override
    public String toString() {
        // The reflection-based output lists the values of both error fields.
        return ReflectionToStringBuilder.toString(this);
    }
}
