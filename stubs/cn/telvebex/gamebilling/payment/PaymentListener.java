package cn.telvebex.gamebilling.payment;

/**
 * Stand-in for the billing SDK's payment result listener.
 */
public abstract class PaymentListener
{
    public abstract void onFailure(String message);

    public static PaymentListener getDefault()
    {
        return new PaymentListener()
        {
            @Override
            public void onFailure(String message)
            {
            }
        };
    }
}
