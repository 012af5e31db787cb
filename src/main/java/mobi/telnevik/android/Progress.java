package mobi.telnevik.android;

/**
 * Receives progress reports of a long-running action.
 */
public abstract class Progress {
  /**
   * Reports the current progress.
   * 
   * @param progress
   *          Number of steps progressed so far.
   * @param maxProgress
   *          Maximum number of steps (i.e. 100%)
   * @param canceled
   *          Whether user has requested cancellation of the operation.
   */
  public abstract boolean report( int progress, int maxProgress, boolean canceled );
}
