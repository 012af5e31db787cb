package mobi.telnevik.android;

import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.f;

import java.io.IOException;

/**
 * Text as field 1, priority as field 2, position as field 3. Unset numbers read as 0 and unset
 * text as "".
 */
public final class ArticleMessage extends f
{
  public int a()
  {
    // The size is computed once and kept, so calling a setter after a() does not change it.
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
      // 16 is 2*8+0 and 24 is 3*8+0, so fields 2 and 3 arrive as varints. 10 is field 1,
      // length-delimited.
      switch (tag)
      {
        case 0:
          return this;
        case 10:
          setText(input.e());
          break;
        case 16:
          setPriority(input.g());
          break;
        case 24:
          setPosition(input.g());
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

  public ArticleMessage setPriority( int value )
  {
    hasPriority = true;
    priority = value;
    return this;
  }

  public ArticleMessage setText( String value )
  {
    hasText = true;
    text = value;
    return this;
  }

  public ArticleMessage setPosition( int value )
  {
    hasPosition = true;
    position = value;
    return this;
  }

  /**
   * Fields are written in field-number order and only if their setters ran, so an explicitly set 0
   * is still written.
   */
  public void a( c output )
      throws IOException
  {
    if ( hasText )
      output.a( 1, text );

    if ( hasPriority )
      output.a( 2, priority );

    if ( hasPosition )
      output.a( 3, position );
  }

  public int b()
  {
    int b = 0;
    if (hasText) b += c.b(1, text);
    if (hasPriority) b += c.b(2, priority);
    if (hasPosition) b += c.b(3, position);
    cachedSize = b;
    return b;
  }

  public String getText()
  {
    return text;
  }

  public int getPriority()
  {
    return priority;
  }

  public int getPosition()
  {
    return position;
  }

  private boolean hasText;
  private String text = "";
  private boolean hasPriority;
  private int priority = 0;
  private boolean hasPosition;
  private int position = 0;
  private int cachedSize = -1;
}
