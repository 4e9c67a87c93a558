/*
 * Builds AlertDialogs for the privacy agreement flow and a generic confirm dialog. The three
 * privacy methods differ only in wording, button labels and whether refusing finishes the
 * activity, and all of them share showPrivacyDialog. privacyText joins two clickable pieces
 * produced by HtmlTextUtil from [URL]…[/URL] markup. It passes an AssetPageContext so that tapping
 * a title opens the bundled asset page in WebViewActivity. DialogUtil is a lazily created
 * singleton with no per-call state; every dialog uses only its arguments.
 */
package com.lz.localgamelscs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.activity.WebViewActivity;
import com.lz.localgamelscs.interfac.IOnBtnClick;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.html.HtmlTextUtil;

import org.json.JSONObject;

/**
 * Plain dialogs. The buttons report through IOnBtnClick: 0 for the first (agree / confirm) button
 * and 1 for the second. Agreeing in any of the three privacy dialogs records that the user has
 * agreed (setHasShowysxy), so they are not shown again.
 */
public class DialogUtil {
    private static final String URL_XIEYI = "file:///android_asset/yonghuxieyi.html";
    private static final String URL_YINSI = "file:///android_asset/yinsizhengce.html";
    private static final String LINK_COLOR = "#c47235";
    private static DialogUtil sInstance;

    private DialogUtil() {
    }

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized DialogUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DialogUtil();
        }
        return sInstance;
    }

    public void showYinSiXieYiDialog(Activity activity, IOnBtnClick onBtnClick) {
        // The app name comes from resources and is inserted into the greeting text.
        String appName = activity.getString(R.string.app_name);
        CharSequence text = privacyText(activity,
                "欢迎使用" + appName + "！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读并充分理解",
                "与",
                "的全部内容。点击“同意”即表示您已阅读并同意上述协议，我们将据此为您提供服务。");
        // false: refusing only reports 1 and closes the dialog; the activity stays open.
        showPrivacyDialog(activity, "用户协议与隐私政策", text, "同意", "不同意", false, onBtnClick);
    }

    public void showDisagreeYinsiXieYiDialog(Activity activity, IOnBtnClick onBtnClick) {
        CharSequence text = privacyText(activity,
                "我们将严格按照",
                "与",
                "保护您的个人信息。若您不同意，将无法使用本应用的服务。");
        showPrivacyDialog(activity, "温馨提示", text, "同意并继续", "仍不同意", false, onBtnClick);
    }

    /**
     * The last chance: refusing here closes the activity.
     */
    public void showDisagreeYinsiXieYiDialogAgain(Activity activity, IOnBtnClick onBtnClick) {
        CharSequence text = privacyText(activity,
                "您需要同意",
                "与",
                "后才能使用本应用。若仍不同意，将退出应用。");
        // true: refusing reports 1 and then finishes the activity.
        showPrivacyDialog(activity, "温馨提示", text, "同意", "退出应用", true, onBtnClick);
    }

    /**
     * okText reports 0; cancelText (shown only when showCancel) reports 1.
     */
    public void showZhuxiaoDialog(Activity activity, String title, String msg, String okText, String cancelText,
                                  boolean showCancel, final IOnBtnClick onBtnClick) {
        // No dialog and no callback when the activity is null or finishing, so a caller waiting
        // for an answer hears nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Not cancelable, so back presses and outside taps do not dismiss it; the buttons are the
        // only way out, and each one reports.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(onBtnClick, 0);
                    }
                });
        // Without showCancel there is a single button, so only 0 can ever be reported.
        if (showCancel) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    report(onBtnClick, 1);
                }
            });
        }
        builder.show();
    }

    private void showPrivacyDialog(final Activity activity, String title, CharSequence text, String agreeText,
                                   String refuseText, final boolean finishOnRefuse, final IOnBtnClick onBtnClick) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TextView textView = new TextView(activity);
        // 20dp is converted to px for the screen density; for example, at density 3.0 it gives
        // 60px on the sides, 30px on top and 0 at the bottom.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
        textView.setPadding(padding, padding / 2, padding, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(0xff474542);
        textView.setLineSpacing(0, 1.2f);
        textView.setText(text);
        // LinkMovementMethod lets the ClickableSpans in the text receive taps; without it the
        // titles render but do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(textView)
                .setCancelable(false)
                .setPositiveButton(agreeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored before the listener runs, so the callback already
                        // sees the agreement as recorded.
                        SharedPreferencesUtil.getInstance(activity).setHasShowysxy(true);
                        report(onBtnClick, 0);
                    }
                })
                .setNegativeButton(refuseText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener runs first, then the activity is finished when
                        // finishOnRefuse is set.
                        report(onBtnClick, 1);
                        if (finishOnRefuse) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /**
     * before《用户协议》middle《隐私政策》after, each title a link built by HtmlTextUtil. Each
     * link has its following text in the same piece: its colour span takes in text appended
     * right after it.
     */
    private CharSequence privacyText(Activity activity, String before, String middle, String after) {
        // One wrapper serves both links, so each title tap goes through
        // AssetPageContext.startActivity.
        ContextWrapper linkContext = new AssetPageContext(activity);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The first piece carries before, the agreement link and middle; the second has no prefix
        // and carries the policy link and after.
        builder.append(linkPart(linkContext, before, "《用户协议》", URL_XIEYI, middle));
        builder.append(linkPart(linkContext, "", "《隐私政策》", URL_YINSI, after));
        return builder;
    }

    private CharSequence linkPart(ContextWrapper context, String prefix, String linkText, String url, String suffix) {
        try {
            JSONObject link = new JSONObject();
            link.put("text", linkText);
            link.put("url", url);
            link.put("color", LINK_COLOR);
            // The markup is prefix[URL]{"text":…,"url":…,"color":…}[/URL]suffix, with the JSON
            // object built just above.
            CharSequence part = HtmlTextUtil.getClickableSpan(context, prefix + "[URL]" + link.toString() + "[/URL]" + suffix);
            if (part != null) {
                return part;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When HtmlTextUtil returns null or throws, the same wording appears as plain text without
        // a link, so the dialog still reads correctly.
        return prefix + linkText + suffix;
    }

    /**
     * A null listener is allowed; the button then only closes the dialog.
     */
    private static void report(IOnBtnClick onBtnClick, int which) {
        if (onBtnClick != null) {
            onBtnClick.onClick(which);
        }
    }

    /**
     * HtmlTextUtil's links open their url with ACTION_VIEW; the agreement pages ship in the
     * app's assets, so those are opened in the in-app web page screen instead.
     */
    private static class AssetPageContext extends ContextWrapper {
        private final Activity mActivity;

        AssetPageContext(Activity activity) {
            super(activity);
            mActivity = activity;
        }

        @Override
        public void startActivity(Intent intent) {
            Uri data = intent.getData();
            // Only file URIs whose path starts with /android_asset/ are rerouted. For example,
            // URL_XIEYI has scheme file and path /android_asset/yonghuxieyi.html, so it opens in
            // WebViewActivity with the whole string as its url extra. Every other intent goes to
            // the normal startActivity.
            if (data != null && "file".equals(data.getScheme()) && data.getPath() != null
                    && data.getPath().startsWith("/android_asset/")) {
                Intent page = new Intent(mActivity, WebViewActivity.class);
                page.putExtra("url", data.toString());
                // Started from the Activity itself, so no new-task flag is needed.
                mActivity.startActivity(page);
                return;
            }
            super.startActivity(intent);
        }
    }
}
