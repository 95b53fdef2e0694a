/*
 * Handles messages posted to the billing manager's handler: a message whose what is 0 asks the
 * manager to send the game log for the stored activity; every other code is ignored.
 */
package cn.telvebex.gamebilling.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class BillingHandler extends Handler
{
    final StartBillingTask task;
    private final Activity activity;
    
    BillingHandler(StartBillingTask task, Activity activity)
    {
        this.task = task;
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        if (msg.what == 0)
        {
            BillingManager.getInstance().sendGameLog(activity);
        }
    }
}
