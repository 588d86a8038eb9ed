/*
 * Callbacks between a chess front end and the game.
 */
package think.chess;

public interface ChessGame {
    public void showMessage(String text);

    public void makeMove(Move move, boolean humanMove);

    public Position getPosition();

    public void startNewGame();
}
