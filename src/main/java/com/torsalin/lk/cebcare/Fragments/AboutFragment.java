/*
 * Builds the About screen from two sources: the installed package's version name and code go into
 * one text view, and the contents of a raw text resource go into an HTML view. GetAboutText reads
 * that resource into a single string when the view is built.
 */
package com.torsalin.lk.cebcare.Fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torsalin.lk.cebcare.R;
import com.pixplicity.fontview.FontAppCompatTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.sufficientlysecure.htmltextview.HtmlResImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class AboutFragment extends Fragment {

    View mView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_about, container, false);

        FontAppCompatTextView txtVersion = (FontAppCompatTextView)mView.findViewById(R.id.version);
        // These defaults are what appears if the package lookup fails, giving "Version : 0\nBuild
        // : 0" on screen.
        String Version = "0";
        int VersionInt = 0;
        try {
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            Version = pinfo.versionName;
            VersionInt = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        txtVersion.setText("Version : " + Version + "\nBuild : " + Integer.toString(VersionInt));

        // Get a reference to the TextView and set its text
        HtmlTextView textView = (HtmlTextView)mView.findViewById(R.id.html_text);
        // HtmlResImageGetter lets images referenced in the HTML be loaded from the app's drawable
        // resources.
        textView.setHtml(GetAboutText(),
                new HtmlResImageGetter(textView));

        return mView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private String GetAboutText() {

        InputStream is = getResources().openRawResource(R.raw.about);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            // readLine strips each line terminator and nothing is re-added, so the lines are
            // joined directly into one string.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            // A read failure replaces the whole text with three asterisks rather than showing part
            // of the document.
            return "***";
        }

        return sb.toString();
    }
}
