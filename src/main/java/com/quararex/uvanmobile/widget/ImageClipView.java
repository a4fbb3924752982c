/*
 * Shows a bitmap behind a centred square crop frame, lets the user drag it and zoom in 10% steps,
 * and renders the framed part into a new bitmap of a requested size. The first onDraw that has a
 * bitmap sizes the frame from the view, picks the smallest scale at which the image still covers
 * the frame, and centres the image. From then on, scale and offsetX/offsetY hold the image's
 * on-screen placement. Dragging, zooming and rotating change these fields, clamp the offsets so
 * the frame stays inside the image, and request a redraw. getClippedBitmap reuses the same scale
 * and offsets to build its output.
 */
package com.quararex.uvanmobile.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import unnamed.Logger;

/**
 * 图片裁剪控件
 * 
 */
public class ImageClipView extends View implements View.OnTouchListener
{
    private Bitmap m_bitmap; // 保存控件中的图片

    private int viewWidth, viewHeight; // 图片控件的宽度和高度

    /**
     * Crop frame size and edges in view pixels; layoutClipRegion fills in the edges.
     */
    int clipWidth, clipHeight, clipRight;

    int clipLeft, clipBottom, clipTop;

    private int outputWidth, outputHeight;

    /**
     * scale maps bitmap pixels to view pixels. scaledWidth/scaledHeight are the bitmap's displayed
     * size, and offsetX/offsetY give the view position of its top-left corner.
     */
    float scale, scaledWidth, scaledHeight, offsetX, offsetY;

    float touchDownX, touchDownY, startOffsetX, startOffsetY;

    private float minScale, maxScale;//图片缩放的最小比例与最大比例

    private Rect viewRect = new Rect();

    private Rect clipRect = new Rect();

    private boolean needsLayout = true;

    private Paint paint;    //裁切区域是添加到些画笔上的

    DisplayMetrics dm = new DisplayMetrics();
    Matrix matrix = new Matrix();
    /**
     * When true, the frame is 90% of the smaller view side and is drawn over a dimmed image. When
     * false, the frame fills that side and nothing is dimmed.
     */
    boolean clipMode = true;

    private boolean isDragStarted = false;

