/*
 * Builds a tree of Element objects from an XmlPullParser stream, using the handlers each
 * ElementType registers under lowercased tag and attribute names. parseDocument looks up the
 * top-level type by its tag with Element.find and hands it to parseElement. parseElement and
 * parseBody walk events until the closing tag of their own name, feeding attributes and child tags
 * to the handlers, recursing for referenced types and calling parseList for list handlers, which
 * builds each item with parseBody. All methods advance the one shared parser, so a caller's loop
 * resumes from the event where the callee stopped.
 */
package cn.telvebex.sdk.xml;

import android.text.TextUtils;

import cn.telvebex.sdk.handler.AttributeHandler;
import cn.telvebex.sdk.handler.ListHandler;
import cn.telvebex.sdk.handler.RefHandler;
import cn.telvebex.sdk.handler.TagHandler;
import cn.telvebex.sdk.model.Element;
import cn.telvebex.sdk.model.ElementType;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlObjectParser
{
  private XmlPullParser parser;

  public XmlObjectParser(XmlPullParser parser)
  {
    this.parser = parser;
  }

  private Element parseBody(ElementType type)
    throws IOException, XmlPullParserException
  {
    Element element = type.create();
    String name = this.parser.getName();
    // Lowercasing is skipped for a null or empty name; a tag "Item" is looked up as "item".
    String tagName = TextUtils.isEmpty(name) ? name : name.toLowerCase();
    // Unlike parseElement, this loop begins at the current event, so the opening tag's own
    // attributes are applied too.
    for (int event = this.parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = this.parser.next())
    {
      switch (event)
      {
      case XmlPullParser.START_TAG:
      {
        String childName = this.parser.getName();
        String childKey = TextUtils.isEmpty(childName) ? childName : childName.toLowerCase();
        // Every attribute of every start tag seen before the element closes, nested tags included,
        // is looked up in this element's own handler map, so a child's attribute with a matching
        // name is applied to this element.
        if (this.parser.getAttributeCount() > 0)
          for (int i = 0; i < this.parser.getAttributeCount(); i++)
          {
            String attributeName = this.parser.getAttributeName(i);
            if (!TextUtils.isEmpty(attributeName))
              attributeName = attributeName.toLowerCase();
            AttributeHandler attributeHandler = (AttributeHandler)type.getHandlers().get(attributeName);
            if (attributeHandler != null)
              ((TagHandler)attributeHandler).applyValue(element, this.parser.getAttributeValue(i));
          }
        // Handler kinds are tried in the order TagHandler, RefHandler, ListHandler, and the loop
        // goes on from wherever that handler or recursive call left the parser.
        AttributeHandler handler = (AttributeHandler)type.getHandlers().get(childKey);
        if (handler != null)
        {
          if (handler instanceof TagHandler)
          {
            ((TagHandler)handler).applyTag(element, this.parser);
            break;
          }
          if (handler instanceof RefHandler)
          {
            RefHandler refHandler = (RefHandler)handler;
            ElementType refType = Element.find(refHandler.getRef());
            if (refType != null)
            {
              parseElement(refType);
              break;
            }
            // Unknown referenced types are skipped
            break;
          }
          if (handler instanceof ListHandler)
          {
            ((ListHandler)handler).apply(element, parseList());
            break;
          }
          // For a handler of any other kind one extra event is consumed, so together with the
          // loop's next() the event after this start tag is never examined.
          this.parser.next();
        }
        break;
      }
      case XmlPullParser.END_TAG:
        // The first closing tag with this element's name ends it, ignoring case, even one
        // belonging to a nested tag of the same name.
        if (tagName.equalsIgnoreCase(this.parser.getName()))
          return element;
        break;
      default:
        break;
      }
    }
    // Reached only when the document ends before the closing tag; the partly filled element is
    // returned without an error.
    return element;
  }

  /**
   * Entered with the parser on the element's start tag, from parseDocument or a RefHandler. Unlike
   * parseBody, a tag with no handler or an unhandled kind costs no extra event, so its children
   * are then read by this same loop.
   */
  private Element parseElement(ElementType type)
    throws IOException, XmlPullParserException
  {
    Element element = type.create();
    String tagName = this.parser.getName();
    if (!TextUtils.isEmpty(tagName))
      tagName = tagName.toLowerCase();
    int event;
    // A consumer code list also handles its own start tag
    if (!tagName.equalsIgnoreCase("consumercodelist"))
      event = this.parser.next();
    else
      event = XmlPullParser.START_TAG;
    for (; event != XmlPullParser.END_DOCUMENT; event = this.parser.next())
    {
      switch (event)
      {
      case XmlPullParser.START_TAG:
      {
        String childName = this.parser.getName();
        String childKey = TextUtils.isEmpty(childName) ? childName : childName.toLowerCase();
        if (this.parser.getAttributeCount() > 0)
          for (int i = 0; i < this.parser.getAttributeCount(); i++)
          {
            String attributeName = this.parser.getAttributeName(i);
            if (!TextUtils.isEmpty(attributeName))
              attributeName = attributeName.toLowerCase();
            AttributeHandler attributeHandler = (AttributeHandler)type.getHandlers().get(attributeName);
            if (attributeHandler != null)
              ((TagHandler)attributeHandler).applyValue(element, this.parser.getAttributeValue(i));
          }
        AttributeHandler handler = (AttributeHandler)type.getHandlers().get(childKey);
        if (handler instanceof TagHandler)
        {
          ((TagHandler)handler).applyTag(element, this.parser);
          break;
        }
        if (handler instanceof RefHandler)
        {
          RefHandler refHandler = (RefHandler)handler;
          ElementType refType = Element.find(refHandler.getRef());
          if (refType != null)
          {
            parseElement(refType);
            break;
          }
          // Unknown referenced types are skipped
          break;
        }
        if (handler instanceof ListHandler)
        {
          ((ListHandler)handler).apply(element, parseList());
        }
        break;
      }
      case XmlPullParser.END_TAG:
        if (tagName.equalsIgnoreCase(this.parser.getName()))
          return element;
        break;
      default:
        break;
      }
    }
    return element;
  }

  /**
   * Entered on the list's start tag; each item is parsed whole by parseBody, which returns on that
   * item's closing tag so the next() here moves past it. Text and other events between items are
   * ignored.
   */
  private ArrayList parseList()
    throws IOException, XmlPullParserException
  {
    ArrayList list = new ArrayList();
    String listName = this.parser.getName();
    if (!TextUtils.isEmpty(listName))
      listName = listName.toLowerCase();
    while (true)
    {
      int event = this.parser.next();
      if (event == XmlPullParser.END_DOCUMENT)
        break;
      switch (event)
      {
      case XmlPullParser.START_TAG:
        String childName = this.parser.getName();
        ElementType childType = Element.find(childName);
        // An unregistered item tag aborts the whole parse, whereas unknown referenced types are
        // skipped.
        if (childType == null)
          throw new XmlPullParserException("Don't know class '" + childName + "'.");
        list.add(parseBody(childType));
        break;
      case XmlPullParser.END_TAG:
        if (listName.equalsIgnoreCase(this.parser.getName()))
          return list;
      }
    }
    return list;
  }

  /**
   * Scans from the parser's current event; each top-level start tag must name a registered type,
   * and if several roots follow one another only the last is returned. Returns null when no start
   * tag is met.
   */
  public final Object parseDocument()
    throws IOException, XmlPullParserException
  {
    Element element = null;
    int event = this.parser.getEventType();
    while (event != XmlPullParser.END_DOCUMENT)
    {
      if (event == XmlPullParser.START_TAG)
      {
        String name = this.parser.getName();
        ElementType type = Element.find(name);
        if (type == null)
          throw new XmlPullParserException("Unknown toplevel class '" + name + "'.");
        element = parseElement(type);
      }
      event = this.parser.next();
    }
    return element;
  }
}
