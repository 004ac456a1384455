// Stand-in for the image-chooser library (not served here): several picked images.
package com.kbeanie.imagechooser.api;

import java.util.ArrayList;
import java.util.List;

public class ChosenImages {

    private final List<ChosenImage> images;

    public ChosenImages(List<ChosenImage> images) {
        this.images = new ArrayList<>(images);
    }

    public ChosenImage getImage(int index) {
        return images.get(index);
    }
}
