/*
 * Returns absolute paths of the app's internal files and cache directories and of its external
 * files directory, all taken from the context Cocos2dxActivity holds.
 */
package jp.co.qualavel.lib;

import android.content.Context;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public final class StorageDevice
{
    public static String getFilesPath()
    {
        Context context = Cocos2dxActivity.getContext();
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getCachePath()
    {
        Context context = Cocos2dxActivity.getContext();
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getExternalFilesPath()
    {
        File fp = Cocos2dxActivity.getContext().getExternalFilesDir( null );
        // getExternalFilesDir gives null when shared storage is unavailable, and that becomes an
        // empty string here.
        return (fp!=null) ? fp.getAbsolutePath() : "";
    }
}
