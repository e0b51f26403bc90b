/*
 * Scores a module matrix against four mask-penalty rules and tests whether a mask pattern's
 * formula holds at a cell. A cell holding 1 counts as dark, and any other value counts as light.
 * Each rule method reads the matrix through getArray and scans it on its own, so they can be
 * called in any order and summed. The penalty constants give the weights: rule 2 scores 3 per
 * block, rule 3 scores 40 per match, rule 4 scores 10 per step, and rule 1 adds 3 per run.
 */
package com.google.zxing.qrcode.b;

import com.google.zxing.qrcode.encoder.ByteMatrix;

final class MaskUtil {
    /**
     * Base score for each rule 1 run of five or more; each cell past five adds one more on top.
     */
    private static final int RULE1_PENALTY = 3;
    private static final int RULE2_PENALTY = 3;
    private static final int RULE3_PENALTY = 40;
    private static final int RULE4_PENALTY = 10;

    private MaskUtil() {
    }

    /**
     * Row runs and column runs are scored separately, so a cell can add to the penalty once in
     * each direction.
     */
    static int penaltyRule1(ByteMatrix byteMatrix) {
        return penaltyRule1Lines(byteMatrix, true) + penaltyRule1Lines(byteMatrix, false);
    }

    static int penaltyRule2(ByteMatrix byteMatrix) {
        byte[][] b = byteMatrix.getArray();
        int width = byteMatrix.getWidth();
        int height = byteMatrix.getHeight();
        int penalty = 0;
        // Blocks may overlap, so a uniform 3x3 area holds four 2x2 blocks and scores 4 * 3 = 12.
        for (int y = 0; y < height - 1; y++) {
            int x = 0;
            while (x < width - 1) {
                byte value = b[y][x + 1];
                if (b[y][x] == value && b[y + 1][x] == value && b[y + 1][x + 1] == value) {
                    penalty++;
                }
                x++;
            }
        }
        return RULE2_PENALTY * penalty;
    }

    /**
     * Counts each 1011101 run, across a row or down a column, that has four cells with no 1 on at
     * least one side. Each direction is checked at every cell, so one cell can add two matches.
     */
    static int penaltyRule3(ByteMatrix byteMatrix) {
        byte[][] b = byteMatrix.getArray();
        int numPenalties = 0;
        int width = byteMatrix.getWidth();
        int height = byteMatrix.getHeight();
        int y = 0;
        while (y < height) {
            int x = 0;
            while (x < width) {
                byte[] row = b[y];
                // The x + 6 < width test stops the seven reads from running past the end of the
                // row.
                boolean thisX = x + 6 < width && row[x] == (byte) 1 && row[x + 1] == (byte) 0 && row[x + 2] == (byte) 1 && row[x + 3] == (byte) 1 && row[x + 4] == (byte) 1 && row[x + 5] == (byte) 0 && row[x + 6] == (byte) 1;
                // Cells beyond the edge count as light, so a match that starts at x = 0 always
                // passes the left-side check.
                if (thisX && (isLightRange(row, x - 4, x) || isLightRange(row, x + 7, x + 11))) {
                    numPenalties++;
                }
                boolean thisY = y + 6 < height && b[y][x] == (byte) 1 && b[y + 1][x] == (byte) 0 && b[y + 2][x] == (byte) 1 && b[y + 3][x] == (byte) 1 && b[y + 4][x] == (byte) 1 && b[y + 5][x] == (byte) 0 && b[y + 6][x] == (byte) 1;
                if (thisY && (isLightColumnRange(b, x, y - 4, y) || isLightColumnRange(b, x, y + 7, y + 11))) {
                    numPenalties++;
                }
                x++;
            }
            y++;
        }
        return numPenalties * RULE3_PENALTY;
    }

