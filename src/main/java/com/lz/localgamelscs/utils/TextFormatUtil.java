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

/**
 * Justifies story text across the TextView width by inserting invisible spacer images between
 * characters once the text has been laid out.
 */
public class TextFormatUtil {


    /**
     * line_spache and paragraph_spache are in dp. line_count caps the lines rebuilt, and a value
     * of 0 or below means all lines. end_word_count > 0 cuts the last rebuilt line and appends
     * "......".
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
        // A run of eight spaces already in the input shrinks to six before every paragraph, the
        // first included, gets an eight-space lead.
        String str = text.replace("        ", "      ");
        str = "        "+str;
        str = str.replaceAll("\n", "\n        ");
        final SpannableStringBuilder spanBuilder = new SpannableStringBuilder(str);
        // Plain text is set first so the view can lay it out; the per-line spans below depend on
        // that layout's line breaks.
        textView.setText(spanBuilder);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Zero lines means no layout has happened yet, so nothing is rebuilt.
                int line_count_final = textView.getLineCount();
                if (line_count_final <= 0){
                    return ;
                }
                Layout layout = textView.getLayout();
                TextPaint textPaint = textView.getPaint();
                CharSequence charSequencetext = textView.getText();
                final String stringText = charSequencetext.toString();
                if (layout == null){
                    return ;
                }else if (textPaint == null){
                    return ;
                }else if (stringText == null || TextUtils.isEmpty(stringText)){
                    return ;
                }
                float text_weight_show = textView.getWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                float base_line_weight = textView.getLineHeight();
                float density = context.getResources().getDisplayMetrics().density;
                // Height given to the spacers on a paragraph's first line, which makes that line
                // taller. With line height 60, line_spache 4, paragraph_spache 10 and density 3:
                // (60-12)/1.2 + 18 = 58.
                final int base_line_height = (int) ((base_line_weight-line_spache*density)/1.2+(paragraph_spache-line_spache)*density);
                int line_count_intent = line_count;
                if (line_count_intent <= 0 || line_count_intent > line_count_final){
                    line_count_intent = line_count_final;
                }
                for (int i = 0; i < line_count_intent; i++) {
                    // The slice includes the line's trailing newline when it has one.
                    CharSequence line_charSequence_origin = stringText.subSequence(layout.getLineStart(i), layout.getLineEnd(i));
                    final String line_string = line_charSequence_origin.toString();
                    if (!TextUtils.isEmpty(line_string)){
                        SpannableStringBuilder spannableStringBuilder_line = new SpannableStringBuilder();
                        char[] StringCharArr = line_string.toCharArray();
                        float line_weight = layout.getLineWidth(i);
                        if (line_weight >= text_weight_show){
                            line_weight = text_weight_show;
                        }
                        int StringCharArr_len = StringCharArr.length;
                        int StringCharArr_last = StringCharArr_len -1;
                        int text_count = 0;
                        // spread the unused line width evenly between the characters
                        float allgap = ((text_weight_show -line_weight)*1.0f)/StringCharArr_len;
                        int allgabp_real = (int) allgap;
                        int allgab0_real = allgabp_real*StringCharArr_last + (int) line_weight;
                        int allgap_final = ((int) text_weight_show) - allgab0_real;
                        // A paragraph's closing line and the layout's final line stay unstretched,
                        // so their spacers get zero width.
                        if (line_string.endsWith("\n") || i==line_count_final-1){
                            allgabp_real = 0;
                            allgap_final = 0;
                        }
                        boolean isUp = false;
                        if (i>0){
                            CharSequence line_charSequence_origin_up = stringText.subSequence(layout.getLineStart(i-1), layout.getLineEnd(i-1));
                            final String line_string_up = line_charSequence_origin_up.toString();
                            if (!TextUtils.isEmpty(line_string_up)) {
                                String line_string_temp_up = line_string_up;
                                if (line_string_temp_up.endsWith("\n")){
                                    isUp = true;
                                }
                            }
                        }
                        for (int jj = 0; jj < StringCharArr_len; jj++) {
                            spannableStringBuilder_line.append(StringCharArr[jj]);
                            // No spacer follows the final character, which is often the newline.
                            if (jj == StringCharArr_last){
                                break;
                            }
                            // The two halves of a surrogate pair (an emoji) stay together.
                            if (Character.isHighSurrogate(StringCharArr[jj])){
                                continue;
                            }
                            // Each gap is a space covered by a transparent ImageSpan. The drawable
                            // bounds fix its width, and its height is 0 except on a paragraph's
                            // first line.
                            SpannableString spaceS = new SpannableString(" ");
                            int allgapdecaum = allgabp_real;
                            if (allgap_final > 0){
                                allgapdecaum += 1;
                                allgap_final--;
                            }
                            Drawable drawable;
                            ImageSpan imageSpan;
                            drawable = new ColorDrawable(0x00FFFFFF);
                            if(isUp) {
                                drawable.setBounds(0, 0, allgapdecaum, base_line_height);
                            }else {
                                drawable.setBounds(0, 0, allgapdecaum, 0);
                            }
                            imageSpan = new ImageSpan(drawable);
                            spaceS.setSpan(imageSpan, 0,spaceS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder_line.append(spaceS);
                            // On the last rebuilt line, characters are kept only until
                            // end_word_count non-blank ones have been seen, and the rest of that
                            // line is dropped.
                            if (end_word_count>0){
                                if (i==line_count_intent-1){
                                    String text_back = ""+StringCharArr[jj];
                                    text_back = text_back.trim();
                                    if (!TextUtils.isEmpty(text_back)){
                                        text_count++;
                                    }
                                    if (text_count == end_word_count){
                                        break;
                                    }
                                }
                            }
                        }
                        // The ellipsis is added whenever end_word_count > 0, even if the line was
                        // not cut.
                        if (end_word_count>0){
                            if (i==line_count_intent-1){
                                spannableStringBuilder_line.append("......");
                            }
                        }
                        Log.e("fregewfg", "onGlobalLayout: "+spannableStringBuilder_line.toString()+"     "+i+"         "+(line_count_intent-1));
                        spannableStringBuilder.append(spannableStringBuilder_line);
                    }else {
                        spannableStringBuilder.append(line_string);
                    }
                }
                // Two extra newlines are appended after the whole text.
                if (need_konghang){
                    SpannableString spaceS = new SpannableString("\n\n");
                    spannableStringBuilder.append(spaceS);
                }
                textView.setText(spannableStringBuilder);
            }
        };
        textView.post(new Runnable() {
            @Override
            public void run() {
                // The rebuild runs only if the text is still what was set above. A later setText
                // made before this post runs skips the rebuild.
                if (textView.getText().toString().equals(spanBuilder.toString())){
                    runnable.run();
                }
            }
        });
    }
}
