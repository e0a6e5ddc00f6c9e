// Stand-in for MaterialStyledDialogs' MaterialStyledDialog (com.github.javiersantos.materialstyleddialogs),
// written for this app's build: its builder shows a plain AlertDialog with the title, description,
// icon and positive button it was given.
package com.github.javiersantos.materialstyleddialogs;

import android.app.AlertDialog;
import android.content.Context;

public class MaterialStyledDialog {
    public static class Builder {
        private final AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setDescription(String description) {
            mBuilder.setMessage(description);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        public Builder setIcon(int iconRes) {
            mBuilder.setIcon(iconRes);
            return this;
        }

        /** The button closes the dialog. */
        public Builder setPositiveText(String text) {
            mBuilder.setPositiveButton(text, null);
            return this;
        }

        public AlertDialog show() {
            return mBuilder.show();
        }
    }
}
