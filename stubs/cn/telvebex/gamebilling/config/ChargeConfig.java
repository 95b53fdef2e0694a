package cn.telvebex.gamebilling.config;

import cn.telvebex.sdk.handler.TagHandler;
import cn.telvebex.sdk.model.Element;
import cn.telvebex.sdk.model.ElementType;

/**
 * Stand-in for the billing SDK's charge configuration (Charge.xml): tag ChargeConfig with apkId,
 * productCode and channelCode. Charge.xml is encoded and not decoded here, so none is read.
 */
public class ChargeConfig extends Element
{
    private String apkId;
    private String productCode;
    private String channelCode;

    public static ElementType getElement()
    {
        return new ElementType("ChargeConfig", ChargeConfig.class, new TagHandler("apkId")
        {
            @Override
            public void applyValue(Element element, String value)
            {
                ((ChargeConfig) element).apkId = value;
            }
        }, new TagHandler("productCode")
        {
            @Override
            public void applyValue(Element element, String value)
            {
                ((ChargeConfig) element).productCode = value;
            }
        }, new TagHandler("channelCode")
        {
            @Override
            public void applyValue(Element element, String value)
            {
                ((ChargeConfig) element).channelCode = value;
            }
        });
    }

    public String getApkId()
    {
        return apkId;
    }

    public String getProductCode()
    {
        return productCode;
    }

    public String getChannelCode()
    {
        return channelCode;
    }
}
