/*
 * Puts a TextView 480 px wide with 60 px side paddings into a running activity, gives it the story
 * through TextFormatUtil.setStoryText, lets the main looper run, and then checks that every
 * laid-out line except the last measures the 360 px left between the paddings.
 */
package com.lz.localgamelscs;

import android.app.Activity;
import android.os.Looper;
import android.text.Layout;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamelscs.utils.TextFormatUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TextFormatUtil: story text spread across the width the text has, between the paddings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextFormatUtilTest extends AppTestBase {

    @Test
    public void storyLinesFillTheTextWidthInsideThePaddings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        text.setPadding(60, 0, 60, 0);
        activity.setContentView(text, new FrameLayout.LayoutParams(480, FrameLayout.LayoutParams.WRAP_CONTENT));
        String story = "秦始皇嬴政十三岁继承秦王之位，先后灭掉六国，于公元前221年完成统一，自称始皇帝。他推行郡县制，统一文字、货币和度量衡。";
        TextFormatUtil.setStoryText(activity, text, story, 7, 35, 0, 0, false);
        // Runs the tasks queued on the main looper, including the pending layout pass, so
        // getLayout has a result to read.
        shadowOf(Looper.getMainLooper()).idle();
        Layout layout = text.getLayout();
        // The story must wrap, because with a single line the loop below would check nothing.
        assertTrue(layout.getLineCount() > 1);
        // every line but the story's last is stretched to the 360 px between the paddings
        for (int i = 0; i < layout.getLineCount() - 1; i++) {
            // The half-pixel tolerance absorbs rounding in the measured line width.
            assertEquals(360f, layout.getLineWidth(i), 0.5f);
        }
    }
}
