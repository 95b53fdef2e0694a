package cn.telvebex.gamebilling.consume;

import cn.telvebex.sdk.handler.ListHandler;
import cn.telvebex.sdk.model.Element;
import cn.telvebex.sdk.model.ElementType;

import java.util.List;

/**
 * Stand-in for the billing SDK's consume code list (ConsumeCodeInfo.xml): tag ConsumerCodeList, whose
 * children are the ChargePoints.
 */
public class ConsumeCodeInfo extends Element
{
    private List chargePoints;

    public static ElementType getElement()
    {
        return new ElementType("ConsumerCodeList", ConsumeCodeInfo.class, new ListHandler("ConsumerCodeList")
        {
            @Override
            public void apply(Element element, List list)
            {
                ((ConsumeCodeInfo) element).chargePoints = list;
            }
        });
    }

    public List getChargePoints()
    {
        return chargePoints;
    }
}
