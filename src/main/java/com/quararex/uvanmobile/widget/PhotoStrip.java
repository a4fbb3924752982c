/*
 * Draws a single row of square thumbnails from a list of image URLs, one cell per URL until the
 * view width runs out. setPhotos supplies the URLs and a loader and registers a callback with it.
 * That callback is removed on the next setPhotos call and when the view is detached. Each draw
 * looks for a bitmap first in a local map, then in the loader's cache, and otherwise asks the
 * loader to fetch the image and shows a placeholder. Size, spacing, padding, border and colors
 * come from XML attributes.
 */
package com.quararex.uvanmobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.CachedBitmap;
import unnamed.ConfigManager;
import unnamed.ImageLoadCallback;
import unnamed.StyleableIds;

/**
 * 一排图片缩略图，是一个<View/>标签控件来显示的
 * 
 * 
 */
public class PhotoStrip extends View
{
    private static final int DEFAULT_COLOR = 0x0FFD0D0D;

    private static final int DEFAULT_THUMBNAIL_SIZE = 44;

    private static final int DEFAULT_THUMBNAIL_SPACING = 10;

    private static final int DEFAULT_THUMBNAIL_PADDING = 2;

    private ArrayList photos;    //存放图片的url地址

    private ConfigManager imageLoader;

    /**
     * Holds only bitmaps found in the loader's cache. Placeholders are never stored, so each draw
     * checks the loader again for a URL that has not loaded yet.
     */
    private Map bitmapCache = new HashMap();

    private boolean useBoyPlaceholder;

    private ImageLoadCallback loadCallback;

    private int thumbSize;

    private int spacing;

    private int padding;

    private int borderWidth;

    private int borderColor;

    private int backgroundColor;

    /**
     * All sizes stay 0 with this constructor, so onDraw returns at once.
     */
    public PhotoStrip(Context context)
    {
        super(context);
    }

    public PhotoStrip(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableIds.PhotoStrip, 0, 0);
        thumbSize = a.getDimensionPixelSize(0,
                DEFAULT_THUMBNAIL_SIZE);
        spacing = a.getDimensionPixelSize(1,
                DEFAULT_THUMBNAIL_SPACING);
        padding = a.getDimensionPixelSize(2,
                DEFAULT_THUMBNAIL_PADDING);
        borderWidth = a.getDimensionPixelSize(3, 0);
        borderColor = a.getColor(5, 0xFFFFFFFF);
        backgroundColor = a.getColor(4, DEFAULT_COLOR);
        a.recycle();
    }

    /**
     * Returns null only for a null URL. Any exception from the loader, including one from a
     * missing loader, falls through to the placeholder, which is decoded again on every call.
     */
    private Bitmap loadThumbnail(String url)
    {
        if (url == null)
            return null;
        if (bitmapCache.containsKey(url))
        {
            return (Bitmap) bitmapCache.get(url);
        }
        Bitmap res = null;
        try
        {
            CachedBitmap cachedBitmap = imageLoader.getCachedImage(url);
            if (cachedBitmap != null)
            {
                res = cachedBitmap.getBitmap();
                bitmapCache.put(url, res);
                return res;
            }
            else
            {
                imageLoader.requestImage(url);
            }
        }
        catch (Exception e)
        {

        }
        return BitmapFactory.decodeResource(getResources(), this.useBoyPlaceholder ?
                R.drawable.blank_boy : R.drawable.bg_listview_header_background);
    }

    /**
     * @param useBoyPlaceholder
     *            占位符
     */
    public void setPhotos(ArrayList urls, ConfigManager loader,
            boolean useBoyPlaceholder)
    {
        // loader must be non-null. Each call replaces the previous callback, and onDetachedFromWindow
        // removes the current one.
        this.useBoyPlaceholder = useBoyPlaceholder;
        this.photos = urls;
        if (this.imageLoader != null && this.loadCallback != null)
            this.imageLoader.removeListener(this.loadCallback);
        this.imageLoader = loader;
        this.loadCallback = new ImageLoadCallback(this);//图片加载监听事件
        this.imageLoader.addListener(this.loadCallback);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (imageLoader != null && loadCallback != null)
        {
            imageLoader.removeListener(this.loadCallback);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Guards the divisions below against a zero step.
        if (thumbSize + spacing <= 0)
            return;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        int x = 0;
        int width = this.getWidth();
        // x marks the right end of a cell plus its spacing. Example with thumbSize 44, spacing 10
        // and width 200: x takes the values 54, 108 and 162, drawing cells 0 to 2 at left edges 0,
        // 54 and 108, and 216 ends the loop. A cell is therefore drawn only if its trailing
        // spacing also fits.
        for (x = (thumbSize + spacing); x < width; x +=
                    thumbSize + spacing)
        {
            if (this.photos == null)
                break;
            // 第 idx 张图片的右侧边界为 x
            int idx = x
                    / (thumbSize + spacing) - 1;
            if (idx >= this.photos.size())
                break;
            Rect rect = new Rect(idx
                    * (thumbSize + spacing), 0, idx
                    * (thumbSize + spacing) + thumbSize, 0 + thumbSize);

            // 绘制图片的背景
            paint.setColor(this.backgroundColor);
            // Each cell is filled in three nested layers: the background color over the whole
            // square, the border color inset by borderWidth, then the bitmap inset by padding
            // more. With the default borderWidth of 0, the border color covers the entire
            // background.
            canvas.drawRect(rect, paint);

            // 绘制图片的边框
            rect.inset(this.borderWidth, this.borderWidth);
            paint.setColor(this.borderColor);
            canvas.drawRect(rect, paint);

            rect.inset(this.padding, this.padding);
            Bitmap bitmap = loadThumbnail((String) this.photos.get(idx));
            if (bitmap != null)
            {
                // The whole bitmap is stretched into the inner rectangle without keeping its
                // aspect ratio.
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int w = 0, h = 0;// 图片控件的宽和高

        int wmod = MeasureSpec.getMode(widthMeasureSpec);
        int ws = MeasureSpec.getSize(widthMeasureSpec);
        // Width is used only when the parent gives it exactly and is otherwise 0. Height is one
        // thumbnail plus the vertical padding.
        if (wmod == MeasureSpec.EXACTLY)
            w = ws;
        else
            w = 0;
        h = this.getPaddingTop() + this.getPaddingBottom() + thumbSize;
        this.setMeasuredDimension(w, h);
    }
}
