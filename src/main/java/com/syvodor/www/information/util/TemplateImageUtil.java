package com.syvodor.www.information.util;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * Text helpers: spans for the screens' hints, the image of an ad template, amounts and user input.
 */
public class TemplateImageUtil {

    public static SpannableString toSpannableString(String text) {
        return new SpannableString(text);
    }

    public static ForegroundColorSpan colorSpan(int color) {
        return new ForegroundColorSpan(color);
    }

    public static Object underlineSpan() {
        return new UnderlineSpan();
    }

    /**
     * The image of an ad's template content: the first value that is a web address, else the
     * first value.
     */
    public static String getTemplateImage(Map<String, String> templateContent) {
        // Ends as the first non-null value, since a null first value leaves it unset; an empty map
        // gives null. Order is the map's own iteration order.
        String first = null;
        for (String value : templateContent.values()) {
            if (value != null && (value.startsWith("http://") || value.startsWith("https://"))) {
                return value;
            }
            if (first == null) {
                first = value;
            }
        }
        return first;
    }

    /** An amount with at most two decimals and no trailing zeros, e.g. 12.5 or 300. */
    public static String formatFlow(double amount) {
        // Uses the default locale's decimal separator; 12.50 gives "12.5", 300.0 gives "300".
        return new DecimalFormat("0.##").format(amount);
    }

    public static String escapeHtml(String text) {
        return TextUtils.htmlEncode(text);
    }

    /** Keeps emoji (surrogate pairs and symbols) out of the field. */
    public static void filterEmoji(EditText editText) {
        InputFilter emojiFilter = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                // A surrogate drops both halves of a pair; OTHER_SYMBOL also drops signs such as
                // ©.
                if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                    kept.append(c);
                }
            }
            // null keeps the typed text as is; otherwise only the kept characters go in.
            return kept.length() == end - start ? null : kept.toString();
        };
        // Replaces any filters already on the field.
        editText.setFilters(new InputFilter[]{emojiFilter});
    }
}
