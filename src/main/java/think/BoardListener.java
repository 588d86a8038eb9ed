package think;

import think.chess.Position;

/**
 * Receives search progress: the line searched and the static value at its end. AnimationDisplay
 * reads pos only up to the first null entry.
 */
public interface BoardListener {
    public void report(Position pos[], int value);
}
