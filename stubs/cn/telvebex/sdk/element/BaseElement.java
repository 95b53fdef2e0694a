package cn.telvebex.sdk.element;

import cn.telvebex.sdk.model.Element;
import cn.telvebex.sdk.model.ElementType;

/**
 * Stand-in for the billing SDK's plain element type (tag BaseElement, no values).
 */
public class BaseElement extends Element
{
    public static ElementType getElement()
    {
        return new ElementType("BaseElement", BaseElement.class);
    }
}
