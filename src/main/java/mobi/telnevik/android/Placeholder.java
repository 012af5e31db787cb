/*
 * Empty final class with no fields, constructors or methods declared.
 */
package mobi.telnevik.android;

public final class Placeholder
{
}
