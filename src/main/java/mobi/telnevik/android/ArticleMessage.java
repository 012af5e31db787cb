/*
 * Message with a text word and two integer language codes. Setters mark each field present, the
 * a(b) reader fills fields from tagged input, and a(c) writes only the marked fields, in field
 * order, sized by b().
 */
package mobi.telnevik.android;

import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.f;

import java.io.IOException;

/**
 * The word as field 1, its from language as field 2, its to language as field 3. Unset numbers
 * read as 0 and unset text as "".
 */
public final class ArticleMessage extends f
{
  public int a()
  {
    // A negative cachedSize means no size has been computed yet; b() fills it in.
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
      // Each tag is field number times 8 plus a wire type: 10 is field 1 as text, 16 and 24 are
      // fields 2 and 3 as varints, and 0 returns.
      switch (tag)
      {
        case 0:
          return this;
        case 10:
          setText(input.e());
          break;
        case 16:
          setLangFrom(input.g());
          break;
        case 24:
          setLangTo(input.g());
          break;
        default:
          // Other tags go to input.b: true keeps reading, false returns what has been read so far.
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

  public ArticleMessage setLangFrom( int value )
  {
    // A value of 0 set here still counts as present and is written.
    hasLangFrom = true;
    langFrom = value;
    return this;
  }

  public ArticleMessage setText( String value )
  {
    hasText = true;
    text = value;
    return this;
  }

  public ArticleMessage setLangTo( int value )
  {
    hasLangTo = true;
    langTo = value;
    return this;
  }

  public void a( c output )
      throws IOException
  {
    if ( hasText )
      output.a( 1, text );

    if ( hasLangFrom )
      output.a( 2, langFrom );

    if ( hasLangTo )
      output.a( 3, langTo );
  }

  public int b()
  {
    int b = 0;
    if (hasText) b += c.b(1, text);
    if (hasLangFrom) b += c.b(2, langFrom);
    if (hasLangTo) b += c.b(3, langTo);
    cachedSize = b;
    return b;
  }

  public String getText()
  {
    return text;
  }

  public int getLangFrom()
  {
    return langFrom;
  }

  public int getLangTo()
  {
    return langTo;
  }

  private boolean hasText;
  private String text = "";
  private boolean hasLangFrom;
  private int langFrom = 0;
  private boolean hasLangTo;
  private int langTo = 0;
  private int cachedSize = -1;
}
