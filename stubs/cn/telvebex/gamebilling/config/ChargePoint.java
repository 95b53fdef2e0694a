package cn.telvebex.gamebilling.config;

import cn.telvebex.sdk.handler.TagHandler;
import cn.telvebex.sdk.model.Element;
import cn.telvebex.sdk.model.ElementType;

/**
 * Stand-in for the billing SDK's charge point (one item of ConsumeCodeInfo.xml): tag ChargePoint,
 * consumeCode as attribute or child tag.
 */
public class ChargePoint extends Element
{
    private String consumeCode;

    public static ElementType getElement()
    {
        return new ElementType("ChargePoint", ChargePoint.class, new TagHandler("consumeCode")
        {
            @Override
            public void applyValue(Element element, String value)
            {
                ((ChargePoint) element).consumeCode = value;
            }
        });
    }

    public String getConsumeCode()
    {
        return consumeCode;
    }
}
