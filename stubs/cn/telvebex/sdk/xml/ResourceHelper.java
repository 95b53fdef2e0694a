package cn.telvebex.sdk.xml;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the billing SDK's lookup of its string resources by name (0 when the app has none).
 */
public final class ResourceHelper
{
    private static Context context;

    public static void init(Activity activity)
    {
        context = activity.getApplicationContext();
    }

    public static int getId(String name)
    {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
