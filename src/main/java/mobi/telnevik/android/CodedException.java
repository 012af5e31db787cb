/*
 * Checked exception carrying only an integer code, read back through getCode.
 */
package mobi.telnevik.android;

public final class CodedException extends Exception
{
  public CodedException( int code )
  {
    this.code = code;
  }

  public final int getCode()
  {
    return code;
  }

  private int code;
}
