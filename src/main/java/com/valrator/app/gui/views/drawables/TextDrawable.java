/*
 * Draws a filled circle sized to the canvas height, with one centered line of white text over it.
 * The circle uses the set color, or, when none is set, the color ColorGenerator.MATERIAL gives for
 * the text. Text size scales with the canvas height.
 */
package com.valrator.app.gui.views.drawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.valrator.app.utils.ColorGenerator;

import org.apache.commons.lang3.StringUtils;

public class TextDrawable extends Drawable {

    private final Paint textPaint;
    private final Paint backgroundPaint;
    /**
     * Text size as a fraction of canvas height; for example, height 46 gives 46 * 10/23 = 20.
     */
    private float fontScale = 10f / 23f;
    private String textMessage;
    /**
     * Used directly as a color int; 0 means no color has been set.
     */
    private int backgroundColorRes;

    public TextDrawable(String textMessage) {
        this.textMessage = textMessage;
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Recomputed on every draw so the text follows the canvas height.
        textPaint.setTextSize(canvas.getHeight() * fontScale);
        int backgroundColor = backgroundColorRes;
        if (backgroundColor == 0)
            backgroundColor = ColorGenerator.MATERIAL.getColor(textMessage);
        backgroundPaint.setColor(backgroundColor);

        // Center and radius use integer halves of the height, so height 45 gives 22.
        canvas.drawCircle(canvas.getHeight() / 2, canvas.getHeight() / 2, canvas.getHeight() / 2, backgroundPaint);

        if (!StringUtils.isEmpty(textMessage)) {
            // The baseline moves down by half of ascent plus descent to center the glyphs
            // vertically; with height 46, ascent -15 and descent 5, this gives 23 + 5 = 28.
            canvas.drawText(textMessage, canvas.getWidth() / 2,
                    (int) (canvas.getHeight() / 2 - ((textPaint.descent() + textPaint.ascent()) / 2)), textPaint);
        }
    }

    public void setText(String text) {
        textMessage = text;
        // Requests a redraw so the new text shows.
        invalidateSelf();
    }


    @Override
    public void setAlpha(int alpha) {
        // Only the background circle takes this alpha.
        backgroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
        backgroundPaint.setColorFilter(cf);
    }

    public void setBackgroundColor(int colorRes) {
        backgroundColorRes = colorRes;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
