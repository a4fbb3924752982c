package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialFeedback;

/**
 * Hides the feedback page's type options while the keyboard is up and shows them again after it
 * closes. Does nothing while that view is null.
 */
public class FeedbackLoadingListener implements KeyboardVisibilityListener {
	final PageSpecialFeedback view;
	public FeedbackLoadingListener(PageSpecialFeedback view)
	{
		this.view = view;
	}
	@Override
	public void onKeyboardShown(){
		if(PageSpecialFeedback.getTypeGroup(view)!=null)
			PageSpecialFeedback.getTypeGroup(view).setVisibility(View.GONE);
	}
	
	@Override
	public void onKeyboardHidden()
	{
		if(PageSpecialFeedback.getTypeGroup(view)!=null)
			PageSpecialFeedback.getTypeGroup(view).setVisibility(View.VISIBLE);
				
	}
}
