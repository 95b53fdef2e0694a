/*
 * Describes one XML element kind: its tag name, the Element subclass to build by reflection, and
 * its handlers keyed by lowercased name so that lookups can ignore case.
 */
package cn.telvebex.sdk.model;

import cn.telvebex.sdk.handler.AttributeHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * A tag name, the Element class it builds and its handlers, keyed by lowercased attribute or tag name.
 */
public class ElementType
{
    private final String name;
    private final Class elementClass;
    private final Map handlers = new HashMap();

    public ElementType(String name, Class elementClass, AttributeHandler... handlers)
    {
        this.name = name;
        this.elementClass = elementClass;
        for (int i = 0; i < handlers.length; i++)
        {
            // Two handlers whose names differ only in case share a key, and the later one wins.
            this.handlers.put(handlers[i].getName().toLowerCase(), handlers[i]);
        }
    }

    public String getName()
    {
        return name;
    }

    public Element create()
    {
        try
        {
            // The class needs a no-argument constructor, and any reflective failure is rethrown
            // with the tag name.
            return (Element) elementClass.getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot create " + name, e);
        }
    }

    /**
     * Callers get the map itself, so a change to it changes this type.
     */
    public Map getHandlers()
    {
        return handlers;
    }
}
