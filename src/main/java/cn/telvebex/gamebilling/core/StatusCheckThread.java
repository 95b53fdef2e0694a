/*
 * Background thread started by init that runs the manager's status check and then posts 0 to its
 * handler on success or -1 otherwise.
 */
package cn.telvebex.gamebilling.core;

final class StatusCheckThread extends Thread
{
    @Override
    public final void run()
    {
        if (BillingManager.getInstance().checkStatus())
        {
            BillingManager.getInstance().getHandler().sendEmptyMessage(0);
        }
        else
        {
            BillingManager.getInstance().getHandler().sendEmptyMessage(-1);
        }
    }
}
