/*
 * Holds two ints, start and end, each with a has-flag, and reads, writes and sizes them through
 * the overridden a and b methods. Parsing and the setters both set the flags, while writing and
 * sizing skip any field whose flag is clear. b stores its result in memoizedSize, and later calls
 * to a return that stored value instead of computing it again.
 */
package mobi.telnevik.android;

import java.io.IOException;

/**
 * Start as field 1 and end as field 2, each with a has-flag; an unset one reads as 0 and is not
 * written.
 */
public final class DictionaryLanguages extends com.google.a.a.f
{
  /**
   * -1 means b has not stored a size yet, so a calls it.
   */
  private int memoizedSize = -1;
  private boolean hasStart;
  private boolean hasEnd;
  private int start = 0;
  private int end = 0;

  @Override
  public final int a()
  {
    int i = this.memoizedSize;
    if (i < 0)
      i = b();
    return i;
  }

  /**
   * Reads tags from input until a tag of 0 or a false result from input.b. Tag 8 feeds setStart
   * and tag 16 feeds setEnd, so a field that appears twice keeps its last value.
   */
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
      case 8:
        // Parsed values go through the setters, so they count as present.
        setStart(input.g());
        break;
      case 16:
        setEnd(input.g());
        break;
      default:
        if (!input.b(tag))
          return this;
      }
    }
  }

  public final DictionaryLanguages setStart(int value)
  {
    this.hasStart = true;
    this.start = value;
    return this;
  }

  /**
   * Start is always written before end, and a value of 0 set through its setter is still written
   * because only the flag is checked.
   */
  @Override
  public final void a(com.google.a.a.c output)
    throws IOException
  {
    if (this.hasStart)
      output.a(1, this.start);
    if (this.hasEnd)
      output.a(2, this.end);
  }

  @Override
  public final int b()
  {
    int i = 0;
    if (this.hasStart)
      i += com.google.a.a.c.b(1, this.start);
    if (this.hasEnd)
      i += com.google.a.a.c.b(2, this.end);
    this.memoizedSize = i;
    return i;
  }

  public final DictionaryLanguages setEnd(int value)
  {
    this.hasEnd = true;
    this.end = value;
    return this;
  }

  public final int getStart()
  {
    return this.start;
  }

  public final boolean hasStart()
  {
    return this.hasStart;
  }

  /**
   * Flag and value are cleared together, so hasStart turns false, getStart returns 0 and field 1
   * is no longer written.
   */
  public final DictionaryLanguages clearStart()
  {
    this.hasStart = false;
    this.start = 0;
    return this;
  }

  public final int getEnd()
  {
    return this.end;
  }

  public final boolean hasEnd()
  {
    return this.hasEnd;
  }

  /**
   * Same as clearStart, for the end field and field 2.
   */
  public final DictionaryLanguages clearEnd()
  {
    this.hasEnd = false;
    this.end = 0;
    return this;
  }
}
