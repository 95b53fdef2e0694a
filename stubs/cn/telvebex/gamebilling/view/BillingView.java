package cn.telvebex.gamebilling.view;

import android.content.Context;
import android.widget.LinearLayout;

import cn.telvebex.gamebilling.core.BillingViewCallback;

/**
 * Stand-in for the billing SDK's purchase view: an empty layout that offers nothing to buy.
 */
public class BillingView extends LinearLayout
{
    public BillingView(Context context, int type)
    {
        super(context);
    }

    public void setCallback(BillingViewCallback callback)
    {
    }

    public void setup(boolean portrait, String[] codes)
    {
    }
}
