package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

/**
 * Puts friends' avatars on their contacts in the phone, found by number: a cached avatar at once,
 * else the avatar loaded from its URL in the background.
 */
public class AvatarLoader {

    private static AvatarLoader instance = null;

    private AvatarLoader() {
    }

    public static synchronized AvatarLoader getInstance() {
        if (instance == null) {
            instance = new AvatarLoader();
        }
        return instance;
    }

    public void loadAvatar(Activity activity, String name, String phone, String avatarUrl, Bitmap avatar) {
        if (avatar != null) {
            PlatformHelper.createInstance().saveScreenshot(activity, avatar, phone);
        } else if (!TextUtils.isEmpty(avatarUrl)) {
            new AvatarSaveTask(activity, phone, avatarUrl).execute();
        }
    }

    private static class AvatarSaveTask extends AsyncTask<Void, Void, Bitmap> {
        private final Activity activity;
        private final String phone;
        private final String avatarUrl;

        AvatarSaveTask(Activity activity, String phone, String avatarUrl) {
            this.activity = activity;
            this.phone = phone;
            this.avatarUrl = avatarUrl;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return ImageRequestManager.getInstance().loadBitmap(avatarUrl, true);
        }

        @Override
        protected void onPostExecute(Bitmap avatar) {
            if (avatar != null && !activity.isFinishing()) {
                PlatformHelper.createInstance().saveScreenshot(activity, avatar, phone);
            }
        }
    }
}
