/*
 * Declares a public final class with no fields or methods.
 */
package mobi.telnevik.android;

public final class EmptyHolder
{
}
