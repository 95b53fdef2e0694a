/*
 * Singleton entry point for game billing. init registers the XML element types, decodes and parses
 * the charge configuration and charge point assets, and writes a per-device install flag to shared
 * preferences. It then posts StartBillingTask to the UI thread, which installs the handler and
 * payment processor, and starts StatusCheckThread, which posts to that handler; BillingHandler
 * then calls sendGameLog. The static helpers read the shared instance's charge list to build the
 * three-character index codes passed to the billing UI. checkNetwork gates a payment on
 * connectivity before handing off to the processor, and release tears the singleton down.
 */
package cn.telvebex.gamebilling.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.telvebex.gamebilling.activity.BillingActivity;
import cn.telvebex.gamebilling.activity.GameExitActivity;
import cn.telvebex.gamebilling.config.ChargeConfig;
import cn.telvebex.gamebilling.config.ChargePoint;
import cn.telvebex.gamebilling.consume.ConsumeCodeInfo;
import cn.telvebex.gamebilling.payment.PaymentListener;
import cn.telvebex.gamebilling.payment.PaymentProcessor;
import cn.telvebex.gamebilling.view.BillingView;
import cn.telvebex.gamebilling.view.DensityHelper;
import cn.telvebex.sdk.element.BaseElement;
import cn.telvebex.sdk.element.ElementRegistry;
import cn.telvebex.sdk.network.HttpRequest;
import cn.telvebex.sdk.network.NetworkChangeReceiver;
import cn.telvebex.sdk.sms.SmsHelper;
import cn.telvebex.sdk.xml.ByteEncoder;
import cn.telvebex.sdk.xml.CodecUtil;
import cn.telvebex.sdk.xml.NetworkType;
import cn.telvebex.sdk.xml.ResourceHelper;
import cn.telvebex.sdk.xml.SdkManager;
import cn.telvebex.sdk.xml.SdkUtils;
import cn.telvebex.sdk.xml.XmlEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

/**
 * 游戏计费管理类，所有计费操作的入口
 */
public final class BillingManager extends SdkManager
{

    /**
     * Static, so it keeps its value across release and a later init; it changes only through
     * setExitConfirmed.
     */
    private static boolean exitConfirmed;
    /**
     * Set by init and cleared by release. Most static methods do nothing or return a default while
     * it is null, but createBillingView with "-2" dereferences it and needs init to have run.
     */
    private static BillingManager instance;
    private Activity activity;
    private PaymentProcessor paymentProcessor;
    private ChargeConfig chargeConfig;
    private String appId;
    private String channelId;
    private String gameId;
    /**
     * Charge points read from ConsumeCodeInfo.xml; the last three characters of each consume code
     * are the index code handed to the billing UI.
     */
    private List chargeList;
    private BillingListener callback;
    private GameExitCallback exitCallback;
    /**
     * Key-to-count values written by putCount and emptied by release.
     */
    private Map countMap = new HashMap();
    /**
     * Maps a schedule key to the millisecond time of its last accepted request, for the 30-second
     * window in checkRepeatRequest.
     */
    private Map requestTimes = new HashMap();
    private Timer timer;
    /**
     * Index code of the first charge point, used as the default "index" extra.
     */
    private String billingIndex;
    /**
     * sendGameLog returns at once while this is true.
     */
    private boolean logSent;

    /**
     * Private; init is the only place an instance is created.
     */
    private BillingManager(Activity activity)
    {
        super(activity);
    }

