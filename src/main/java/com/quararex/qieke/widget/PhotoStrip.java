/*
 * Draws a row of thumbnails for a list of image paths. Each thumbnail is framed by a background
 * and a border, and a checked item can get an overlay icon. Bitmaps come from a local map filled
 * from the ImageRequestManager cache. Paths not cached yet draw a placeholder, and the manager is
 * asked for them. A redraw observer registered on the manager, replaced on each setItems and
 * removed on detach, lets the strip draw again once images arrive.
 */
package com.quararex.qieke.widget;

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

import unnamed.ImageRequestManager;
import unnamed.LazyImage;
import unnamed.Logger;
import unnamed.PhotoStripRedrawObserver;
import unnamed.StyleableAttrIds;

/**
 * 照片选取横幅
 */
public class PhotoStrip extends View {
    private static final String TAG = PhotoStrip.class.getSimpleName();

    private int itemSize;
    private int selectedSize;
    private int spacing;
    private int borderWidth;
    private boolean useBlankPlaceholder;
    private int padding;

    private int backgroundColor;
    private int borderColor;

    private ArrayList items;

    private PhotoStripRedrawObserver imageListener;
    private Map bitmapCache = new HashMap();

    private Map checkedMap = new HashMap();
    private int overlayRes = 0;

    public PhotoStrip(Context context) {
        super(context);
    }

    public PhotoStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute indexes 0 to 6 give the item size, selected size, spacing, border width,
        // padding, background colour and border colour. The pixel defaults are 44, 50, 10, 2 and
        // 0.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrIds.autoLoadAttrs, 0, 0);
        itemSize = a.getDimensionPixelSize(0, 44);
        selectedSize = a.getDimensionPixelSize(1, 50);
        spacing = a.getDimensionPixelSize(2, 10);
        borderWidth = a.getDimensionPixelSize(3, 2);
        padding = a.getDimensionPixelSize(4, 0);
        borderColor = a.getColor(6, 0xFFFFFFFF);
        backgroundColor = a.getColor(5, 0x0FFD0D0D);

        a.recycle();
    }

    public void setItems(ArrayList items, boolean useBlankPlaceholder) {
        this.useBlankPlaceholder = useBlankPlaceholder;
        this.items = items;
        // The previous observer is removed before a new one is added, so repeated setItems calls
        // keep only one observer registered.
        if (imageListener != null) {
            ImageRequestManager.getInstance().removeObserver(imageListener);
        }
        imageListener = new PhotoStripRedrawObserver(this);
        ImageRequestManager.getInstance().addObserver(imageListener);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (imageListener != null) {
            ImageRequestManager.getInstance().removeObserver(imageListener);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAntiAlias(true);

        int width = this.getWidth();
        int i = 0;
        // The slot pitch is the item size plus spacing, or the selected size plus spacing when any
        // entry is checked.
        int offset = itemSize + spacing;

        if (checkedMap != null && !checkedMap.isEmpty()) {
            offset = selectedSize + spacing;
        }

        // right edge of the next item slot; drawing stops once it reaches the view width
        int position = offset;
        // Example: width 200, itemSize 44, spacing 10. The pitch is 54 and position goes 54, 108,
        // 162, so three items are drawn. At 216 the loop stops, and items that do not fit are left
        // out.
        while (position < width && items != null && i < items.size()) {
            Rect r = new Rect(i * offset, 0, i * offset + itemSize, itemSize);

            p.setColor(backgroundColor);
            canvas.drawRect(r, p);

            // Each inset shrinks the rect on all sides. The border colour fills inside the
            // padding, and the image sits borderWidth further in, so the border shows as a frame.
            r.inset(padding, padding);
            p.setColor(borderColor);
            canvas.drawRect(r, p);

            r.inset(borderWidth, borderWidth);

            String path = (String) items.get(i);
            Bitmap bitmap = loadBitmap(path);
            if (bitmap != null) {
                Rect r1 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                canvas.drawBitmap(bitmap, r1, r, p);
            }

            // Only entries mapped to true get the overlay. overlayRes is decoded again on each
            // draw.
            if (checkedMap != null && checkedMap.containsKey(path)) {
                boolean flag = ((Boolean) checkedMap.get(path)).booleanValue();
                if (flag) {
                    try {
                        bitmap = BitmapFactory.decodeResource(getResources(), overlayRes);

                        if (bitmap != null) {
                            Rect dr = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            // The overlay is aligned to the bottom-right corner of a selectedSize
                            // square that starts at the item's x offset.
                            Rect dr1 = new Rect(i * offset + (selectedSize - bitmap.getWidth()), selectedSize
                                    - bitmap.getHeight(), i * offset + selectedSize, selectedSize);

                            canvas.drawBitmap(bitmap, dr, dr1, p);
                        }
                    } catch (OutOfMemoryError oome) {
                        Logger.getInstance().error(TAG, oome);
                    } catch (Exception e) {
                        Logger.getInstance().error(TAG, e);
                    }
                }
            }

            position += offset;
            i++;
        }
    }

    /**
     * Returns the stored bitmap, or the cached one, or a placeholder. A null path gives null, and
     * the item then shows only its frame.
     */
    private Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;

        if (path != null) {
            if (bitmapCache.containsKey(path)) {
                bitmap = (Bitmap) bitmapCache.get(path);
            } else {

                // Check the cache
                try {
                    LazyImage image = ImageRequestManager.getInstance().getCacheEntry(path);
                    if (image != null) {
                        bitmap = image.getBitmap();

                        // Only real cache hits are stored. A placeholder is not stored, so a later
                        // draw looks the path up again and picks up the image once it has arrived.
                        bitmapCache.put(path, bitmap);

                        return bitmap;
                    }

                    // Not in the cache
                    ImageRequestManager.getInstance().notifyChanged(path);
                } catch (Exception e) {
                }

                try {
                    // useBlankPlaceholder chooses between the two drawables. A decode failure,
                    // such as OutOfMemoryError, is logged and leaves null.
                    bitmap = BitmapFactory.decodeResource(getResources(), useBlankPlaceholder ? R.drawable.blank_boy
                            : R.drawable.bg_listview_header_background);
                } catch (Throwable t) {
                    Logger.getInstance().error(TAG, t);
                }
            }
        }

        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Width is used only when the parent gives an exact size. AT_MOST and UNSPECIFIED both
        // measure as 0 wide.
        if (widthMode == MeasureSpec.EXACTLY) {
            w = widthSize;
        }

        h = itemSize;

        if (checkedMap != null && !checkedMap.isEmpty()) {
            h = selectedSize;
        }

        // Height is one row, the selected size when any entry is checked, plus the vertical
        // padding. Example: itemSize 44 with padding 4 and 4 gives 52.
        setMeasuredDimension(w, h + getPaddingTop() + getPaddingBottom());
    }

}
