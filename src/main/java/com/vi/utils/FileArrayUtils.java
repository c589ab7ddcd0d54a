/*
 * Stretches a file array to a target length by repeating each element in place, keeping the
 * original order.
 */
package com.vi.utils;

import java.io.File;

public class FileArrayUtils {
    public static File[] padFileArray(File[] origin, int targetLenght) {
        // Null, empty or already long-enough arrays come back as the same reference, not a copy.
        if (origin == null || origin.length == 0) {
            return origin;
        }

        if (targetLenght <= origin.length) {
            return origin;
        }

        File[] newArray;
        int originLength = origin.length;
        newArray = new File[targetLenght];

        // Each element is written repeat+1 times, and the first extra elements once more: three
        // files padded to 8 give repeat 1 and extra 2, so a,a,a,b,b,b,c,c.
        int repeat = (targetLenght - originLength) / originLength;
        int extra = (targetLenght - originLength) % originLength;

        int index = 0;
        for (int i = 0; i < originLength; i++) {
            for (int j = 0; j < repeat + 1; j++) {
                newArray[index++] = origin[i];
            }

            if (extra > 0) {
                newArray[index++] = origin[i];
                extra--;
            }
        }

        return newArray;
    }
}
