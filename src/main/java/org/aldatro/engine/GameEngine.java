/*
 * Runs a single-instance Android game loop. create() reads the display metrics and builds the root
 * stage, bindSurfaceView() routes touch and key input from a SurfaceView, and start() launches a
 * thread that executes run(). Each frame advances all game timers, swaps in any scene passed to
 * setNextScene, ticks the stage, delivers queued events, draws the stage or a pause screen onto
 * the locked canvas, and then releases pending nodes. Screen size, density and centering offsets
 * are static and shared by the asset and typeface loaders, touch translation and drawing. run()
 * reads stage and surfaceView, so create() and bindSurfaceView() must come before start().
 */
package org.aldatro.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedList;

import org.aldatro.effect.Effect;
import org.aldatro.event.EventListener;
import org.aldatro.event.PooledEvent;
import org.aldatro.input.Material2DManager;
import org.aldatro.layer.Layer;
import org.aldatro.layer.transition.Transition;
import org.aldatro.scene.Node;
import org.aldatro.scene.RootNode;

public final class GameEngine implements View.OnKeyListener, View.OnTouchListener, Runnable {
    /**
     * Event ids are String hash codes of fixed names, so hashName() on the same name gives the
     * same id.
     */
    public static final int SCENE_CHANGE_EVENT = "engine.scenechangeevent".hashCode();//场景切换事件(哈希键值)
    public static final int SCENE_SET_EVENT = "engine.setsceneevent".hashCode();//设置场景播放的事件(哈希键值/播放的场景)
    /**
     * Set by the first create(); later create() calls only log and keep this instance.
     */
    private static GameEngine instance;
    /**
     * Half the gap between screen and view size, set by setViewSize; touches are shifted by minus
     * these values and the canvas by plus these values, which centers the view.
     */
    private static int offsetX, offsetY;
    private static int screenWidth, screenHeight, screenDensityDpi;
    private static float screenDensity;
    private SurfaceHolder surfaceHolder;
    private String debugText;
    private Layer currentScene, nextScene;
    private long fpsTimestamp, frameDelay;
    private int fps, frameCounter;
    private Thread thread;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * volatile because threads other than the loop thread may write these flags while run() reads
     * them.
     */
    private volatile boolean drawFilterEnabled, running;
    volatile boolean paused;
    public boolean showFps;
    public PooledEvent keyDownEvent, keyUpEvent;
    PauseOverlay pauseOverlay;
    private Paint paint = new Paint();
    public int clearColor = Color.BLACK;
    /**
     * Created for each engine and registered in GameTimer's shared list, so each frame's
     * updateAll() advances it.
     */
    public GameTimer timer = GameTimer.create();

    private GameEngine() {
        thread = new Thread(this);
    }


    private RootNode stage;//根节点
    private android.app.Activity activity; //游戏屏幕
    private SurfaceView surfaceView;
    private int viewWidth, viewHeight;

    public static int getScreenLeft() {
        return -offsetX;
    }

    public static void create(Activity activity) {
        if (instance != null) {
            Log.e("aldatro","J2Engine.create():already has a instance of j2engine!");
            return;
        }
        instance = new GameEngine();
        instance.activity = activity;
        //get the current screen density
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the default display's metrics; densityDpi later picks the asset folder in
        // openAsset and loadTypeface.
        Display d = activity.getWindowManager().getDefaultDisplay();
        d.getMetrics(metrics);
        screenDensity = metrics.density;
        screenDensityDpi = metrics.densityDpi;

        //set default screen width and height to use whole screen
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The view starts as the whole screen, so the offsets stay zero until setViewSize changes
        // them.
        instance.viewWidth = screenWidth;
        instance.viewHeight = screenHeight;

        instance.stage = new RootNode();
        // The engine exposes the root node's own event objects, not separate ones.
        instance.keyUpEvent = instance.stage.keyUpEvent;
        instance.keyDownEvent = instance.stage.keyDownEvent;


        // Runs only on the first create(), since any later call returns early above.
        PooledEvent.initPool();
        Effect.initBuffers();
    }

