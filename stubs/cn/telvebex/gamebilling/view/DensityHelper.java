package cn.telvebex.gamebilling.view;

import android.app.Activity;

/**
 * Stand-in for the billing SDK's screen density holder used to size its views.
 */
public class DensityHelper
{
    public static float density;

    public DensityHelper(Activity activity)
    {
    }

    public void init(float value)
    {
        density = value;
    }
}
