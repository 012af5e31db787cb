/*
 * Repeated message of ContentMessage entries. The a(b) reader appends one entry for each field-1
 * occurrence and keeps input order, and a(c) writes them back as field 1 in the same order. b()
 * sums their sizes into cachedSize, which a() reuses once it is set.
 */
package mobi.telnevik.android;

import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.f;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ContentListMessage extends f
{
  public int a()
  {
    if (cachedSize < 0) {
      b();
    }
    return cachedSize;
  }

  public static ContentListMessage parseFrom( byte[] data )
  {
    return ( ContentListMessage ) ( new ContentListMessage() ).mergeFrom( data );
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
        case 10:
          // Each field-1 tag parses a fresh ContentMessage through input.a and then appends it, so
          // duplicate entries are all kept.
          ContentMessage element = new ContentMessage();
          input.a(element);
          addItem(element);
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

  public List<ContentMessage> getDictionaries()
  {
    // Returns the internal list itself, which is the immutable empty list until the first addItem.
    return items;
  }

  public int getDictionaryCount()
  {
    return items.size();
  }

  /**
   * Throws IndexOutOfBoundsException outside 0 to getDictionaryCount() minus one, including on an empty
   * list.
   */
  public ContentMessage getDictionary(int index)
  {
    return items.get(index);
  }

  public ContentListMessage addItem(ContentMessage value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    // The initial Collections.emptyList() rejects add, so the first item swaps in a mutable
    // ArrayList.
    if (items.isEmpty()) {
      items = new ArrayList<ContentMessage>();
    }
    items.add(value);
    return this;
  }

  public void a(c output)
      throws IOException
  {
    for (final ContentMessage dictionary : items) {
      output.a(1, dictionary);
    }
  }

  public int b()
  {
    int b = 0;
    for (final ContentMessage dictionary : items) {
      b += c.b(1, dictionary);
    }
    cachedSize = b;
    return b;
  }

  private List<ContentMessage> items = Collections.emptyList();
  private int cachedSize = -1;
}
