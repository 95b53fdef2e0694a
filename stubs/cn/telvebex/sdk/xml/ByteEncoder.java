package cn.telvebex.sdk.xml;

import android.util.Base64;

/**
 * Stand-in for the billing SDK's encoder of log fields: Base64 without line breaks.
 */
public final class ByteEncoder
{
    public static String encode(byte[] data)
    {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
