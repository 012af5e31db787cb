/*
 * Writes a byte array to a temporary file and returns a read-only AssetFileDescriptor covering all
 * of its bytes. It tries two fixed directories first and the app's cache directory last.
 */
package mobi.telnevik.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;

final class CacheFiles
{
  /**
   * Tried in this order; a directory that cannot hold the file is logged and skipped.
   */
  private static File[] cacheDirs = { new File("/app-cache"), new File("/sqlite_stmt_journals") };

  public static AssetFileDescriptor openCacheDescriptor(Context context, byte[] data)
  {
    for (File dir : cacheDirs)
    {
      AssetFileDescriptor descriptor = writeTempFile(dir, data);
      if (descriptor != null)
        return descriptor;
    }
    // If the cache directory fails as well, the result is null.
    return writeTempFile(context.getCacheDir(), data);
  }

  // The temp file is removed once its descriptor has been opened.
  private static AssetFileDescriptor writeTempFile(File dir, byte[] data)
  {
    File tempFile = null;
    try
    {
      tempFile = File.createTempFile("gdtmp-", ".tmp", dir);
      try (FileOutputStream stream = new FileOutputStream(tempFile))
      {
        stream.write(data);
      }
      // A length mismatch counts as failure, so the caller moves on to the next directory.
      if (tempFile.length() != data.length)
        throw new Exception("Short write");
      return new AssetFileDescriptor(ParcelFileDescriptor.open(tempFile, ParcelFileDescriptor.MODE_READ_ONLY), 0L, data.length);
    }
    catch (Exception e)
    {
      GDActivity.logDebug("Failed to crate tempfile in " + dir.getName() + ": " + e.getMessage());
      return null;
    }
    finally
    {
      // Deletion also runs on failure, so no partial file is left behind; a descriptor already
      // opened still reads the data.
      if (tempFile != null)
        tempFile.delete();
    }
  }
}
