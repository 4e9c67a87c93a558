/*
 * Tests HtmlTextUtil.getClickableSpan: a link block is replaced by its text, with a clickable span
 * and a colour span over it; other text is read as HTML; a block that does not hold valid JSON
 * gives null.
 */
package com.lz.localgamelscs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.lz.localgamelscs.utils.html.HtmlTextUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** HtmlTextUtil: a [URL]{json}[/URL] block becomes its link text with a clickable, coloured span. */
public class HtmlTextUtilTest extends AppTestBase {

    @Test
    public void linkBlockBecomesClickableColouredText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The link text also stands before the block: the span goes on the block's place.
        SpannableString s = HtmlTextUtil.getClickableSpan(activity,
                "用户协议：请阅读[URL]{\"text\":\"用户协议\",\"url\":\"https%3A%2F%2Fapp.example%2Fxy.html\",\"color\":\"%23c47235\"}[/URL]。");
        // The eight characters before the block fix the span's start at 8, and the four-character
        // link text ends it at 12.
        assertEquals("用户协议：请阅读用户协议。", s.toString());
        ClickableSpan link = s.getSpans(0, s.length(), ClickableSpan.class)[0];
        assertEquals(8, s.getSpanStart(link));
        assertEquals(12, s.getSpanEnd(link));
        ForegroundColorSpan colour = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
        // The colour arrives percent-encoded; "%23c47235" decodes to "#c47235" before it is
        // parsed.
        assertEquals(Color.parseColor("#c47235"), colour.getForegroundColor());
        assertEquals(8, s.getSpanStart(colour));

        // Clicking the span starts an ACTION_VIEW intent whose data is the URL decoded from
        // "https%3A%2F%2F..." form.
        link.onClick(null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://app.example/xy.html", view.getDataString());
    }

    @Test
    public void otherTextIsHtmlAndBadLinksGiveNull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpannableString s = HtmlTextUtil.getClickableSpan(activity, "<b>秦</b>朝");
        assertEquals("秦朝", s.toString());
        assertEquals(1, s.getSpans(0, 1, StyleSpan.class).length);
        // "{text}" is not valid JSON, so the whole call yields null rather than a partial result.
        assertNull(HtmlTextUtil.getClickableSpan(activity, "a[URL]{text}[/URL]"));
        assertNull(HtmlTextUtil.getClickableSpan(activity, ""));
    }
}
