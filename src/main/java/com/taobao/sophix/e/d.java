/*
 * Static logging front end over android.util.Log with a global on/off switch and a minimum level.
 * Each public method checks both, prefixes the tag with "Sophix.", builds the text from a message
 * plus key/value pairs, and returns Log's result, or 0 when the call is suppressed. Levels are
 * ordered by enum ordinal V<D<I<W<E and start at I, so V and D output is dropped until the level
 * is lowered.
 */
package com.taobao.sophix.e;

import android.text.TextUtils;
import android.util.Log;

public class d {

    private static boolean a_3 = true;
    private static a b = a.I;

    public static void a(boolean enabled) {
        d.a_3 = enabled;
    }

    public static void a(a level) {
        if(level != null){
            d.b = level;
            if(a_3){
                // Logged at I, so the change itself only appears when the new level is V, D or I.
                c("LogLevel", "set", "value", level);
            }
        }
    }

    public static int a(String tag, String message, Object... objects) {
        if(a_3){
            if(b(a.V)){
                return Log.v(a(tag), a(message, objects));
            }
        }
        return 0;
    }

    public static int b(String tag, String message, Object... objects) {
        if(a_3){
            if(b(a.D)){
                return Log.d(a(tag), a(message, objects));
            }
        }
        return 0;
    }

    public static int c(String tag, String message, Object... objects) {
        if(a_3){
            if(b(a.I)){
                return Log.i(a(tag), a(message, objects));
            }
        }
        return 0;
    }

    public static int d(String tag, String message, Object... objects) {
        // Passes a null Throwable to the warning overload, so no stack trace is attached.
        return a(tag, message, null, objects);
    }

    public static int a(String tag, String message, Throwable t, Object... objects) {
        if(a_3){
            if(b(a.W)){
                return Log.w(a(tag), a(message, objects), t);
            }
        }
        return 0;
    }

    public static int e(String tag, String message, Object... objects) {
        // Same as the warning path: a null Throwable means the error is logged without a trace.
        return b(tag, message, null, objects);
    }

    public static int b(String tag, String message, Throwable t, Object... objects) {
        if(a_3){
            if(b(a.E)){
                return Log.e(a(tag), a(message, objects), t);
            }
        }
        return 0;
    }

    private static boolean b(a logLevel){
        return logLevel.ordinal() >= b.ordinal();
    }

    private static String a(String rawTag){
        // Null or empty tags pass through without the prefix.
        return !TextUtils.isEmpty(rawTag) ? "Sophix." + rawTag : rawTag;
    }

    // objects are written as "key: value" pairs; an odd last one is appended alone
    private static String a(String rawMessage, Object... objects){
        // A call with no extra arguments gets an empty array, not null, so this shortcut only
        // fires for an explicit null.
        if(rawMessage == null && objects == null){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if(rawMessage != null){
            // The leading space is kept: message "start" with objects "id", 5, "x" gives " start
            // id: 5 x".
            sb.append(" ").append(rawMessage);
        }
        if (objects != null) {
            int i = 0;
            while(i + 1 < objects.length) {
                sb.append(" ");
                sb.append(a(objects[i], objects[i+1]));
                i += 2;
            }
            if (i == objects.length - 1) {
                sb.append(" ").append(objects[i]);
            }
        }
        return sb.toString();
    }

    private static String a(Object key, Object value){
        // Nulls print as empty, so (null, 3) gives ": 3".
        return (key == null ? "" : key) + ": " + (value == null ? "" : value);
    }

    public enum a{
        V, D, I, W, E
    }

}
