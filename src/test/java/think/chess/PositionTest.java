/*
 * Checks Position's rules by playing short games through Games, then reading the board array,
 * indexed by file plus eight times rank, and the fields for king squares, castling rights, en
 * passant, material and game status. A move that Position must refuse shows as null from
 * Games.move.
 */
package think.chess;

import static org.junit.Assert.*;
import static think.chess.Games.*;

import org.junit.Test;

public class PositionTest {

    static final String FOOLS_MATE = "f2f3 e7e5 g2g4 d8h4";

    @Test
    public void castlingMovesKingAndRookAndEndsTheRights() {
        Position p = play("e2e4 e7e5 g1f3 b8c6 f1c4 g8f6 e1g1");
        // After kingside castling the king is on g1 (index 6) and the rook on f1 (5), with h1 (7)
        // empty.
        assertEquals(6, p.board[6]);
        assertEquals(4, p.board[5]);
        assertEquals(0, p.board[7]);
        assertEquals(6, p.whiteKingPosition);
        assertFalse(p.whiteCanCastleKing || p.whiteCanCastleQueen);
        assertTrue(p.whiteHasCastled);
    }

    @Test
    public void castlingIsRefusedInCheckThroughAnAttackedSquareOrAfterTheRookMoved() {
        // Refused in check from the bishop on b4, through f1 while the bishop on a6 attacks it,
        // and after the h1 rook has gone to g1 and back.
        assertNull(move(play("e2e4 e7e5 g1f3 b8c6 f1c4 g8f6 d2d4 f8b4"), "e1g1"));
        assertNull(move(play("e2e4 b7b6 g1f3 c8a6 g2g3 b8c6 f1h3 g8f6"), "e1g1"));
        assertNull(move(play("e2e4 e7e5 g1f3 b8c6 f1c4 g8f6 h1g1 d7d6 g1h1 f8e7"), "e1g1"));
    }

    @Test
    public void queensideCastlingNeedsB1EmptyButNotSafe() {
        // the bishop on f5 sees b1, which the king does not cross
        Position p = play("d2d4 d7d5 b1a3 c8f5 c1f4 g8f6 c2c3 h7h6 d1b3 a7a6 e1c1");
        assertEquals(6, p.board[2]);
        assertEquals(4, p.board[3]);
    }

    @Test
    public void enPassantTakesThePawnOnlyRightAfterItsDoubleStep() {
        Position p = play("e2e4 a7a6 e4e5 d7d5");
        // After d7d5 the en passant square is d6, 3 + 8 × 5 = 43, and the capture clears the pawn
        // on d5 at 35.
        assertEquals(43, p.enPassantMove);
        int material = p.materialDiff;
        play(p, "e5d6");
        assertEquals(1, p.board[43]);
        assertEquals(0, p.board[35]);
        assertEquals(material + Chess.pieceVals[1], p.materialDiff);

        assertNull(move(play("e2e4 a7a6 e4e5 d7d5 a2a3 h7h6"), "e5d6"));
    }

    @Test
    public void aPawnReachingTheLastRankBecomesAQueen() {
        Position p = play("h2h4 g7g5 h4g5 h7h6 g5h6 g8f6 h6h7 h8g8");
        int material = p.materialDiff;
        play(p, "h7g8");
        // h7 takes the rook on g8 (index 62) and becomes a queen, so materialDiff gains 500 + 900
        // − 100 = 1300.
        assertEquals(5, p.board[62]);
        assertEquals(material + Chess.pieceVals[4] + Chess.pieceVals[5] - Chess.pieceVals[1], p.materialDiff);
    }

    @Test
    public void aMoveThatLeavesTheKingAttackedIsIllegal() {
        Position p = play("e2e4 e7e5 d2d4 f8b4");
        // a2a3 leaves the check from b4 standing; once c3 blocks it, moving that pawn forward
        // opens the check again, while taking the bishop is allowed.
        assertNull(move(p, "a2a3"));
        play(p, "c2c3 g8f6");
        assertNull(move(p, "c3c4"));
        assertNotNull(move(p, "c3b4"));
    }

    @Test
    public void makeMoveKeepsKingSquaresRightsAndTurnInStep() {
        Position p = play("e2e4 e7e5 e1e2");
        // The king's step to e2 (index 12) ends both castling rights, and enPassantMove is -1
        // after a move that is not a double pawn step.
        assertEquals(12, p.whiteKingPosition);
        assertFalse(p.whiteCanCastleKing || p.whiteCanCastleQueen);
        assertEquals(-1, p.enPassantMove);
        assertFalse(p.isWhiteTurn);
        assertEquals(3, p.numPlies);

        // a rook taken on its corner takes that side's right with it
        p = play("g2g4 b7b6 g4g5 c8b7 a2a3 b7h1");
        assertFalse(p.whiteCanCastleKing);
        assertTrue(p.whiteCanCastleQueen);
    }

    @Test
    public void gameStatusTellsMateForEitherSideAndStalemate() {
        // Status 0 while play goes on, 1 after white's mate, 3 after black's, and 2 for the
        // stalemate the long line reaches.
        assertEquals(0, new Position().getGameStatus());
        assertEquals(1, play("e2e4 e7e5 f1c4 b8c6 d1h5 g8f6 h5f7").getGameStatus());
        assertEquals(3, play(FOOLS_MATE).getGameStatus());
        assertEquals(2, play("e2e3 a7a5 d1h5 a8a6 h5a5 h7h5 h2h4 a6h6 a5c7 f7f6 c7d7 e8f7 "
                             + "d7b7 d8d3 b7b8 d3h7 b8c8 f7g6 c8e6").getGameStatus());
    }

    @Test
    public void randomMoveIsAlwaysLegalAndNullOnceMated() {
        Position p = play("e2e4 e7e5 d2d4 f8b4");
        // Fifty draws from a position in check must each pass isLegal.
        for (int i = 0; i < 50; i++)
            assertTrue(p.isLegal(p.getRandomMove()));
        assertNull(play(FOOLS_MATE).getRandomMove());
    }
}
