/*
 * Collects app-wide helpers: navigation to login, the VIP centre, customer service and permission
 * flows; daily free-use limits for tools, watermark removal and copy extraction; device, channel
 * and version data for request base info; and UI, text paging and media helpers. The free-use
 * checks share counters kept through SPUtils and compare them against AppConfig's free limit, with
 * VIP users passing every limit. userTools only reads its counter and leaves the increment to
 * toolUsedSuccessfully, while writeRequestHelp and limitToRemoveCopyExtraction count a use as soon
 * as they pass. The static state is the last click time and the tool icon map, both shared by all
 * callers.
 */
package com.bl.twd.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.bl.twd.BaseApplication;
import com.bl.twd.UserSession;
import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.aiui.activity.mine.HelpActivity;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity2;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.net.listener.WriteHelpListener;
import com.bl.twd.network.bean.TextBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 通用工具：页面跳转（登录、会员、客服、权限）、次数限制、设备与版本信息、尺寸换算等。
 */
public class Utils {

    /** 隐私政策 */
    private static final String PRIVACY_URL = "https://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=AI原创视频&abb=示例公司&c=示例信息科技有限公司&type=ys";
    /** 用户服务条款 */
    private static final String USER_STATEMENT_URL = "https://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=AI原创视频&abb=示例公司&c=示例信息科技有限公司&type=yh";

    /** 接口 base 中的签名 */
    private static final String BASE_SHA1 = "09ad6f7b007f4f2bab768ee2fba43cd30764ee50";

    /** 每日计数（MainActivity 每天首次启动时清零） */
    private static final String KEY_TOOLS_RESTRICT = "TOOLS_RESTRICT";
    /**
     * Keys of the per-feature SPUtils counters; each is compared against the same AppConfig free
     * limit.
     */
    private static final String KEY_REMOVE_WATERMARK = "RemoveWatermark";
    private static final String KEY_REMOVE_COPY_EXTRACTION = "RemoveCopyExtraction";
    /**
     * Key under which getDeviceId persists the id it generates.
     */
    private static final String KEY_DEVICE_ID = "device_id";

    /** 写作帮助：需要开通会员 */
    private static final int WRITE_HELP_NEED_VIP = 5;

    /**
     * Message shared by every VIP prompt from showVipTip.
     */
    private static final String VIP_TIP = "使用此功能需要开通VIP会员!";

    /**
     * Time of the last accepted click in milliseconds; it is shared by every caller of
     * isFastDoubleClick, so a click on one screen can suppress a click on another within the
     * interval.
     */
    private static long lastClickTime;

    /**
     * Map from tool id to icon resource; getToolsMap returns this single instance itself, so all
     * callers share it.
     */
    private static final Map<String, Integer> toolsMap = new HashMap<>();

    // ---- 页面跳转 ----

    public static void goLogin(Activity activity) {
        PreLoginActivity.start(activity);
    }

    /**
     * 打开会员中心，page 为默认选中的页签。
     */
    public static void goVipCenter(Context context, int page) {
        Intent intent = new Intent(context, VipCenterActivity2.class);
        intent.putExtra("key", page);
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开在线客服页面。
     */
    public static void goService(int type, Activity activity) {
        // The title is fixed, and the page address is read from AppConfig on each call.
        HelpActivity.start(activity, "联系客服", AppConfig.getInstance().getServiceUrl());
    }

    /**
     * 先说明权限用途，用户同意后申请权限。所有文件访问权限需到系统设置中打开。
     *
     * @param reasons     每项权限的用途说明
     * @param permissions 要申请的权限
     */
    public static void goPermission(Context context, ArrayList<String> reasons, ArrayList<String> permissions) {
        // Without an Activity no dialog can be shown, so the call does nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        StringBuilder message = new StringBuilder();
        // Joins the reasons one per line, so ["Camera", "Storage"] becomes "Camera\nStorage";
        // reasons and permissions are separate lists and their lengths need not match.
        for (String reason : reasons) {
            if (message.length() > 0) {
                message.append("\n");
            }
            message.append(reason);
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message.toString())
                .setNegativeButton("取消", null)
                .setPositiveButton("去授权", (dialog, which) -> requestPermissions(activity, permissions))
                .show();
    }

    /**
     * Splits the requested permissions: all-files access on Android 11 and later cannot be granted
     * through a runtime request, so the system settings screen for this package is opened instead,
     * and the rest are requested together.
     */
    private static void requestPermissions(Activity activity, ArrayList<String> permissions) {
        List<String> runtime = new ArrayList<>();
        for (String permission : permissions) {
            // Below Android R, MANAGE_EXTERNAL_STORAGE goes into the runtime request like any
            // other permission.
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } else {
                runtime.add(permission);
            }
        }
        if (!runtime.isEmpty()) {
            // Results reach the activity's onRequestPermissionsResult with request code 100.
            ActivityCompat.requestPermissions(activity, runtime.toArray(new String[0]), 100);
        }
    }

