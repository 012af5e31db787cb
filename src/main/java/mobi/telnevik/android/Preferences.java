/*
 * A message with an int level in field 1 (default 1) and a boolean enabled flag in field 2. It can
 * be parsed from bytes, writes only the fields marked present, and caches its encoded size.
 */
package mobi.telnevik.android;

import java.io.IOException;

public final class Preferences extends com.google.a.a.f
{
  private boolean hasLevel;
  private int level = 1;
  private boolean hasEnabled;
  private int memoizedSize = -1;
  private boolean enabled = false;

  /**
   * Fills a new instance from data through mergeFrom.
   */
  public static Preferences parseFrom(byte[] data)
  {
    return (Preferences)new Preferences().mergeFrom(data);
  }

  @Override
  public final int a()
  {
    int i = this.memoizedSize;
    if (i < 0)
      i = b();
    return i;
  }

  @Override
  public final com.google.a.a.f a(com.google.a.a.b input)
  {
    while (true)
    {
      int tag = input.a();
      switch (tag)
      {
      case 0:
        return this;
      // Tag 8 is field 1 and tag 16 is field 2 (the field number times eight, low bits 0); level
      // goes through setLevel so its flag is set.
      case 8:
        setLevel(input.g());
        break;
      case 16:
        this.enabled = input.d();
        this.hasEnabled = true;
        break;
      default:
        if (!input.b(tag))
          return this;
      }
    }
  }

  public final Preferences setLevel(int value)
  {
    this.hasLevel = true;
    this.level = value;
    return this;
  }

  @Override
  public final void a(com.google.a.a.c output)
    throws IOException
  {
    if (this.hasLevel)
      output.a(1, this.level);
    if (this.hasEnabled)
      output.a(2, this.enabled);
  }

  @Override
  public final int b()
  {
    int i = 0;
    if (this.hasLevel)
      i += com.google.a.a.c.b(1, this.level);
    if (this.hasEnabled)
    {
      // This size call takes only the field number, so the result is the same for true and false.
      i += com.google.a.a.c.d(2);
    }
    this.memoizedSize = i;
    return i;
  }

  public final int getLevel()
  {
    return this.level;
  }
}
