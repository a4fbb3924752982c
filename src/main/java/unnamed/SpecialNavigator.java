/*
 * Builds detail-page intents for a Special or Notice, and may start them. A template of 2 routes
 * to the group-buy detail page with SPECIAL_ID, venue and content extras, plus the caller's simple
 * class name as page_from. Other templates go to a list-based special page for Special, or to the
 * plain special detail page for Notice. The open methods start the activity themselves. The build
 * methods return the intent for the caller to start, or null when the context or item is null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quararex.qieke.PageGroupbuyDetail;
import com.quararex.qieke.PageSpeDetailNew;
import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.basetype.Notice;
import com.quararex.qieke.basetype.Special;

import java.util.ArrayList;

public class SpecialNavigator {
	/**
	 * Starts the activity directly. With a template other than 2, the target receives a
	 * one-element special_list holding s.
	 */
	public static void openSpecialDetail(Context ctx, Special s) {
		if (s == null || ctx == null) {
			return;
		}
		
		if (s.template == 2) {
			Intent i = new Intent(ctx, PageGroupbuyDetail.class);
			if (i != null) {
				i.putExtra("SPECIAL_ID", s.specialId);
				// venue_id and venue_name are added only when present, so the target finds them
				// absent rather than zero or blank.
				if (s.poiId > 0) {
					i.putExtra("venue_id", s.poiId);	
				}
				if (!TextUtils.isEmpty(s.poiName)) {
					i.putExtra("venue_name", s.poiName);	
				}
				if (!TextUtils.isEmpty(s.content)) {
					i.putExtra("special_content", s.content);	
				}
				
				// add intent extra naming the calling page
				String clsName = ctx.getClass().getSimpleName();
		    	if ( !TextUtils.isEmpty(clsName) ) i.putExtra("page_from", clsName);
					
				ctx.startActivity(i);
			}
		} else {
			Intent i = new Intent(ctx, PageSpeDetailNew.class);
			if (i != null) {
				final ArrayList<Special> the_special_list = new ArrayList<Special>(0);
				the_special_list.add(s);
				i.putExtra("special_list", the_special_list);
				
				// Unlike the group-buy branch, venue_id is put even when poiId is zero or
				// negative.
				i.putExtra("venue_id", s.poiId);
				
				ctx.startActivity(i);
			}
		}
	}
	
	/**
	 * Reads the same fields from a Notice as the Special methods do. entryRef is passed as
	 * from_ref in both template branches.
	 */
	public static void openNoticeDetail(Context ctx, Notice n, int entryRef) {
		if (n == null || ctx == null) {
			return;
		}
		
		Intent i;
		if (n.template == 2) {
			i = new Intent(ctx, PageGroupbuyDetail.class);
		} else {
			i = new Intent(ctx, PageSpecialDetail.class);
		}
		if (i != null) {
			i.putExtra("SPECIAL_ID", n.specialId);
			if (n.poiId > 0) {
				i.putExtra("venue_id", n.poiId);	
			}
			if (!TextUtils.isEmpty(n.poiName)) {
				i.putExtra("venue_name", n.poiName);	
			}
			if (!TextUtils.isEmpty(n.content)) {
				i.putExtra("special_content", n.content);	
			}
			
			// add intent extra naming the calling page
			String clsName = ctx.getClass().getSimpleName();
	    	if ( !TextUtils.isEmpty(clsName) ) i.putExtra("page_from", clsName);
			
	    	// set entryRef
	    	i.putExtra("from_ref", entryRef);
	    	
			ctx.startActivity(i);
		}
	}
	
	/**
	 * Builds the same intent as openSpecialDetail but returns it unstarted.
	 */
	public static Intent buildSpecialIntent( Context ctx, Special s ) {
		if (s == null || ctx == null) {
			return null;
		}
		
		Intent i = null;
		
		if (s.template == 2) {
			i = new Intent(ctx, PageGroupbuyDetail.class);
			if (i != null) {
				i.putExtra("SPECIAL_ID", s.specialId);
				if (s.poiId > 0) {
					i.putExtra("venue_id", s.poiId);	
				}
				if (!TextUtils.isEmpty(s.poiName)) {
					i.putExtra("venue_name", s.poiName);	
				}
				if (!TextUtils.isEmpty(s.content)) {
					i.putExtra("special_content", s.content);	
				}
				
				// add intent extra naming the calling page
				String clsName = ctx.getClass().getSimpleName();
		    	if ( !TextUtils.isEmpty(clsName) ) i.putExtra("page_from", clsName);	
			}
		} else {
			i = new Intent(ctx, PageSpeDetailNew.class);
			final ArrayList<Special> the_special_list = new ArrayList<Special>(0);
			the_special_list.add(s);
			i.putExtra("special_list", the_special_list);
			
			i.putExtra("venue_id", s.poiId);
		}
		
		return i;
	}
	
	/**
	 * For template 2 this matches buildSpecialIntent. Otherwise special_list is built from
	 * specialsCurrent instead of from s alone.
	 */
	public static Intent buildSpecialListIntent( Context ctx, 
			 									 Special s, 
			 									 ArrayList<Special> specialsCurrent ) {
		if (ctx == null || s == null) {
			return null;
		}
		
		Intent i = null;
		
		if (s.template == 2) {
			i = new Intent(ctx, PageGroupbuyDetail.class);
			i.putExtra("SPECIAL_ID", s.specialId);
			if (s.poiId > 0) {
				i.putExtra("venue_id", s.poiId);	
			}
			if (!TextUtils.isEmpty(s.poiName)) {
				i.putExtra("venue_name", s.poiName);	
			}
			if (!TextUtils.isEmpty(s.content)) {
				i.putExtra("special_content", s.content);	
			}
			
			// add intent extra naming the calling page
			String clsName = ctx.getClass().getSimpleName();
	    	if ( !TextUtils.isEmpty(clsName) ) i.putExtra("page_from", clsName);	
		} else {
			i = new Intent(ctx, PageSpeDetailNew.class);
			
			// An empty specialsCurrent leaves out both special_list and special_select_index.
			if (specialsCurrent.size() > 0) {
				final int len = specialsCurrent.size();
				Special sp;
				
				final ArrayList<Special> the_special_list = 
						new ArrayList<Special>(0);
				for (int j = 0; j < len; j++) {
					sp = specialsCurrent.get(j);
					// Null entries and group-buy specials are skipped, so indices count only the
					// kept entries. Example: [A(template 1), B(template 2), C(template 1)] with s
					// = C gives special_list [A, C] and special_select_index 1.
					if (sp == null || sp.template == 2) {
						continue;
					}
					the_special_list.add(sp);

					// If several entries share s.specialId, the last match's index is kept because
					// putExtra overwrites. If none match, no index is set.
					if (s.specialId == sp.specialId) {
						i.putExtra("special_select_index", 
								the_special_list.size() - 1);
					}
				}
				i.putExtra("special_list", the_special_list);
			}
		}
		
		return i;
	}
}
