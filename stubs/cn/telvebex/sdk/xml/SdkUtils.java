package cn.telvebex.sdk.xml;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the billing SDK's helpers: assets, XML config parsing (XmlObjectParser), density,
 * toasts, network state and message formatting.
 */
public final class SdkUtils
{
    public static String readAsset(Context context, String name)
    {
        try
        {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer))
            {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public static Object parseXml(byte[] data)
    {
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(data), "UTF-8");
            return new XmlObjectParser(parser).parseDocument();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static float getDensity()
    {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static void showToast(Context context, int resId)
    {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String format(String pattern, Object... args)
    {
        return MessageFormat.format(pattern, args);
    }
}
