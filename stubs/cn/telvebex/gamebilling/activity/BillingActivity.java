package cn.telvebex.gamebilling.activity;

import android.app.Activity;

/**
 * Stand-in for the billing SDK's purchase screen. It has no purchase UI: nothing can be bought here.
 */
public class BillingActivity extends Activity
{
}
