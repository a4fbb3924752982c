/*
 * Downloads an APK from a single URL on a background thread, writes it to a fixed file under
 * external storage and reports byte progress to a percentage dialog, then opens the package
 * installer on the saved file. onPreExecute creates the dialog, doInBackground updates it, and
 * openApk or onCancelled dismisses it, so that field is shared between the UI and worker threads.
 * When the application supplies a proxy host, the request goes through that host and names the
 * original host in a header.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.quararex.qieke.QKApplication;
import com.quararex.qieke.widget.PercentageProgressDialog;
import com.quararex.uvanmobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpHost;

class ApkDownloadTask extends AsyncTask<URL, Integer, Uri> {
	private Context context;
	private PercentageProgressDialog progressDialog;
	
	public ApkDownloadTask(Context context) {
		super();
		this.context = context;
	}
	
	@Override
    protected void onPreExecute() {
        if (context != null) {
        	progressDialog = new PercentageProgressDialog(context, context.getResources().getString(R.string.setting_client_service_download_ing), false, this);
            progressDialog.show();
        }
    }
	
    @Override
    protected Uri doInBackground(URL... args) {
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;
    	try {
			// Only the first URL is used; any further arguments are ignored.
			URL httpUrl = args[0];
    		HttpHost proxy = QKApplication.getProxyHost();
			
			String oriHost = httpUrl.getHost();
			String file = httpUrl.getFile();
			
			// 如果是CMWAP接入点，则经代理主机访问，并用X-Online-Host指明原主机
			if (proxy != null) {
				String finalUrl = "http://" + proxy.getHostName() + file;
				httpUrl = new URL(finalUrl);
			}

			conn = (HttpURLConnection) httpUrl.openConnection();

			// 连接超时40秒
			conn.setConnectTimeout(40 * 1000);
			// 读取服务器信息超时40秒
			conn.setReadTimeout(40 * 1000);

			conn.setDoInput(true);
			conn.setUseCaches(false);
			if (proxy != null) {
				conn.setRequestProperty("X-Online-Host", oriHost);
			}

        	final int BUFFER_INCREASEMENT = 8192;
            byte[] buffer = new byte[BUFFER_INCREASEMENT];
            int totalReadCount = 0;
            is = conn.getInputStream();
            
            // getContentLength returns -1 when the server sends no length, in which case a fixed
            // 1.5 MiB (1572864 bytes) total is assumed and the percentage is only an estimate.
            int contentLength = conn.getContentLength();
            if (contentLength > 0) {
            	progressDialog.setTotalSize(contentLength);
            } else {
            	progressDialog.setTotalSize(1.5 * 1024 * 1024);
            }
            
            File rootFile = new File(Environment.getExternalStorageDirectory(), "qieke" + File.separator + "software");
            if (!rootFile.exists() || !rootFile.isDirectory()) {
            	rootFile.mkdirs();
            }
            
            // Every run overwrites the same kf_update.apk file.
            File apkFile = new File(rootFile, "kf_update.apk");
            fos = new FileOutputStream(apkFile);
            
            int byteReadCount = is.read(buffer);
            // The loop ends at end of stream or on cancellation; a cancelled task still returns
            // the partial file's Uri, but AsyncTask then calls onCancelled instead of
            // onPostExecute, so nothing is installed.
            while (byteReadCount > -1 && !isCancelled()) {
                fos.write(buffer, 0, byteReadCount);
                
                totalReadCount += byteReadCount;
                byteReadCount =
                	is.read(
                		buffer,
                		0,
                		buffer.length);

                if (progressDialog != null && progressDialog.isShowing()) {
                    // Progress is the running byte total, for example 16384 after two full
                    // 8192-byte reads.
                    double progress = Double.parseDouble(String.valueOf(totalReadCount));
                    // progress setting
                    progressDialog.setCurrentSize(progress);
                }
            }
            fos.flush();
            
            Uri uri = Uri.fromFile(apkFile);
            return uri;
		} catch (Exception e) {
			// Any failure, including connection or storage errors, is logged and results in null
			// once cleanup has run.
			Logger.getInstance().error(KfServiceLauncher.tag, e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				Logger.getInstance().warn(KfServiceLauncher.tag, e);
			}
		}
    	return null;
    }
    
    @Override
    protected void onPostExecute(Uri result) {
    	openApk(result);
    }
    
    /**
     * open the downloaded apk for installation
     * 
     * @param uri
     */
    protected void openApk(Uri uri) {
        // The dialog is closed on success and failure alike; a null uri means the download failed,
        // so nothing is launched.
        if (context != null) {
        	if (progressDialog != null) {
        		progressDialog.cancel();
        	}
        	
	        	if (null == uri) {
	        		return;
	        	} else {
	        		Intent intent = new Intent(Intent.ACTION_VIEW);
	        		// The package-archive MIME type makes the system hand the file to the
	        		// installer.
	        		intent.setDataAndType(uri, "application/vnd.android.package-archive");
	        		context.startActivity(intent);
	        	}
	        }
    }
    
    @Override
    protected void onCancelled() {
        // Cancellation skips onPostExecute, so the dialog must be dismissed here.
        if (progressDialog != null && context != null) {
            progressDialog.cancel();
        }
        super.onCancelled();
    }
}
