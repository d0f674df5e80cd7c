/*
 * Holds two bitmap helpers. One draws a bitmap through a rounded-rectangle mask into a new ARGB
 * bitmap. The other downsamples a picture file by a power of two and saves it as a JPEG named by
 * the current time.
 */
package whb.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class WFImageUtil
{
    /**
     * A copy of bitmap with its corners rounded by radius (a large radius gives a circle).
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius)
    {
        // ARGB_8888 lets the cut corners be transparent, whatever the source bitmap's config is.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is drawn first as an opaque mask; SRC_IN then keeps the bitmap's
        // pixels only where the mask covers, so the corners stay transparent.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Scales the picture at srcPath down to fit maxWidth x maxHeight, writes it as a JPEG of the
     * given quality into saveDir and returns the new file's path.
     */
    public static String compressPictureWithSaveDir(String srcPath, int maxWidth, int maxHeight, int quality,
            String saveDir, Context context) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Halving continues only while both halves still reach the limits: a 4000x3000 picture
        // with limits of 1000x1000 stops at sample 2, so the saved image is 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight)
        {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // decodeFile returns null for an unreadable or non-image file, and that case is reported
        // as an IOException.
        if (bitmap == null)
        {
            throw new IOException("不能读取图片：" + srcPath);
        }
        new File(saveDir).mkdirs();
        File out = new File(saveDir, System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        finally
        {
            // Closed in finally, so a failed write does not leave the file stream open.
            stream.close();
        }
        return out.getAbsolutePath();
    }
}
