/*
 * Pairs a title with an image name. Both are set in the constructor and read back through the
 * getters.
 */
package com.welsano.chargerunplug.util;

public class StringPair {
    String title;
    String imageName;

    public StringPair(String title, String imageName) {
        this.title = title;
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    public String getTitle() {
        return title;
    }
}
