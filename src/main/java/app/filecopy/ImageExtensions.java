/*
 * Lowercase image file extensions, written without a leading dot.
 */
package app.filecopy;

public class ImageExtensions {
    public static final String[] extensions = new String[]{"gif", "webp", "jpg", "jpeg", "png", "bmp"};
}
