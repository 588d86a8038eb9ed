package think;

import think.chess.Position;

/**
 * Receives search progress. AnimationDisplay reads pos only up to the first null entry.
 */
public interface BoardListener {
    public void report(Position pos[], int branchCount);
}
