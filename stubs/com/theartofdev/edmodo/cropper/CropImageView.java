// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper), written
// for this app's build: the app uses no crop view, only the guidelines setting of the builder.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    /** When the crop guidelines show. */
    public enum Guidelines {
        ON
    }
}