    public static String getPricacyUrl() {
        return PRIVACY_URL;
    }

    public static String getUserStatementUrl() {
        return USER_STATEMENT_URL;
    }

    // ---- 提示框 ----

    /**
     * 两个按钮的提示框，点击左边按钮回调 0，右边回调 1。
     */
    public static void showTip(Activity activity, String message, String leftText, String rightText, ItemClickListener listener) {
        // Skips the dialog when the activity is missing or finishing, and the listener is then
        // never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Back presses and outside taps cannot close the dialog, so it closes through one of the
        // two buttons, which report 0 and 1.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(leftText, (dialog, which) -> {
                    if (listener != null) {
                        listener.onItemsClick(0);
                    }
                })
                .setPositiveButton(rightText, (dialog, which) -> {
                    if (listener != null) {
                        listener.onItemsClick(1);
                    }
                })
                .show();
    }

    /**
     * 支付前的确认提示。payMethod 1 为微信，其他为支付宝。确认回调 1，取消回调 0。
     */
    public static void showPayTip(Activity activity, int payMethod, ItemClickListener listener) {
        // Any value other than 1 gets the second payment wording.
        String way = payMethod == 1 ? "微信" : "支付宝";
        // Cancel is the left button (0) and confirm is the right button (1), following showTip's
        // order.
        showTip(activity, "即将使用" + way + "支付，支付成功后会员权益立即生效。", "取消", "确定", listener);
    }

    // ---- 次数与会员 ----

    private static boolean isVip() {
        return VipManager.getInstance().isVip();
    }

    /**
     * Read on every check, so a limit changed in AppConfig applies at once.
     */
    private static int freeLimit() {
        return AppConfig.getInstance().getFreeLimit();
    }

    /**
     * Only the right-hand button (position 1) opens the VIP centre, on tab 0; the other button
     * just closes the dialog.
     */
    private static void showVipTip(Activity activity) {
        showTip(activity, VIP_TIP, "取消", "开通", new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                if (position == 1) {
                    goVipCenter(activity, 0);
                }
            }
        });
    }

    /**
     * 工具使用前的检查：需登录；非会员每天可免费使用 AppConfig.getFreeLimit() 次，用完提示开通会员。
     * 通过时回调 onConfirm。
     */
    public static void userTools(Activity activity, UserToolCallback callback) {
        // Login is checked before VIP status, so VIP users who are not logged in are also sent to
        // login.
        if (!UserManager.getInstance().isLogin()) {
            goLogin(activity);
            return;
        }
        // The counter is compared with >=, so with a limit of 3, uses 0, 1 and 2 pass and the
        // fourth attempt is blocked; this check does not count the use itself.
        if (!isVip() && SPUtils.get(KEY_TOOLS_RESTRICT, 0) >= freeLimit()) {
            showVipTip(activity);
            return;
        }
        // A null callback turns the call into a plain check with no follow-up.
        if (callback != null) {
            callback.onConfirm();
        }
    }

    /**
     * 工具使用成功，非会员记一次当天的使用次数。
     */
    public static void toolUsedSuccessfully() {
        // Raises both the daily SPUtils counter, which gates userTools and writeRequestHelp, and
        // the running consume count kept by CommonSetting; call it only after a use has succeeded.
        if (!isVip()) {
            SPUtils.put(KEY_TOOLS_RESTRICT, SPUtils.get(KEY_TOOLS_RESTRICT, 0) + 1);
            CommonSetting.instance().setConsumeNums(CommonSetting.instance().getConsumeNums() + 1);
        }
    }

    /**
     * 写作帮助的次数检查：会员直接通过（vipStatus 1）；非会员当天次数未用完时通过（vipStatus 0）并记一次，
     * 用完时回调限制码 5（需开通会员）。
     */
    public static void writeRequestHelp(int type, WriteHelpListener listener) {
        // VIP users pass without touching the counter.
        if (isVip()) {
            listener.onAllowed(1);
            return;
        }
        // Uses the same counter as userTools, so write-help requests and tool uses draw on one
        // daily allowance.
        int used = SPUtils.get(KEY_TOOLS_RESTRICT, 0);
        if (used >= freeLimit()) {
            listener.onLimited(WRITE_HELP_NEED_VIP);
            return;
        }
        // Unlike userTools, this method counts the use before the request runs.
        SPUtils.put(KEY_TOOLS_RESTRICT, used + 1);
        listener.onAllowed(0);
    }

    /**
     * 去水印次数检查：非会员当天次数达到上限时提示开通会员并返回 true。
     */
    public static boolean limitToRemoveWatermark(Activity activity) {
        // Only reads the watermark counter; this method never raises it.
        if (!isVip() && SPUtils.get(KEY_REMOVE_WATERMARK, 0) >= freeLimit()) {
            showVipTip(activity);
            return true;
        }
        return false;
    }

    /**
     * 文案提取次数检查：非会员当天次数达到上限时提示开通会员并返回 true；未达上限时记一次。
     *
     * @param host 页面（Activity 或 Fragment）
     */
    public static boolean limitToRemoveCopyExtraction(Object host) {
        // The host is resolved to an activity only for the prompt; a Fragment without an activity
        // or any other object gives null, and the limit is still enforced without a dialog.
        Activity activity = null;
        if (host instanceof Activity) {
            activity = (Activity) host;
        } else if (host instanceof Fragment) {
            activity = ((Fragment) host).getActivity();
        }
        if (isVip()) {
            return false;
        }
        // Uses its own counter, separate from the tools counter; with a limit of 2, the first two
        // calls pass and raise it to 1 and then 2, and the third call returns true.
        int used = SPUtils.get(KEY_REMOVE_COPY_EXTRACTION, 0);
        if (used >= freeLimit()) {
            if (activity != null) {
                showVipTip(activity);
            }
            return true;
        }
        SPUtils.put(KEY_REMOVE_COPY_EXTRACTION, used + 1);
        return false;
    }

    /**
     * 敏感词在输入框中标红。
     */
    public static void illegalMessageCode(List<String> words, EditText editText, String content) {
        if (editText == null || content == null || words == null) {
            return;
        }
        // Spans are built on content rather than on the box's current text, and the box is then
        // set to content with the words marked.
        SpannableString span = new SpannableString(content);
        for (String word : words) {
            if (StringUtil.isEmpty(word)) {
                continue;
            }
            // Marks every non-overlapping occurrence by restarting the search after each match, so
            // "aa" in "aaa" is marked once, at index 0.
            int index = content.indexOf(word);
            while (index >= 0) {
                span.setSpan(new ForegroundColorSpan(Color.RED), index, index + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = content.indexOf(word, index + word.length());
            }
        }
        editText.setText(span);
    }

    // ---- 设备与应用信息 ----

    /**
     * 设备标识：首次生成后保存，之后不变。
     */
    public static String getDeviceId(Context context) {
        // Later calls return the stored id; the first call uses ANDROID_ID and falls back to a
        // 32-character UUID without hyphens when that is empty.
        String deviceId = SPUtils.get(KEY_DEVICE_ID, "");
        if (StringUtil.isEmpty(deviceId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = StringUtil.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "") : androidId;
            // Persisting the id keeps it stable across launches, including when the random
            // fallback was used.
            SPUtils.put(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public static String getAndroidId() {
        // Unlike getDeviceId, this reads the value fresh each time and never stores it; null
        // becomes "".
        String androidId = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 渠道号，读取清单中的 UMENG_CHANNEL。
     */
    public static String getAppChannel() {
        try {
            Application app = BaseApplication.getInstance();
            // GET_META_DATA is required, otherwise metaData is not filled in.
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                // toString also handles values the manifest stores as numbers, so a numeric
                // channel comes back as its decimal string.
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns "" when the key is absent or the package lookup fails.
        return "";
    }

    public static int getVersionCode() {
        try {
            Application app = BaseApplication.getInstance();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 means the package lookup failed.
        return 0;
    }

    public static String getVersionName() {
        try {
            Application app = BaseApplication.getInstance();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 接口请求中的 base 信息。
     */
    public static JSONObject getBaseInfo() {
        // A new object is built on each call, so the timestamp and login state are current for
        // every request.
        JSONObject base = new JSONObject();
        base.put("sha1", BASE_SHA1);
        base.put("userid", UserManager.userId);
        String deviceId;
        // A logged-in user's token is sent in the deviceid field; otherwise the persisted id from
        // getDeviceId is sent.
        if (UserManager.getInstance().isLogin()) {
            deviceId = UserManager.getInstance().token;
        } else {
            deviceId = getDeviceId(BaseApplication.getInstance());
        }
        base.put("deviceid", deviceId);
        // Converts to whole seconds, so 1700000000123 ms becomes 1700000000.
        base.put("timestamp", System.currentTimeMillis() / 1000);
        base.put("sid", "");
        base.put("osid", "android");
        base.put("lg", "zh_hans");
        base.put("df", getAppChannel());
        base.put("version", getVersionName());
        base.put("ua", UserSession.getInstance().userAgent);
        base.put("ap", "wifi");
        base.put("apiVersion", "2");
        base.put("appId", "ycsp");
        return base;
    }

    public static boolean isHasNet(Application application) {
        // Returns false when the connectivity service is unavailable.
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // With no connection getActiveNetwork returns null, getNetworkCapabilities then returns
        // null, and the result is false.
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // The INTERNET capability only says the network is meant to reach the internet, not that
        // access has been validated.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * 识别服务的访问凭证不在本应用中保存，启动时无需获取。
     */
    public static void initAccessToken() {
    }

    // ---- 目录 ----

    /**
     * 创建应用的持久目录（配置、作品、图片、音乐等）。
     */
    public static void createDirectory() {
        // The conf folder and the ".delay/" subfolder of the sign path are created here with
        // mkdirs; for the other directories only their CommonConfig getters are called, and the
        // results are discarded.
        new File(CommonConfig.getConfPath()).mkdirs();
        CommonConfig.getAnchorsDir();
        CommonConfig.getWorksPath();
        CommonConfig.getImagePath();
        CommonConfig.getMusicPath();
        new File(CommonConfig.getSignPath() + ".delay/").mkdirs();
        CommonConfig.getFontPath();
        CommonConfig.getFilesAudioMixPath();
        CommonConfig.getFilesRecordPath();
    }

    /**
     * 创建临时目录。
     */
    public static void createCacheDirectory() {
        CommonConfig.getTmpPath();
        // The parent is taken because the crop path is treated as a file, not a folder.
        new File(CommonConfig.getCropPath()).getParentFile().mkdirs();
        CommonConfig.getCacheTempImageBackgroundVideoPath();
    }

    /**
     * 拍照前准备图片目录。
     */
    public static void initSDCard() {
        CommonConfig.getImagePath();
    }

    // ---- 尺寸与界面 ----

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, so 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(BaseApplication.getInstance(), dp);
    }

    /**
     * The result follows the display metrics, including the user's font scale, and stays a float,
     * unlike dip2px.
     */
    public static float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, BaseApplication.getInstance().getResources().getDisplayMetrics());
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 沉浸式状态栏下，给标题栏加上状态栏高度的顶部内边距。
     */
    public static void setStatusBar(Activity activity, ViewGroup titleLayout) {
        if (titleLayout == null) {
            return;
        }
        int statusBarHeight = 0;
        // Looks up the system status_bar_height dimension by name; when it is not found, the id is
        // 0 and the top padding becomes 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        }
        // Only the top padding is replaced, so calling this twice does not add the height twice.
        titleLayout.setPadding(titleLayout.getPaddingLeft(), statusBarHeight,
                titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
    }

    /**
     * TextView 下方的指示条，宽高单位 dp。
     */
    public static void setBottomDrawable(Context context, TextView textView, int resId, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return;
        }
        // Bounds must be set because setCompoundDrawables draws with the drawable's current
        // bounds; the sizes are converted from dp.
        drawable.setBounds(0, 0, dip2px(context, width), dip2px(context, height));
        // Also clears any left, top or right drawable on the TextView.
        textView.setCompoundDrawables(null, null, null, drawable);
    }

    /**
     * TextView 左侧图标，宽高单位 dp，-1 表示用图片本身的大小。
     */
    public static void setLeftDrawable(Context context, TextView textView, int resId, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return;
        }
        // -1 keeps the intrinsic size per axis, so width -1 with height 16 gives the image's own
        // width and a height of 16 dp.
        int w = width == -1 ? drawable.getIntrinsicWidth() : dip2px(context, width);
        int h = height == -1 ? drawable.getIntrinsicHeight() : dip2px(context, height);
        drawable.setBounds(0, 0, w, h);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 输入框的内容是否超出可见高度、能够上下滚动。
     */
    public static boolean canVerticalScroll(EditText editText) {
        // getLayout is null before the first layout pass, and the answer is then false.
        Layout layout = editText.getLayout();
        if (layout == null) {
            return false;
        }
        int scrollY = editText.getScrollY();
        int scrollRange = layout.getHeight();
        // Visible height is the view height minus the compound paddings, which include any
        // drawable space.
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        // Equal heights mean there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }
        // With 200 px of text in a 300 px box the difference is -100, so at scrollY 0 both tests
        // fail and the result is false; with 500 px of text, scrollY 0 passes the second test.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * 两次点击间隔小于 interval 毫秒时返回 true。
     */
    public static boolean isFastDoubleClick(int interval) {
        long time = System.currentTimeMillis();
        long diff = time - lastClickTime;
        // A negative diff, for example after the clock moves backward, counts as a normal click,
        // and the stored time is reset.
        if (diff >= 0 && diff < interval) {
            return true;
        }
        // Only accepted clicks update the time, so repeated taps are rejected until interval ms
        // have passed since the last accepted one.
        lastClickTime = time;
        return false;
    }

    // ---- 文字 ----

    /**
     * 按格式格式化数字字符串，如 ("#.##", "12.345") → "12.35"。
     */
    public static String setFormat(String pattern, String value) {
        try {
            // Input that is not a number, or an invalid pattern, returns value unchanged, so
            // ("#.##", "abc") gives "abc", and a null value gives null.
            return new DecimalFormat(pattern).format(Double.parseDouble(value));
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * 选项文字，"自动" 表示未指定，返回空串。
     */
    public static String getString(String text) {
        // null also maps to "".
        if (text == null || "自动".equals(text)) {
            return "";
        }
        return text;
    }

    /**
     * 工具 id 对应的图标；没有的 id 由调用方用通用图标。
     */
    public static Map<String, Integer> getToolsMap() {
        return toolsMap;
    }

    /**
     * 按预览区大小和文字样式把文字切成若干页，每页正好放得下，结果通过 onTextSplit 回调。
     *
     * @param width     预览区宽度（px）
     * @param height    预览区高度（px）
     * @param container 预览容器，结果在它的线程回调
     * @param style     字号（sp）、左右上边距（dp）、字间距、行间距和字体
     */
    public static void splitTextForTextViews(int width, int height, View container, String text, TextBean style, UserToolCallback callback) {
        // The paint is set up like the preview text, so page breaks match what the preview draws.
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(sp2px(style.fontSize));
        if (style.fontInterval != -1) {
            // fontInterval is divided by 50 to get letter spacing in ems, so 10 gives 0.2 em; -1
            // keeps the default spacing.
            paint.setLetterSpacing(style.fontInterval / 50f);
        }
        // The custom font is used only when its path is set and the file exists; otherwise the
        // default typeface measures the text.
        if (StringUtil.isNotEmpty(style.fontPath) && FileUtil.isExist(style.fontPath)) {
            paint.setTypeface(Typeface.createFromFile(style.fontPath));
        }
        // lineInterval is added as extra pixels per line with a multiplier of 1; -1 means no extra
        // space.
        float lineExtra = style.lineInterval != -1 ? style.lineInterval : 0;
        // Width and height are clamped to at least 1 px so a tiny preview still gets a layout;
        // only the top margin is taken from the height.
        int textWidth = Math.max(1, width - dip2px(style.left) - dip2px(style.right));
        int textHeight = Math.max(1, height - dip2px(style.top));

        List<String> pieces = new ArrayList<>();
        String rest = text == null ? "" : text;
        // Each pass lays out all the remaining text and cuts off the lines that fit, so pages are
        // produced front to back; empty text gives an empty list.
        while (rest.length() > 0) {
            StaticLayout layout = StaticLayout.Builder.obtain(rest, 0, rest.length(), paint, textWidth)
                    .setLineSpacing(lineExtra, 1f)
                    .setIncludePad(true)
                    .build();
            int lastLine = layout.getLineCount() - 1;
            while (lastLine > 0 && layout.getLineBottom(lastLine) > textHeight) {
                lastLine--;
            }
            int end = layout.getLineEnd(lastLine);
            // If the kept line would take no characters, one character is taken so the loop always
            // makes progress.
            if (end <= 0) {
                end = Math.min(rest.length(), 1);
            }
            pieces.add(rest.substring(0, end));
            rest = rest.substring(end);
        }
        if (callback == null) {
            return;
        }
        // post delivers the result through the container's message queue; without a container the
        // callback runs at once on the calling thread.
        if (container != null) {
            container.post(() -> callback.onTextSplit(pieces));
        } else {
            callback.onTextSplit(pieces);
        }
    }

    // ---- 媒体 ----

    /**
     * 视频的显示宽高（考虑旋转角度），取不到时为 {0, 0}。
     */
    public static int[] getVideoWidthHeight(String path) {
        return FfmpegConverter.getVideoSize(path);
    }

    /**
     * 配音需要重复几遍才能铺满背景音乐。
     *
     * @param anchorDuration 配音时长（毫秒）
     * @param bgmDuration    背景音乐时长（毫秒）
     * @param bgmDelaySec    开头留白（秒）
     * @param delaySec       每遍之间的间隔（秒）
     * @param totalDelaySec  结尾留白（秒）
     */
    public static int getLoopTimes(Long anchorDuration, Long bgmDuration, float bgmDelaySec, int delaySec, float totalDelaySec) throws IOException {
        // A missing duration or a voice duration of zero or less gives 1 loop.
        if (anchorDuration == null || bgmDuration == null || anchorDuration <= 0) {
            return 1;
        }
        // Seconds of background music left after the leading and trailing silence are removed.
        float available = bgmDuration / 1000f - bgmDelaySec - totalDelaySec;
        float once = anchorDuration / 1000f + delaySec;
        // One gap is added to the available time because n loops need only n - 1 gaps; voice 10 s,
        // gap 2 s, music 60 s, lead 3 s and tail 5 s give (52 + 2) / 12 = 4.5, which truncates to
        // 4.
        int times = (int) ((available + delaySec) / once);
        // Returns at least 1 even when the music is shorter than one take.
        return Math.max(times, 1);
    }

    /**
     * 保存图片到文件并加入系统相册。
     *
     * @param recycle 保存后是否回收 bitmap
     */
    public static void saveBitmapFile(Bitmap bitmap, String path, boolean recycle) {
        if (bitmap == null) {
            return;
        }
        // A ".png" ending in any case selects PNG; any other path is saved as JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // The file at path is written first and then copied into MediaStore, so the image is kept
        // in both places.
        FileUtil.saveBitmapToFile(bitmap, format, path);
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
        // RELATIVE_PATH exists only from Android 10, so it is left unset on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        // insert can return null, and then only the file at path is written.
        Uri uri = BaseApplication.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            // Copies the saved file into the new MediaStore entry in 8 KB chunks; both streams
            // close automatically.
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = BaseApplication.getInstance().getContentResolver().openOutputStream(uri)) {
                if (out != null) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy deletes the partly written MediaStore entry.
                BaseApplication.getInstance().getContentResolver().delete(uri, null, null);
            }
        }
        // Recycles only when asked and not already recycled; the caller must not use the bitmap
        // afterwards.
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