    /**
     * 读取计费配置信息（Charge.xml）
     */
    private static ChargeConfig readChargeConfig(Context context)
    {
        String str = SdkUtils.readAsset(context, "Charge.xml");
        try
        {
            // Charge.xml is stored encoded and must be decoded with CodecUtil before it can be
            // parsed.
            byte[] dataA = CodecUtil.decode(str);
            String tempStr = new String(dataA);
            // Bare ampersands would break the XML parser, so every "&" is escaped; an already
            // escaped "&amp;" therefore becomes "&amp;amp;".
            tempStr = tempStr.replace("&", "&amp;");
            dataA = tempStr.getBytes("UTF-8");
            Object obj = SdkUtils.parseXml(dataA);
            // Returns null when the parsed root is not a ChargeConfig or any step throws; init
            // then fails with "Cannot find billing information".
            if (obj instanceof ChargeConfig)
            {
                return (ChargeConfig) obj;
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取计费view
     * 
     * @param context（Activity）
     * @param callback
     * @param codes 计费点代码
     * @return
     */
    public static BillingView createBillingView(Context context, int type, BillingViewCallback callback,
                                                String... codes)
    {
        // Any orientation other than landscape, including square or undefined, counts as portrait.
        boolean portrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // 短信不可用或指定网络计费时，按当前网络类型选择计费方式
        if ((type == 0 && !SmsHelper.isSmsAvailable(context)) || type == 1 || type == 2)
        {
            // Types 1 and 2, and type 0 when SMS is unavailable, become 1 on a CMWAP network and 2
            // on any other, so a caller's 1 may become 2; other types pass through unchanged.
            type = NetworkType.CMWAP.equals(getNetworkType()) ? 1 : 2;
        }
        BillingView billingview = new BillingView(context, type);
        // 通过此回调，返回操作结果
        billingview.setCallback(callback);
        String[] indexCodes = null;
        // "-2" 表示显示全部计费点
        if (codes.length == 1 && "-2".equals(codes[0]))
        {
            // The array is sized to the whole list, so charge points whose code is empty or
            // shorter than 3 leave trailing null entries; a code ending in "005" contributes
            // "005".
            indexCodes = new String[instance.chargeList.size()];
            int index = 0;
            Iterator it = instance.chargeList.iterator();
            while (it.hasNext())
            {
                String consumeCode = ((ChargePoint) it.next()).getConsumeCode();
                if (!TextUtils.isEmpty(consumeCode) && consumeCode.length() >= 3)
                {
                    indexCodes[index++] = consumeCode.substring(consumeCode.length() - 3);
                }
            }
            billingview.setup(portrait, indexCodes);
        }
        else
        {
            billingview.setup(portrait, codes);
        }

        // MAX
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                         LinearLayout.LayoutParams.FILL_PARENT);
        billingview.setLayoutParams(params);

        return billingview;
    }

    /**
     * 释放可能占用的资源
     */
    public static void release()
    {
        if (instance != null)
        {
            // Any exception stops the remaining teardown steps and leaves instance set.
            try
            {
                instance.countMap.clear();
                instance.requestTimes.clear();
                if (instance.timer != null)
                {
                    instance.timer.cancel();
                    instance.timer = null;
                }
                if (instance.networkReceiver != null)
                {
                    // Unregisters, on the same application context, the receiver that init
                    // registered.
                    instance.appContext.unregisterReceiver(instance.networkReceiver);
                    instance.networkReceiver = null;
                }
                // The activity is finished, and its reference cleared, only if it is still
                // running.
                if (instance.activity != null && !instance.activity.isFinishing())
                {
                    instance.activity.finish();
                    instance.activity = null;
                }
                instance = null;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Must run before the other static methods; each call builds a new instance and replaces any
     * previous one.
     */
    public static void init(Activity activity, String appId, String channelId, String gameId)
    {
        // 注册元素，读取配置所需
        ElementRegistry.register(ChargeConfig.getElement());
        // These element types must be registered before either XML asset is parsed below.
        ElementRegistry.register(ChargePoint.getElement());
        ElementRegistry.register(ConsumeCodeInfo.getElement());
        ElementRegistry.register(BaseElement.getElement());
        ResourceHelper.init(activity);
        instance = new BillingManager(activity);
        instance.attach(activity);
        // Density is a static shared by all instances, so it is set up only on the first init.
        if (DensityHelper.density == 0f)
        {
            new DensityHelper(activity).init(SdkUtils.getDensity());
        }
        // 注册网络监听
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        instance.networkReceiver = new NetworkChangeReceiver();
        instance.appContext.registerReceiver(instance.networkReceiver, filter);
        instance.appId = appId;
        instance.channelId = channelId;
        instance.gameId = gameId;
        instance.chargeConfig = readChargeConfig(activity); // 读取计费配置信息
        instance.chargeList = readConsumeCodes(activity); // 读取计费点信息

        instance.getBillingModes().load();

        List chargeList = instance.chargeList;
        // A missing or empty charge list is fatal, and the exception is thrown before the install
        // flag is written.
        if (chargeList == null || chargeList.isEmpty())
        {
            throw new RuntimeException("Cannot find charge information, be sure that your game have add a avail config file."); // 没有找到计费点配置信息
        }
        String consumeCode = ((ChargePoint) chargeList.get(0)).getConsumeCode();
        if (TextUtils.isEmpty(consumeCode) || consumeCode.length() < 3)
        {
            throw new RuntimeException("Cannot find available billing code.");  // 计费点代码错误
        }
        // For example, a first consume code ending in "012" gives billingIndex "012".
        instance.billingIndex = consumeCode.substring(consumeCode.length() - 3);

        // 设置安装标识
        String installFlag = BillingManager.getInstallFlag();
        // The flag is created once per device ID in the "game_active" preferences; later inits
        // find it and keep the same six-digit value.
        if (TextUtils.isEmpty(installFlag) && instance != null && instance.getContext() != null)
        {
            TelephonyManager tm = (TelephonyManager) instance.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String key = "install_flag__" + tm.getDeviceId();
            SharedPreferences sp = instance.getContext().getSharedPreferences("game_active",
                                                                              Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(key, generateRandomCode());
            edit.commit();
        }

        // 检查计费配置
        if (instance.chargeConfig == null || instance.chargeList == null)
        {
            throw new RuntimeException("Cannot find billing information"); // 没有找到计费信息
        }

        // StartBillingTask creates the handler that StatusCheckThread posts to; runOnUiThread runs
        // it at once when init is already on the UI thread and queues it otherwise.
        activity.runOnUiThread(new StartBillingTask(activity));
        new StatusCheckThread().start();
    }

    public static void openBrowser(Context context, String url)
    {
        if (context != null)
        {
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Targets the stock browser component explicitly; if it is absent, startActivity
                // throws, the exception is printed and nothing opens.
                intent.setComponent(new ComponentName("com.android.browser",
                                                      "com.android.browser.BrowserActivity"));
                context.startActivity(intent);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public static void startGameExit(GameExitCallback callback)
    {
        if (instance != null && instance.getContext() != null)
        {
            // Stored so GameExitActivity can fetch it through getExitCallback; nothing happens if
            // init has not run.
            instance.exitCallback = callback;
            Intent i = new Intent(instance.getContext(), GameExitActivity.class);
            i.putExtra("NoConfirmUI", false);
            instance.getContext().startActivity(i);
        }
    }

    public static void putCount(String key, int count)
    {
        try
        {
            // Before init or after release, the null instance throws NullPointerException, which
            // is caught, so the count is dropped.
            instance.countMap.put(key, count);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    public static void startBillingActivity(String consumeCode, BillingListener callback)
    {
        if (instance != null)
        {
            // The callback is stored even when no context is available and no activity is started.
            instance.callback = callback;
        }
        // With a single code, "-2" expands to the index codes of all charge points; any other
        // value is passed on as a one-element array.
        String[] codes = new String[] { consumeCode };
        if (instance != null && instance.getContext() != null)
        {
            Intent intent = new Intent();
            if (instance.chargeList != null && !instance.chargeList.isEmpty())
            {
                if (codes.length == 0)
                {
                    intent.putExtra("index", instance.billingIndex);
                }
                else if (codes.length == 1 && "-2".equals(codes[0]))
                {
                    String[] indexCodes = new String[instance.chargeList.size()];
                    int index = 0;
                    Iterator it = instance.chargeList.iterator();
                    while (it.hasNext())
                    {
                        String chargeCode = ((ChargePoint) it.next()).getConsumeCode();
                        if (!TextUtils.isEmpty(chargeCode) && chargeCode.length() >= 3)
                        {
                            indexCodes[index++] = chargeCode.substring(chargeCode.length() - 3);
                        }
                    }
                    intent.putExtra("index", indexCodes);
                }
                else
                {
                    intent.putExtra("index", codes);
                }
            }
            else
            {
                // Here the "index" extra is a String, while the other branches put a String[].
                intent.putExtra("index", instance.billingIndex);
            }
            intent.putExtra("billingType", 0);
            intent.putExtra("isRepeated", false);
            // Resolves BillingActivity inside the host application's own package.
            intent.setClassName(instance.getContext().getPackageName(),
                                BillingActivity.class.getName());
            instance.getContext().startActivity(intent);
        }
    }

    public static void clearRequests(List schedules)
    {
        if (instance != null && instance.requestTimes != null)
        {
            // schedules must not be null; keys that are not in the map are skipped.
            Iterator it = schedules.iterator();
            while (it.hasNext())
            {
                String schedule = (String) it.next();
                if (instance.requestTimes.containsKey(schedule))
                {
                    instance.requestTimes.remove(schedule);
                }
            }
        }
    }

    public static void setExitConfirmed(boolean confirmed)
    {
        exitConfirmed = confirmed;
    }

    /**
     * 渠道是否激活
     * 
     * @param channelCode
     * @return
     */
    public static boolean isActive(String channelCode)
    {
        String value = null;
        if (instance == null || instance.getContext() == null)
        {
            return false;
        }
        // The key is "active_flag_" + channel code + "_" + device ID, encoded with CodecUtil; if
        // encoding throws, the unencoded key is used.
        String key = "active_flag_" + channelCode + "_";
        TelephonyManager tm = (TelephonyManager) instance.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        key = key + tm.getDeviceId();
        try
        {
            key = CodecUtil.encode(key.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        SharedPreferences sp = instance.getContext().getSharedPreferences("game_active",
                                                                          Context.MODE_PRIVATE);
        // 获取渠道激活信息
        value = sp.getString(key, null);
        if (!TextUtils.isEmpty(value))
        {
            // The stored value is decoded twice and then compared case-insensitively; a missing or
            // empty value means not active.
            value = CodecUtil.decodeToString(value);
            value = CodecUtil.decodeToString(value);
            if ("cmgc_ch".equalsIgnoreCase(value))
            {
                return true;
            }
        }
        return false;
    }

    private static List readConsumeCodes(Context context)
    {
        // Unlike Charge.xml, this asset is parsed as stored, with no decoding or ampersand
        // escaping.
        String consumeCodeInfo = SdkUtils.readAsset(context, "ConsumeCodeInfo.xml");
        try
        {
            Object obj = SdkUtils.parseXml(consumeCodeInfo.getBytes("UTF-8"));
            if (obj instanceof ConsumeCodeInfo)
            {
                return ((ConsumeCodeInfo) obj).getChargePoints();
            }
            return null;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 30秒内重复请求同一计费点时提示并返回true
     */
    public static boolean checkRepeatRequest(String schedule)
    {
        if (instance != null && instance.requestTimes != null)
        {
            Map times = instance.requestTimes;
            if (times.containsKey(schedule))
            {
                // The window runs from the last accepted request, because rejected requests do not
                // update the time. For example, a schedule accepted at 10,000 ms and requested
                // again at 35,000 ms gives 25,000 <= 30,000, so a toast is shown and true
                // returned; at 41,000 ms the request is accepted and the time becomes 41,000.
                if (System.currentTimeMillis() - (Long) times.get(schedule) <= 30000)
                {
                    SdkUtils.showToast(instance.getContext(),
                                       ResourceHelper.getId("gc_billing_more_time_error"));
                    return true;
                }
            }
            times.put(schedule, System.currentTimeMillis());
        }
        return false;
    }

    public static final BillingManager getInstance()
    {
        return instance;
    }

    public static void clearRequest(String key)
    {
        if (instance != null && instance.requestTimes != null)
        {
            // Removing the key lets the schedule be requested again at once, without waiting out
            // the 30-second window.
            if (instance.requestTimes.containsKey(key))
            {
                instance.requestTimes.remove(key);
            }
        }
    }

    public static boolean isExitConfirmed()
    {
        return exitConfirmed;
    }

    /**
     * Returns the value init stored, or null before it is written or when there is no instance or
     * context.
     */
    private static String getInstallFlag()
    {
        String flag = null;
        if (instance != null && instance.getContext() != null)
        {
            TelephonyManager tm = (TelephonyManager) instance.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String key = "install_flag__" + tm.getDeviceId();
            SharedPreferences sp = instance.getContext().getSharedPreferences("game_active",
                                                                              Context.MODE_PRIVATE);
            flag = sp.getString(key, null);
        }
        return flag;
    }

    private static String generateRandomCode()
    {
        Random random = new Random();
        StringBuffer sBuff = new StringBuffer();
        // Six independent digits from 0 to 9, with leading zeros kept, for example "047193"; used
        // both for the install flag and as the random parameter on the log URL.
        for (int i = 0; i < 6; i++)
        {
            sBuff.append(String.valueOf(random.nextInt(10)));
        }
        return sBuff.toString();

    }

    public final void sendGameLog(Activity activity)
    {
        // Returns without sending when init has not run, the charge config is missing, or logSent
        // is set.
        if (instance == null || logSent || chargeConfig == null)
        {
            return;
        }
        int screenWidth = 0;
        int screenHeight = 0;
        if (activity != null)
        {
            WindowManager wm = activity.getWindowManager();
            Display display = wm.getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            // Width and height are swapped in landscape so the shorter side always comes first: a
            // 1280x720 landscape display is reported as "720_1280".
            if (screenWidth > screenHeight)
            {
                screenWidth = display.getHeight();
                screenHeight = display.getWidth();
            }
        }
        TelephonyManager tm = (TelephonyManager) instance.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenating with an empty string turns a null network type into the text "null".
        String networkType = "" + getNetworkType();
        // A WebView is created only to read the default user-agent string, which is then
        // byte-encoded.
        String ua = ByteEncoder.encode(new WebView(instance.getContext()).getSettings().getUserAgentString().getBytes());
        String apkId = chargeConfig.getApkId();
        String appId = instance.appId;
        String imei = tm.getDeviceId();
        String imsi = tm.getSubscriberId();
        String screen = screenWidth + "_" + screenHeight;
        String installFlag = getInstallFlag();
        String params = "";
        try
        {
            // Thirteen values are joined by commas in this fixed order; if formatting throws,
            // params stays empty and an empty record is still posted.
            params = SdkUtils.format("{0},{1},{2},{3},{4},{5},{6},{7},{8},{9},{10},{11},{12}",
                                     imei,
                                     imsi,
                                     installFlag,
                                     android.os.Build.MANUFACTURER,
                                     android.os.Build.MODEL,
                                     android.os.Build.VERSION.RELEASE,
                                     screen,
                                     networkType,
                                     ua,
                                     chargeConfig.getProductCode(),
                                     apkId,
                                     appId,
                                     chargeConfig.getChannelCode());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String serverUrl = "http://gamelog.example/charging/log/accessGameLog?random="
                + generateRandomCode();
        HttpRequest httpRequest = null;
        try
        {
            httpRequest = new HttpRequest(serverUrl);
            httpRequest.setMethod("POST");
            XmlEntity fxml = new XmlEntity("GameLog");
            httpRequest.setEntity(fxml.build(params.getBytes()));
            httpRequest.addHeader("content-type", "text/html");
            // Failures are only printed, and logSent is not changed here.
            httpRequest.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void checkNetwork(PaymentListener checkListener)
    {
        // Checks run in order: no network, then airplane mode, then Wi-Fi and mobile connected at
        // once. The first check that fails reports a localized message to the listener, and the
        // payment is not started.
        if (!SdkUtils.isNetworkAvailable(context))
        {
            checkListener.onFailure(getContext().getString(ResourceHelper.getId("gc_billing_check_network")));
        }
        else if (Settings.System.getInt(context.getContentResolver(),
                                        Settings.System.AIRPLANE_MODE_ON, 0) != 0)
        {
            checkListener.onFailure(getContext().getString(ResourceHelper.getId("gc_billing_network_airplane")));
        }
        else
        {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean hasMobile = false;
            boolean hasWifi = false;
            if (connectivity != null)
            {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null)
                {
                    for (int i = 0; i < info.length; i++)
                    {
                        // Only networks in the CONNECTED state count, and any type other than
                        // Wi-Fi is treated as mobile.
                        if (info[i].getState() == NetworkInfo.State.CONNECTED)
                        {
                            if (info[i].getType() == ConnectivityManager.TYPE_WIFI)
                            {
                                hasWifi = true;
                                String status = "network [" + NetworkType.WIFI + "] is available";
                            }
                            else
                            {
                                hasMobile = true;
                                String status = "network [" + info[i].getExtraInfo() + "] is available";
                            }
                        }
                    }
                }
            }
            // WIFI 与移动网络同时连接时不能计费
            if (hasWifi && hasMobile)
            {
                checkListener.onFailure(getContext().getString(ResourceHelper.getId("gc_billing_network_multi")));
            }
            else
            {
                // Reached when only one kind of network, or neither, is connected. It needs the
                // processor that StartBillingTask installs through setPaymentProcessor.
                paymentProcessor.process(checkListener,
                                         PaymentListener.getDefault());
            }
        }
    }

    public final void setPaymentProcessor(PaymentProcessor paymentProcessor)
    {
        this.paymentProcessor = paymentProcessor;
    }

    /**
     * Returns the callback from the latest startGameExit, or null if none has been set.
     */
    public final GameExitCallback getExitCallback()
    {
        return exitCallback;
    }

    /**
     * release finishes the activity set here.
     */
    public final void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    public final String getAppId()
    {
        return appId;
    }

    public final String getChannelId()
    {
        return channelId;
    }

    public final String getGameId()
    {
        return gameId;
    }

    public final ChargeConfig getChargeConfig()
    {
        return chargeConfig;
    }

    public final List getChargeList()
    {
        return chargeList;
    }

    public final PaymentProcessor getPaymentProcessor()
    {
        return paymentProcessor;
    }

    public final BillingListener getCallback()
    {
        return callback;
    }
}
