package whb.framework.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class WFFileUtil
{
    /**
     * getExternalFilesDir(null) + "/temp/" when external storage is mounted, else getFilesDir() +
     * "/temp/"; the directory is created and the path ends in "/".
     */
    public static String getTempFileDir(Context context)
    {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            base = context.getExternalFilesDir(null);
        }
        if (base == null)
        {
            base = context.getFilesDir();
        }
        File dir = new File(base, "temp");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
