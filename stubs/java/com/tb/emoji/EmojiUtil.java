// Stand-in for the emoji helper (com.tb.emoji), not served here: the emoji codes of its own small table are
// shown as ImageSpans of plain round placeholder drawables; everything else stays text.
package com.tb.emoji;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {

    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");

    // 表情码 -> 占位图颜色
    private static final Map<String, Integer> EMOJI_COLORS = new HashMap<>();

    static {
        EMOJI_COLORS.put("[微笑]", 0xFFFFC107);
        EMOJI_COLORS.put("[大笑]", 0xFFFF9800);
        EMOJI_COLORS.put("[流泪]", 0xFF03A9F4);
        EMOJI_COLORS.put("[害羞]", 0xFFF48FB1);
        EMOJI_COLORS.put("[发怒]", 0xFFF44336);
        EMOJI_COLORS.put("[强]", 0xFF4CAF50);
        EMOJI_COLORS.put("[玫瑰]", 0xFFE91E63);
        EMOJI_COLORS.put("[爱心]", 0xFFD32F2F);
    }

    public static void handlerEmojiText(TextView textView, String content, Context context) throws IOException {
        if (TextUtils.isEmpty(content)) {
            textView.setText(content);
            return;
        }
        SpannableString spannableString = new SpannableString(content);
        setEmojiSpans(spannableString, content, (int) textView.getTextSize());
        textView.setText(spannableString);
    }

    public static void handlerEmojiSpannableString(SpannableString spannableString, String content, Context context) throws IOException {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        setEmojiSpans(spannableString, content, size);
    }

    private static void setEmojiSpans(SpannableString spannableString, String content, int size) {
        Matcher matcher = EMOJI_PATTERN.matcher(content);
        while (matcher.find()) {
            Integer color = EMOJI_COLORS.get(matcher.group());
            if (color == null || matcher.end() > spannableString.length()) {
                continue;
            }
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(color);
            drawable.setBounds(0, 0, size, size);
            spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
