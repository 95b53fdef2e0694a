package cn.telvebex.gamebilling.core;

/**
 * Stand-in for the billing SDK's purchase view callback; the stand-in view reports nothing through it.
 */
public interface BillingViewCallback
{
}
