/*
 * Plain holder of start and end ints and a text string, all package-visible.
 */
package mobi.telnevik.android;

public final class TextSpan
{
  int start;
  int end;
  String text;
}
