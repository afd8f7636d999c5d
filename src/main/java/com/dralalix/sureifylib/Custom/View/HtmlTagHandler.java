package com.dralalix.sureifylib.Custom.View;

import android.text.Editable;
import android.text.Html;
import android.text.style.BulletSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;

/**
 * Handles the list tag that Html.fromHtml (API 24+) leaves to a TagHandler: &lt;ol&gt;. The
 * framework renders &lt;ul&gt; and every &lt;li&gt; with a bullet; for an &lt;ol&gt; the bullets
 * of its own items are replaced by "1. ", "2. "... Items of a list nested in an item keep theirs.
 */
public class HtmlTagHandler implements Html.TagHandler {

    private final Deque<Integer> orderedListStarts = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tag.equalsIgnoreCase("ol")) {
            return;
        }
        if (opening) {
            startNewLine(output);
            orderedListStarts.push(output.length());
        } else if (!orderedListStarts.isEmpty()) {
            numberItems(output, orderedListStarts.pop());
            startNewLine(output);
        }
    }

    private static void startNewLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }

    /**
     * Numbers the list's items: the bullet spans from start on that no other bullet span there
     * encloses.
     */
    private static void numberItems(final Editable output, int start) {
        BulletSpan[] bullets = output.getSpans(start, output.length(), BulletSpan.class);
        BulletSpan[] items = new BulletSpan[bullets.length];
        int count = 0;
        for (BulletSpan bullet : bullets) {
            if (output.getSpanStart(bullet) < start) {
                continue;
            }
            boolean nested = false;
            for (BulletSpan other : bullets) {
                if (other != bullet && output.getSpanStart(other) >= start
                        && output.getSpanStart(other) <= output.getSpanStart(bullet)
                        && output.getSpanEnd(other) >= output.getSpanEnd(bullet)) {
                    nested = true;
                    break;
                }
            }
            if (!nested) {
                items[count++] = bullet;
            }
        }
        items = Arrays.copyOf(items, count);
        Arrays.sort(items, new Comparator<BulletSpan>() {
            @Override
            public int compare(BulletSpan a, BulletSpan b) {
                return output.getSpanStart(a) - output.getSpanStart(b);
            }
        });
        // From the last item back, so inserting a number does not move the items still to do.
        for (int i = count - 1; i >= 0; i--) {
            int itemStart = output.getSpanStart(items[i]);
            output.removeSpan(items[i]);
            output.insert(itemStart, (i + 1) + ". ");
        }
    }
}
