/*
 * Static helpers for copying and recursively deleting files, stamping names with the current time,
 * path and suffix tests, rounding, random ints and day counts from a fixed reference date.
 * hasImageExtension lowercases the name, picks an extension array by mode and prefix flag, and
 * tests each entry via endsWithSuffix. appendTimestamp inserts the output of formatTimestamp,
 * which reads its locale through the application context.
 */
package app.util2;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Random;

import studio.talvatec.gifviewer.ui.GfVwApplication;
import com.facebook.imagepipeline.request.ImageRequest;

public class FileUtils {

    /**
     * Extensions are stored without dots and in lowercase, since hasImageExtension prepends the
     * dot and lowercases the name before matching.
     */
    private static final String[] animatedImageExtensions = {"gif", "webp"};
    private static final String[] staticImageExtensions = {"jpg", "png"};
    private static final String[] imageExtensions = {"gif", "webp", "jpg", "png"};

    private static final String[] animatedExtensionsWithPrefix = {"gif", "webp", "pgif", "pwebp"};
    private static final String[] staticExtensionsWithPrefix = {"jpg", "png", "pjpg", "ppng"};
    private static final String[] allExtensions = {"gif", "webp", "jpg", "png", "pgif", "pwebp", "pjpg", "ppng"};

    private static LocalDate epochDate = LocalDate.parse("2021-07-18");

    public static ImageRequest toImageRequest(String value) {
        return ImageRequest.fromUri(Uri.fromFile(new File(value)));
    }

    /**
     * Copies through a 16 KB buffer and truncates any existing destination; it either returns true
     * or throws IOException.
     */
    public static boolean copyFile(File origineel, File locatie) throws IOException {
        InputStream in = new FileInputStream(origineel);
        OutputStream out = new FileOutputStream(locatie);
        in = new BufferedInputStream(in);
        out = new BufferedOutputStream(out);

        byte[] buffer = new byte[16384];
        int length = 0;
        while ((length = in.read(buffer)) >= 0) {
            out.write(buffer, 0, length);
        }
        in.close();
        out.flush();
        out.close();

        return true;
    }

    /**
     * "clip.gif" becomes "clip_<timestamp>.gif" because the stamp goes before the last dot; a name
     * without a dot gets the stamp appended.
     */
    public static String appendTimestamp(String value) {
        StringBuilder fileName = new StringBuilder(value);
        String timeStamp = "_" + FileUtils.formatTimestamp();

        int posPunt = fileName.lastIndexOf(".");
        if (posPunt > -1) {
            fileName.insert(posPunt, timeStamp);
        } else {  // Geen extensie
            fileName.append(timeStamp);
        }
        return fileName.toString();
    }

    /**
     * True when the last occurrence ends exactly at the end: "a.gif" and ".gif" give 1 + 4 = 5,
     * the length. An empty suffix always matches, since its last index is the value's length.
     */
    public static boolean endsWithSuffix(StringBuilder value, String suffix) {
        int posSuffix = value.lastIndexOf(suffix.toString());
        if (posSuffix > -1) {
            return posSuffix + suffix.length() == value.length();
        }
        return false;
    }

    /**
     * Rounds to the nearest multiple, with ties going away from zero: 7 by 5 has mod 2, under 2.5,
     * giving 5; 8 by 5 gives 8 + 2 = 10; -8 by 5 has mod -3 and gives -10; 5 by 10 gives 10.
     */
    public static int roundTo(int getal, int interval) {
        if (interval <= 0) {
            throw new IllegalArgumentException("Parameter 'roundTo' must be larger than 0");
        }
        int mod = getal % interval;
        int ret;
        if (Math.abs(mod) < interval / 2.0) {
            ret = getal - mod;
        } else {
            if (getal > 0) {
                ret = getal + (interval - Math.abs(mod));
            } else {
                ret = getal - (interval - Math.abs(mod));
            }
        }
        return ret;
    }

