package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.basetype.QKLocation;

/**
 * Activates an OA account on the server (regSdoUser) and hands the reply, or a null reply when
 * cancelled, to its listener.
 */
public class ServerTask extends AsyncTask<Void, Void, ActivateResponse>
{
  private MainListener listener;
  private final String oasn;
  private final String oasnKey;
  private final String account;
  private final String password;
  private Exception error;

  public ServerTask(String oasn, String oasnKey, String account, String password)
  {
    this.oasn = oasn;
    this.oasnKey = oasnKey;
    this.account = account;
    this.password = password;
  }

  public void setListener(MainListener listener)
  {
    this.listener = listener;
  }

  protected ActivateResponse doInBackground(Void... params)
  {
    ActivateResponse response = new ActivateResponse();
    try
    {
      QKLocation location = QKLocation.copyLastKnown();
      ActivateResult result = ImageRequestManager.getInstance().getUser(QKApiUtil.getRegSdoUserUrl(this.oasn, this.oasnKey,
          location.getLatitudeText(), location.getLongitudeText(), this.account, this.password, "phone", 1), false, false);
      response.activateResult = result.response;
      if (result.user != null)
      {
        response.user = new Settings();
        response.user.userId = result.user.getUserId();
        response.user.userName = result.user.getNickname();
        response.user.icon35 = result.user.getIcon35();
        response.user.sessionId = result.user.getSessionId();
        response.user.autoId = result.user.getAutoId();
      }
    }
    catch (Exception e)
    {
      this.error = e;
    }
    return response;
  }

  protected void onPostExecute(ActivateResponse response)
  {
    if (this.listener != null)
      this.listener.onActivated(response, this.error, this.oasn, this.password);
  }

  protected void onCancelled()
  {
    if (this.listener != null)
      this.listener.onActivated(null, this.error, this.oasn, this.password);
  }
}
