package com.valrator.model.net.requests;

import java.io.File;

import retrofit.mime.TypedFile;

public class RequestJpegPicture extends TypedFile {

    /**
     * The MIME type is fixed to image/jpeg whatever the file holds. fileName adds ".jpg" even when
     * the name already ends with it, so "a.jpg" becomes "a.jpg.jpg".
     */
    public RequestJpegPicture(File file) {
        super("image/jpeg", file);
    }

    /**
     * Returns the file name of the binary data specified when constructing this
     * object.
     *
     * @return filename with .jpg appended
     */
    @Override
    public String fileName() {
        return super.file().getName().concat(".jpg");
    }
}
