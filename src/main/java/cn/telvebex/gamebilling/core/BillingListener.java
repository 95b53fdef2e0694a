/*
 * Contract that receives the outcome of a billing request: success, failure or cancel.
 */
package cn.telvebex.gamebilling.core;

public interface BillingListener
{
    void onSuccess();
    
    void onFailure();
    
    void onCancel();
}
