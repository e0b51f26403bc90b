/*
 * Converts group references in chat text in two directions. replaceGroupSpans walks the ImageSpans
 * of a source text and swaps each span's range for either a group tag or just the group's second
 * field, depending on isReply. As an Html.TagHandler, handleTag is called while Html.fromHtml
 * builds its output: the opening group tag records an offset and the closing tag turns the text
 * since then into a clickable GroupClickSpan. The offsets live in instance fields shared between
 * the two calls, so group tags must not nest.
 */
package com.lormedex.calridex.d.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.lormedex.calridex.callback.AudienceActionListener;
import com.lormedex.calridex.ui.GroupClickSpan;
import com.gj.basemodule.common.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class GroupTagHandler implements Html.TagHandler {

    /**
     * handleTag reacts only to this exact tag name; every other tag is left for Html to handle.
     */
    protected static String GROUP_TAG = "group";

    private int startIndex = 0;
    private int endIndex = 0;

    private AudienceActionListener listener;

    /**
     * Must be set before parsing, because applyGroupSpan puts the current listener into each span
     * when the closing tag is reached.
     */
    public void setListener(AudienceActionListener listener) {
        this.listener = listener;
    }

    /**
     * 社区消息转换
     */
    public static String replaceGroupSpans(CharSequence source, Context context, boolean isReply) {
        SpannableStringBuilder builder = new SpannableStringBuilder(source);

        String format = "";
        Pattern pattern = Pattern.compile(format, Pattern.CASE_INSENSITIVE);

        ImageSpan[] imageSpans = builder.getSpans(0, source.length(), ImageSpan.class);
        for (int i = 0; i < imageSpans.length; i++) {
            ImageSpan span = imageSpans[i];
            String mFilename = span.getSource();

            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);

            Matcher matcher = pattern.matcher(mFilename);
            while (matcher.find()) {
                if (isReply) {
                    builder.replace(start, end, toGroupTag(mFilename));
                } else {
                    builder.replace(start, end, extractGroupName(mFilename));
                }
            }
        }
        return builder.toString();
    }


    /**
     * Expects a bracketed pair such as "[0,1]": it drops the first and last character, splits on
     * commas and rebuilds "<group>0,1</group>"; any items after the second are dropped, and input
     * without a comma throws when split[1] is read.
     */
    public static String toGroupTag(String source) {
        //[0,1]括号之间
        String between = source.substring(1, source.length() - 1);
        String[] split = between.split(",");
        return "<group>" + split[0] + "," + split[1] + "</group>";
    }

    /**
     * Uses the same bracket stripping but keeps only the second item, so "[a,b]" yields "b".
     */
    public static String extractGroupName(String source) {
        //[工人,包子铺]括号之间
        String between = source.substring(1, source.length() - 1);
        String[] split = between.split(",");
        return split[1];
    }


    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equals(GROUP_TAG)) {
            if (opening) {
                markStart(tag, output, xmlReader);
            } else {
                applyGroupSpan(tag, output, xmlReader);
            }
        }
    }

    /**
     * Output length at the opening tag is where the group's text will start; a closing tag with no
     * opening tag before it would use the previous offset or the initial 0.
     */
    public void markStart(String tag, Editable output, XMLReader xmlReader) {
        startIndex = output.length();
    }

    /**
     * For text such as "12,Name" between the tags, split[1] becomes the visible text padded with
     * COMMON_INSERT_POST_PIX on both sides, and both pieces go into the click span; empty text
     * leaves the output unchanged.
     */
    public void applyGroupSpan(String tag, Editable output, XMLReader xmlReader) {
        endIndex = output.length();
        String value = output.subSequence(startIndex, endIndex).toString();
        if (!TextUtils.isEmpty(value)) {
            String[] split = value.split(",");
            SpannableString result = new SpannableString(Constants.COMMON_INSERT_POST_PIX + split[1] + Constants.COMMON_INSERT_POST_PIX);
            GroupClickSpan clickSpan = new GroupClickSpan(listener, split[1], "", split[0], Color.parseColor(""));
            // The span covers the whole replacement, padding included, so the entire inserted text
            // responds to clicks.
            result.setSpan(clickSpan, 0, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.replace(startIndex, endIndex, result);
        }
    }
}
