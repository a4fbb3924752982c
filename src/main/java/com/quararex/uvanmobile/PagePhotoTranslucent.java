/*
 * Lets the user supply a photo either by taking one with the camera or by picking an image, then
 * hands the result to PhotoProcessTask. launchCamera and pickFromLibrary each store their target
 * image URI in ConfigManager under INTENT_PARAM_TEMP_IMG_URI, then start an external activity with
 * request code 200 or 201. onActivityResult matches those codes and builds a parameter map from
 * the POI values that onCreate read from the launching intent. The comeFrom value picks the task
 * setup and, for the comment case, swaps in the feed id. A RESULT_OK under request code 0 closes
 * this page with result code 10.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

import unnamed.ChooseFromLibraryClickListener;
import unnamed.ConfigManager;
import unnamed.DeviceInfo;
import unnamed.PhotoProcessTask;
import unnamed.TakePhotoClickListener;

public class PagePhotoTranslucent extends Activity {
	
	/**
	 * Read in onCreate with a default of -1 when the extras lack POI_ID. It is sent as POI_ID in
	 * every case except comeFrom 3.
	 */
	private int poiId;
	private String poiName;
	private String tipText;
	/**
	 * Picks the branch in onActivityResult. Values 1 and 2 run the task with no target class and
	 * setSelectImage(true, -1), and 3 is the comment path. Any other value, including 0 when
	 * PAGE_COME_FROM is absent, goes to PageUploadPhoto.
	 */
	private int comeFrom;
	private int commentFeedId; //如果是从评论中过来，需要用到它
	
	/**
	 * 打开照相机进行拍照
	 */
	public static void launchCamera(PagePhotoTranslucent activity) {
		int curSDKVer=UVANApplication.getSdkVersion();
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without a mounted card no intent is started and only an error toast appears.
		if(UVANApplication.isSdCardMounted()) {
			long timestamp = System.currentTimeMillis();
			Uri photoUri;
			String photoFilename = "Qieke" + String.valueOf(timestamp)
					+ ".jpg";
			// Below SDK level 5 the photo goes to the fixed file qieke_camera.jpg in the image
			// directory, so each capture replaces the last one. From level 5 a new MediaStore row
			// is inserted and its content URI is used instead. For example, timestamp 12345 gives
			// the display name Qieke12345.jpg.
			if(curSDKVer<5) {
				DeviceInfo.prepareFile(DeviceInfo.getImageDir(), "qieke_camera.jpg");
				photoUri = Uri.fromFile(new File(DeviceInfo.getImageDir(), "qieke_camera.jpg"));
			}else {				
			    ContentValues values = new ContentValues();  
			    values.put(MediaStore.Images.Media.TITLE, photoFilename);  
			    values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");  
			    values.put(MediaStore.Images.Media.DISPLAY_NAME, photoFilename);  
			    values.put(MediaStore.Images.Media.DATE_TAKEN, timestamp);  
			    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");  
			    photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
			}
			it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// pickFromLibrary writes the same key, so whichever of the two runs later replaces the
			// stored URI.
			ConfigManager.getInstance().putString("INTENT_PARAM_TEMP_IMG_URI",
					photoUri.toString(), true, true);
			// Request code 200 is the camera branch in onActivityResult.
			activity.startActivityForResult(it, 200);
		} else {
			Toast.makeText(activity, R.string.str_err_nosd, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Starts an openable image chooser under request code 201. EXTRA_OUTPUT points at the fixed
	 * qieke_camera.jpg file prepared in the image directory, and that URI is stored under the same
	 * ConfigManager key launchCamera uses.
	 */
	public static void pickFromLibrary(PagePhotoTranslucent activity) {
		DeviceInfo.prepareFile(DeviceInfo.getImageDir(), "qieke_camera.jpg");
		Uri photoUri = Uri.fromFile(new File(DeviceInfo.getImageDir(), "qieke_camera.jpg"));
		Intent it = new Intent(Intent.ACTION_GET_CONTENT);
	    it.addCategory(Intent.CATEGORY_OPENABLE);  
	    it.setType("image/*");
	    it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
	    // These two extras ask for JPEG output and for no bitmap returned inside the result data.
	    it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	    it.putExtra("return-data",0);
	    if(UVANApplication.getSdkVersion()<5) {
	    	//小于2.0的系统，要通过这个参数来进行剪切
		    it.putExtra("crop", "true"); 
	    }

		ConfigManager.getInstance().putString("INTENT_PARAM_TEMP_IMG_URI",photoUri.toString(), true, true);
		activity.startActivityForResult(it, 201);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Codes 200 and 201 share the same body. Only RESULT_OK does anything; a cancelled result
		// falls out of the switch with no effect.
		if(requestCode==200) {
			switch(resultCode) {
			case RESULT_OK:
				HashMap<String,String> addPoiParams=new HashMap<String, String>();
				// poiName is null here when the launching intent had no POINAME extra.
				addPoiParams.put("POINAME", poiName);
				addPoiParams.put("POI_ID", String.valueOf(poiId));
				// Cases 1 and 2 are identical: no target class is passed, and image selection is
				// switched on before execute.
				if(comeFrom == 1){
					PhotoProcessTask task = new PhotoProcessTask(intent, this,null, addPoiParams,0, null,0);
					task.setSelectImage(true, -1);// 设置选择图片
					task.execute();
				}else if(comeFrom == 2){
					PhotoProcessTask task = new PhotoProcessTask(intent, this,null, addPoiParams,0, null,0);
					task.setSelectImage(true, -1);// 设置选择图片
					task.execute();
				}else if(comeFrom == 3){
					// Replaces the POI_ID entry put above. For example, poiId 7 and commentFeedId
					// 42 leave POI_ID=42 in the map, along with PAGE_COME_FROM=comment.
					addPoiParams.put("POI_ID", String.valueOf(commentFeedId));
					addPoiParams.put("PAGE_COME_FROM", "comment");
					new PhotoProcessTask(intent, this, PageUploadPhoto.class, addPoiParams,0, null,0).execute();
				}else{
					new PhotoProcessTask(intent, this, PageUploadPhoto.class, addPoiParams, 0, null, 0)
					.execute();
				}
				break;
			}
		}else if(requestCode==201) {
			switch(resultCode) {
			case RESULT_OK:
				HashMap<String,String> addPoiParams=new HashMap<String, String>();
				addPoiParams.put("POINAME", poiName);
				addPoiParams.put("POI_ID", String.valueOf(poiId));
				if(comeFrom == 1){
					PhotoProcessTask task = new PhotoProcessTask(intent, this,null, addPoiParams,0, null,0);
					task.setSelectImage(true, -1);// 设置选择图片
					task.execute();
				}else if(comeFrom == 2){
					PhotoProcessTask task = new PhotoProcessTask(intent, this,null, addPoiParams,0, null,0);
					task.setSelectImage(true, -1);// 设置选择图片
					task.execute();
				}else if(comeFrom == 3){
					addPoiParams.put("POI_ID", String.valueOf(commentFeedId));
					addPoiParams.put("PAGE_COME_FROM", "comment");
					new PhotoProcessTask(intent, this, PageUploadPhoto.class, addPoiParams,0, null,0).execute();
				}else{
					new PhotoProcessTask(intent, this, PageUploadPhoto.class, addPoiParams, 0, null, 0)
					.execute();
				}
				break;
			}
		}else if(requestCode==0) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				setResult(10);
				finish();
				break;
			default:
				break;
			}
		}else {
			// Any unknown request code goes to the framework handler.
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_select_photo_activity);
		Bundle bundle=getIntent().getExtras();
		// Without extras the page calls finish, but the setup below still runs. The fields then
		// keep their Java defaults: 0 for poiId, commentFeedId and comeFrom, and null for the
		// strings.
		if(bundle!=null) {
			poiId=bundle.getInt("POI_ID", -1);
			commentFeedId=bundle.getInt("com.quararex.uvanmobile.feed_id", -1);
			poiName=bundle.getString("POINAME");
			tipText=bundle.getString("SHOW_PHOTO_TIP");
			comeFrom=bundle.getInt("PAGE_COME_FROM");
		}else{
			finish();
		}
		TextView tvPhotoTip=(TextView)findViewById(R.id.photoTip);
		// The tip view keeps its layout text unless SHOW_PHOTO_TIP was supplied.
		if(tipText!=null) {
			tvPhotoTip.setText(tipText);
		}
		((Button)findViewById(R.id.btnTakePhoto)).setOnClickListener(new TakePhotoClickListener(this));
		((Button)findViewById(R.id.btnChooseFromLibrary)).setOnClickListener(new ChooseFromLibraryClickListener(this));
	}

}
