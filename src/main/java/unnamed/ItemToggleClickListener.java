/*
 * Row click handler for the event list. It sends message 1, then toggles the tapped row's detail
 * view and records or clears it as the adapter's expanded row. Afterwards it scrolls the list to
 * that row and posts a refresh. Whether the detail view is currently hidden decides whether the
 * row opens or closes.
 */
package unnamed;

import android.view.View;

import com.quararex.uvanmobile.R;

class ItemToggleClickListener
  implements View.OnClickListener
{
final FilmEventListAdapter adapter;

ItemToggleClickListener(FilmEventListAdapter flea)
{
	  this.adapter = flea;
}
	@Override
	public void onClick(View cv) {
		 if (adapter.handler != null) adapter.handler.sendEmptyMessage(1);
		 
		  	// The tag is the FilmViewHolder that getView attached. Its position field is the
		  	// position from the latest bind.
		  	FilmViewHolder v = (FilmViewHolder)cv.getTag();
	    	if(v.detailView.getVisibility()==View.GONE)
	    	{
				//记录展开、更新图标
        		v.detailView.setVisibility(View.VISIBLE);
        		adapter.hasExpandedItem = true;
        		adapter.expandedHolder = v;
        		v.arrowIcon.setImageResource(R.drawable.common_arrow_up);
        		adapter.expandedPosition=v.position;
        	}else{
		 	  //重置、收起
        		v.detailView.setVisibility(View.GONE);
        		adapter.hasExpandedItem = false;
        		adapter.expandedHolder = null;
        		v.arrowIcon.setImageResource(R.drawable.common_arrow_down);
        		adapter.expandedPosition=-1;
        	}
			//滚动到此行
        	adapter.listView.setSelection(v.position);
			//刷新列表
        	adapter.postRefresh();
		}
}
