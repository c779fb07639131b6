package app.util;

public final class Base64Utils {
    public static String toBase64(byte[] receipt) {
        // A null receipt passes through as null instead of encoding to an empty string.
        if (receipt == null) {
            return null;
        }
        // The default mode gives line breaks and padding.
        return android.util.Base64.encodeToString(receipt, android.util.Base64.DEFAULT);
    }
}