    /**
     * Checks the half-open range [from, to) and skips indexes outside the array, so a range lying
     * wholly off the edge returns true.
     */
    private static boolean isLightRange(byte[] array, int from, int to) {
        for (int i = from; i < to; i++) {
            if (i >= 0 && i < array.length && array[i] == (byte) 1) {
                return false;
            }
        }
        return true;
    }

    private static boolean isLightColumnRange(byte[][] b, int x, int from, int to) {
        for (int i = from; i < to; i++) {
            if (i >= 0 && i < b.length && b[i][x] == (byte) 1) {
                return false;
            }
        }
        return true;
    }

    static int penaltyRule4(ByteMatrix byteMatrix) {
        byte[][] b = byteMatrix.getArray();
        int width = byteMatrix.getWidth();
        int height = byteMatrix.getHeight();
        int numDarkCells = 0;
        for (int y = 0; y < height; y++) {
            byte[] row = b[y];
            for (int x = 0; x < width; x++) {
                if (row[x] == (byte) 1) {
                    numDarkCells++;
                }
            }
        }
        int numTotalCells = byteMatrix.getHeight() * byteMatrix.getWidth();
        // Example: 441 cells with 260 set gives |520 - 441| = 79,
        // then 790 / 441 = 1, so the score is 10. Each full 5% away from half set adds 10.
        return ((Math.abs(((numDarkCells * 2) - numTotalCells)) * 10) / numTotalCells) * RULE4_PENALTY;
    }

    /**
     * Returns whether the formula for patterns 0 to 7 holds at column x and row y; any other
     * pattern number throws. For example, pattern 4 at x = 4, y = 2 gives (1 + 1) & 1 = 0, so it
     * is true.
     */
    static boolean isMaskCondition(int maskPattern, int x, int y) {
        switch (maskPattern) {
            case 0:
                return ((y + x) & 1) == 0;
            case 1:
                return (y & 1) == 0;
            case 2:
                return x % 3 == 0;
            case 3:
                return (y + x) % 3 == 0;
            case 4:
                return (((y >>> 1) + (x / 3)) & 1) == 0;
            case 5:
                int xb = y * x;
                // Both terms are non-negative, so the sum is zero only when the product is even
                // and divisible by 3. For example, x = 2 and y = 3 give 6, which is true.
                return ((xb & 1) + (xb % 3)) == 0;
            case 6:
                int xc = y * x;
                return (((xc & 1) + (xc % 3)) & 1) == 0;
            case 7:
                int xd = y * x;
                return (((xd % 3) + ((y + x) & 1)) & 1) == 0;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
    }

    /**
     * Walks each line, tracking the current run of equal values. Each run of n >= 5 cells adds (n
     * - 5) + 3, so a run of 7 scores 5.
     */
    private static int penaltyRule1Lines(ByteMatrix byteMatrix, boolean isHorizontal) {
        int firstDim = isHorizontal ? byteMatrix.getHeight() : byteMatrix.getWidth();
        int secondDim = isHorizontal ? byteMatrix.getWidth() : byteMatrix.getHeight();
        byte[][] b = byteMatrix.getArray();
        int penalty = 0;
        for (int i = 0; i < firstDim; i++) {
            int numSameBitCells = 0;
            // Starting at -1 makes the first cell open a new run, unless that cell itself holds
            // -1.
            byte prevBit = -1;
            for (int j = 0; j < secondDim; j++) {
                byte theBit = isHorizontal ? b[i][j] : b[j][i];
                if (theBit == prevBit) {
                    numSameBitCells++;
                } else {
                    if (numSameBitCells >= 5) {
                        penalty += (numSameBitCells - 5) + RULE1_PENALTY;
                    }
                    numSameBitCells = 1;
                    prevBit = theBit;
                }
            }
            // A run that reaches the end of the line never meets a different value, so it is
            // scored here.
            if (numSameBitCells >= 5) {
                penalty += (numSameBitCells - 5) + RULE1_PENALTY;
            }
        }
        return penalty;
    }
}
