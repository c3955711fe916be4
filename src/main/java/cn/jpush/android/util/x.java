package cn.jpush.android.util;

/**
 * Error log of the data holders; their callers pass it nothing.
 */
public class x {
    public static void f() {
    }
}
