/*
 * Turns a message string into styled text: the first [URL]…[/URL] block, holding JSON, is replaced
 * by its text, which is made clickable, coloured and drawn without underline, while strings
 * without that block are parsed as HTML. Clicking the link fires an ACTION_VIEW intent for the
 * decoded url through the Clickable span.
 */
package com.lz.localgamelscs.utils.html;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.net.URLDecoder;

import org.json.JSONObject;

public class HtmlTextUtil {

    /**
     * Returns null for empty input, a null context, or any parse failure such as malformed JSON, a
     * bad colour or [/URL] before [URL]; later marker pairs stay as literal text.
     */
    public static SpannableString getClickableSpan(Context context, String result) {
        if (TextUtils.isEmpty(result) || context == null)
            return null;
        try {
            if (result.contains("[URL]") && result.contains(("[/URL]"))) {
                int start = result.indexOf("[URL]");
                int end = result.indexOf("[/URL]");
                // 5 and 6 are the lengths of [URL] and [/URL]; e.g. Tap [URL]{"text":"here"}[/URL]
                // now has start 4, becomes Tap here now, and spans 4 to 8.
                String textJson = result.substring(start + 5, end);
                //链接信息的jsonObject
                JSONObject jsonObject = new JSONObject(textJson);
                String content = jsonObject.has("text") ? jsonObject.getString("text") : "";
                String url = jsonObject.has("url") ? jsonObject.getString("url") : "";
                String color = jsonObject.has("color") ? jsonObject.getString("color") : "#0000ff";

                String textBefore = result.substring(0, start);
                String textAfter = result.substring(end + 6);
                result = textBefore + content + textAfter;
                //规定链接文字开始与结束的位置
                int beginIndex = result.indexOf(content, start);
                int endIndex = beginIndex + content.length();
                if (beginIndex != -1) {
                    SpannableString spanableInfo = new SpannableString(result);
                    Clickable clickable = new Clickable(context, url);
                    spanableInfo.setSpan(clickable, beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!TextUtils.isEmpty(color)) {
                        // The colour is URL-decoded first, so an encoded %23ff0000 becomes #ff0000
                        // before parsing.
                        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor(URLDecoder.decode(color))), beginIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    spanableInfo.setSpan(new NoUnderlineSpan(), beginIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    return spanableInfo;
                } else {
                    return new SpannableString(Html.fromHtml(result));
                }
            } else {
                // With a marker present the HTML parse is skipped, so any tags stay as plain text.
                return new SpannableString(Html.fromHtml(result));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(false);
        }
    }

    static class Clickable extends ClickableSpan implements View.OnClickListener {
        private Context context;
        private String url;
        //url为点击后打开的链接
        public Clickable(Context c, String url) {
            this.url = url;
            context = c;
        }

        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent();
                // Any failure, such as no app handling the URI, is only printed.
                intent.setData(Uri.parse(URLDecoder.decode(url)));
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
