// Stand-in for MaterialSpinner (fr.ganfra.materialspinner), written for this app's build: a
// plain AppCompatSpinner with no hint row, so position 0 is the adapter's own first item.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class MaterialSpinner extends AppCompatSpinner {
    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
