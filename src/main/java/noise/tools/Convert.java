/*
 * Static helpers that turn numbers, byte arrays and millisecond times into display text, and that
 * parse loose numeric text with a fallback default instead of throwing. The hexmap table is shared
 * by both hex encoders and generateHexId. The sizedivisor field sets every unit step of
 * filesizeToString.
 */
package noise.tools;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * Conversion class for numeric values.
 *
 */
public class Convert {
    
    /**
     * No padding is added: 125 gives "2:5" and 60 gives "1:0".
     */
    public static String minutetimeToString(int min) {
        int hours = min / 60;
        int minutes = min % 60;
        return hours + ":" + minutes;
    }

    /**
     * Package-visible and not final; it is the step between units in filesizeToString, so changing
     * it moves every threshold.
     */
    static int sizedivisor = 1024;
    
    /**
     * Each step divides with integer division and formats the next quotient to three significant
     * digits. For example, 1536 gives "1.5 kB", while 5000000 becomes 4882 whole kB, then
     * 4882/1024.0 = 4.767... printed as "4.77 MB". Anything from 1024 MB upward is shown in GB.
     */
    public static String filesizeToString(long size) {
        if (size < sizedivisor)
            return size + " bytes";
        long quo = size / sizedivisor;
        if (quo < sizedivisor)
            return formatToSignificant((size / (double)sizedivisor), 3) + " kB";
        size /= sizedivisor;
        quo = size / sizedivisor;
        if (quo < sizedivisor)
            return formatToSignificant((size / (double)sizedivisor), 3) + " MB";
        size /= sizedivisor;
        return formatToSignificant((size / (double)sizedivisor), 3) + " GB";
    }

    /**
     * The value is rounded half-up to the given number of significant digits and printed without
     * an exponent; no trailing zeros are added, so 1.5 with 3 digits stays "1.5".
     */
    public static String formatToSignificant(double value, int significant) {
        MathContext mathContext = new MathContext(significant, RoundingMode.HALF_UP);
        BigDecimal bigDecimal = new BigDecimal(value, mathContext);
        return bigDecimal.toPlainString();
    }

