/*
 * Records the tapped top-level category as the page's third choice and titles the next dialog with
 * its name. It then replaces the current dialog with the one for that index.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddPoiForBDMap;

/**
 * 主目录对话框的点击监听器，显示二级目录
 */
public class CategoryDialogClickListener implements DialogInterface.OnClickListener{

	final PageAddPoiForBDMap page;
	
	public CategoryDialogClickListener(PageAddPoiForBDMap page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
			// Stored first because SubCategoryDialogClickListener, SubmitClickListener and
			// SubmitPoiTask read this index later.
			PageAddPoiForBDMap.setThirdChoice(page, which);
			PageAddPoiForBDMap.setDialogTitle(page, PageAddPoiForBDMap.getCategories(page)[PageAddPoiForBDMap.getThirdChoice(page)]);
			dialog.dismiss();
			PageAddPoiForBDMap.showCategoryDialog(page, which);
		
	}

}
