/*
 * Formats with the default locale's default date-time or time style, so the exact fields and their
 * order depend on that locale.
 */
package noise.tools;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String toString(Date date) {
        return DateFormat.getDateTimeInstance().format(date);
    }

    public static String toString(Calendar cal) {
        return DateFormat.getDateTimeInstance().format(cal.getTime());
    }

    public static String toStringHHMM(Date date) {
        return DateFormat.getTimeInstance().format(date);
    }
}
