/*
 * A message of nine optional fields: a string, two byte fields, five ints and a boolean. Each
 * field read from the stream sets a presence flag. The writer emits fields 1 to 9 in order, only
 * when present, and the size method sums the same fields into memoizedSize.
 */
package mobi.telnevik.android;

import java.io.IOException;

public final class Query extends com.google.a.a.f
{
  private boolean hasName;
  private boolean hasKey;
  private boolean hasSize;
  private boolean hasPage;
  private int memoizedSize = -1;
  private boolean hasLimit;
  private boolean hasValue;
  private boolean hasFlag;
  private boolean hasCount;
  private boolean hasOffset;
  private String name = "";
  private com.google.a.a.a_2 key = com.google.a.a.a_2.a;
  /**
   * Absent fields keep these defaults, so the getters return 0 or empty, never null.
   */
  private int size = 0;
  private int page = 0;
  private int limit = 0;
  private com.google.a.a.a_2 value = com.google.a.a.a_2.a;
  private boolean flag = false;
  private int count = 0;
  private int offset = 0;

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
      case 10:
        this.name = input.e();
        this.hasName = true;
        break;
      case 18:
        this.key = input.f();
        this.hasKey = true;
        break;
      // Tag 24 is field 3 (3 × 8 + 0), and so on up to 72 for field 9; tags 10, 18 and 50 end in
      // low bits 2 for fields 1, 2 and 6.
      case 24:
        this.size = input.g();
        this.hasSize = true;
        break;
      case 32:
        this.page = input.g();
        this.hasPage = true;
        break;
      case 40:
        // Field 5 is read with c(), unlike the other int fields, which use g(); reader and writer
        // must change together.
        this.limit = input.c();
        this.hasLimit = true;
        break;
      case 50:
        this.value = input.f();
        this.hasValue = true;
        break;
      case 56:
        this.flag = input.d();
        this.hasFlag = true;
        break;
      case 64:
        this.count = input.g();
        this.hasCount = true;
        break;
      case 72:
        this.offset = input.g();
        this.hasOffset = true;
        break;
      default:
        if (!input.b(tag))
          return this;
      }
    }
  }

  /**
   * Only flagged fields are written, so a default value is never written unless its field was
   * read.
   */
  @Override
  public final void a(com.google.a.a.c output)
    throws IOException
  {
    if (this.hasName)
      output.a(1, this.name);
    if (this.hasKey)
      output.a(2, this.key);
    if (this.hasSize)
      output.a(3, this.size);
    if (this.hasPage)
      output.a(4, this.page);
    if (this.hasLimit)
      output.a(5, this.limit);
    if (this.hasValue)
      output.a(6, this.value);
    if (this.hasFlag)
      output.a(7, this.flag);
    if (this.hasCount)
      output.a(8, this.count);
    if (this.hasOffset)
      output.a(9, this.offset);
  }

  /**
   * This must check the same flags as the writer so the cached size matches the bytes written; a()
   * reuses the cache once it is non-negative.
   */
  @Override
  public final int b()
  {
    int i = 0;
    if (this.hasName)
      i += com.google.a.a.c.b(1, this.name);
    if (this.hasKey)
      i += com.google.a.a.c.b(2, this.key);
    if (this.hasSize)
      i += com.google.a.a.c.b(3, this.size);
    if (this.hasPage)
      i += com.google.a.a.c.b(4, this.page);
    if (this.hasLimit)
      i += com.google.a.a.c.b(5, this.limit);
    if (this.hasValue)
      i += com.google.a.a.c.b(6, this.value);
    if (this.hasFlag)
    {
      i += com.google.a.a.c.d(7);
    }
    if (this.hasCount)
      i += com.google.a.a.c.b(8, this.count);
    if (this.hasOffset)
      i += com.google.a.a.c.b(9, this.offset);
    this.memoizedSize = i;
    return i;
  }

  /**
   * Getters return the defaults, empty or 0, for absent fields; only the icon reports whether it
   * was present.
   */
  public final String getName()
  {
    return this.name;
  }

  /**
   * The icon is the field-2 bytes, stored in key.
   */
  public final com.google.a.a.a_2 getIcon()
  {
    return this.key;
  }

  public final boolean hasIcon()
  {
    return this.hasKey;
  }

  /**
   * The in-language is field 3 (size) and the out-language is field 4 (page).
   */
  public final int getInLang()
  {
    return this.size;
  }

  public final int getOutLang()
  {
    return this.page;
  }

  /**
   * The type is field 5, stored in limit.
   */
  public final int getType()
  {
    return this.limit;
  }


  /**
   * Count is field 8 and offset is field 9.
   */
  public final int getCount()
  {
    return this.count;
  }

  public final int getOffset()
  {
    return this.offset;
  }
}
