package it.sauronsoftware.base64;

/**
 * Stand-in for the javabase64 library (not served by a registry here): hands on to the JDK's
 * Base64, UTF-8, standard alphabet, no line breaks.
 */
public class Base64 {

    public static String encode(String text) {
        try {
            return java.util.Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
