package com.syvodor.www.information.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic for amounts, e.g. cents to yuan.
 */
public class NumberUtil {

    /**
     * value / divisor, computed in decimal and rounded half up to two places.
     */
    public static double divide(double value, double divisor) {
        // valueOf keeps the double's decimal text, e.g. 1999 / 100 gives 19.99; a zero divisor
        // throws.
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(divisor), 2, RoundingMode.HALF_UP).doubleValue();
    }
}
