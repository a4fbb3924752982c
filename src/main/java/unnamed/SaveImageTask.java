/*
 * AsyncTask that finds a picked or captured image, stores it as bytes in the ImageRequestManager
 * cache, then acts on the outcome on the UI thread. In the background it takes the URI from the
 * intent data. When the SDK version is below 5 or the intent or its data is missing, it uses a
 * temp URI cached under "INTENT_PARAM_TEMP_IMG_URI" instead. If no bitmap loads from the URI, the
 * intent's "data" extra is used and also written to a JPEG. On success with a target class,
 * onSaveResult starts that activity for a result. Otherwise it either finishes the activity with a
 * result code or reports failMessage to the handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.quararex.qieke.QKApplication;
import com.quararex.uvanmobile.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

public class SaveImageTask extends AsyncTask
{
    private static final String TAG;
    private byte[] imageBytes;
    private Intent sourceIntent;
    private int requestCode;
    private Activity activity;
    private Class targetClass;
    private HashMap extras;
    /**
     * setResultOnFailure sets this flag and resultCode. When set, a failure finishes the activity
     * instead of messaging the handler.
     */
    private boolean finishOnFail;
    private int resultCode;
    private CallbackHandler handler;
    private int failMessage;

    static {
        TAG = SaveImageTask.class.getSimpleName();
    }

    public SaveImageTask(Intent sourceIntent, Activity activity, Class targetClass, HashMap extras, int requestCode, CallbackHandler handler, int failMessage) {
	        this.finishOnFail = false;
	        this.resultCode = 0;
        this.sourceIntent = sourceIntent;
        this.requestCode = requestCode;
        this.activity = activity;
        this.targetClass = targetClass;
        this.extras = extras;
        this.handler = handler;
        this.failMessage = failMessage;
    }

    public void setResultOnFailure(boolean value, int result) {
        this.finishOnFail = value;
        this.resultCode = result;
    }

    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.decodeAndSave();
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onSaveResult((Boolean) result);
    }

    protected Boolean decodeAndSave() {
        boolean arrived = false;
        Uri uri = null;
        if ((((QKApplication.getSdkVersion() < 5) || (this.sourceIntent == null)) || (this.sourceIntent.getData() == null))) {
            arrived = true;
        }

        if (arrived) {
            // The cached entry's string is parsed as the URI. If the entry or its string is
            // missing, uri stays null and the task reports false.
            LazyImage lastImg = ImageRequestManager.getInstance().getCacheEntry("INTENT_PARAM_TEMP_IMG_URI");
            if (lastImg != null) {
                String lastImgUri = lastImg.getString();
                if (lastImgUri != null) {
                    uri = Uri.parse(lastImgUri);
                }
            }
        } else {
            uri = this.sourceIntent.getData();
        }

        try {
            if ((uri != null)) {
            
            Bitmap bitmap = BitmapUtil.loadBitmapFromUri(this.activity, uri);
            // The fallback bitmap is also saved as qieke_camera.jpg at quality 80. Write errors,
            // including OutOfMemoryError, are only logged and do not stop the task.
            if ((bitmap == null)) {
                if ((this.sourceIntent != null)) {

                    Bundle extras = this.sourceIntent.getExtras();
                    if (extras != null) {
                        bitmap = (Bitmap) extras.getParcelable("data");
                        if (bitmap != null) {
                            File compressFile = new File(ScreenUtil.getPhotoDirectory(), "qieke_camera.jpg");
                            BufferedOutputStream bos = null;
                            try {
                                bos = new BufferedOutputStream(new FileOutputStream(compressFile));

                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                                bos.flush();
                            } catch (Exception e) {
                                Logger.getInstance().error(SaveImageTask.TAG, e);
                            } catch (OutOfMemoryError e) {
                                Logger.getInstance().error(SaveImageTask.TAG, e);
                            } finally {
                                if (bos != null)
                                    try {
                                        bos.close();
                                    } catch (IOException e) {
                                        Logger.getInstance().error(SaveImageTask.TAG, e);
                                    }
                            }
                        }

                    }

                }
            }

            // The bitmap is recycled right after compression, so only the byte copy is kept. Any
            // exception in this block is logged and yields false.
            this.imageBytes = BitmapUtil.compressToBytes(bitmap, 100);
            bitmap.recycle();
            if (this.imageBytes != null) {
                Logger.getInstance().debug("memory", "after png compress memory:" + ScreenUtil.getMemoryInfo() + " data length:" + this.imageBytes.length);
            }
            // Success requires non-null bytes, which are cached under "INTENT_PARAM_IMGURL".
            if ((this.imageBytes != null)) {
                ImageRequestManager.getInstance().putCache("INTENT_PARAM_IMGURL", this.imageBytes, false, true);
                return Boolean.valueOf(true);
            }    
            }
    
        } catch (Exception e) {
            Logger.getInstance().error(SaveImageTask.TAG, e);
        }

        return Boolean.valueOf(false);
    }

    protected void onSaveResult(Boolean saveSuccess) {
        Logger.getInstance().debug("memory", "after save png data memory:" + ScreenUtil.getMemoryInfo() + "  success:" + saveSuccess);
        // The bytes already sit in the cache, so the task drops its own reference.
        this.imageBytes = null;
        // Checks run in order: success with a target starts it, then finishOnFail, then the
        // handler message.
        if ((saveSuccess.booleanValue() && this.targetClass != null)) {
            Intent intent = new Intent(this.activity, this.targetClass);
            if ((this.extras != null && (!this.extras.isEmpty()))) {
                // Every value in extras must be a String, because each one is cast before
                // putExtra.
                for (String key : (Set<String>) this.extras.keySet()) {
                    intent.putExtra(key, (String) this.extras.get(key));
                }

            }

            this.activity.startActivityForResult(intent, this.requestCode);
        } else { if ((this.finishOnFail)) {
            this.activity.setResult(this.resultCode);
            this.activity.finish();
        } else {
            // The failure toast appears only together with the handler message. With no handler, a
            // failure shows nothing.
            if ((this.handler != null)) {
                this.handler.sendEmptyMessage(this.failMessage);
                Toast.makeText(this.activity, R.string.get_picture_failure, Toast.LENGTH_LONG).show();
            }
        }
        }
        
    }

    protected void onCancelled() {
    }

}