    /**
     * Calendar.MONTH is zero-based, so one is added and January prints as 1. No field is padded,
     * and the default time zone is used.
     */
    public static String timeToString(long time) {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1)
                + "." + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":"
                + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);

    }

    /**
     * Milliseconds are not padded either, so 5 ms prints as ".5".
     */
    public static String timeToStringMs(long time) {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1)
                + "." + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":"
                + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + "." + c.get(Calendar.MILLISECOND);

    }

    /**
     * Uses the current clock and joins every field, milliseconds included, with dots only.
     */
    public static String timeStamp() {
        long time = System.currentTimeMillis();

        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1)
                + "." + c.get(Calendar.DAY_OF_MONTH) + "." + c.get(Calendar.HOUR_OF_DAY) + "."
                + c.get(Calendar.MINUTE) + "." + c.get(Calendar.SECOND) + "." + c.get(Calendar.MILLISECOND);

    }
    final static char[] hexmap = new char[]{
        '0', '1', '2', '3',
        '4', '5', '6', '7',
        '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f',};

    /**
     * Writes two characters per byte, high nibble first; the & 0xf drops the sign bits a negative
     * byte brings in, so byte 0xAB (-85) yields "ab".
     */
    public static String toHex(byte[] hash) {
        char[] c = new char[hash.length * 2];
        int j = 0;
        for (int i = 0; i < hash.length; i++) {
            c[j++] = hexmap[(hash[i] >>> 4) & 0xf];
            c[j++] = hexmap[hash[i] & 0xf];
        }
        return new String(c);
    }

    /**
     * Integer and Long values print without leading zeros (255 gives "ff"); any other type, null
     * included, gives "cannot convert".
     */
    public static String toHex(Object o) {
        if (o instanceof byte[]) {
            return toHex((byte[]) o);
        } else if (o instanceof Integer) {
            return Integer.toHexString(
                    ((Integer) o).intValue());
        } else if (o instanceof Long) {
            return Long.toHexString(
                    ((Long) o).longValue());
        } else {
            return "cannot convert";
        }
    }

    /**
     * Spaces are skipped and other characters are ignored until the first digit or minus; digits
     * are then collected until the first later non-digit, so "abc 1 2x3" gives 12. The string s
     * must not be null. A lone "-", no digits, or an out-of-range value returns defval through
     * toInt.
     */
    public static int scToInt(String s, int defval) {
        StringBuilder sb = new StringBuilder();
        boolean started = false;
        for (int pos = 0; pos < s.length(); pos++) {
            char c = s.charAt(pos);
            if (c == ' ') {
                continue;
            }
            if (c == '-' && !started) {
                sb.append(c);
                started = true;
            } else if (Character.isDigit(c)) {
                started = true;
                sb.append(c);
            } else if (started) {
                break;
            }
        }
        return toInt(sb.toString(), defval);
    }

    /**
     * Spaces anywhere are removed first, so "1 000" gives 1000; null, non-numeric or out-of-range
     * text returns defval.
     */
    public static int toInt(String integer, int defval) {
        if (integer == null) {
            return defval;
        }
        try {
            if (integer.contains(" ")) {
                integer = integer.replaceAll(" ", "");
            }
            return Integer.parseInt(integer);
        } catch (NumberFormatException ex) {
            return defval;
        }
    }

    /**
     * A comma is read as the decimal point only when no dot is present: "3,5" gives 3.5, while
     * "1,234.5" keeps its comma and returns defval.
     */
    public static double toDouble(String dbl, double defval) {
        if (dbl == null) {
            return defval;
        }
        try {
            if (dbl.contains(",") && !dbl.contains(".")) {
                dbl = dbl.replace(',', '.');
            }
            if (dbl.contains(" ")) {
                dbl = dbl.replaceAll(" ", "");
            }
            return Double.parseDouble(dbl);
        } catch (NumberFormatException ex) {
            return defval;
        }
    }

    /**
     * Pads on the left with fill up to space characters and never truncates: (42, 5, '0') gives
     * "00042", and (123456, 3, ' ') gives "123456".
     */
    public static String toString(int integer, int space, char fill) {
        String s = Integer.toString(integer);
        int length = s.length();
        length = space - length;
        if (length <= 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        for (; length > 0; length--) {
            sb.append(fill);
        }
        sb.append(s);
        return sb.toString();
    }
    

    /**
     * Cheat method, handles the double type without conversion. An exponent, as in "1.2345E7", is
     * kept after the cut mantissa: "1.23E7".
     * 
     * @param dbl
     * @param decimals
     * @return 
     */
    public static String toString(double dbl, int decimals) {
        // Digits are cut, not rounded: 3.14159 with 2 decimals gives "3.14". With fewer decimals
        // than requested the string is returned unchanged, as with 3.5 and 2; NaN or Infinity,
        // having no dot, also return as they are.
        String s = Double.toString(dbl);
        int dp = s.indexOf('.');
        if (dp < 0) {
            return s;
        }
        int ep = s.indexOf('E');
        String exponent = ep < 0 ? "" : s.substring(ep);
        int end = dp + decimals + 1;
        if (end > s.length() - exponent.length()) {
            return s;
        }
        return s.substring(0, end) + exponent;
    }

    /**
     * Generates a random hexastring (0 - f) with specified length.
     * 
     * @param length
     * @return 
     */
    public static String generateHexId(int length) {
        byte[] bytes = new byte[length];
        char[] res = new char[length];

        Random rnd = new Random();
        rnd.nextBytes(bytes);
        for (int i = 0; i < length; i++) {
            res[i] = hexmap[bytes[i] & 0x0F];
        }
        return new String(res);
    }

    /**
     * Converts a string to a label by the following:
     *
     *  all chars will be used which are acceptable
     *  for java identifiers or specified in allowed-string,
     * all other chars will be replaced by a simple underscore: "_"
     * 
     * @param str
     * @param allowed
     * @return 
     */
    public static String convertToLabel(String str, String allowed) {
        // A null allowed set counts as empty; str must not be null. The result keeps str's length:
        // "a b.c" with allowed "." gives "a_b.c".
        if (allowed == null) {
            allowed = "";
        }
        char[] src = str.toCharArray();
        int length = src.length;
        char[] res = new char[length];
        for (int i = 0; i < length; i++) {
            char c = src[i];
            if (Character.isJavaIdentifierPart(c)) {
                res[i] = c;
            } else if (allowed.indexOf(c) >= 0) {
                res[i] = c;
            } else {
                res[i] = '_';
            }
        }
        return new String(res);
    }
}
