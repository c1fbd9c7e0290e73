/*
 * Copies one file into an album folder under the shared Pictures directory on a background thread
 * and hands an integer result code to a listener on the UI thread. doInBackground checks that
 * external storage is mounted, resolves the album folder, picks a file name that overwrites
 * nothing already there, then streams the bytes across with FileChannel.transferTo. onPostExecute
 * forwards the code, so a listener set before the task finishes receives it.
 */
package jp.co.qualavel.lib;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class AlbumStorageWriter extends AsyncTask<Void,Void,Integer>
{
    private static final String LOG_TAG = "AlbumStorageWriter";

    /**
     * Result codes passed to Listener.onResult. Success is the starting value and is replaced only
     * when storage is not mounted or an IOException occurs while opening or copying.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_NOT_WRITABLE = 1;
    public static final int RESULT_WRITE_FAILED = 2;

    public interface Listener {
        void onResult(int result);
    }

    private Listener listener;
    private String srcFilePath;
    private String albumName;

    public AlbumStorageWriter(String filePath, String dirName)
    {
        super();
        srcFilePath = filePath;
        albumName = dirName;
    }

    public void SetListener(Listener l)
    {
        listener = l;
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        boolean canWrite = isExternalStorageWritable();
        int res = RESULT_SUCCESS;
        if (canWrite)
        {
            File readFile = new File( srcFilePath );
            File albumDir = getAlbumStorageDir( albumName );

            String writeFileName = getWriteFileName( albumDir, readFile.getName() );

            File writeFile = new File( albumDir, writeFileName );

            FileChannel inChannel = null;
            FileChannel outChannel = null;

            try
            {
                inChannel = new FileInputStream( readFile ).getChannel();
                outChannel = new FileOutputStream( writeFile ).getChannel();

                // Copies the whole source, from offset 0 through its current size, straight from
                // one channel to the other.
                inChannel.transferTo( 0, inChannel.size(), outChannel );
            }
            catch(IOException e)
            {
                res = RESULT_WRITE_FAILED;
            }
            finally
            {
                // Each channel is closed on its own, so a failure closing the input still lets the
                // output close. Close errors are printed but leave the result code unchanged.
                if( inChannel != null )
                {
                    try
                    {
                        inChannel.close();
                    }
                    catch( IOException e2 )
                    {
                        e2.printStackTrace();
                    }
                }
                if( outChannel != null )
                {
                    try
                    {
                        outChannel.close();
                    }
                    catch( IOException e3 )
                    {
                        e3.printStackTrace();
                    }
                }
            }
        }
        else
        {
            res = RESULT_NOT_WRITABLE;
        }
        return res;
    }

    protected void onPostExecute(Integer result)
    {
        if( listener != null )
        {
            listener.onResult( result.intValue() );
        }
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only the mounted read-write state counts; read-only or absent media give
        // RESULT_NOT_WRITABLE.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


    /**
     * A null album name returns the Pictures directory itself. mkdirs also returns false when the
     * folder already exists, so the error is logged on every copy into an existing album and does
     * not stop the copy.
     */
    private File getAlbumStorageDir(String albumName) {
        // Get the pictures directory.
        File file = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES);
        // Make a directory in pictures directory.
        if (albumName != null) {
            file = new File(file, albumName);
            if ( !file.mkdirs() ) {
                Log.e(LOG_TAG, "Directory not created");
            }
        }
        return file;
    }

    /**
     * Splits the source name at its last dot and tries numbered variants until one is free. For
     * "photo.jpg", with photo.jpg and "photo (1).jpg" already present, it tries photo.jpg, then
     * "photo (1).jpg", then returns "photo (2).jpg". On a clash, "a.tar.gz" becomes "a.tar
     * (1).gz".
     */
    private String getWriteFileName( File writeDir, String readFileName )
    {
        int point = readFileName.lastIndexOf( "." );
        String read_fname = readFileName.substring( 0, point );
        String read_fext = readFileName.substring( point + 1 );
        String write_fname = null;


        for( int loop = 0; ; ++loop )
        {
            write_fname = read_fname;
            if( loop > 0 )
            {
                write_fname += (" ("+String.valueOf( loop )+")");
            }
            write_fname = write_fname + ("."+read_fext);
            File wfile = new File( writeDir, write_fname );
            if( !wfile.exists() )
            {
                write_fname = wfile.getName();
                break;
            }
        }
        return write_fname;
    }

}
