/*
 * Static helpers that decode, rotate, crop and JPEG-encode Android bitmaps while trying to stay
 * within memory. The decode paths first read only the image bounds and pick a power-of-two sample
 * size from them. On OutOfMemoryError they retry once with a coarser sample. loadBitmapFromUri
 * chooses its size limit from the application's image level. The methods share no state apart from
 * the SIZE_LIMITS table, and the encode helpers log the failures they catch and return null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;

import com.quararex.qieke.QKApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BitmapUtil {
    /**
     * Longest allowed side in pixels, picked by index: index 0 keeps the most detail and index 2
     * the least. loadSmallBitmap always uses index 2.
     */
    public static final int[] SIZE_LIMITS = {2048, 1024, 512};

    public static Bitmap rotateBitmap(Bitmap src, int degree) {
        // Zero degrees or a null source returns the input unchanged, with no copy made.
        if (degree != 0 && src != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degree, ((float) src.getWidth()) / 2.0f, ((float) src.getHeight()) / 2.0f);

            try {
                Bitmap b2 = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                // createBitmap may hand back the source itself, so the source is recycled only
                // when a new object came back. After that, callers must use the returned bitmap,
                // not the one they passed in.
                if (src != b2) {
                    src.recycle();
                    src = b2;
                }
            } catch (OutOfMemoryError e) {
            }
        }
        // On OutOfMemoryError the unrotated source is returned and is still usable.
        return src;
    }

    public static Bitmap cropToSquare(Bitmap bitmap, int newSize) {
        if (bitmap == null) {
            return null;
        }

        Bitmap result = null;
        try {
            Bitmap squared = Bitmap.createBitmap(newSize, newSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(squared);
            // Takes the larger of the two ratios so the shorter side exactly fills newSize and the
            // longer side overflows; e.g. 200x100 into 100 gives max(1.0, 0.5) = 1.0.
            float scale = Math.max((float) newSize / (float) bitmap.getHeight(), (float) newSize / (float) bitmap.getWidth());

            float scale_width = scale * bitmap.getWidth();
            float scale_height = scale * bitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.postScale(scale, scale);
            // Centres the overflow so equal parts are cut from each side; for the 200x100 example
            // x shifts by (100 - 200) / 2 = -50 and y by 0, keeping the middle 100x100.
            matrix.postTranslate((newSize - scale_width) / 2f, (newSize - scale_height) / 2f);

            // The source is only drawn from, not recycled, so the caller still owns it.
            canvas.drawBitmap(bitmap, matrix, null);
            result = squared;
        } catch (Exception e) {
        }

        // Null when the input is null or when an exception, such as a non-positive newSize, stops
        // the copy.
        return result;
    }

    public static byte[] compressToBytes(Bitmap src, int quality) {
        byte[] data = null;
        // A recycled bitmap cannot be compressed, so it is skipped and null is returned.
        if (src != null && !src.isRecycled()) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                data = baos.toByteArray();
            } catch (Exception e) {
                // 处理可能的内存异常情况
                Logger.getInstance().error("BitmapUtil", e);
            } catch (OutOfMemoryError e) {
                Logger.getInstance().error("BitmapUtil", e);
            }
        }

        return data;
    }

    public static byte[] compressForUpload(Bitmap bitmap) {

        byte[] result = null;
        if (bitmap == null) {
            return result;
        }
        ByteArrayOutputStream baos = null;
        try {
            try {
                baos = new ByteArrayOutputStream();
                // Fixed JPEG quality for uploads with no size target; the logged size is for
                // diagnosis only.
                int quality = 75;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                Logger.getInstance().debug("memory", "第一次压缩  压缩质量:" + quality + "  压缩后大小:" + baos.size());
                result = baos.toByteArray();
            } catch (Exception e) {
                Logger.getInstance().error("BitmapUtil", e);
            }
        } finally {
           if (baos != null) {
               try {
                   baos.close();
               }
               catch(IOException e) {
                   Logger.getInstance().error("BitmapUtil", e);
               }
           }
        }
        
        // Null for a null bitmap or when compression throws an Exception.
        return result;

    }

    public static Bitmap loadScaledBitmap(String path) {
        Bitmap bitmap = null;
        int scale = 1;
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, op);
            // Only images whose longer side exceeds 1000 pixels are subsampled.
            if (op.outWidth > 1000 || op.outHeight > 1000) {
                // Computes 2 to the power of round(log2(longer side / 1000)). A 3000-pixel side
                // gives log2(3) ≈ 1.58, rounded to 2, so scale 4; 1500 gives 0.58, scale 2; 1400
                // gives 0.49, scale 1. The decoded side can therefore still exceed 1000.
                scale = (int)Math.pow(2.0, (int)Math.round(Math.log((double)1000 / (double)(Math.max(op.outHeight, op.outWidth))) / Math.log(0.5)));
            }
            Logger.getInstance().debug("memory", "bitmap scale is " + scale);
            // Fresh options so inJustDecodeBounds is off and this decode returns pixels.
            op = new BitmapFactory.Options();
            op.inSampleSize = scale;
            bitmap = BitmapFactory.decodeFile(path, op);
        } catch (OutOfMemoryError e) {
            Logger.getInstance().debug("memory", "createCaptureBitmap out of memory");

            try {
                BitmapFactory.Options op = new BitmapFactory.Options();
                // Retries with double the sample, a quarter of the pixels; a second
                // OutOfMemoryError leaves the result null.
                op.inSampleSize = 2*scale;
                bitmap = BitmapFactory.decodeFile(path, op);
            } catch (OutOfMemoryError e2) {
                Logger.getInstance().debug("memory", "createCaptureBitmap out of memory second");
            }
        }
        // Null if the file cannot be decoded or if both attempts run out of memory.
        return bitmap;
    }

    public static Bitmap loadBitmapFromUri(Context context, Uri imageFilePath) {
        String photoDir = ScreenUtil.getPhotoDirectory();
        String picPath;
        // Paths under the app photo directory are replaced by the fixed camera file there,
        // whatever file name the URI carries.
        if (imageFilePath.getPath().startsWith(photoDir)) {
            picPath = photoDir + "/qieke_camera.jpg";
        } else {
            // Other URIs are resolved to a file through ScreenUtil, which needs context to be an
            // Activity; when it returns null, the raw URI path is used.
            File pic = ScreenUtil.getFilePathFromUri(imageFilePath, (Activity)context);
            if (pic != null) {
                picPath = pic.getAbsolutePath();
            } else {
                picPath = imageFilePath.getPath();
            }
        }

        Bitmap loadImage = null;
        BitmapFactory.Options op = new BitmapFactory.Options();
        int sampleSize = 0;

        try {
            // Bounds-only pass that fills outWidth and outHeight without allocating pixels; a
            // non-positive width means there is no decodable image, so null is returned.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picPath, op);
            if (op.outWidth <= 0 || op.outWidth <= 0) {
                return null;
            }
            BitmapFactory.Options decodeOp = new BitmapFactory.Options();

            if (op != null) {
                int revitionImageSize = 0;
                // Maps the application image level to a SIZE_LIMITS index: level 1 gives 512,
                // level 2 gives 1024, level 3 gives 2048, and 0 or any other value gives 1024.
                switch (QKApplication.getImageLevel()) {
                    case 1:
                        revitionImageSize = 2;
                        break;
                    case 2:
                        revitionImageSize = 1;
                        break;
                    case 3:
                        revitionImageSize = 0;
                        break;
                    case 0:
                    default:
                        revitionImageSize = 1;
                        break;
                }
                Logger.getInstance().debug("BitmapUtil", "revitionImageSize:" + revitionImageSize);
                // E.g. a 3000x2000 image with limit 1024 gets sample size 4 and decodes to
                // 750x500.
                sampleSize = computeSampleSize(op, SIZE_LIMITS[revitionImageSize]);
            }
            // The decoder treats a sample size of 0 from computeSampleSize like 1, which means a
            // full-size decode.
            decodeOp.inSampleSize = sampleSize;
            loadImage = BitmapFactory.decodeFile(picPath, decodeOp);

        } catch (OutOfMemoryError e) {
            Logger.getInstance().error("getLoadImage:OutOfMemoryError", e.getMessage());
            // On OutOfMemoryError the bounds already in op are reused for one smaller decode at
            // the 512 limit.
            loadImage = loadSmallBitmap(op, picPath);
        }

        return loadImage;
    }

    private static Bitmap loadSmallBitmap(BitmapFactory.Options op, String picPath) {
        try {
            // op must hold bounds from an earlier inJustDecodeBounds pass; otherwise outWidth
            // stays 0 and null is returned.
            if (op.outWidth <= 0 || op.outWidth <= 0) {
                return null;
            }
            BitmapFactory.Options decodeOp = new BitmapFactory.Options();
            int revitionImageSize2 = 2;
            int sampleSize = computeSampleSize(op, SIZE_LIMITS[revitionImageSize2]);
            decodeOp.inSampleSize = sampleSize;
            Logger.getInstance().debug("BitmapUtil", "revitionImageSize:" + revitionImageSize2 + "inSampleSize" + revitionImageSize2);
            return BitmapFactory.decodeFile(picPath, decodeOp);
        } catch (OutOfMemoryError e2) {
            Logger.getInstance().error("loadSmallLevelImage:OutOfMemoryError", e2.getMessage());
            // A second OutOfMemoryError is logged and gives null.
            return null;
        }
    }

    // smallest power-of-two factor that brings both sides within maxDimension, 0 if none up to 2^8
    private static int computeSampleSize(BitmapFactory.Options opts, int maxDimension) {
        // Shifting right by n halves each side n times, roughly what inSampleSize 2^n yields. E.g.
        // 5000 with limit 512 fails at n = 3 (625) and passes at n = 4 (312), giving 16. Sides
        // beyond 256 times the limit leave the result at 0.
        int initialSize = 0;
        int n = 0;

        for (n = 0; n <= 8; ++n) {
            if ((opts.outWidth >> n) <= maxDimension && (opts.outHeight >> n) <= maxDimension) {
                initialSize = (int) Math.pow(2.0, n);
                break;
            }
        }
        return initialSize;
    }

}
