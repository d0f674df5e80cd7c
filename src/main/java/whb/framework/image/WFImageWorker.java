/*
 * Loads each WFImageTask on its own background thread. A URL image is downloaded once into
 * WFImageCache under a temporary name and then decoded from that file; a local path is decoded
 * directly. A non-null bitmap is posted to the main looper for task.setBitmap. When the task gives
 * a size, decoding downsamples by a power of two. Any exception is logged and the view is left
 * unchanged.
 */
package whb.framework.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import whb.framework.util.WFLog;

/**
 * 图片工作者：在后台线程取得并解码 WFImageTask 的图片（网络图片先存进 WFImageCache），再在主线程交给 task.setBitmap
 */
public class WFImageWorker
{
    private static String TAG = "WFImageWorker";
    private WFImageCache cache;
    /**
     * Bound to the main looper so setBitmap runs on the UI thread, whichever thread posts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public WFImageWorker(Context context)
    {
        cache = WFImageCache.getInstance(context);
    }

    public void loadImage(final WFImageTask task)
    {
        // Each call starts a new thread and calls are not queued, so two loads for one view may
        // finish in either order.
        new Thread("图片线程")
        {
            public void run()
            {
                final Bitmap bitmap = getBitmap(task);
                // A failed load leaves the view as it was.
                if (bitmap != null)
                {
                    handler.post(new Runnable()
                    {
                        public void run()
                        {
                            Object context = task.getContext();
                            // Only an owner that is an Activity in the middle of finishing blocks
                            // the display; a null or non-Activity owner always lets the bitmap
                            // through.
                            if (!(context instanceof Activity) || !((Activity) context).isFinishing())
                            {
                                task.setBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    private Bitmap getBitmap(WFImageTask task)
    {
        try
        {
            String path = task.getPath();
            if (task.getUrl() != null)
            {
                File file = cache.getFile(task.getUrl().toString());
                // An existing cache file is reused as it is, so an image at an unchanged URL is
                // downloaded only once.
                if (!file.exists())
                {
                    download(task, file);
                }
                path = file.getPath();
            }
            return decode(path, task.getSize());
        }
        catch (Exception e)
        {
            WFLog.e(TAG, "图片加载失败：" + e);
            return null;
        }
    }

    private void download(WFImageTask task, File file) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) task.getUrl().openConnection();
        File temp = new File(file.getPath() + ".tmp");
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(temp);
        try
        {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
        }
        finally
        {
            out.close();
            in.close();
            conn.disconnect();
        }
        // Renamed only when complete, so a broken download is never read from the cache.
        temp.renameTo(file);
    }

    /**
     * 解码图片，有 size 时按不小于 size 的最大 2 的幂缩小
     */
    private Bitmap decode(String path, WFImageTask.Size size)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (size != null)
        {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // For a 1000x800 image and size 200x200, the sample goes 1, 2, 4 and stops at 4
            // because 1000/8 is 125, which gives a 250x200 bitmap.
            while (options.outWidth / (sample * 2) >= size.getWidth() && options.outHeight / (sample * 2) >= size.getHeight())
            {
                sample *= 2;
            }
            // A fresh Options object clears inJustDecodeBounds, so the second decode produces
            // pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
