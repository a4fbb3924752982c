/*
 * Extends Gallery so that a fling moves the selection one item through the key-handling path, with
 * a shorter animation for fast flings, while drags keep Gallery's own scrolling at a 600 ms
 * animation. After each fling or scroll, checkEdgeReached shows a toast when the user keeps
 * pushing past the first or last item. The toast is rate-limited through lastEdgeTime and needs
 * two checks in a row, tracked in edgeLeft.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.Toast;

import com.quararex.uvanmobile.R;

import unnamed.GalleryTapListener;
import unnamed.Logger;

public class QKGallery extends Gallery {
    private GalleryTapListener listener;
    /**
     * Edge-check state: 0 means the selected view was last seen at left 0, so a second 0 confirms
     * the edge; other values make the next check just record the current left.
     */
    private int edgeLeft = -1;
    /**
     * Time in ms of the last edge toast; it starts at 0, so the first toast is never held back.
     */
    private long lastEdgeTime;
    public QKGallery(Context context) {
        super(context);
    }

    public QKGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QKGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private boolean isMovingRight(MotionEvent e1, MotionEvent e2){
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        if(Math.abs(velocityX) > 2500){
            // Above 2500 px/s the animation is shortened: 500000 / 1900 is 263.15..., floored to
            // 263 ms.
            int duration = (int) Math.floor((1/((2500-600)*1F)) * 500000);
            setAnimationDuration(duration);
        }
        // A finger moving right reveals earlier items, so it maps to DPAD_LEFT; super.onFling is
        // not called, so Gallery's own fling handling does not run.
        int keycode = isMovingRight(e1,e2) ? 
                KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keycode, null);
        checkEdgeReached(e1, e2);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        setAnimationDuration(600);
        checkEdgeReached(e1, e2);
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.getInstance().debug("QKGallery","on single tap down!"+e.getAction());
        if(listener != null){
            listener.onTap();
        }
        return super.onSingleTapUp(e);
    }

    public void setListener(GalleryTapListener listener) {
        this.listener = listener;
    }
    
    private void checkEdgeReached(MotionEvent e1, MotionEvent e2){
        if(Math.abs(e2.getX() - e1.getX()) <= 30){
            return;
        }
        
        int pos = getSelectedItemPosition();
        if(pos == 0 || pos == (getCount()-1)){
            //check interval
            if(System.currentTimeMillis() - lastEdgeTime < 3000){
                return;
            }
            int left = getSelectedView().getLeft();
            // At position 0 with the view at left 0, the first check stores 0; the second finds 0
            // again, resets edgeLeft to -1, stamps the time and, when moving right, shows
            // image_to_start.
            if(edgeLeft == 0){
                if(left != 0){
                    edgeLeft = left;
                }else{
                    edgeLeft = -1;
                    lastEdgeTime = System.currentTimeMillis();
                    if(isMovingRight(e1, e2)){
                        if(pos == 0){
                            Toast.makeText(getContext(), R.string.image_to_start, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        if(pos == (getCount()-1)){
                            Toast.makeText(getContext(), R.string.image_to_end, Toast.LENGTH_SHORT).show();
                        }
                    }                
                }
            }else{
                edgeLeft = left;
            }
            
        }
    }
}
