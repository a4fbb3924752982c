/*
 * Builds a vertical, round-cornered list of single-line rows from a raw list of TextIntent items.
 * Callers set the list with setItems and then call rebuildViews, which drops all child views and
 * inflates one row per item through createItemView. Each row gets a top, middle or bottom
 * background by position and a divider unless it is last. It gets a click handler and a visible
 * arrow only when the item carries an intent or a listener.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.qieke.basetype.TextIntent;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.Logger;
import unnamed.SingleTextItemClickListener;
import unnamed.SingleTextItemHolder;

/**
 * 单行标题列表视图
 * 
 */
public class SingleTextListView extends LinearLayout {

    private static final String TAG = SingleTextListView.class.getSimpleName();

    protected LayoutInflater inflater;

    /**
     * Each element is cast to TextIntent in getItem, so any other type throws ClassCastException
     * when its row is built.
     */
    protected ArrayList items;

    private float density;

    public SingleTextListView(Context context) {
        super(context);
        init(context);
    }

    public SingleTextListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // 初始化
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(llparam);
        inflater = (LayoutInflater) LayoutInflater.from(context);
        setBackgroundResource(R.drawable.shape_bg_round_corner);
        setPadding(1, 1, 1, 1);
    }

    /**
     * Stores the reference only; rows change only when rebuildViews runs.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public TextIntent getItem(int position) {
        // An out-of-range index or a null list yields null instead of throwing.
        return (items != null && position < items.size() && position >= 0) ? (TextIntent) items
                .get(position) : null;
    }

    public View createItemView(int index) {
        SingleTextItemHolder holder = new SingleTextItemHolder(this);
        // 填充item layout
        View line = inflater.inflate(R.layout.item_single_text, null);
        // 设置圆角
        View itemview = line.findViewById(R.id.single_text_content_ll);
        // The index 0 test comes first, so a one-item list gets the top background even though its
        // item is also the last.
        if (index == 0) {
            itemview.setBackgroundResource(R.drawable.selector_bg_round_corner_up);
        } else if (index == getItemCount() - 1) {
            itemview.setBackgroundResource(R.drawable.selector_bg_round_corner_down);
        } else {
            itemview.setBackgroundResource(R.drawable.selector_bg_round_corner_mid);
        }
        holder.icon = (ImageView) line.findViewById(R.id.single_text_arrow_iv);
        holder.title = (TextView) line.findViewById(R.id.single_text_text_tv);
        holder.divider = line.findViewById(R.id.single_text_divider);
        holder.itemView = itemview;

        // 设置文字、小箭头、点击事件

        TextIntent ti = getItem(index);
        // A null item yields no row, and rebuildViews skips it; other rows keep the backgrounds
        // chosen from their own indexes.
        if (ti == null) {
            Logger.getInstance().warn(TAG, "empty item");
            return null;
        } else {
            holder.title.setText(ti.getText());
            // 设置点击事件
            if (ti.getIntent() != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new SingleTextItemClickListener(this, ti));
            } else if (ti.getListener() != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(ti.getListener());
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(null);
            }

            // Compared with the full item count, so the row before a skipped null last item still
            // shows a divider.
            if (index < getItemCount() - 1) {
                // 显示分割线
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                // 隐藏分割线
                holder.divider.setVisibility(View.GONE);
            }
            return line;
        }
    }

    public void rebuildViews() {
        // Disabled while children are replaced, and re-enabled afterwards even when the list is
        // null or empty.
        setEnabled(false);
        this.removeAllViews();
        if (items != null && !items.isEmpty()) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                View v = createItemView(i);
                if (v != null)
                    addView(v);
            }
        }
        setEnabled(true);
    }
}
