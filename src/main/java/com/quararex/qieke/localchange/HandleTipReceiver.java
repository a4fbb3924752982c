/*
 * Broadcast receiver that reads a tip id from each intent's extras. For each of up to two
 * registered lists, it removes the first tip whose feedId matches, then hands the list back to its
 * adapter and refreshes it. The lists and adapters must be set through the two setters before a
 * broadcast arrives; a null or empty list, or a null adapter, is skipped.
 */
package com.quararex.qieke.localchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quararex.qieke.basetype.Tip;

import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.Logger;

/**
 * 删除一条留言，更新留言列表
 */
public class HandleTipReceiver extends BroadcastReceiver {

    /**
     * Id from the latest broadcast; removeTip compares it against each tip's feedId.
     */
    private int tipId;

    private ArrayList tips;

    private ArrayList otherTips;

    private BaseListAdapter tipAdapter;

    private BaseListAdapter otherTipAdapter;

    public void setTipList(ArrayList list, BaseListAdapter adapter) {
        tips = list;
        tipAdapter = adapter;
    }

    public void setOtherTipList(ArrayList list, BaseListAdapter adapter) {
        otherTips = list;
        otherTipAdapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // A missing extras bundle throws here and ends in the catch below, so nothing is
            // removed.
            tipId = bundle.getInt("TIPID", 0);

            if (tipId != 0 && tips != null && tips.size() != 0 && tipAdapter != null) {
                removeTip(tips, tipAdapter);
            }

            if (otherTips != null && otherTips.size() != 0 && otherTipAdapter != null) {
                removeTip(otherTips, otherTipAdapter);
            }

        } catch (Exception e) {
            Logger.getInstance().error("HandleFeedReceiver", "data is error");
        }
    }

    private void removeTip(ArrayList list, BaseListAdapter adapter) {
        int howMany = list.size();

        // Stops at the first match: removing shifts later items down, and howMany would then
        // exceed the list size.
        for (int i = 0; i < howMany; i++) {
            Tip tip = (Tip) list.get(i);
            if (tip.feedId == tipId) {
                list.remove(i);
                break;
            }
        }
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

}
