package cn.telvebex.sdk.model;

import cn.telvebex.sdk.element.ElementRegistry;

/**
 * An object built by XmlObjectParser; its type is looked up by tag name among the registered types.
 */
public abstract class Element
{
    public static ElementType find(String name)
    {
        // Same lookup as ElementRegistry.get: case is ignored and a null name gives null.
        return ElementRegistry.get(name);
    }
}
