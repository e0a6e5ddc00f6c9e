package com.torsalin.lk.cebcare.sync;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;

/**
 * Content types of the files the app uploads.
 */
public class MediaTypes {

    public static MediaType fromFile(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }
}
