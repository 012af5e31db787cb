/*
 * A plain mutable holder whose clone gives a snapshot of all four fields.
 */
package mobi.telnevik.android;

/**
 * Indexing progress shared between the indexing thread and the progress screen: the dictionary
 * being indexed, its steps done and total, and whether the total is known. Readers copy it under
 * its lock with clone().
 */
final class ProgressState implements Cloneable {
	int current;
	int progress;
	int max;
	boolean indeterminate;

	/**
	 * Object.clone copies the four primitive fields, so a snapshot never changes later; the class
	 * is Cloneable, so the catch never runs.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
