package com.belvenex.manager.client.view;

import java.util.List;

public class LockPatternUtils {

    /**
     * One character a cell, '1' to '9' counted row by row from the top left; a null pattern
     * gives an empty string.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            // Example: row 1, column 2 gives '1' + 5 = '6'; the top left cell is '1' and the
            // bottom right '9'.
            result.append((char) ('1' + cell.row * 3 + cell.column));
        }
        return result.toString();
    }
}
