/*
 * Clickable span drawn in the paint's link color with no underline; subclasses only supply
 * onClick.
 */
package com.alvinex.overseasdk.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import org.jetbrains.annotations.NotNull;

public abstract class NoLineClickSpan extends ClickableSpan {
    @Override
    public void updateDrawState(@NotNull TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
