package com.brivelor.sdk.photocolle;

/** Stand-in (PhotoColle SDK): kinds of media the service keeps, with the label it uses. */
public enum FileType {
    IMAGE("Image"),
    VIDEO("Video");

    public final String label;

    FileType(String label) {
        this.label = label;
    }
}
