/*
 * Lets a view be handed a chess position to display.
 */
package think;

import think.chess.Position;

public interface ChessDisplay {
    public void show(Position pos);
}
