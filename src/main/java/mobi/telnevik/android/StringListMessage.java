/*
 * Repeated message of StringMessage folder entries. Each field-1 occurrence in the input becomes a
 * new entry appended in order, and a(c) writes them back as field 1 in that order. b() sums the
 * entry sizes into cachedSize for a().
 */
package mobi.telnevik.android;

import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.f;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StringListMessage extends f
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
          StringMessage item = new StringMessage();
          input.a(item);
          addFolder(item);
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

  public List<StringMessage> getFolders()
  {
    // Returns the internal list, which stays the immutable empty list until addFolder adds an
    // entry.
    return items;
  }

  public StringListMessage addFolder(StringMessage value)
  {
    // Nulls are refused, and the first add replaces the read-only empty list with an ArrayList.
    if (value == null) {
      throw new NullPointerException();
    }
    if (items.isEmpty()) {
      items = new ArrayList<StringMessage>();
    }
    items.add(value);
    return this;
  }

  public void a(c output)
      throws IOException
  {
    for (final StringMessage folder : items) {
      output.a(1, folder);
    }
  }

  public int b()
  {
    int b = 0;
    for (final StringMessage folder : items) {
      b += c.b(1, folder);
    }
    cachedSize = b;
    return b;
  }

  private List<StringMessage> items = Collections.emptyList();
  private int cachedSize = -1;
}
