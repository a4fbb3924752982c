/*
 * Click handler with an empty body. Registering it makes a view clickable while the click itself
 * has no effect.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddPoiBDMap;

// Consumes the click without doing anything
public class EmptyClickListener implements View.OnClickListener{

	final PageAddPoiBDMap page;
	
	public EmptyClickListener(PageAddPoiBDMap page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		
	}

}
