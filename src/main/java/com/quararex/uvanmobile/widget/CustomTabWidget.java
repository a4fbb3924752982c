/*
 * Lays out a row of equal-width Buttons as segmented tabs and moves a "selected" background from
 * one button to another. The attribute constructor reads colors, stroke, corner radius, text
 * appearance and vertical padding from XML and builds six StateListDrawables once. addTabs then
 * creates the buttons from labels and gives the first one the selected look. selectTab, or the
 * static updateTabs, restyles the old and new index and keeps selectedIndex in step. Every button
 * shares one click listener, and static accessors let other classes reach the selected index, the
 * restyling step and the change listener.
 */
package com.quararex.uvanmobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.StyleableIds;
import unnamed.TabClickListener;
import unnamed.TabChangeListener;

/**
 * 
 * 底下的选项卡控件。如 <TabWidget/> 一样，这个控件也是一个<View/>的容器，而拥有TabWidget所有未提供的功能，如每个选项边衬，圆角，不同状态下的
 * 背景色，边框，文本外观，底部选项的间隔。
 * 
 */
public class CustomTabWidget extends LinearLayout
{
    /**
     * Index of the tab drawn with the selected background. addTabs styles index 0 that way, so the
     * two start out in agreement.
     */
    private int selectedIndex = 0;

    /**
     * One listener object is attached to every button that addTabs creates.
     */
    private OnClickListener clickListener = new TabClickListener(this);

    /*
     * 初始化颜色和背景色，定义选项的状态
     */
    private int normalStartColor;

    private int normalEndColor;

    private int selectedStartColor;

    private int selectedEndColor;

    private int pressedStartColor;

    private int pressedEndColor;

    private int strokeColor;

    private int strokeWidth;

    private int cornerRadius;

    private int textAppearance;

    /*
     * 设置上下边距
     */
    private int paddingTop;

    private int paddingBottom;

    /**
     * The three "Tab" drawables show the normal gradient when not pressed or focused, and serve as
     * the unselected style. The three "Button" drawables show the selected gradient in that state
     * instead.
     */
    private StateListDrawable leftTabBackground;

    private StateListDrawable rightTabBackground;

    private StateListDrawable middleTabBackground;

    private StateListDrawable leftButtonBackground;

    private StateListDrawable rightButtonBackground;

    private StateListDrawable middleButtonBackground;

    private TabChangeListener tabListener;

    /**
     * Reads no attributes and builds no drawables, so colors and padding stay zero and every
     * background field stays null.
     */
    public CustomTabWidget(Context context)
    {
        super(context);
    }

