// Stand-in for CarouselView's ImageListener (com.synnapps.carouselview), written for this app's
// build: fills the image of one carousel page.
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