    /**
     * 给控件设置一个上下文和一个属性集合属性值， 然后new 对象就可以使用该控件
     * 
     * @param context
     * @param attrs
     */
    public ImageClipView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initView(context);
    }

    public ImageClipView(Context context)
    {
        super(context);
        initView(context);
    }

    /**
     * The constructors require an Activity context, because the display metrics are read through
     * the Activity's window manager.
     */
    private void initView(Context context)
    {

        // 在图片控件中关联一个OnTouch 事件
        this.setOnTouchListener(this);

        // 允许长按
        this.setLongClickable(true);

        // 这里对上下文进行强转，并获取其窗口属性
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        // 初始化图片对像
        m_bitmap = null;

        // 创建画笔对象，为裁切区域创建效果
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setAlpha(255);
    }

    /**
     * 布局裁切的位置区域，包括四个边的位置
     */
    private void layoutClipRegion()
    {
        // Needs a non-null m_bitmap. The frame is centred: a 400x600 view with clipWidth 360 gives
        // clipLeft 20, clipRight 380, clipTop 120 and clipBottom 480.
        scaledWidth = scale * m_bitmap.getWidth();
        scaledHeight = scale * m_bitmap.getHeight();

        clipLeft = (viewWidth - clipWidth) / 2;
        clipTop = (viewHeight - clipHeight) / 2;
        clipRight = clipLeft + clipWidth;
        clipBottom = clipTop + clipHeight;
    }

    /**
     * 约束偏差，目的是让裁切的选择框始终在图片区域内
     */
    private void constrainOffsets()
    {
        // Keeps the image's left edge at or left of the frame's left edge, and its right edge at
        // or right of the frame's right edge; the same holds vertically. Example: clipLeft 20,
        // clipRight 380 and scaledWidth 400 confine offsetX to the range -20 to 20.
        offsetX = Math.min(offsetX, clipLeft);
        float adjustedScaledWidth = clipRight - scaledWidth;
        if (offsetX < adjustedScaledWidth)
            offsetX = Math.max(offsetX, adjustedScaledWidth);
        offsetY = Math.min(offsetY, clipTop);
        float adjustedScaledHeight = clipBottom - scaledHeight;
        if (offsetY < adjustedScaledHeight)
            offsetY = Math.max(offsetY, adjustedScaledHeight);
    }

    /**
     * 缩小图片
     */
    public void zoomOut()
    {
        // Divides the scale by 1.1, stopping at minScale. The offsets then move by half the size
        // change so the image centre stays put. Example: bitmap width 800 and scale going from 0.5
        // to about 0.4545 add about 18.2 to offsetX. This needs a bitmap and a prior layout in
        // onDraw, which sets minScale.
        float prevScale = scale;
        scale /= 1.1F;
        if (scale < minScale)
            scale = minScale;
        offsetX += (prevScale - scale) * m_bitmap.getWidth() / 2;
        offsetY += (prevScale - scale) * m_bitmap.getHeight() / 2;
        layoutClipRegion();

        constrainOffsets();
        postInvalidate();
    }

    public void rotate(int angle)
    {

        // Replaces m_bitmap with a rotated copy and recycles the old one, so callers must not keep
        // using the bitmap they passed to setBitmap. layoutClipRegion then recomputes the
        // displayed size from the new dimensions, while minScale and maxScale keep their values.
        int w = m_bitmap.getWidth();
        int h = m_bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postScale(1, 1);
        mtx.postRotate(angle);
        Bitmap bm = Bitmap.createBitmap(m_bitmap, 0, 0, w, h, mtx, false);
        m_bitmap.recycle();
        m_bitmap = null;
        m_bitmap = bm;
        layoutClipRegion();

        constrainOffsets();
        postInvalidate();
    }

    public void setBitmap(Bitmap bitmap, int width, int height)
    {
        // The frame, scale and offsets are computed on the first onDraw that has a bitmap.
        // needsLayout is not set back to true in this class, so later bitmaps reuse those values.
        m_bitmap = bitmap;
        outputWidth = width;
        outputHeight = height;
        clipMode = true;
    }

    /**
     * Mirror of zoomOut: multiplies the scale by 1.1 up to maxScale, and the offsets move left and
     * up by half the growth.
     */
    public void zoomIn()
    {
        float prevScale = scale;
        scale *= 1.1F;
        if (scale > maxScale)
            scale = maxScale;
        offsetX += (prevScale - scale) * m_bitmap.getWidth() / 2;
        offsetY += (prevScale - scale) * m_bitmap.getHeight() / 2;
        layoutClipRegion();

        constrainOffsets();
        postInvalidate();
    }

    public Bitmap getClippedBitmap()
    {
        try
        {
            Bitmap result = Bitmap.createBitmap(outputWidth, outputHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            Matrix matrix = new Matrix();
            matrix.reset();

            // The x term equals offsetX minus clipLeft, because Java integer division truncates
            // toward zero. This puts the frame's top-left corner at the origin before both axes
            // are scaled by outputWidth/clipWidth. Example: clipWidth 360 and output width 720
            // give ratio 2, and offsetX 20 with clipLeft 20 gives x 0.
            float ratio = (float) outputWidth / clipWidth;
            float x = offsetX + ((clipWidth - viewWidth) / 2 + 0);
            float y = offsetY + ((clipHeight - viewHeight) / 2 + 0);
            matrix.postScale(scale, scale);
            matrix.postTranslate(x, y);
            matrix.postScale(ratio, ratio);
            canvas.drawBitmap(m_bitmap, matrix, paint);
            return result;
        }
        catch (Exception e)
        {
            // Any failure, such as an invalid output size or a missing bitmap, returns null
            // instead of throwing.
            return null;
        }
    }

    public boolean hasBitmap()
    {
        return m_bitmap != null;
    }

    /**
     * 绘制图片和裁切框
     */

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // 在图片控件中要加载图片时先判断是否为空，空了就不进行一下操作
        if (m_bitmap == null)
        {
            Logger.getInstance().log("ImageClipView", "m_bitmap is null");
            return;
        }

        // 要加载图片时需要对宽和高进行布置
        if (this.needsLayout)
        {
            // Example of the first layout: a 400x600 view gives a 360-pixel frame. An 800x1200
            // bitmap then gives minScale max(0.3, 0.45) = 0.45, maxScale 2, a 360x540 displayed
            // image, and offsets of 20 and 30.
            viewWidth = this.getWidth();
            viewHeight = this.getHeight();
            viewRect.left = 0;
            viewRect.top = 0;
            viewRect.right = viewWidth;
            viewRect.bottom = viewHeight;
            matrix.reset();
            if (clipMode)

                clipWidth = clipHeight = Math.min(viewWidth, viewHeight) * 9 / 10;

            else
                clipWidth = clipHeight = Math.min(viewWidth, viewHeight);
            clipRect.left = (viewWidth - clipWidth) >> 1;
            clipRect.top = (viewHeight - clipHeight) >> 1;
            clipRect.right = clipRect.left + clipWidth - 1;
            clipRect.bottom = clipRect.top + clipHeight - 1;

            float scaleH = (float) clipHeight / m_bitmap.getHeight();
            float scaleW = (float) clipWidth / m_bitmap.getWidth();
            // Taking the larger ratio makes the image cover the frame on both axes at minimum
            // zoom.
            minScale = Math.max(scaleH, scaleW);
            if (minScale > 1.0F)
                maxScale = minScale * 2.0F;
            else
                maxScale = 2.0F;

            scale = minScale;
            layoutClipRegion();
            offsetX = (viewWidth - scaledWidth) / 2;
            offsetY = (viewHeight - scaledHeight) / 2;// 偏移量的计算与图片控件的宽和高有关
            needsLayout = false;
        }

        matrix.reset();
        matrix.postScale(scale, scale);// 对照片先进行缩放，不改变原来的比例
        matrix.postTranslate(offsetX, offsetY);// 再对照片进行偏移处理
        // In clip mode the whole image is drawn at alpha 200, then the canvas is clipped to the
        // frame and the image is drawn again at full alpha. Only the area outside the frame
        // therefore looks dimmed.
        if (clipMode)
        {
            canvas.clipRect(viewRect);// 切出一个矩形
            paint.setAlpha(200);
            canvas.drawBitmap(m_bitmap, matrix, paint);
            canvas.clipRect(clipRect);
            paint.setAlpha(255);
        }
        canvas.drawBitmap(m_bitmap, matrix, paint);
        if (clipMode)
            canvas.drawRect(clipRect, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // 当用户按下时，把触点的坐标以及偏移量存放到字段
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Anchor for a drag. Each move sets the offset to this anchor offset plus the finger's
            // total travel since the down event; for example, anchor 20 and travel -50 give -30
            // before clamping.
            touchDownX = event.getX(); // 点击时候横坐标
            touchDownY = event.getY(); // 点击时候纵坐标
            startOffsetX = offsetX; // 点击时候横坐标的偏移量
            startOffsetY = offsetY; // 点击时候纵坐标的偏移量
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (this.isDragStarted)
            {
                touchDownX = event.getX();
                touchDownY = event.getY();
                startOffsetX = offsetX;
                startOffsetY = offsetY;
                isDragStarted = false;
            }
            // 移动时候横坐标
            offsetX = startOffsetX + event.getX() - touchDownX;

            // 移动动时候纵坐标
            offsetY = startOffsetY + event.getY() - touchDownY;

            // 要约束偏量限制图片移动的范围，移动时根据偏量对图片进行重新绘制
            this.constrainOffsets();
            this.postInvalidate();
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // 当触点抬起时，保存当前偏移量
            startOffsetX = offsetX;
            startOffsetY = offsetY;
            postInvalidate();
        }
        // Returning false also passes the event to the view's own touch handling, which the
        // long-clickable setting relies on.
        return false;
    }
}
