package cn.telvebex.gamebilling.payment;

/**
 * Stand-in for the billing SDK's payment service. There is no payment service here: every payment
 * fails, none is ever reported as paid.
 */
public class PaymentProcessor
{
    public PaymentProcessor(String appKey, String appSecret)
    {
    }

    public void process(PaymentListener listener, PaymentListener resultListener)
    {
        listener.onFailure("no payment service");
    }
}
