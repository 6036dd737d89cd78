package arouter.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RouterUtils {

    /**
     * Stack trace to string.
     *
     * <p>Print the stack trace as a string.
     *
     * @param stackTrace The stack trace elements.
     * @return the stack trace as a string
     */
    public static String stackTraceToString(final StackTraceElement[] stackTrace) {
        StringBuilder builder = new StringBuilder();

        for (StackTraceElement s : stackTrace) {
            builder.append("    at ").append(s.toString()).append("\n");
        }

        return builder.toString();
    }

    /**
     * Gets the substring before the first occurrence of a separator.
     * The separator is not returned.
     * 如果字符串包含字符 "|" 并且字符串不以 "|" 结尾,就获取 "|" 之前的字符串
     */
    public static String substringBeforePipe(final String str) {
        // Splits at the first pipe: "a|b|c" gives "a". A trailing pipe returns the input
        // unchanged, so "a|" stays "a|". Null input throws.
        return str.contains("|") && !str.endsWith("|") ? str.substring(0, str.indexOf("|")) : str;
    }

    /**
     * Gets the substring after the first occurrence of a separator.
     * The separator is not returned.
     * 如果字符串包含字符 "|" 并且字符串不以 "|" 开头,就获取 "|" 之后的字符串
     */
    public static String substringAfterPipe(final String str) {
        // Splits at the first pipe: "a|b|c" gives "b|c". A leading pipe returns the input
        // unchanged.
        return str.contains("|") && !str.startsWith("|") ? str.substring(str.indexOf("|") + 1) : str;
    }


    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    // 解析URL后面的请求参数（&xx=yy）
    public static Map<String,String> getQueryParameters(Uri _this)
    {
        String query = _this.getEncodedQuery();
        // A URI with no query yields an immutable empty map.
        if (query == null) {
            return Collections.emptyMap();
        }
        Map<String,String> result = new LinkedHashMap<>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;
            int separator = query.indexOf('=', start);
            // A missing '=', or one that lies past this pair's '&', makes the whole pair a name
            // with value "". For example, "a&b=1" gives a="" and b="1".
            if (separator > end || separator == -1) {
                separator = end;
            }
            String name = query.substring(start, separator);
            // Pairs with an empty name, such as "=x" or the gap in "&&", are skipped.
            if (!TextUtils.isEmpty(name)) {
                String value = (separator == end ? "" : query.substring(separator+1, end));
                // A repeated name overwrites its earlier value but keeps the first position.
                result.put(Uri.decode(name), Uri.decode(value));
            }
            // Move start to end of name.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableMap(result);
    }
}
