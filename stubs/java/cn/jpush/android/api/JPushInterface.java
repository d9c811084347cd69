// Stand-in for JPush (cn.jpush.android.api), not served here: no push service; the alias is only kept in memory.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String sAlias;

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        sAlias = null;
    }
}
