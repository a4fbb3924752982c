/*
 * Shows a pop-up for one Special, passed as the serializable SPECIAL_ENTITY extra, with its
 * content text and, when imgUrl is set, a poster. A cached image is drawn at once. Otherwise
 * message 1 carrying the URL goes to the CallbackHandler, and the bitmap comes back through
 * onPosterLoaded. The PopUpController holds the special and a running flag that showPoster and
 * dismissLoading clear, and it is cancelled in onDestroy.
 */
package com.quararex.qieke;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.Special;
import com.quararex.uvanmobile.R;

import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.ImageHeightCalculator;
import unnamed.ImageRequestManager;
import unnamed.LazyImage;
import unnamed.Logger;
import unnamed.PopUpCloseClickListener;
import unnamed.PopUpController;
import unnamed.PopUpHandler;

public class PageSpecialPopUp extends QKCommonActivity {
	
	final private static String TAG = PageSpecialPopUp.class.getSimpleName();

	private CallbackHandler handler;

	private PopUpController presenter;
	
	private View closeButton;
	private ImageView posterView;
	private TextView contentView4;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        presenter = new PopUpController();
        handler = new CallbackHandler( new PopUpHandler(this) );
        
        Bundle data = getIntent().getExtras();
        if( data != null ) {
        	Special special = (Special)data.getSerializable("SPECIAL_ENTITY");
        	
        	// Finishing before setContentView and returning at once skips the view lookups that
        	// follow.
        	if( special == null ) {
        		Logger.getInstance().warn(TAG, "empty special");
        		
        		finish();
        		return;
        	}
        	
        	presenter.setSpecial(special);
        }
        
        setContentView(R.layout.page_special_popup);
        
        closeButton = findViewById(R.id.special_popup_close_iv);
        posterView = (ImageView)findViewById(R.id.special_popup_special_iv);
        contentView4 = (TextView)findViewById(R.id.special_popup_content_tv);
        
        Special special = presenter.getSpecial();
        closeButton.setOnClickListener(new PopUpCloseClickListener(this));
        
        if( !TextUtils.isEmpty(special.imgUrl) ) {
        	LazyImage cachedImage = ImageRequestManager.getInstance().getCacheEntry(special.imgUrl);
        	if( cachedImage != null ) {
        		showPoster(cachedImage.getBitmap(), null);
        	} else {
        		handler.sendMessage(handler.obtainMessage(1, special.imgUrl));
        	}
        }
        
        contentView4.setText(special.content);
	}
	
	
	@Override
	protected void onDestroy() {
		if( presenter != null ) {
			presenter.cancel();
		}

		super.onDestroy();
	}

	/**
	 * Width is fixed at 218 dp in pixels, rounded by adding 0.5 before the int cast, and the
	 * height comes from ImageHeightCalculator with 4 dp of padding. For example, at density 2 the
	 * width is 436 px and the padding 8 px. A zero-width bitmap is still shown, but without
	 * resizing. A null bitmap with an exception shows the error, and null for both only clears the
	 * running flag.
	 */
	private void showPoster(Bitmap posterBitmap, Exception exp) {
		if (posterBitmap != null) {

			if (posterBitmap.getWidth() > 0) {
				final float posterContentWidth = 218 * getResources().getDisplayMetrics().density;
				final float posterContentPadding = 4 * getResources().getDisplayMetrics().density;

				int scaledPosterHeight = ImageHeightCalculator.scaledHeight(
						posterContentWidth, posterContentPadding, posterBitmap);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) posterView
						.getLayoutParams();
				params.width = (int) (posterContentWidth + 0.5f);
				params.height = scaledPosterHeight;
				posterView.setLayoutParams(params);
			}
			posterView.setImageBitmap(posterBitmap);
		} else if( exp != null ) {
			ErrorHandler.showError(this, exp);
		}
		
		// Cleared on every path, including a null bitmap without an error.
		presenter.setRunning(false);
	}
	
	public static void dismissLoading(PageSpecialPopUp popUp) {
		popUp.presenter.setRunning(false);
	}
	
	public static void onPosterLoaded(PageSpecialPopUp popUp, Bitmap posterBitmap, Exception exp) {
		popUp.showPoster(posterBitmap, exp);
	}
	
	public static PopUpController getPresenter(PageSpecialPopUp popUp) {return popUp.presenter; }

}
