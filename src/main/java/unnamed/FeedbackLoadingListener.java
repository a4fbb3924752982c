package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialFeedback;

/**
 * Shows or hides the feedback page's loading view, and does nothing while that view is null.
 */
public class FeedbackLoadingListener implements VisibilityCallback {
	final PageSpecialFeedback view;
	public FeedbackLoadingListener(PageSpecialFeedback view)
	{
		this.view = view;
	}
	@Override
	public void hide(){
		if(PageSpecialFeedback.getLoadingView(view)!=null)
			PageSpecialFeedback.getLoadingView(view).setVisibility(View.GONE);
	}
	
	@Override
	public void show()
	{
		if(PageSpecialFeedback.getLoadingView(view)!=null)
			PageSpecialFeedback.getLoadingView(view).setVisibility(View.VISIBLE);
				
	}
}
