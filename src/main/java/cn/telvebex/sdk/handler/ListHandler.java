package cn.telvebex.sdk.handler;

import cn.telvebex.sdk.model.Element;

import java.util.List;

/**
 * A child tag whose children, each of a registered type, are handed to the element as a list.
 */
public abstract class ListHandler extends AttributeHandler
{
    public ListHandler(String name)
    {
        super(name);
    }

    public abstract void apply(Element element, List list);
}
