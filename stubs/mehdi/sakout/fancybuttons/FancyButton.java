// Stand-in for FancyButtons' FancyButton (mehdi.sakout.fancybuttons), written for this app's
// build: a plain AppCompatButton that shows the word of its android:text.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class FancyButton extends AppCompatButton {
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
