package cn.telvebex.sdk.handler;

import cn.telvebex.sdk.model.Element;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sets one value of an element, from an attribute or from the text of a child tag.
 */
public abstract class TagHandler extends AttributeHandler
{
    public TagHandler(String name)
    {
        super(name);
    }

    public abstract void applyValue(Element element, String value);

    public void applyTag(Element element, XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        // Must be called with the parser on the child's START_TAG; it leaves the parser on that
        // tag's END_TAG, and a child holding nested tags throws XmlPullParserException.
        applyValue(element, parser.nextText());
    }
}