    /**
     * Returns the text after the last slash: "a/b/c.gif" gives "c.gif", "a/b/" gives an empty
     * string, and a value without a slash comes back whole.
     */
    public static String lastPathSegment(String value) {
        int pos = value.lastIndexOf("/");
        if (pos > -1) {
            if (pos == value.length() - 1) {   // return an empty string for values ending with a '/'
                return "";
            }
            value = value.substring(pos + 1);
        }
        return value;
    }

    /**
     * Deletes children depth first, then the entry itself. The first failure stops the walk and
     * returns false, and earlier deletions stay in place.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteRecursively(new File(fileOrDirectory, child))) {
                        return false;
                    }
                }
            }
        }
        return fileOrDirectory.delete();
    }

    public static boolean contentEquals(StringBuilder value, StringBuilder other) {
        boolean equals = false;
        if (value.length() == other.length()) {
            equals = true;
            int pos = 0;
            int len = value.length();
            while (equals && pos < len) {
                if (value.charAt(pos) != other.charAt(pos)) {
                    equals = false;
                }
                pos++;
            }
        }
        return equals;
    }

    /**
     * Null gives 0, the same as the reference date itself; earlier dates give negative counts.
     */
    public static int daysSinceEpoch(LocalDate value) {
        int result = 0;
        if (value == null) {
            return result;
        }
        result = (int) ChronoUnit.DAYS.between(epochDate, value);
        return result;
    }

    public static String formatTimestamp() {
        String result = "";
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSS", GfVwApplication.getAppContext().getResources().getConfiguration().locale);
        Date now = new Date();
        result = sdfDate.format(now);
        return result;
    }

    /**
     * Both bounds are inclusive: 3 and 5 give nextInt(3) + 3, so 3 to 5. If max is below min the
     * bound is non-positive, which nextInt rejects.
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        int rndInt = rand.nextInt((max - min) + 1) + min;
        return rndInt;
    }

    /**
     * "Cat.GIF" in mode 0 matches ".gif". "cat.pgif" matches only when unprefixedOnly is false,
     * because the character before "gif" is 'p', not a dot.
     */
    public static boolean hasImageExtension(StringBuilder filename, int imageMode, boolean unprefixedOnly) {
        boolean result = false;
        StringBuilder lcFilename = new StringBuilder(filename.toString().toLowerCase());
        String[] extensionArray = {""};

        switch (imageMode) {
            case 0: // 0: Animation only
                if (unprefixedOnly) {
                    extensionArray = animatedImageExtensions;
                } else {
                    extensionArray = animatedExtensionsWithPrefix;
                }
                break;
            case 1:  // 1: Static only
                if (unprefixedOnly) {
                    extensionArray = staticImageExtensions;
                } else {
                    extensionArray = staticExtensionsWithPrefix;
                }
                break;
            case 2: // 2: Both
                if (unprefixedOnly) {
                    extensionArray = imageExtensions;
                } else {
                    extensionArray = allExtensions;
                }
                break;
        }

        int extPos = 0;
        int sizeExPos = extensionArray.length;
        // An imageMode other than 0, 1 or 2 keeps the one-element placeholder, which this check
        // rejects, so the result is false.
        if (sizeExPos > 1) {   // There should be at least two extensions defined
            boolean found = false;
            while (!found && extPos < sizeExPos) {
                String testExtension = new String("." + extensionArray[extPos]);
                if (endsWithSuffix(lcFilename, testExtension)) {
                    found = true;
                    result = true;
                } else {
                    extPos += 1;
                }
            }
        }
        return result;
    }

    /**
     * Case-sensitive: only the exact four characters "null" match.
     */
    public static boolean isNullString(StringBuilder value) {
        boolean result = false;
        if (value.length() == 4) {
            if (value.charAt(0) == 'n' && value.charAt(1) == 'u'
                    && value.charAt(2) == 'l' && value.charAt(3) == 'l') {
                result = true;
            }
        }
        return result;
    }
}
