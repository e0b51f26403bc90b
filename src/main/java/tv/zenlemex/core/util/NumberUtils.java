/*
 * Shortens large counts for display by writing them in units of ten thousand, with one decimal
 * place, followed by "w".
 */
package tv.zenlemex.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数量显示：一万及以上显示为 "x.xw"
 */
public class NumberUtils {

    /**
     * @param text 数量，不是整数时原样返回
     */
    public static String formatCount(String text) {
        long count;
        try {
            count = Long.parseLong(text);
        } catch (NumberFormatException e) {
            return text;
        }
        if (count < 10000) {
            return text;
        }
        // Rounds down to one decimal: 12345 becomes 1.2 and gives "1.2w", and 19999 gives "1.9w".
        // For 20000 the result 2.0 becomes "2w" after stripTrailingZeros. toPlainString keeps
        // 100000 as "10" rather than "1E+1".
        BigDecimal value = BigDecimal.valueOf(count).divide(BigDecimal.valueOf(10000), 1, RoundingMode.DOWN);
        return value.stripTrailingZeros().toPlainString() + "w";
    }
}
