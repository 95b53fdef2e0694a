package cn.telvebex.sdk.sms;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the billing SDK's SMS helper: SMS billing needs a ready SIM card.
 */
public final class SmsHelper
{
    public static boolean isSmsAvailable(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
