/*
 * Describes one move by board indices, moving and captured piece, promotion piece, rook squares
 * for castling and an optional en passant square. make writes it onto a given position's board in
 * place.
 */
package think.chess;

public class Move {

    public int to;

    public int from;

    public int piece;

    public int promotionPiece;

    public int targetPiece;

    public int rookFrom;

    public int rookTo;

    /**
     * -1 means no en passant capture; make clears this square only for a positive value.
     */
    private int enPassantCapture = -1;

    public Move(Position currentPosition, int fromX, int fromY, int toX, int toY) {
        from = Position.index(fromX, fromY);
        to = Position.index(toX, toY);
        // Read before the move is made, so currentPosition must be the position before the move.
        piece = currentPosition.board[from];
        targetPiece = currentPosition.board[to];

        // pawns reaching the last rank promote to a queen
        if (toY == 7 && piece == 1) {
            promotionPiece = 5;
        }
        if (toY == 0 && piece == -1) {
            promotionPiece = -5;
        }
    }

    /**
     * The destination square is empty in en passant, so the captured piece is read from the given
     * square.
     */
    public final void setEnPassantCapture(int square, Position currentPosition) {
        enPassantCapture = square;
        targetPiece = currentPosition.board[enPassantCapture];
    }

    public Move(int piece, int targetPiece, int from, int to) {
        this.to = to;
        this.from = from;
        this.piece = piece;
        this.targetPiece = targetPiece;
    }

    /**
     * The king move has no capture. The rook squares are what make uses to tell castling apart
     * from other moves.
     */
    public static Move castle(int piece, int from, int to, int rookFrom, int rookTo) {
        Move move = new Move(piece, 0, from, to);
        move.rookFrom = rookFrom;
        move.rookTo = rookTo;
        return move;
    }

    public void make(Position currentPosition) {
        currentPosition.board[from] = 0;
        currentPosition.board[to] = piece;

        // Both rook fields default to 0 and stay equal for every non-castling move.
        if (rookFrom != rookTo) {
            // a castling move
            currentPosition.board[rookTo] = currentPosition.board[rookFrom];
            // clear place rook rested
            currentPosition.board[rookFrom] = 0;
            if (piece > 0) {
                currentPosition.whiteHasCastled = true;
            } else {
                currentPosition.blackHasCastled = true;
            }
        }

        if (enPassantCapture > 0) {
            currentPosition.board[enPassantCapture] = 0;
        }
    }

    public boolean isWhiteMove() {
        if (piece > 0) {
            return true;
        } 
        return false;
    }

    public Move(int piece, int promotionPiece, int targetPiece, int from, int to) {
        this.to = to;
        this.from = from;
        this.piece = piece;
        this.targetPiece = targetPiece;
        this.promotionPiece = promotionPiece;
    }

    public int toX() {
        return Position.x(to);
    }

    public int toY() {
        return Position.y(to);
    }

    public int fromX() {
        return Position.x(from);
    }

    public int fromY() {
        return Position.y(from);
    }

    /**
     * Maps a file index 0 to 7 onto a to h. Other values throw.
     */
    public char col(int index) {
        return "abcdefgh".charAt(index);
    }

    public boolean isCapture() {
        if (targetPiece != 0) {
            return true;
        } 
        return false;
    }

    /**
     * For a capture the format is name, "x", captured name, then square. For example, a
     * destination with x 4 and y 3 ends in "e4".
     */
    public String toString() {
        String p = Chess.pieceNames[Math.abs(piece)];
        String s = col(Position.x(to)) + "" + (Position.y(to) + 1);
        if (targetPiece != 0) {
            return p + "x" + Chess.pieceNames[Math.abs(targetPiece)] + s;
        }
        return p + s;
    }
}
