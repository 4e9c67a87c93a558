package com.lz.localgamelscs.utils;

/**
 * Turns \\uXXXX escapes in a text into their characters.
 */
public class UnicodeUtil {

    /**
     * "\\u5f20\\u4e09abc" gives "张三abc"; anything that is not a complete escape is kept as it is.
     */
    public static String unicodeToString(String text) {
        if (text == null || text.indexOf("\\u") < 0) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length() && isHex(text, i + 2, i + 6)) {
                result.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                result.append(text.charAt(i));
                i++;
            }
        }
        return result.toString();
    }

    private static boolean isHex(String text, int start, int end) {
        for (int i = start; i < end; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
