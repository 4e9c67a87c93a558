/*
 * Justifies the text of a TextView line by line, using the layout Android produces for it. The
 * text is first indented with eight spaces at its start and after each newline, then set on the
 * view. A posted task then reads each laid-out line and rebuilds it with invisible ImageSpan
 * spacers between characters, so that each line fills the available width. Lines that follow a
 * paragraph break get taller spacers to add paragraph spacing. The last kept line can be cut after
 * a set number of characters and end with "......".
 */
package com.lz.localgamelscs.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

public class TextFormatUtil {


    /**
     * Returns without doing anything if the context or view is null, or the text is null or empty.
     * The second setText at the end of the task replaces the indented text, so the justified
     * result is what stays on screen.
     */
    public static void setStoryText(final Context context, final TextView textView, String text, final int line_spache, final int paragraph_spache, final int line_count, final int end_word_count, final boolean need_konghang){
        if (context == null){
            return ;
        }
        if (textView == null){
            return ;
        }
        if (text == null || TextUtils.isEmpty(text)){
            return ;
        }
        // Runs of eight spaces in the input become six before the indent is added.
        String str = text.replace("        ", "      ");
        str = "        "+str;
        str = str.replaceAll("\n", "\n        ");
        final SpannableStringBuilder spanBuilder = new SpannableStringBuilder(str);
        textView.setText(spanBuilder);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Zero lines means no layout has happened yet, so nothing is rebuilt.
                int layout_line_count = textView.getLineCount();
                if (layout_line_count <= 0){
                    return ;
                }
                Layout layout = textView.getLayout();
                TextPaint textPaint = textView.getPaint();
                final String stringText = textView.getText().toString();
                if (layout == null){
                    return ;
                }else if (textPaint == null){
                    return ;
                }else if (stringText == null || TextUtils.isEmpty(stringText)){
                    return ;
                }
                // This is the width available to glyphs, excluding padding; every justified line
                // is stretched to it.
                float text_width = textView.getWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                float line_height = textView.getLineHeight();
                float density = context.getResources().getDisplayMetrics().density;
                // This is the extra height given to spacers on a line after a paragraph end;
                // taller spacers raise that line's ascent and push it down. Example: line height
                // 60 px, line_spache 4, paragraph_spache 10 and density 2 give (60 - 8) / 1.2 + 6
                // * 2, which is 55 px after the int cast.
                final int paragraph_spacer_height = (int) ((line_height-line_spache*density)/1.2+(paragraph_spache-line_spache)*density);
                int rebuild_line_count = line_count;
                // A line_count of zero or less, or one past the laid-out lines, means all lines
                // are rebuilt; lines past the limit are dropped from the new text.
                if (rebuild_line_count <= 0 || rebuild_line_count > layout_line_count){
                    rebuild_line_count = layout_line_count;
                }
                for (int i = 0; i < rebuild_line_count; i++) {
                    final String line_string = stringText.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
                    if (!TextUtils.isEmpty(line_string)){
                        SpannableStringBuilder spannableStringBuilder_line = new SpannableStringBuilder();
                        char[] line_chars = line_string.toCharArray();
                        float line_width = layout.getLineWidth(i);
                        // Clamping keeps the leftover width from going negative.
                        if (line_width >= text_width){
                            line_width = text_width;
                        }
                        int line_chars_len = line_chars.length;
                        int last_char_index = line_chars_len -1;
                        int text_count = 0;
                        // spread the unused line width evenly between the characters
                        float gap_per_char = ((text_width -line_width)*1.0f)/line_chars_len;
                        int gap_width = (int) gap_per_char;
                        int used_width = gap_width*last_char_index + (int) line_width;
                        int extra_px_left = ((int) text_width) - used_width;
                        // A line that ends a paragraph, or the last laid-out line, keeps its
                        // natural width because its spacers get zero width.
                        if (line_string.endsWith("\n") || i==layout_line_count-1){
                            gap_width = 0;
                            extra_px_left = 0;
                        }
                        boolean isAfterParagraphEnd = false;
                        // The line is the first of a new paragraph when the line above ended in a
                        // newline.
                        if (i>0){
                            final String line_string_up = stringText.subSequence(layout.getLineStart(i-1), layout.getLineEnd(i-1)).toString();
                            if (!TextUtils.isEmpty(line_string_up)) {
                                if (line_string_up.endsWith("\n")){
                                    isAfterParagraphEnd = true;
                                }
                            }
                        }
                        for (int jj = 0; jj < line_chars_len; jj++) {
                            spannableStringBuilder_line.append(line_chars[jj]);
                            // No spacer follows the last character, so a line of n characters gets
                            // at most n - 1 spacers.
                            if (jj == last_char_index){
                                break;
                            }
                            // The two halves of a surrogate pair (an emoji) stay together.
                            if (Character.isHighSurrogate(line_chars[jj])){
                                continue;
                            }
                            SpannableString spacer_string = new SpannableString(" ");
                            int spacer_width = gap_width;
                            if (extra_px_left > 0){
                                spacer_width += 1;
                                extra_px_left--;
                            }
                            Drawable drawable;
                            ImageSpan imageSpan;
                            drawable = new ColorDrawable(0x00FFFFFF);
                            // A height of zero leaves the line height unchanged, so only the width
                            // matters; the colour is fully transparent, so the spacer draws
                            // nothing.
                            if(isAfterParagraphEnd) {
                                drawable.setBounds(0, 0, spacer_width, paragraph_spacer_height);
                            }else {
                                drawable.setBounds(0, 0, spacer_width, 0);
                            }
                            imageSpan = new ImageSpan(drawable);
                            spacer_string.setSpan(imageSpan, 0,spacer_string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder_line.append(spacer_string);
                            // Truncation applies only on the last rebuilt line. Each
                            // non-whitespace character that reaches this point is counted, and the
                            // loop stops after the end_word_count-th one, dropping the rest of the
                            // line. Characters skipped above (the line's last char and high
                            // surrogates) are not counted.
                            if (end_word_count>0){
                                if (i==rebuild_line_count-1){
                                    String char_text = ""+line_chars[jj];
                                    char_text = char_text.trim();
                                    if (!TextUtils.isEmpty(char_text)){
                                        text_count++;
                                    }
                                    if (text_count == end_word_count){
                                        break;
                                    }
                                }
                            }
                        }
                        // The ellipsis is appended to the last rebuilt line even when the count
                        // was never reached.
                        if (end_word_count>0){
                            if (i==rebuild_line_count-1){
                                spannableStringBuilder_line.append("......");
                            }
                        }
                        Log.e("TextFormatUtil", "onGlobalLayout: "+spannableStringBuilder_line.toString()+"     "+i+"         "+(rebuild_line_count-1));
                        spannableStringBuilder.append(spannableStringBuilder_line);
                    }else {
                        spannableStringBuilder.append(line_string);
                    }
                }
                // need_konghang adds two newlines after the rebuilt text.
                if (need_konghang){
                    spannableStringBuilder.append(new SpannableString("\n\n"));
                }
                textView.setText(spannableStringBuilder);
            }
        };
        // Posting defers the rebuild until the view has been laid out. The check skips the rebuild
        // if the view's text changed after the indented text was set here, so a stale rebuild
        // never overwrites newer text.
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (textView.getText().toString().equals(spanBuilder.toString())){
                    runnable.run();
                }
            }
        });
    }
}
