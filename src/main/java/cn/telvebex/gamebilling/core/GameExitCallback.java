package cn.telvebex.gamebilling.core;

/**
 * 退出游戏回调，由 startGameExit 传入
 */
public interface GameExitCallback
{
    /**
     * Calls go to a() and b() with no arguments and no return value.
     */
    void a();

    void b();
}
