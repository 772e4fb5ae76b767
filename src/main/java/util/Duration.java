/*
 * Static helpers that turn milliseconds into a clock-style string and round doubles half up at a
 * given number of decimals.
 */
package util;

/**
 * Time spans and rounding for log lines and property values.
 */
public final class Duration {

    private Duration() {
    }

    /**
     * Formats a span in milliseconds as hours:minutes:seconds.milliseconds, e.g. 3723004 gives
     * "1:02:03.004".
     */
    public static String format(long ms) {
        long s = ms / 1000;
        // Hours do not wrap at a day: 90000000 ms gives "25:00:00.000".
        return String.format("%d:%02d:%02d.%03d", s / 3600, s / 60 % 60, s % 60, ms % 1000);
    }

    /**
     * Rounds a value half up to the given number of decimals.
     */
    public static double round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return value;
        // Going through Double.toString rounds the shortest decimal form, so 2.675 gives 2.68 at
        // two decimals rather than the binary value just below it.
        return new java.math.BigDecimal(Double.toString(value))
                .setScale(decimals, java.math.RoundingMode.HALF_UP).doubleValue();
    }
}
