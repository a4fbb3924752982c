package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.qieke.PageLoginTencent;
import com.quararex.qieke.error.QKException;

import java.io.IOException;
import java.security.SignatureException;

import org.json.JSONException;

/**
 * Gets a request token in the background and builds the authorize URL. The result is null when the
 * token request fails or gives an empty token.
 */
public class TencentAuthUrlTask extends AsyncTask {
    private PageLoginTencent tencent;
    private Exception error;

    @Override
    protected Object doInBackground(Object[] arg0) {
        return fetchAuthUrl();
    }
  
  @Override
  protected void onPostExecute(Object result) {
      handleAuthUrl((String) result);
  }
  
  public TencentAuthUrlTask(PageLoginTencent tencent) {
      this.tencent = tencent;
  }
  
  @Override
  protected void onPreExecute() {
      if (tencent != null) {
          PageLoginTencent.showLoading(tencent);
      }
  }
  protected String fetchAuthUrl() {
      String url = null;
      try {
          if (OAuthManager.getInstance().requestToken()) {
              final String token = OAuthManager.getToken();
              if (!TextUtils.isEmpty(token)) {
                  url = "https://open.t.qq.com/cgi-bin/authorize?oauth_token=" + token;
              }
          }
      } catch (SignatureException e) {
          // The listed checked exceptions are only printed. Only other exceptions are kept in
          // error. Either way url stays null.
          e.printStackTrace();
      } catch (QKException e) {
          e.printStackTrace();
      } catch (IOException e) {
          e.printStackTrace();
      } catch (JSONException e) {
          e.printStackTrace();
      } catch (Exception e) {
          error = e;
      }
      return url;
  }
  
  protected void handleAuthUrl(String result) {
      if (tencent != null) {
          // showAuthPage gets null when no URL was built.
          PageLoginTencent.showAuthUrl(tencent, result);
      }
      // Cleared so a later onCancelled does not act on the same page.
      tencent = null;
  }

  @Override
  protected void onCancelled() {
      super.onCancelled();
      if (tencent != null) {
          // After a cancel, the auth state is reset instead of showing the page.
          PageLoginTencent.clearSyncRunning(tencent);
      }
      tencent = null;
  }
}
