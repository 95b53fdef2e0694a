/*
 * Keeps a static map of element types keyed by lowercased tag name. Registering a name again
 * replaces the earlier type, and a lookup ignores case and gives null for a null or unknown name.
 */
package cn.telvebex.sdk.element;

import cn.telvebex.sdk.model.ElementType;

import java.util.HashMap;
import java.util.Map;

/**
 * The element types XmlObjectParser knows, by lowercased tag name.
 */
public final class ElementRegistry
{
    private static final Map types = new HashMap();

    public static void register(ElementType type)
    {
        types.put(type.getName().toLowerCase(), type);
    }

    public static ElementType get(String name)
    {
        return name == null ? null : (ElementType) types.get(name.toLowerCase());
    }
}
