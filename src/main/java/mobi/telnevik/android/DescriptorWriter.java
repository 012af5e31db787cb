/*
 * Runs as a task that writes the bytes of data from offset to the end into a ParcelFileDescriptor.
 * It then closes the stream and the descriptor.
 */
package mobi.telnevik.android;

import android.os.ParcelFileDescriptor;

import java.io.FileOutputStream;
import java.io.IOException;

final class DescriptorWriter implements Runnable
{
  final ResourceProvider provider;
  private ParcelFileDescriptor descriptor;
  byte[] data;
  int offset;

  DescriptorWriter(ResourceProvider provider, ParcelFileDescriptor descriptor,
      byte[] data, int offset)
  {
    this.provider = provider;
    this.descriptor = descriptor;
    this.data = data;
    this.offset = offset;
  }

  @Override
  public final void run()
  {
    ResourceProvider.log("Writing byties");
    FileOutputStream stream = new FileOutputStream(this.descriptor.getFileDescriptor());
    // Write errors are swallowed so that the closes below still run; each step logs only when it
    // succeeds.
    try
    {
      stream.write(this.data, this.offset, this.data.length - this.offset);
      ResourceProvider.log("Byties written");
    }
    catch (IOException ignored)
    {
    }
    try
    {
      stream.close();
      ResourceProvider.log("Stream closed");
    }
    catch (IOException ignored)
    {
    }
    try
    {
      // The descriptor is closed in its own try after the stream, so a failure closing one does
      // not stop the other.
      this.descriptor.close();
      ResourceProvider.log("Fd closed");
    }
    catch (IOException ignored)
    {
    }
  }
}