    /**
     * Same hashing as the event id constants: hashName("engine.scenechangeevent") equals
     * SCENE_CHANGE_EVENT.
     */
    public static final int hashName(String name) {
        return name.hashCode();
    }

    /**
     * Returns null until create() has run.
     */
    public static GameEngine acquire() {//取得GameEngine
        return instance;
    }


    /**
     * Tries three locations in order and returns the first that opens: the density folder, then
     * common/, then the bare path. For DENSITY_HIGH and "img/a.png" these are large/img/a.png,
     * common/img/a.png and img/a.png. If all three throw IOException, the failure is logged and
     * null is returned, so callers must check the result.
     */
    public final InputStream openAsset(String path) {
        InputStream input = null;
        try {
            try {
                try {
                    String densityPath = "";
                    switch (screenDensityDpi) {
                        case DisplayMetrics.DENSITY_LOW:
                            densityPath = "small/" + path;
                            break;
                        case DisplayMetrics.DENSITY_MEDIUM:
                            densityPath = "normal/" + path;
                            break;
                        case DisplayMetrics.DENSITY_HIGH:
                            densityPath = "large/" + path;
                            break;
                        case DisplayMetrics.DENSITY_XHIGH:
                            densityPath = "xlarge/" + path;
                            break;
                        default:
                            break;

                    }
                    input = activity.getAssets().open(densityPath);
                } catch (IOException e) {
                    input = activity.getAssets().open("common/" + path);
                }
            } catch (IOException e) {
                input = activity.getAssets().open(path);
            }
        } catch (IOException error) {
            Log.v("aldatro","J2Engine.getAssetsStream()-File not found! Path=" + path);
        }
        return input;
    }

    public static int getScreenTop() {
        return -offsetY;
    }


    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Centers a w by h view on the screen. With an 800x480 screen and a 640x480 view, offsetX is
     * 80 and offsetY is 0, so getScreenLeft() returns -80. A view larger than the screen gives
     * negative offsets. The stage is resized to the view.
     */
    public final void setViewSize(int w, int h) {
        instance.viewWidth = w;
        instance.viewHeight = h;

        offsetX = (screenWidth - w) / 2;
        offsetY = (screenHeight - h) / 2;

        stage.setWidth(w);
        stage.setHeight(h);

    }

    public static int getScreenDensityDpi() {
        return screenDensityDpi;
    }

    /**
     * Affects only later lookups, which then use the large/ folder whatever the real density is.
     */
    public static void forceHighDensity() {
        screenDensityDpi = DisplayMetrics.DENSITY_HIGH;
    }

    /**
     * Input reaches the engine only through this view, because onKey and onTouch return false for
     * any other view; run() draws to this view's holder.
     */
    public final void bindSurfaceView(SurfaceView v) {
        surfaceView = v;
        surfaceView.setOnTouchListener(this);
        surfaceView.setOnKeyListener(this);
    }

    /**
     * Ignores null and the scene already current; run() performs the swap at the start of the next
     * frame, so only the last scene set before then takes effect.
     */
    public final void setNextScene(Layer scene) {
        if (scene != null) {
            if (currentScene != scene) {
                nextScene = scene;
            }
        }
    }

    /**
     * Events wait until the next frame and are delivered on the loop thread after stage.tick();
     * null is dropped.
     */
    public final void queueEvent(PooledEvent e) {
        if (e != null) {
            pendingEvents.offer(e);
        }
    }

    private LinkedList pendingEvents = new LinkedList();
    public Material2DManager imageLoader = new Material2DManager(); // loads and shares bitmaps

    public final PooledEvent sceneChangeEvent = new PooledEvent(SCENE_CHANGE_EVENT);
    public final PooledEvent setSceneEvent = new PooledEvent(SCENE_SET_EVENT);


