package cn.telvebex.sdk.xml;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import cn.telvebex.sdk.network.NetworkChangeReceiver;

/**
 * Stand-in for the billing SDK's manager base: the activity's contexts, the network receiver, the
 * billing handler, the SDK's status and sound settings.
 */
public class SdkManager
{
    private static Context networkContext;
    protected Context appContext;
    protected Context context;
    protected NetworkChangeReceiver networkReceiver;
    private Handler handler;
    private final BillingModes billingModes = new BillingModes();

    /**
     * Stand-in for the SDK's list of billing modes (SMS, network); there are none to load here.
     */
    public static final class BillingModes
    {
        public void load()
        {
        }
    }

    protected SdkManager(Activity activity)
    {
        appContext = activity.getApplicationContext();
        networkContext = appContext;
    }

    public final void attach(Activity activity)
    {
        context = activity;
    }

    public final Context getContext()
    {
        return context;
    }

    public final BillingModes getBillingModes()
    {
        return billingModes;
    }

    /**
     * Starting sound setting of the game; the SDK has no stored setting here, so sound starts on.
     */
    public static boolean isSoundEnabled()
    {
        return true;
    }

    /**
     * Whether the SDK may report to its server: it needs a network.
     */
    public final boolean checkStatus()
    {
        return SdkUtils.isNetworkAvailable(context);
    }

    public final Handler getHandler()
    {
        return handler;
    }

    public final void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * NetworkType.WIFI, the lowercased APN name of the mobile network, or null when there is none.
     */
    public static String getNetworkType()
    {
        if (networkContext == null)
        {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) networkContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null)
        {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return NetworkType.WIFI;
        }
        return info.getExtraInfo() == null ? null : info.getExtraInfo().toLowerCase();
    }
}
