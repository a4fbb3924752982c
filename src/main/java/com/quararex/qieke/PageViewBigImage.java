/*
 * Shows one image full-screen with an optional caption taken from the intent extras "image_url"
 * and "text_content". onCreate wires the views and listeners and, only when a URL is present,
 * starts loading by sending message 1 through a CallbackHandler that wraps BigImageMessageHandler.
 * The static methods take the activity instance so that outside collaborators can read the private
 * fields and report results back. The reporting methods (showLoadError, finishLoading,
 * onImageLoaded) set the loading view's state, update the loader's busy flag and then refresh the
 * title-bar progress. onDestroy cancels any load still running.
 */
package com.quararex.qieke;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.ImageClipView;
import com.quararex.uvanmobile.R;

import unnamed.BigImageCancelClickListener;
import unnamed.BigImageDownloadClickListener;
import unnamed.BigImageLoadController;
import unnamed.BigImageMessageHandler;
import unnamed.BigImageSaveClickListener;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;

/**
 * 
 * 单张大图浏览
 * 
 **/
public class PageViewBigImage extends QKCommonActivity {
  private static final String TAG = PageViewBigImage.class.getSimpleName();

  // 图片文件地址
  private String imageUrl;
  /**
   * Optional caption; when it is empty the whole content layout is hidden instead of showing an
   * empty text view.
   */
  private String textContent;

  // 头部标题栏
  private CustomTitleBarWidget titleBar;

  // 图片控制相关组件
  private ImageClipView photoView;
  private Button zoomOutButton;
  private Button zoomInButton;
  private CustomEmptyLoading loadingView;
  private CallbackHandler handler;
  /**
   * Holds the busy flag that updateTitleBar reads; the reporting methods clear it and onDestroy
   * cancels through it.
   */
  private BigImageLoadController loader;
  private LinearLayout contentLayout;
  private TextView contentText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must run before setContentView, because Android rejects window features requested after
    // content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // 设置页面布局
    setContentView(R.layout.page_view_big_image);

    handler = new CallbackHandler(new BigImageMessageHandler(this));
    loader = new BigImageLoadController();

    // The extras bundle is read without a null check, so the launching intent must carry extras.
    Bundle bundle = getIntent().getExtras();
    imageUrl = bundle.getString("image_url");
    textContent = bundle.getString("text_content");
    // 取得界面小部件
    titleBar = (CustomTitleBarWidget) findViewById(R.id.page_view_big_image_title_bar);
    titleBar.attach(this);
    titleBar.setRightIcon(R.drawable.ic_save_photo);
    titleBar.setRightViewVisible(true);

    zoomOutButton = (Button) findViewById(R.id.page_view_big_image_zoom_out);
    zoomInButton = (Button) findViewById(R.id.page_view_big_image_zoom_in);
    contentLayout = (LinearLayout) findViewById(R.id.page_view_big_image_content_ll);
    contentText = (TextView) findViewById(R.id.page_view_big_image_content_text);
    if (!TextUtils.isEmpty(textContent)) {
      contentLayout.setVisibility(View.VISIBLE);
      contentText.setText(textContent);
    } else {
      contentLayout.setVisibility(View.GONE);
    }

    photoView = (ImageClipView) findViewById(R.id.page_view_big_image_photo);
    loadingView = (CustomEmptyLoading) findViewById(R.id.page_view_big_image_loading);

    // 添加监听器
    zoomOutButton.setOnClickListener(new BigImageCancelClickListener(this));
    // Listeners receive the activity and reach its state through the static accessors below.
    zoomInButton.setOnClickListener(new BigImageSaveClickListener(this));

    loadingView.setButtonMode(0);

    // 开始加载图片
    if(!TextUtils.isEmpty(imageUrl)){
    	// With an empty or missing URL no load message is sent, so the image area never receives a
    	// bitmap.
    	handler.sendEmptyMessage(1);
    }
    titleBar.setRightButtonListener(new BigImageDownloadClickListener(this));
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (loader != null) {
      loader.cancelLoad();
    }
  }

  // 更新标题栏显示状态
  private void updateTitleBar() {
    // Title-bar progress mirrors loader.isLoading(), so callers must update the loader's flag
    // before calling this.
    if (loader.isLoading()) {
      titleBar.showProgress();
    } else {
      titleBar.hideProgress();
    }
  }

  // get/set方法

  public static ImageClipView getPhotoView(PageViewBigImage image) {
    return image.photoView;
  }

  public static String getImageUrl(PageViewBigImage image) {
    return image.imageUrl;
  }

  public static BigImageLoadController getLoader(PageViewBigImage image) {
    return image.loader;
  }

  /**
   * Sets load state 4 without clearing the loader's flag, so the progress shown afterwards depends
   * on whatever the loader still reports.
   */
  public static void showLoadError(PageViewBigImage image) {
    image.updateTitleBar();
    image.loadingView.setLoadState(4);
  }

  public static void finishLoading(PageViewBigImage image) {
    image.loadingView.setLoadState(3);
    image.loader.setLoading(false);
    image.updateTitleBar();
  }

  /**
   * A non-null bitmap wins; the error is shown only when the bitmap is null, and if both are null
   * only the state and flag are reset.
   */
  public static void onImageLoaded(PageViewBigImage image, Bitmap bitmap, Exception error) {
    image.loadingView.setLoadState(3);
    if (bitmap != null) { // 加载成功
      image.photoView.setBitmap(bitmap);
      // Forces the clip view to lay out and redraw with the new bitmap.
      image.photoView.invalidateLayout(); // 重绘
    } else if (error != null) { // 失败
      ErrorHandler.showError(image, error);
    }
    image.loader.setLoading(false);
    image.updateTitleBar();
  }
}
