/*
 * Message carrying an integer code as field 1 and a text message as field 2. Both are read from
 * tagged input and written back only when the input set them. With no setters, only parsing marks
 * a field present.
 */
package mobi.telnevik.android;

import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.f;

import java.io.IOException;

public final class EntryMessage extends f
{
  public int a()
  {
    if (cachedSize < 0) {
      b();
    }
    return cachedSize;
  }

  public f a(b input)
  {
    while (true)
    {
      int tag = input.a();
      switch (tag)
      {
        case 0:
          return this;
        // Tag 8 is field 1 as a varint, and tag 18 is field 2 as length-delimited text.
        case 8:
        {
          int value = input.g();
          hasCode = true;
          code = value;
          break;
        }
        case 18:
        {
          String value = input.e();
          hasMessage = true;
          message = value;
          break;
        }
        default:
          // Unrecognized tags go to input.b; a false result ends the read early.
          if (input.b(tag))
          {
            continue;
          }
          else
          {
            return this;
          }
      }
    }
  }

  public void a(c output)
      throws IOException
  {
    if (hasCode)
      output.a(1, code);
    if (hasMessage)
      output.a(2, message);
  }

  public int b()
  {
    int b = 0;
    if (hasCode) b += c.b(1, code);
    if (hasMessage) b += c.b(2, message);
    cachedSize = b;
    return b;
  }

  public int getCode()
  {
    return code;
  }

  public String getMessage()
  {
    return message;
  }

  private boolean hasCode;
  private int code = 0;
  private boolean hasMessage;
  private String message = "";
  private int cachedSize = -1;
}
