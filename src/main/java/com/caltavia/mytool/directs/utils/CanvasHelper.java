/*
 * Renders a text icon into a single 192 by 192 ARGB bitmap: setters store the text, colours, size
 * and shape, and createBitmap clears the canvas, paints the shape, then centres the text on it.
 * Every call returns the same bitmap object, so a later createBitmap overwrites earlier results,
 * and reset recycles it and makes a new one, leaving any bitmap handed out before unusable. The
 * shared paint holds the text size; the draw steps borrow it for a colour and put the previous
 * colour back.
 */
package com.caltavia.mytool.directs.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class CanvasHelper {

    private static final int width = 192;
    private static final int height = 192;
    private Paint paint;
    private String text = "";
    private int backgroundColor = Color.WHITE;
    private int textColor = Color.BLACK;
    private BackgroundType backgroundType = BackgroundType.Rect;
    private int textSize = 80;
    private Bitmap bitmap;
    private Canvas canvas;
    public CanvasHelper() {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        initPaint();

    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setDither(true);//防抖动
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        //图像混合模式
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        paint.setXfermode(xfermode);

        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
    }

    private void drawBackGround() {

        int currentColor = this.paint.getColor();
        this.paint.setColor(this.backgroundColor);
        if (backgroundType == BackgroundType.Rect) {
            //圆角矩形
            canvas.drawRoundRect(0, 0, width, height, 20, 20, this.paint);
        } else {
            //圆形
            canvas.drawCircle(96, 96, 96, this.paint);
        }
        paint.setColor(currentColor);
    }

    private void drawText() {
        int currentColor = this.paint.getColor();
        this.paint.setColor(textColor);

        float textWidth = this.paint.measureText(this.text);
        // ascent is negative and descent positive, so for example ascent -74 and descent 20 give
        // 27, and a baseline at 96 + 27 puts the glyphs' middle on the centre line; text wider
        // than 192 gets a negative x and is clipped on both sides.
        float textHeight = Math.abs(this.paint.ascent() + this.paint.descent()) / 2;
        canvas.drawText(this.text,
                (width - textWidth) / 2,
                96 + textHeight,
                this.paint);
        paint.setColor(currentColor);
    }

    public Bitmap createBitmap() {

        //清屏
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawBackGround();
        drawText();

        return bitmap;
    }

    public void reset() {
        paint.reset();
        initPaint();
        text = "";
        backgroundColor = Color.WHITE;
        textColor = Color.BLACK;
        backgroundType = BackgroundType.Rect;
        textSize = 80;
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBackgroundType(BackgroundType backgroundType) {
        this.backgroundType = backgroundType;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // The paint is updated too, because drawText measures with the paint, not with this field.
        this.paint.setTextSize(textSize);
    }

    public enum BackgroundType {
        Circle, Rect
    }
}
