package think.chess;

/**
 * Tables shared by Position, AI and RayTable, indexed by piece type: 0 empty square, 1 pawn,
 * 2 knight, 3 bishop, 4 rook, 5 queen, 6 king.
 */
public class Chess {

    // one character a type; Position.print writes black pieces in lower case
    public static final String[] pieceNames = { ".", "P", "N", "B", "R", "Q", "K" };

    // material in the units of Evaluation. The king has none: its capture decides the game
    // through Position.winner.
    public static final int[] pieceVals = { 0, 100, 300, 300, 500, 900, 0 };
}
