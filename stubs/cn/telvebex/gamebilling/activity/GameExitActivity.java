package cn.telvebex.gamebilling.activity;

import android.app.Activity;

/**
 * Stand-in for the billing SDK's exit confirmation screen. It has no UI of its own.
 */
public class GameExitActivity extends Activity
{
}
