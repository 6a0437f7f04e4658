/*
 * String helpers for validation, JSON-like and URL query building, width- and symbol-aware
 * truncation, escaping and formatting. Width counting treats a character matching wideCharRegex as
 * two columns, while symbol counting treats a surrogate pair in U+1F600 to U+1F64F as one symbol;
 * the truncation helpers and the nickname check reuse these rules, so changing a rule changes them
 * together. The JSON builder escapes values with escapeJson and escapeUnicode, and the query
 * builder encodes values with urlEncode. State is limited to the shared regex field and two public
 * DecimalFormat instances.
 */
package com.kk.sleep.utils;

import android.text.TextUtils;

import com.kk.sleep.base.SleepApplication;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Each single character is tested against this with String.matches, a whole-string match; a
     * match counts as width 2 in getDisplayWidth and substringByWidthInclusive.
     */
    private static String wideCharRegex = "";

    /**
     * Public shared instances, so reassigning one changes the output of formatInteger or
     * formatDecimal for every caller.
     */
    public static DecimalFormat integerFormat = new DecimalFormat("");

    public static DecimalFormat decimalFormat = new DecimalFormat("");

    /**
     * Null and zero-length input both count as empty.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || "".equals(str);
    }

    // 判断字符串是否为手机号码
    public static boolean isPhoneNumber(String sInput) {
        // Exactly eleven digits with a leading 1: "12345678901" matches, the ten-digit
        // "1234567890" does not.
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(sInput);

        return m.matches();
    }

    // 判断是否为邮箱地址
    public static boolean isEmailAddress(String sInput) {
        Pattern p = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
        Matcher m = p.matcher(sInput);

        return m.matches();
    }

    // 判断是否为URL
    public static boolean isUrl(String sInput) {
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(sInput);

        return m.matches();
    }

    /**
     * 判断是否为合法的账号：输入非空且匹配两个正则之一
     *
     * @param sInput
     * @return
     */
    public static boolean isValidAccount(String sInput) {
        // True only when the input is non-empty and at least one of the two patterns matches the
        // whole of it.
        boolean bRet = false;
        if (!TextUtils.isEmpty(sInput)) {
            Pattern p1 = Pattern.compile("");
            Matcher m1 = p1.matcher(sInput);

            Pattern p2 = Pattern.compile("");
            Matcher m2 = p2.matcher(sInput);
            if (m1.matches() || m2.matches()) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * 把一组键值对拼接成字符串，引号内的值经 escapeJson 转换，其余值经 escapeUnicode 转换
     *
     * @param params      键值对数组
     * @param encodeValue 为 true 时，首尾匹配的值按另一种格式拼接
     * @return
     */
    public static String buildQueryString(Map<String, String> params, boolean encodeValue) {
        // Despite the name, builds a JSON-like object: with encodeValue true, a value wrapped in
        // square brackets is emitted unquoted after escapeUnicode, so {name=Tom, ids=[1,2]} gives
        // {"name":"Tom","ids":[1,2]}; other values are quoted and pass through escapeJson. Keys
        // are not escaped, and order follows the map's iteration.
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        for (String key : params.keySet()) {
            if (encodeValue && params.get(key).startsWith("[") && params.get(key).endsWith("]")) {
                sb.append("\"").append(key).append("\":").append(escapeUnicode(params.get(key))).append(",");
            } else {
                sb.append("\"").append(key).append("\":\"").append(escapeJson(params.get(key)))
                        .append("\"").append(",");
            }
        }

        // The trailing comma is removed by turning ",}" into "}"; an empty map yields "{}".
        return sb.append("}").toString().replace(",}", "}");
    }

    /**
     * 把一组键值对拼接成字符串
     *
     * @param params 键值对数组
     * @return
     */
    public static String buildQueryString(Map<String, String> params) {
        // Defaults to emitting bracketed values unquoted.
        return buildQueryString(params, true);
    }

    public static String buildEncodedQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // An empty map gives an empty string, without the leading "?".
        if (params.size() == 0) {
            return "";
        }
        sb.append("?");

        for (String key : params.keySet()) {
            // Only values are URL-encoded; keys are appended as given.
            sb.append(key).append("=").append(urlEncode(params.get(key))).append("&");
        }

        // The last pair leaves a trailing "&"; adding three more makes "&&&&", which the replace
        // then removes, e.g. {a="1 2"} ends as "?a=1+2".
        String str = sb.append("&&&").toString();

        str = str.replace("&&&&", "");

        return str;
    }

    /**
     * 计算字符串的显示宽度：匹配 wideCharRegex 的字符计 2，其余计 1
     *
     * @param str
     * @return
     */
    public static int getDisplayWidth(String str) {
        // Counts per UTF-16 char, so the two halves of a surrogate pair are weighed separately;
        // "ab" with no wide characters gives 2.
        int nRet = 0;

        if (!isEmpty(str)) {
            String regex = wideCharRegex;
            for (int i = 0; i < str.length(); i++) {
                String character = str.substring(i, i + 1);
                if (character.matches(regex)) {
                    nRet += 2;
                } else {
                    nRet++;
                }
            }
        }
        return nRet;
    }

    /**
     * 获取字符串中的字符个数，表情符号（两个char）计为一个
     *
     * @param str
     * @return
     */
    public static int getSymbolCount(String str) {
        // At each position the next two chars are classified; kind 2 means an emoji surrogate
        // pair, so the second half is skipped and the pair counts once. For "a" followed by
        // U+1F600 (three chars) the first window is not an emoji, the second is, so the result is
        // 2.
        int num = 0;

        if (!isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                // The last char has no two-char window and is always counted on its own.
                if ((i + 2) <= str.length()) {
                    String subStr = str.substring(i, i + 2);
                    int nCharKind = getCharKind(subStr);
                    if (nCharKind > 0) {
                        if (nCharKind == 2) {
                            i = i + 1;
                        }
                    }
                }
                num++;
            }
        }
        return num;
    }

    /**
     * 从 from_index 开始截取子串，最多取 display_width - from_index 个字符，表情符号计为一个。<br>
     * 结束位置为 from_index 加上所取的 char 数；display_width 小于 from_index 时返回 null
     *
     * @param str           原始字符串
     * @param from_index    开始寻找的索引
     * @param display_width 结束位置
     * @return
     */
    public static String substringBySymbolCount(String str, int from_index, int display_width) {
        // Returns null for empty input or display_width below from_index; otherwise takes up to
        // display_width - from_index symbols, e.g. ("abcd", 1, 3) gives "bc".
        String strRet = null;

        if (!isEmpty(str) && display_width >= from_index) {
            int nSymbolLimit = display_width - from_index;
            int nEndIndex = from_index;
            int nActualSymbolCount = 0;

            for (int i = from_index; i < str.length(); i++) {
                int nCharKind = -1;
                if ((i + 2) <= str.length()) {
                    String subStr = str.substring(i, i + 2);
                    nCharKind = getCharKind(subStr);
                }
                // An emoji pair advances the end by two chars but counts as one symbol.
                if (nCharKind == 2) {
                    ++i;
                    nEndIndex += 2;
                } else {
                    nEndIndex++;
                }
                nActualSymbolCount++;
                // The check runs after a symbol is taken, so with display_width equal to
                // from_index one symbol is still returned: ("abcd", 1, 1) gives "b".
                if (nActualSymbolCount >= nSymbolLimit) {
                    break;
                }
            }
            strRet = str.substring(from_index, nEndIndex);
        }
        return strRet;
    }

    /**
     * 获得字符串中的字符种类
     *
     * @param str
     * @return
     */
    private static int getCharKind(String str) {
        // Scans the chars in order and the first hit decides: 1 for a char in 0xE000 to 0xEFFF, 2
        // for an emoji code point starting at that index, otherwise -1.
        int nLen = str.length();
        int nCharKind = -1;

        for (int i = 0; i < nLen; i++) {
            char c = str.charAt(i);
            if (isThreeByteChar(c)) {
                nCharKind = 1;
                break;
            }
            int code = Character.codePointAt(str, i);
            if (isEmojiCodePoint(code)) {
                nCharKind = 2;
                break;
            }
        }
        return nCharKind;
    }

    /**
     * 判断字符是否为三字节字符
     *
     * @param ch
     * @return
     */
    private static boolean isThreeByteChar(char ch) {
        // Tests whether the top four bits of the 16-bit char are 0xE, i.e. 0xE000 to 0xEFFF:
        // 0xE123 >> 12 is 0xE, while 0x4E2D >> 12 is 0x4.
        return (ch >> 12) == 0xE;
    }

    /**
     * 判断码点是否为表情符号
     *
     * @param codePoint
     * @return
     */
    private static boolean isEmojiCodePoint(int codePoint) {
        // Only the U+1F600 to U+1F64F block counts; emoji in other blocks are treated as ordinary
        // chars.
        return codePoint >= 0x1f600 && codePoint <= 0x1f64f;
    }

    /**
     * urlEncode编码
     *
     * @param sStr
     * @return
     */
    public static String urlEncode(String sStr) {
        // sStr is reassigned only on success, so on an exception the input is returned unchanged.
        try {
            sStr = URLEncoder.encode(sStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sStr;
    }

    /**
     * urlEncode解码
     *
     * @param sStr
     * @return
     */
    public static String urlDecode(String sStr) {
        // Unlike urlEncode, a failure here returns an empty string rather than the input.
        String sRet = "";
        try {
            sRet = URLDecoder.decode(sStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sRet;
    }

    /**
     * 将中文字符转换为前缀加十六进制编码的形式
     *
     * @param str
     * @return
     */
    public static String escapeUnicode(String str) {
        String strRet = "";

        if (isEmpty(str)) {
            return strRet;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // A char never exceeds 0xFFFF, so every char from 0x4E00 upward is escaped;
            // toHexString gives lowercase hex of four digits here, so 0x4E2D becomes a backslash,
            // the letter u and 4e2d.
            if (c >= 0x4E00 && c <= 0x29FA5) {
                sb.append("\\u").append(Integer.toHexString(c));
            } else {
                sb.append(c);
            }
        }
        strRet = sb.toString();
        return strRet;
    }

    /**
     * 将中文字符转换为前缀加十六进制编码的形式，双引号和反斜杠前加前缀
     *
     * @param str
     * @return
     */
    public static String escapeJson(String str) {
        String strRet = "";

        if (isEmpty(str)) {
            return strRet;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Same wide-range escape as escapeUnicode, applied before the quote and backslash
            // checks.
            if (c >= 0x4E00 && c <= 0x29FA5) {
                sb.append("\\u").append(Integer.toHexString(c));
            } else if (c == '\"') {
                sb.append("\\").append(c);
            } else if (c == '\\') {
                sb.append("\\").append(c);
            } else {
                sb.append(c);
            }
        }
        strRet = sb.toString();
        return strRet;
    }

    /**
     * 判断是否为合法的名称：输入非空且匹配正则
     *
     * @param sInput
     * @return
     */
    public static boolean isValidName(String sInput) {
        if (isEmpty(sInput)) {
            return false;
        }
        // Six to sixteen ASCII letters or digits, nothing else.
        Pattern p = Pattern.compile("^[A-Za-z0-9]{6,16}$");
        Matcher m = p.matcher(sInput);

        return m.matches();
    }

    /**
     * 检验昵称是否合法
     *
     * @param name
     * @return
     */
    public static boolean isValidNickname(String name) {
        boolean bRet = false;

        if (!isEmpty(name)) {
            // Valid width is 1 to 16 columns, measured with the wide-character rule of
            // getDisplayWidth.
            int widthName = getDisplayWidth(name);
            if (widthName <= 16 && widthName >= 1) {
                String maxName = name;
                for (int i = 0; i < maxName.length(); i++) {
                    char ch = maxName.charAt(i);
                    // Any Unicode space character, not only ASCII space, rejects the name at once.
                    if (Character.isSpaceChar(ch)) {
                        return bRet;
                    }
                }
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * 移除字符串中匹配正则的字符，null 时返回空串
     *
     * @param str
     * @return
     */
    public static String removeSpecialChars(String str) {
        // Null yields an empty string rather than null.
        String strRet = "";
        if (str != null) {
            Pattern p = Pattern.compile("");
            Matcher m = p.matcher(str);

            strRet = m.replaceAll("");
        }
        return strRet;
    }

    /**
     * 返回类名
     */
    public static String getClassName(Object owner) {
        // Returns the runtime class's fully qualified name; null input gives null.
        if (owner != null) {
            return owner.getClass().getName();
        }
        return null;
    }

    /**
     * 从 from_index 开始截取子串，显示宽度累计到 display_width - from_index + 1 为止。<br>
     * 匹配 wideCharRegex 的字符宽度计 2；结束位置为 from_index 加上所取的字符数；
     * display_width 小于 from_index 时返回 null
     *
     * @param string        原始字符串
     * @param from_index    开始寻找的索引
     * @param display_width 结束位置
     * @return
     */
    public static String substringByWidthInclusive(String string, int from_index, int display_width) {
        String strRet = null;

        if (!isEmpty(string) && display_width >= from_index) {
            // The width budget includes both ends: from_index 1 and display_width 3 allow 3
            // columns, so "abcdef" with no wide chars gives "bcd".
            int nDisplayWidth = display_width - from_index + 1;

            String regex = wideCharRegex;
            int nEndIndex = from_index;
            int nTotalDisplayWidth = 0;

            for (int i = from_index; i < string.length(); i++) {
                String character = string.substring(i, i + 1);
                if (character.matches(regex)) {
                    nTotalDisplayWidth += 2;
                } else {
                    nTotalDisplayWidth++;
                }
                nEndIndex++;

                // Stops exactly on the budget; if a wide char pushes the total past it, that char
                // is dropped, e.g. with a budget of 3, two wide chars give 2 then 4, so only the
                // first is kept.
                if (nTotalDisplayWidth == nDisplayWidth) {
                    break;
                }
                if (nTotalDisplayWidth > nDisplayWidth) {
                    nEndIndex--;
                    break;
                }
            }

            strRet = string.substring(from_index, nEndIndex);
        }
        return strRet;
    }

    /**
     * 截取字符串中的子串，count 小于 from_index 时返回 null
     *
     * @param string
     * @param from_index
     * @param count
     * @return
     */
    public static String substringByCharCount(String string, int from_index, int count) {
        String strRet = null;

        if (!isEmpty(string) && count >= from_index) {
            // Takes the chars from from_index through index count inclusive, clipped at the string
            // end: ("abcdef", 1, 3) gives "bcd".
            int nDisplayWidth = count - from_index + 1;

            int nEndIndex = from_index;
            int nTotalDisplayWidth = 0;

            for (int i = from_index; i < string.length(); i++) {
                nTotalDisplayWidth++;
                nEndIndex++;

                if (nTotalDisplayWidth == nDisplayWidth) {
                    break;
                }
                if (nTotalDisplayWidth > nDisplayWidth) {
                    nEndIndex--;
                    break;
                }
            }

            strRet = string.substring(from_index, nEndIndex);
        }
        return strRet;
    }

    /**
     * 获取资源文件中的String字符串
     */
    public static String getStringRes(int stringID) {
        // Needs the application instance to exist, so it cannot be used before SleepApplication is
        // set up.
        return SleepApplication.getInstance().getResources().getString(stringID);
    }

    /**
     * 格式化整型数
     *
     * @param value
     * @param addCommas 为 true 时对格式化结果做替换
     * @return
     */
    public static String formatInteger(double value, boolean addCommas) {
        String strRet = integerFormat.format(value);
        if (addCommas) {
            strRet = strRet.replace("", "");
        }
        return strRet;
    }

    // 格式化小数数
    public static String formatDecimal(double value, boolean addCommas) {
        String strRet = decimalFormat.format(value);
        if (addCommas) {
            strRet = strRet.replace("", "");
        }
        return strRet;
    }

    /**
     * 在正则和替换串前加前缀后调用 replaceFirst
     */
    public static String replaceFirstOccurrence(String str, String regex, String replacement) {
        // String.replaceFirst treats the first argument as a regex and the replacement's $ and
        // backslash as group syntax, so literal text must be quoted by the caller.
        return str.replaceFirst("" + regex, "" + replacement);
    }

    // 对数组中的每个关键字，在字符串中出现时替换为加前缀的形式
    public static String highlightKeywords(String respond) {
        if (!isEmpty(respond)) {
            String[] keys = new String[]{ "",
                    "", "", "", "", "",
                    "", "", "", "", "", "", "", ""};
            // Each key is replaced in the output of the previous replacements, not in the original
            // text.
            for (String key : keys) {
                if (respond.contains(key)) {
                    respond = respond.replace(key, "" + key);
                }
            }
        }
        return respond;
    }

    /**
     * 获取组分隔符分割后的字符串的第二部分
     *
     * @param str
     * @param symbol
     * @return
     */
    public static String getSegmentAfter(String str, String symbol) {
        String segment = null;
        if (!isEmpty(str)) {
            // split takes a regex, so separators such as "." or "|" must be escaped; trailing
            // empty pieces are dropped.
            String segments[] = str.split(symbol);
            // Only the second piece is returned: "a:b:c" with ":" gives "b", while "abc" or "a:"
            // give null.
            if (segments != null && segments.length > 1) {
                segment = segments[1];
            }
        }
        return segment;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
