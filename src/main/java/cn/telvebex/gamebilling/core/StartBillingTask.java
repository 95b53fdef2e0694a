/*
 * Runnable that init posts to the UI thread, so the BillingHandler it creates binds to that
 * thread's looper; it then gives the manager singleton a new payment processor.
 */
package cn.telvebex.gamebilling.core;

import android.app.Activity;

import cn.telvebex.gamebilling.payment.PaymentProcessor;

final class StartBillingTask implements Runnable
{
    private final Activity activity;
    
    StartBillingTask(Activity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        BillingManager.getInstance().setHandler(new BillingHandler(this, activity));
        BillingManager.getInstance().setPaymentProcessor(new PaymentProcessor("PAYMENT_KEY_PLACEHOLDER", "PAYMENT_KEY_PLACEHOLDER"));
    }
}
