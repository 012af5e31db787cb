/*
 * Holds a repeated list of Article entries read from field 1 of a tagged stream. It writes them
 * back in the same order and caches the summed encoded size.
 */
package mobi.telnevik.android;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ArticleList extends com.google.a.a.f
{
  private int memoizedSize = -1;
  /**
   * Starts as the shared immutable empty list, so getItemList returns that list when nothing was
   * read.
   */
  private List<Article> items = Collections.emptyList();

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
      {
        Article article = new Article();
        input.a(article);
        // The empty list must be swapped for an ArrayList before the first add, since
        // Collections.emptyList rejects add.
        if (this.items.isEmpty())
          this.items = new ArrayList<>();
        this.items.add(article);
        break;
      }
      default:
        // Unknown fields are skipped; stop when they cannot be
        if (!input.b(tag))
          return this;
      }
    }
  }

  @Override
  public final void a(com.google.a.a.c output)
    throws IOException
  {
    for (Article article : this.items)
      output.a(1, article);
  }

  @Override
  public final int b()
  {
    // Each Article adds its own field-1 size; with no items the size is 0.
    int i = 0;
    for (Article article : this.items)
      i += com.google.a.a.c.b(1, article);
    this.memoizedSize = i;
    return i;
  }

  public final List<Article> getItemList()
  {
    return this.items;
  }

  public final int getItemCount()
  {
    return this.items.size();
  }
}
