/*
 * Holds a text value in field 1 and an optional DictionaryLanguages target in field 2. It reads
 * both from a tagged input stream and writes back only the fields marked present. It caches its
 * encoded size the first time that size is asked for.
 */
package mobi.telnevik.android;

import java.io.IOException;

public final class Article extends com.google.a.a.f
{
  private boolean hasText;
  private boolean hasTarget;
  /**
   * -1 means the size is not computed yet; a() then fills it through b().
   */
  private int memoizedSize = -1;
  private com.google.a.a.a_2 text = com.google.a.a.a_2.a;
  private DictionaryLanguages target = null;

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
      // Tag 10 is field 1 and tag 18 is field 2, each being the field number times eight plus 2,
      // matching the numbers the writer uses; tag 0 ends the loop.
      switch (tag)
      {
      case 0:
        return this;
      case 10:
        this.text = input.f();
        this.hasText = true;
        break;
      case 18:
      {
        // A fresh DictionaryLanguages is filled from the stream and then stored through setTarget,
        // so the presence flag is set along with it.
        DictionaryLanguages span = new DictionaryLanguages();
        input.a(span);
        setTarget(span);
        break;
      }
      default:
        if (!input.b(tag))
          return this;
      }
    }
  }

  public final Article setTarget(DictionaryLanguages value)
  {
    // Rejecting null keeps hasTarget true only together with a non-null target.
    if (value == null)
      throw new NullPointerException();
    this.hasTarget = true;
    this.target = value;
    return this;
  }

  @Override
  public final void a(com.google.a.a.c output)
    throws IOException
  {
    if (this.hasText)
      output.a(1, this.text);
    if (this.hasTarget)
      output.a(2, this.target);
  }

  @Override
  public final int b()
  {
    int i = 0;
    if (this.hasText)
      i += com.google.a.a.c.b(1, this.text);
    if (this.hasTarget)
      i += com.google.a.a.c.b(2, this.target);
    this.memoizedSize = i;
    return i;
  }

  public final com.google.a.a.a_2 getText()
  {
    return this.text;
  }

  public final boolean hasTarget()
  {
    return this.hasTarget;
  }

  public final DictionaryLanguages getTarget()
  {
    return this.target;
  }
}
