/*
 * Opens a filter when a child in the expandable category list is clicked. The group position picks
 * the resource id of an int array of subcategory types, and the child position picks one entry in
 * that array. The group's category type and that subcategory type are then passed to openFilter.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import com.quararex.qieke.PageSearchTab;

public class TabChildClickListener implements ExpandableListView.OnChildClickListener
{    
    final PageSearchTab tab;
    
    public TabChildClickListener(PageSearchTab t)
    {
        super();
        tab = t;
    }
    
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id)
    {
        boolean ret = false;
        // The array is read from resources on each click; group 2, for example, uses the array
        // whose id is getSubCategoryTypes()[2].
        final int[] childs = tab.getResources().getIntArray(
                PageSearchTab.getSubCategoryTypes()[groupPosition]);
        if (childPosition <= childs.length)
        {
            PageSearchTab.openFilter(tab, PageSearchTab.getCategoryTypes(tab)[groupPosition],
                    childs[childPosition]);
            // Returning true tells the list the click was handled.
            ret = true;
        }
        return ret;
    }
}
