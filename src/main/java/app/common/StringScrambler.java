/*
 * Reverses a string and maps each non-surrogate character c to max + min − c, where max and min
 * are the largest and smallest non-surrogate characters in the input. Valid surrogate pairs move
 * as units and are not changed. Running it twice gives back the original: the reversal undoes
 * itself, and the mirror swaps max with min, so both bounds stay the same.
 */
package app.common;

public class StringScrambler {
    /**
     * 将传入的字符串反转，并把每个字符按最大、最小字符做镜像替换，代理对保持原样
     *
     * @return 反转之后的字符串
     */
    public static String mirrorString(String srcStr) {
        // Null and empty input are returned unchanged.
        if (srcStr == null || "".equals(srcStr)) return srcStr;

        // If the input holds only surrogate pairs, these starting values are never replaced, but
        // then no character is mirrored either.
        char max = 0, min = 65535;
        for (int i = 0; i <= srcStr.length() - 1; i++) {
            char c = srcStr.charAt(i);
            //因为是代理对，所以i++
            if (Character.isHighSurrogate(c) && i + 1 < srcStr.length() && Character.isLowSurrogate(srcStr.charAt(i + 1))) {
                i++;
            } else {
                max = (char) Math.max(max, c);
                min = (char) Math.min(min, c);
            }
        }

        char[] toCharArray = new char[srcStr.length()];

        for (int i = srcStr.length() - 1, j = 0; i >= 0 && j < toCharArray.length; i--, j++) {
            char aChar = srcStr.charAt(i);
            // A low surrogate preceded by a high one is written back high first, so the pair stays
            // valid after reversal. j moves two places and i moves one extra.
            if (Character.isLowSurrogate(aChar) && i - 1 >= 0 && Character.isHighSurrogate(srcStr.charAt(i - 1))) {
                toCharArray[j] = srcStr.charAt(i - 1);
                j++;
                toCharArray[j] = aChar;
                i--;
            } else {
                // c lies between min and max, so the result also does and cannot overflow char.
                // For example, "ab9" has min '9' (57) and max 'b' (98) and becomes "b9:".
                char newChar = (char) (max + min - aChar);
                toCharArray[j] = newChar;
            }
        }

        srcStr = new String(toCharArray);

        return srcStr;
    }
}
