package cn.telvebex.sdk.xml;

/**
 * Stand-in for the billing SDK's codec of its encoded Charge.xml and stored keys. No codec is written
 * here (owner's rule): nothing is decoded or encoded, every call returns null.
 */
public final class CodecUtil
{
    public static byte[] decode(String data)
    {
        return null;
    }

    public static String decodeToString(String data)
    {
        return null;
    }

    public static String encode(byte[] data)
    {
        return null;
    }
}
