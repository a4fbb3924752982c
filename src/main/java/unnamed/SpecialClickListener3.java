/*
 * Opens the page for a tapped special, choosing the target first by the adapter's mall mode and
 * then by the special's template. Mall mode opens the venue's mall page. Template 2 opens the
 * group-buy detail with the special id plus whichever of venue id, name and content are present.
 * Any other template opens the special detail page with a one-item list and the venue id. Each
 * intent records the launching context's simple class name as page_from.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageGroupbuyDetail;
import com.quararex.qieke.PageMall;
import com.quararex.qieke.PageSpeDetailNew;
import com.quararex.qieke.basetype.Special;

import java.util.ArrayList;

class SpecialClickListener3 implements View.OnClickListener {
    final SpecialAdapter2 adapter;

    final Special special;

    SpecialClickListener3(SpecialAdapter2 adapter, Special special) {
        this.adapter = adapter;
        this.special = special;
    }

    @Override
    public void onClick(View view) {
        Context context = adapter.activity;
        // Mall mode is read at click time, so a later setMallMode call also affects rows that
        // already exist.
        boolean mallMode = adapter.mallMode;
        // Nothing opens without both a special and a context.
        if (special != null && context != null) {
            Intent intent = null;
            if (mallMode) {
                Intent intent1 = new Intent(context, PageMall.class);
                intent1.putExtra("venue_id", special.poiId);
                intent1.putExtra("venue_name", special.poiName);
                intent = intent1;
            } else if (special.template == 2) {
                Intent intent2 = new Intent(context, PageGroupbuyDetail.class);
                if (intent2 != null) {
                    intent2.putExtra("SPECIAL_ID", special.specialId);
                    if (special.poiId > 0) {
                        intent2.putExtra("venue_id", special.poiId);
                    }
                    if (!TextUtils.isEmpty(special.poiName)) {
                        intent2.putExtra("venue_name", special.poiName);
                    }
                    if (!TextUtils.isEmpty(special.content)) {
                        intent2.putExtra("special_content", special.content);
                    }
                }
                intent = intent2;
            } else {
                Intent intent3 = new Intent(context, PageSpeDetailNew.class);
                // The detail page takes a list, so the single special is wrapped in one.
                ArrayList list = new ArrayList(0);
                list.add(special);
                intent3.putExtra("special_list", list);
                intent3.putExtra("venue_id", special.poiId);
                intent = intent3;
            }
            if (intent != null) {
                String s = context.getClass().getSimpleName();
                if (!TextUtils.isEmpty(s)) {
                    intent.putExtra("page_from", s);
                }
                context.startActivity(intent);
            }

        }
    }

}