    public CustomTabWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        /**
         * 读取选项的自定义属性
         */
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableIds.CustomTabWidget, 0, 0);
        // Indices follow the order of StyleableIds.CustomTabWidget, and each second argument
        // applies only when XML omits that attribute. Index 0 is the text appearance, read further
        // down with -1 meaning none.
        normalStartColor = a.getColor(1, 0xFF0000);
        normalEndColor = a.getColor(2, 0xFF0000);
        selectedStartColor = a.getColor(3, 0xFF0000);
        selectedEndColor = a.getColor(4, 0xFF0000);
        pressedStartColor = a.getColor(5, 0xFF0000);
        pressedEndColor = a.getColor(6, 0xFF0000);
        strokeColor = a.getColor(7, 0xFF0000);
        strokeWidth = a.getDimensionPixelSize(8, 1);
        cornerRadius = a.getDimensionPixelSize(9, 4);
        textAppearance = a.getResourceId(0, -1);
        paddingTop = a.getDimensionPixelSize(10, 7);
        paddingBottom = a.getDimensionPixelSize(11, 7);
        // Every value has already been copied into a field, so the TypedArray can be returned to
        // the pool here.
        a.recycle();

        // The drawables must exist before addTabs runs, because addTabs assigns these fields to
        // buttons directly.
        buildStateDrawables(normalStartColor, normalEndColor,
                selectedStartColor, selectedEndColor, pressedStartColor,
                pressedEndColor, cornerRadius, strokeColor, strokeWidth);
    }

    /**
     * 创建一个 GradientDrawable
     */
    private GradientDrawable createGradientDrawable(int startColor,
            int endColor, int strokeWidth, int strokeColor)
    {
        // Vertical two-stop gradient from startColor at the top to endColor at the bottom, with a
        // stroke outline. The caller sets the corners afterwards.
        GradientDrawable outDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] { startColor, endColor });
        outDrawable.setShape(GradientDrawable.RECTANGLE);
        outDrawable.setStroke(strokeWidth, strokeColor);
        return outDrawable;
    }

    /**
     * 上一个选项的背景改为未选择样式，新选项的背景改为选择样式
     * 
     * @param oldChild
     *            上一个选项的位置
     * @param newChild
     *            这个选项的位置
     */
    private void updateTabBackgrounds(int oldChild, int newChild)
    {
        // Both indices must lie in 0..getChildCount()-1 and name Button children; otherwise
        // getChildAt returns null or the cast fails. With fewer than three tabs there is no
        // middle, so any non-zero index takes the right-edge shape. Example with four tabs, old 0
        // and new 2: tab 0 gets leftTabBackground, tab 2 falls to the middle branch and gets
        // middleButtonBackground, and selectedIndex becomes 2.
        int tabCount = getChildCount();
        Button oldTab = (Button) getChildAt(oldChild);
        Button newTab = (Button) getChildAt(newChild);
        if (tabCount < 3)
        {
            if (oldChild == 0)
            {
                oldTab.setBackgroundDrawable(leftTabBackground);
            }
            else
            {
                oldTab.setBackgroundDrawable(rightTabBackground);
            }

            if (newChild == 0)
            {
                newTab.setBackgroundDrawable(leftButtonBackground);
            }
            else
            {
                newTab.setBackgroundDrawable(rightButtonBackground);
            }
        }
        else
        {
            if (oldChild == 0)
            {
                oldTab.setBackgroundDrawable(leftTabBackground);
            }
            else if (oldChild == tabCount - 1)
            {
                oldTab.setBackgroundDrawable(rightTabBackground);
            }
            else
            {
                oldTab.setBackgroundDrawable(middleTabBackground);
            }

            if (newChild == 0)
            {
                newTab.setBackgroundDrawable(leftButtonBackground);
            }
            else if (newChild == tabCount - 1)
            {
                newTab.setBackgroundDrawable(rightButtonBackground);
            }
            else
            {
                newTab.setBackgroundDrawable(middleButtonBackground);
            }
        }
        // Padding is set again after the background change because assigning a background drawable
        // can replace a view's padding.
        oldTab.setPadding(0, paddingTop, 0, paddingBottom);
        newTab.setPadding(0, paddingTop, 0, paddingBottom);
        // The new index is stored last, so getSelectedIndex reports it once both tabs are
        // restyled.
        selectedIndex = newChild;
    }

    /*
     * 创建 StateListDrawables
     */
    private void buildStateDrawables(int normalStartColor, int normalEndColor,
            int selectedStartColor, int selectedEndColor, int pressedStartColor,
            int pressedEndColor, int cornerValue, int strokeColor,
            int strokeWidth)
    {
        // Each array holds x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. The left shape therefore rounds only its outer left corners and the
        // right shape only its outer right ones. Example with cornerValue 4: the left array is
        // {4,4,0,0,0,0,4,4}.
        float[] innerLeftEdgeRadii = new float[] { cornerValue, cornerValue, 0,
                0, 0, 0, cornerValue, cornerValue };
        // right edge rounded
        float[] innerRightEdgeRadii = new float[] { 0, 0, cornerValue,
                cornerValue, cornerValue, cornerValue, 0, 0 };
        // no edge
        float[] innerNoEdgeRadii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };

        // Nine gradients are built: three corner shapes times the normal, selected and pressed
        // color pairs. Each shape needs its own instances because setCornerRadii changes the
        // drawable it is called on.
        GradientDrawable normalBackgroundForLeftEdge = createGradientDrawable(
                normalStartColor, normalEndColor, strokeWidth, strokeColor);
        normalBackgroundForLeftEdge.setCornerRadii(innerLeftEdgeRadii);
        GradientDrawable focusedBackgroundForLeftEdge = createGradientDrawable(
                selectedStartColor, selectedEndColor, strokeWidth, strokeColor);
        focusedBackgroundForLeftEdge.setCornerRadii(innerLeftEdgeRadii);
        GradientDrawable pressedBackgroundForLeftEdge = createGradientDrawable(
                pressedStartColor, pressedEndColor, strokeWidth, strokeColor);
        pressedBackgroundForLeftEdge.setCornerRadii(innerLeftEdgeRadii);

        GradientDrawable normalBackgroundForRightEdge = createGradientDrawable(
                normalStartColor, normalEndColor, strokeWidth, strokeColor);
        normalBackgroundForRightEdge.setCornerRadii(innerRightEdgeRadii);
        GradientDrawable focusedBackgroundForRightEdge = createGradientDrawable(
                selectedStartColor, selectedEndColor, strokeWidth, strokeColor);
        focusedBackgroundForRightEdge.setCornerRadii(innerRightEdgeRadii);
        GradientDrawable pressedBackgroundForRightEdge = createGradientDrawable(
                pressedStartColor, pressedEndColor, strokeWidth, strokeColor);
        pressedBackgroundForRightEdge.setCornerRadii(innerRightEdgeRadii);

        GradientDrawable normalBackgroundForNoEdge = createGradientDrawable(
                normalStartColor, normalEndColor, strokeWidth, strokeColor);
        normalBackgroundForNoEdge.setCornerRadii(innerNoEdgeRadii);
        GradientDrawable focusedBackgroundForNoEdge = createGradientDrawable(
                selectedStartColor, selectedEndColor, strokeWidth, strokeColor);
        focusedBackgroundForNoEdge.setCornerRadii(innerNoEdgeRadii);
        GradientDrawable pressedBackgroundForNoEdge = createGradientDrawable(
                pressedStartColor, pressedEndColor, strokeWidth, strokeColor);
        pressedBackgroundForNoEdge.setCornerRadii(innerNoEdgeRadii);

        // A StateListDrawable shows the first added state set that the view's current state
        // satisfies. These focused and pressed sets are added before the normal ones so they take
        // priority.
        List<int[]> pressedStates = new ArrayList<int[]>();
        pressedStates.add(new int[] { android.R.attr.state_focused,
                android.R.attr.state_enabled });
        pressedStates.add(new int[] { android.R.attr.state_focused,
                android.R.attr.state_selected, android.R.attr.state_enabled });
        pressedStates.add(new int[] { android.R.attr.state_pressed });

        // These sets give the appearance of an enabled button that is neither pressed nor focused.
        List<int[]> normalStates = new ArrayList<int[]>();
        normalStates.add(new int[] { android.R.attr.state_enabled });
        normalStates.add(new int[] { android.R.attr.state_selected,
                android.R.attr.state_enabled });

        leftTabBackground = new StateListDrawable();
        rightTabBackground = new StateListDrawable();
        middleTabBackground = new StateListDrawable();
        leftButtonBackground = new StateListDrawable();
        rightButtonBackground = new StateListDrawable();
        middleButtonBackground = new StateListDrawable();
        // For each edge shape, the selected and unselected drawables share the same pressed and
        // focused gradient.
        for (int[] stateSet : pressedStates)
        {
            leftTabBackground.addState(stateSet,
                    pressedBackgroundForLeftEdge);
            rightTabBackground.addState(stateSet,
                    pressedBackgroundForRightEdge);
            middleTabBackground.addState(stateSet,
                    pressedBackgroundForNoEdge);
            leftButtonBackground.addState(stateSet,
                    pressedBackgroundForLeftEdge);
            rightButtonBackground.addState(stateSet,
                    pressedBackgroundForRightEdge);
            middleButtonBackground.addState(stateSet,
                    pressedBackgroundForNoEdge);
        }
        // Here the two families differ: Tab drawables get the normal gradient and Button drawables
        // get the selected gradient.
        for (int[] stateSet : normalStates)
        {
            leftTabBackground.addState(stateSet,
                    normalBackgroundForLeftEdge);
            rightTabBackground.addState(stateSet,
                    normalBackgroundForRightEdge);
            middleTabBackground.addState(stateSet,
                    normalBackgroundForNoEdge);
            leftButtonBackground.addState(stateSet,
                    focusedBackgroundForLeftEdge);
            rightButtonBackground.addState(stateSet,
                    focusedBackgroundForRightEdge);
            middleButtonBackground.addState(stateSet,
                    focusedBackgroundForNoEdge);
        }
    }

    /**
     * 清除所有选项
     */
    public void clearTabs()
    {
        // selectedIndex returns to 0, the tab that addTabs draws as selected.
        selectedIndex = 0;
        removeAllViews();
    }

    /**
     * Appends one Button per label without removing existing children, so call clearTabs first
     * when replacing a set. Tags and edge shapes come from this array alone. Index 0 gets the
     * selected left background and every other button an unselected one. Example with three
     * labels: 0 gets leftButtonBackground, 1 gets middleTabBackground and 2 gets
     * rightTabBackground.
     */
    public void addTabs(String[] labels)
    {
        for (int i = 0; i < labels.length; i++)
        {
            Button bt = new Button(getContext());
            bt.setText(labels[i]);
            // The tag records the button's position in labels.
            bt.setTag(new Integer(i));
            bt.setOnClickListener(clickListener);
            // -1 is the constructor's default when no text appearance attribute is set.
            if (textAppearance != -1)
            {
                bt.setTextAppearance(getContext(), textAppearance);
            }
            if (labels.length == 1)
            {
                // 只有一个选项时不添加任何按钮
                break;
            }
            else if (labels.length == 2)
            {
                if (i == 0)
                {
                    bt.setBackgroundDrawable(leftButtonBackground);
                }
                else
                {
                    bt.setBackgroundDrawable(rightTabBackground);
                }
            }
            else
            {
                if (i == 0)
                {
                    bt.setBackgroundDrawable(leftButtonBackground);
                }
                else if (i == labels.length - 1)
                {
                    bt.setBackgroundDrawable(rightTabBackground);
                }
                else
                {
                    bt.setBackgroundDrawable(middleTabBackground);
                }
            }
            // Width 0 with weight 1 gives every button an equal share of the row's width.
            this.addView(bt, new LinearLayout.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 1));
            // Padding is applied after the background, which could otherwise replace it.
            bt.setPadding(0, paddingTop, 0, paddingBottom);
        }
    }

    /**
     * Restyles only the previously selected tab and the new one, and does not call tabListener.
     */
    public void selectTab(int index)
    {
        updateTabBackgrounds(selectedIndex, index);
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * 设置选项切换监听器
     * 
     * @param l
     *            选项切换监听器
     */
    public void setTabListener(TabChangeListener l)
    {
        // Stored here and handed out by getTabListener; this class does not invoke it itself.
        tabListener = l;
    }

    /**
     * Static accessors give code outside the class the selected index (the same value
     * getSelectedIndex returns), the restyling step and the listener.
     */
    public static int getCurrentIndex(CustomTabWidget tabWidget)
    {
        return tabWidget.selectedIndex;
    }

    public static void updateTabs(CustomTabWidget tabWidget,
            int oldIndex, int newIndex)
    {
        // Same effect as selectTab, except the caller supplies the old index, which need not equal
        // selectedIndex.
        tabWidget.updateTabBackgrounds(oldIndex, newIndex);
    }

    public static TabChangeListener getTabListener(
            CustomTabWidget tabWidget)
    {
        return tabWidget.tabListener;
    }
}
