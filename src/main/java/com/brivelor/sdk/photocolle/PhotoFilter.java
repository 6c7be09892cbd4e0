package com.brivelor.sdk.photocolle;

/**
 * Codes equal declaration order 0 to 3; reordering changes ordinal() but not code.
 */
public enum PhotoFilter {
    /**
     * All media include movie file,image file, slide movie.
     */
    ALL(0, "All"),

    /**
     * All image.
     */
    IMAGE(1, "Image"),

    /**
     * All movie file.
     */
    VIDEO(2, "Video"),

    /**
     * Slide movie only.
     */
    SLIDE_MOVIE(3, "SlideMovie");

    /**
     * Numeric code of the filter.
     */
    public final int code;

    /**
     * Label of the filter.
     */
    public final String label;

    private PhotoFilter(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
