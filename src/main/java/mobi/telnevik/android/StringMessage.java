/*
 * Message with a path as field 1 and a label as field 2, both text. Setters mark a field present,
 * the reader sets the fields from tags 10 and 18, and only present fields are written and sized.
 * a() reuses the size that b() last stored.
 */
package mobi.telnevik.android;

import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.f;

import java.io.IOException;

public final class StringMessage extends f
{
  public int a()
  {
    if (cachedSize < 0) {
      b();
    }
    return cachedSize;
  }

  @Override
  public f a(b input)
  {
    while (true)
    {
      int tag = input.a();
      switch (tag)
      {
        case 0:
          return this;
        case 10:
          setPath(input.e());
          break;
        case 18:
          setLabel(input.e());
          break;
        default:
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

  public StringMessage setPath( String value )
  {
    hasText = true;
    text = value;
    return this;
  }

  public StringMessage setLabel( String value )
  {
    hasDescription = true;
    description = value;
    return this;
  }

  public void a(c output)
      throws IOException
  {
    if (hasText)
      output.a(1, text);
    if (hasDescription)
      output.a(2, description);
  }

  public int b()
  {
    int b = 0;
    if (hasText) b += c.b(1, text);
    if (hasDescription) b += c.b(2, description);
    cachedSize = b;
    return b;
  }

  public String getPath()
  {
    return text;
  }

  /**
   * The path is kept in text and hasText and the label in description and hasDescription; only the
   * path has a getter.
   */
  private boolean hasText;
  private String text = "";
  private boolean hasDescription;
  private String description = "";
  private int cachedSize = -1;
}
