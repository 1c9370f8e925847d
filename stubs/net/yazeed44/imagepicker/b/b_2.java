// Stand-in for an image-picker library (not served by any registry): one picked image.
package net.yazeed44.imagepicker.b;

public class b_2 {
    private final String path;

    public b_2(String path) {
        this.path = path;
    }

    /** The image file's path. */
    @Override
    public String toString() {
        return path;
    }
}
