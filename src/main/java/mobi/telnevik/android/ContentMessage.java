/*
 * Message pairing a bytes-valued type with an optional nested Query. Each field read from tagged
 * input sets its presence flag, and only present fields are written or counted in the size that
 * a() caches.
 */
package mobi.telnevik.android;

import com.google.a.a.a_2;
import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.f;

import java.io.IOException;

/**
 * A type as field 1 and a nested Query body as field 2.
 */
public final class ContentMessage extends f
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
        {
          // Tag 10 holds field 1; the value from input.f becomes type and marks it present.
          a_2 value = input.f();
          hasType = true;
          type = value;
          break;
        }
        case 18:
        {
          // Each field 2 parses into a new Query, which replaces any earlier body.
          Query value = new Query();
          input.a(value);
          hasBody = true;
          body = value;
          break;
        }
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

  public void a(c output)
      throws IOException
  {
    if (hasType)
      output.a(1, type);
    if (hasBody)
      output.a(2, body);
  }

  public int b()
  {
    int b = 0;
    if (hasType) b += c.b(1, type);
    if (hasBody) b += c.b(2, body);
    cachedSize = b;
    return b;
  }

  public a_2 getType()
  {
    return type;
  }

  public Query getInfo()
  {
    // Returns null until a field 2 has been read, because body starts as null.
    return body;
  }

  private boolean hasType;
  /**
   * The type stays a_2.a until field 1 arrives.
   */
  private a_2 type = a_2.a;
  private boolean hasBody;
  private Query body = null;
  private int cachedSize = -1;
}
