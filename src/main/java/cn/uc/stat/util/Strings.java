/*
 * Null and emptiness checks; isBlank also counts whitespace-only text, such as a single space, as
 * blank.
 */
package cn.uc.stat.util;

public class Strings {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    // 空白：null或只含空白字符
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
