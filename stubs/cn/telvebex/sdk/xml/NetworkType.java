package cn.telvebex.sdk.xml;

/**
 * Stand-in for the billing SDK's network type names (lowercased APN names, or wifi).
 */
public final class NetworkType
{
    public static final String CMWAP = "cmwap";
    public static final String WIFI = "wifi";
}
