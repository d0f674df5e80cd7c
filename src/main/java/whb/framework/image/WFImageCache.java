/*
 * Keeps downloaded images as files in one cache subdirectory, shared through a singleton created
 * on first request. WFImageWorker asks it for a URL's file, and callers can total the directory's
 * size or clear it.
 */
package whb.framework.image;

import android.content.Context;

import java.io.File;

/**
 * 网络图片的磁盘缓存（应用缓存目录下的 wfimage），一个网址一个文件
 */
public class WFImageCache
{
    private static WFImageCache instance;
    private File dir;

    private WFImageCache(Context context)
    {
        // The application context is used so the singleton holds no activity; mkdirs creates the
        // directory if it does not exist yet.
        dir = new File(context.getApplicationContext().getCacheDir(), "wfimage");
        dir.mkdirs();
    }

    public static synchronized WFImageCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new WFImageCache(context);
        }
        return instance;
    }

    /**
     * 网址对应的缓存文件（可能还不存在）
     */
    public File getFile(String url)
    {
        // The name is the hex hash code plus the URL length; for the URL "a" it is 61_1.
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    /**
     * 缓存占用的字节数
     */
    public long getCacheSize()
    {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * 删除缓存的图片
     */
    public void deleteCache()
    {
        File[] files = dir.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                file.delete();
            }
        }
    }
}