    /**
     * Uses the same fallback order as openAsset (density folder, common/, bare path) but catches
     * any exception at each step; if all three fail, it prints the last failure and returns null.
     */
    public final Typeface loadTypeface(String path) {
        Typeface tf = null;

        String densityPath = "";
        switch (screenDensityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                densityPath = "small/" + path;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityPath = "normal/" + path;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityPath = "large/" + path;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityPath = "xlarge/" + path;
                break;
            default:
                break;

        }
        //获得字型!
        try {
            tf = Typeface.createFromAsset(activity.getAssets(), densityPath);

        } catch (Exception e) {
            try {
                tf = Typeface.createFromAsset(activity.getAssets(), "common/" + path);
            } catch (Exception e1) {
                try {
                    tf = Typeface.createFromAsset(activity.getAssets(), path);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        return tf;


    }


    public final void start() {//启动引擎

        // A second call while the loop runs ends the loop instead of starting another one.
        if (thread.isAlive()) {
            running = false;
        } else {
            running = true;//游戏启动
            timer.fixedStepEnabled = false; //引擎用实时运行时间
            // Only applies while fixedStepEnabled is true; each frame would then add exactly 70 ms
            // to the elapsed time.
            timer.fixedStepLength = 70;
            timer.start();//计时
            thread.start();//开启循环
        }
    }

    //pauses the engine timer; the pause screen is shown until the next touch

    public final void pause() {
        // Set first, so that from the next frame run() draws the pause screen and onTouch stops
        // dispatching touches.
        paused = true;

        timer.pause();//暂停计时

        if (stage != null) {

            // Pauses every node of the stage; the pause screen stays until a touch ends it.
            stage.pause();
        }
    }

    /**
     * Only the timer resumes here; paused stays true, so the pause screen and paused stage remain
     * until onTouch sees an ACTION_UP. The call then asks the VM for a garbage collection.
     */
    public final void resume() {
        timer.resume();

        System.gc();
    }

    /**
     * Only clears the flag; the loop finishes its current frame, and then run() ends the process.
     */
    public final void stop() {//游戏结束
        running = false;
    }

    public final SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public final Context getContext() {
        return activity;
    }

    public final int getViewWidth() {
        return viewWidth;
    }

    public final int getViewHeight() {
        return viewHeight;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (view == surfaceView) {
            // The stage sees keys first; only keys it doesn't consume fall through, and the volume
            // keys then change the music stream with UI and sound feedback. Every event from the
            // bound view is reported as handled.
            if (!stage.dispatchKeyEvent(event)) {
                //return true to ensure android doesn't do anything like taking away our surfaceview
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    /*
      What happens when touching the surfaceview	 */

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (view == surfaceView) {


            // Moves the event into view coordinates in place: with offsetX 80, a touch at screen x
            // 100 reaches the stage as x 20. This also applies to the touch that ends a pause.
            event.offsetLocation(-offsetX, -offsetY);


            // While paused, only ACTION_UP has an effect: it clears the flag and resumes the
            // stage. Downs and moves are dropped, not dispatched.
            if (paused) {
                //resume the game after click on the screen
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    paused = false;
                    if (stage != null) {
                        stage.resume();
                    }
                }
            } else {
                stage.dispatchTouch(event);
            }


            return true;
        }
        return false;
    }

    public final Layer getCurrentScene() {
        return currentScene;
    }

    public final void enableDrawFilter() {
        drawFilterEnabled = true;
        // Adds anti-aliasing and bitmap filtering to every paint drawn on the canvas; until this
        // runs, run() sets a null filter.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /*	游戏循环
  	 * Main game loop
  	 */
    @Override
    public final void run() {
        long frameStart = 0;
        while (running) {

            frameStart = System.currentTimeMillis();


            // Advances every started timer, this engine's included, before the scene swap and
            // tick, so both see this frame's time.
            GameTimer.updateAll();


            //swap in the pending scene
            if (nextScene != null) {
                // A Transition replaces the current scene without release or enter(); the outgoing
                // scene is only removed from the stage.
                if (nextScene instanceof Transition) {
                    stage.removeChild(currentScene);
                } else {
                    if (currentScene != null) {
                        stage.removeChild(currentScene);
                        if (currentScene.isShown()) {
                            currentScene.scheduleRelease();
                        }
                    }

                    // Checks currentScene before it is replaced; the check also passes when there
                    // was no current scene, because null is not an instance of Transition.
                    if (!(currentScene instanceof Transition)) {

                        nextScene.enter();
                    }
                }

                currentScene = nextScene;

                // The scene is added to the stage before attach(), and nextScene is cleared so the
                // swap happens only once.
                stage.addChild(currentScene);


                currentScene.attach();

                nextScene = null;
            }


            stage.tick();//计算
            {
                PooledEvent e;
                // Drains the whole queue each frame in FIFO order. Listeners run in stored order,
                // disabled Nodes are skipped, and once a listener leaves e.active false no further
                // listener is called. Each event is reset after delivery, with or without
                // listeners.
                while (pendingEvents.size() > 0) {
                    e = (PooledEvent) pendingEvents.poll();
                    if (e.getListeners() != null) {
                        for (Enumeration el = e.getListeners().elements(); el.hasMoreElements();) {
                            EventListener listener = (EventListener) el.nextElement();
                            //disabled nodes don't receive events
                            if (listener instanceof Node && !((Node) listener).isEnabled()) {
                                continue;
                            }

                            listener.onEvent(e);
                            if (!e.active) {
                                break;
                            }

                        }
                    }
                    e.reset();
                }

                surfaceHolder = surfaceView.getHolder();

                // lockCanvas returns null while the surface is unavailable; drawing is then
                // skipped, but Node.releasePending() still runs.
                Canvas canvas = surfaceHolder.lockCanvas();


                if (canvas != null) {
                    canvas.setDrawFilter(drawFilter);

                    paint.reset();


                    //clear canvas
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);



                    //translate(x,y) so we can center the game
                    canvas.translate(offsetX, offsetY);

                    // The stage isn't drawn while paused. Without a pauseOverlay, a white
                    // view-sized rectangle with two centered text lines is drawn; with one set,
                    // the cleared canvas stays empty.
                    if (paused) {
                        if (this.pauseOverlay == null) {
                            paint.setColor(Color.WHITE);
                            canvas.drawRect(0, 0, instance.viewWidth, instance.viewHeight, paint);

                            paint.setColor(Color.BLACK);
                            paint.setAntiAlias(true);
                            paint.setTextSize(32);
                            paint.setTextAlign(Paint.Align.CENTER);
                            canvas.drawText("游戏暂停", viewWidth / 2, viewHeight / 2, paint);
                            paint.setTextSize(22);
                            canvas.drawText("点击屏幕继续",viewWidth / 2, viewHeight / 2+50, paint);
                        }
                    } else {

                        stage.drawChildren(canvas);
                    }


                    paint.setColor(Color.BLACK);

                    paint.setTextSize(32);

                    if (showFps) {


                        // Counts frames and publishes the count once more than 1000 ms have passed
                        // since fpsTimestamp, so 58 frames in a 1.02 s window show FPS:58.
                        // Counting happens only while showFps is true, and because fpsTimestamp
                        // starts at 0 the first frame shows FPS:1.
                        frameCounter++;
                        if (System.currentTimeMillis() - fpsTimestamp > 1000) {
                            fps = frameCounter;
                            frameCounter = 0;
                            fpsTimestamp = System.currentTimeMillis();

                        }
                        paint.setColor(Color.RED);
                        canvas.drawText("FPS:" + fps, 0, 20, paint);
                    }


                    // Drawn at the FPS text position, in a smaller 12 px size.
                    if (debugText != null) {
                        paint.setTextSize(12);
                        paint.setColor(Color.RED);
                        canvas.drawText(debugText, 0, 20, paint);
                    }

                    // Inside the null check, so only a canvas that was actually locked is posted.
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }

                Node.releasePending();
            }

            // Sleeps out the rest of frameDelay when the frame finished early: with frameDelay 40
            // and a 15 ms frame it sleeps 25 ms; after a slower frame the next one starts at once.
            long frameTime = (System.currentTimeMillis() - frameStart);//获得全部画面的时间　是否超过游戏帧率的
            if (frameTime < frameDelay) {
                try {
                    Thread.sleep(frameDelay - frameTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
        Log.v("aldatro","engine destroyed!");
        // Leaving the loop ends the whole app process, not only this thread.
        android.os.Process.killProcess(android.os.Process.myPid());


    }
}
