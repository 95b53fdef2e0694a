package cn.telvebex.sdk.xml;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the billing SDK's request body builder: the data as the text of one XML tag.
 */
public class XmlEntity
{
    private final String name;

    public XmlEntity(String name)
    {
        this.name = name;
    }

    public byte[] build(byte[] data)
    {
        String text = TextUtils.htmlEncode(new String(data, StandardCharsets.UTF_8));
        return ("<" + name + ">" + text + "</" + name + ">").getBytes(StandardCharsets.UTF_8);
    }
}
