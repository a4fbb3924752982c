/*
 * Removes one tip, chosen by the "TIPID" int extra of a broadcast, from up to two lists and
 * refreshes each list's adapter. An owner must first hand in the lists and adapters through
 * setTipList and setFeedList. The receiver keeps references to those lists, not copies, so
 * removals also show in the caller's lists.
 */
package com.quararex.uvanmobile.localchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.TipItem;
import unnamed.Logger;

public class HandleTipReceiver extends BroadcastReceiver {

    private ArrayList tipList;
    private ArrayList feedList;
    private BaseListAdapter tipAdapter;
    private BaseListAdapter feedAdapter;
    private int tipId;

    // Removes the first item whose id matches the received tip id, then refreshes the adapter
    private void removeItemAndRefresh(ArrayList array, BaseListAdapter adapter) {
        int size = array.size();
        for (int i = 0; i < size; i++) {
            TipItem tipItem = (TipItem) array.get(i);
            if (tipItem.id == tipId) {
                // This is only sound because of the break that follows: after remove the later
                // items shift down and size no longer matches.
                array.remove(i);
                break;
            }
        }
        adapter.setItems(array);
        adapter.notifyDataSetChanged();
    }

    public void setTipList(ArrayList list, BaseListAdapter adapter) {
        tipList = list;
        tipAdapter = adapter;
    }

    public void setFeedList(ArrayList list, BaseListAdapter adapter) {
        feedList = list;
        feedAdapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            // A missing extra gives 0, and the tip list is then left alone; tipId is kept in a
            // field because removeItemAndRefresh reads it from there rather than taking it as an
            // argument.
            tipId = extras.getInt("TIPID", 0);

            if (tipId != 0 && tipList != null && tipList.size() != 0 && tipAdapter != null) {
                removeItemAndRefresh(tipList, tipAdapter);
            }

            if (feedList != null && feedList.size() != 0 && feedAdapter != null) {
                removeItemAndRefresh(feedList, feedAdapter);
            }

        } catch (Exception e) {
            // A null extras bundle, or a list item that is not a TipItem, ends up here and is only
            // logged.
            Logger.getInstance().error("HandleFeedReceiver", "data is error");
        }
    }
}
