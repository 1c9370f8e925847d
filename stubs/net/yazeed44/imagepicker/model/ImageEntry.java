// Stand-in for an image-picker library (not served by any registry): one picked image.
package net.yazeed44.imagepicker.model;

public class ImageEntry {
    private final String path;

    public ImageEntry(String path) {
        this.path = path;
    }

    /** The image file's path. */
    @Override
    public String toString() {
        return path;
    }
}
