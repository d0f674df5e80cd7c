/*
 * Carries one image request for WFImageWorker. It holds either a URL or a local path, depending on
 * the constructor used, plus the view that receives the result. It also holds an owner object
 * whose finishing stops the display, and an optional target size for downsampling.
 */
package whb.framework.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.net.URL;

/**
 * 图片任务：把网络图片（url）或本地图片（path）显示到 imageView 上，由 WFImageWorker 执行
 */
public class WFImageTask
{
    private ImageView imageView;
    private URL url;// 网络图片地址
    private String path;// 本地图片路径
    private Object context;// 发起任务的 Activity 等，它结束后不再显示
    private Size size;// 解码的目标大小，null 为原图

    /**
     * Leaves path null, so the worker fetches the image from url through the cache.
     */
    public WFImageTask(ImageView imageView, URL url, Object context, Size size)
    {
        this.imageView = imageView;
        this.url = url;
        this.context = context;
        this.size = size;
    }

    /**
     * Leaves url null, so the worker decodes path directly.
     */
    public WFImageTask(ImageView imageView, String path, Object context, Size size)
    {
        this.imageView = imageView;
        this.path = path;
        this.context = context;
        this.size = size;
    }

    /**
     * 显示解码后的图片，在主线程调用
     */
    public void setBitmap(Bitmap bitmap)
    {
        imageView.setImageBitmap(bitmap);
    }

    public URL getUrl()
    {
        return url;
    }

    public String getPath()
    {
        return path;
    }

    public Object getContext()
    {
        return context;
    }

    public Size getSize()
    {
        return size;
    }

    /**
     * 图片大小
     */
    public static class Size
    {
        /**
         * Both values are lower bounds in pixels: the worker keeps halving the sample only while
         * both sides of the decoded image stay at or above them.
         */
        private int width;
        private int height;

        public Size(int width, int height)
        {
            this.width = width;
            this.height = height;
        }

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }
    }
}
