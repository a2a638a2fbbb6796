package noise.math;

import java.util.Locale;

public class MathTools {

    /**
     * Rounds to a multiple of 10^pow, e.g. (1.2345, -2) gives 1.23 and (1234, 2) gives 1200.
     */
    public static double round(double value, double pow) {
        if (pow < 0) {
            double scale = Math.pow(10, -pow);
            return Math.round(value * scale) / scale;
        }
        double step = Math.pow(10, pow);
        return Math.round(value / step) * step;
    }

    /**
     * The rounded value as text, with -pow decimals when pow is negative and none otherwise.
     */
    public static String roundedString(double value, double pow) {
        int decimals = pow < 0 ? (int) -pow : 0;
        return String.format(Locale.ROOT, "%." + decimals + "f", round(value, pow));
    }

    public static int limit(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
