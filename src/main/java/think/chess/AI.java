/*
 * Picks a move for the side to move with a negamax alpha-beta search over copied positions.
 * calculateMove expands the root, searches each child with a sign-flipped window and keeps the
 * highest-scoring move, while alphabeta recurses down to depth zero and returns the stored static
 * value there. calculateMove sets listener and initialDepth, which alphabeta then reads. branch
 * holds the line being searched and is passed to the listener at each leaf. stop() sets a volatile
 * flag that the search checks between children and aborts on.
 */
package think.chess;

import think.BoardListener;

public class AI extends Chess {
    /**
     * Number of alphabeta calls in the latest calculateMove, reset at its start.
     */
    static int count;

    int lastVal;

    Position[] branch = new Position[100];

    int initialDepth;

    BoardListener listener;

    volatile boolean stopThinking;

    public AI() {
    }

    public void stop() {
        stopThinking = true;
    }

    /**
     * Each successor is a fresh copy of p with the move applied. Its staticValue is scored for the
     * side to move after that move, so the opponent's view.
     */
    static Position[] nextPly(Position p) {
        Move[] move = p.getNextPly();

        Position[] rc = new Position[move.length];
        for (int i = 0; i < move.length; i++) {
            rc[i] = new Position(p);
            rc[i].makeMove(move[i]);
            rc[i].staticValue = Evaluation.eval(rc[i]);
        }
        SortPositions.sort(rc);
        return rc;
    }

    static Position[] nextCapturePly(Position p) {
        Move[] move = p.getNextCapturePly();

        Position[] rc = new Position[move.length];
        for (int i = 0; i < move.length; i++) {
            rc[i] = new Position(p);
            rc[i].makeMove(move[i]);
            rc[i].staticValue = Evaluation.eval(rc[i]);
        }
        SortPositions.sort(rc);

        return rc;
    }

    public Move calculateMove(BoardListener listener, Position p, int maxDepth)
        throws StopCalculationException {
        this.listener = listener;

        Position[] ply = nextPly(p);

        // With no successors there is no move; a single successor is returned without any search.
        if (ply.length == 0) {
            return null;
        }

        if (ply.length == 1) {
            return (ply[0].lastMove);
        }

        int alpha = -1000000;
        int beta = 1000000;

        Move bestMove = null;

        count = 0;
        initialDepth = maxDepth;

        // Cleared so that entries left from an earlier, deeper search are not reported with this
        // one.
        for (int i = 0; i < branch.length; i++) {
            branch[i] = null;
        }

        int score;
        for (int start = 0; start < ply.length; start++) {
            branch[0] = ply[start];
            // The child's score is from the opponent's side, so it is negated and the window is
            // swapped and negated. alpha only rises, and a tie keeps the earlier move because the
            // test is strict.
            score = -alphabeta(ply[start], maxDepth - 1, -beta, -alpha);
            if (score > alpha) {
                alpha = score;
                bestMove = ply[start].lastMove;
            }
        }

        return bestMove;
    }

    int alphabeta(Position p, int depth, int alpha, int beta)
        throws StopCalculationException {
        count++;

        if (depth <= 0) {
            if (listener != null) {
                listener.report(branch, p.staticValue);
            }
            return (p.staticValue);
        }

        Position[] choice;
        if (depth > 0) {
            choice = nextPly(p);
        } else {
            choice = nextCapturePly(p);
        }

        if (choice.length == 0) {
            return p.staticValue;
        }

        int score;
        int bestscore = -1000000;

        // Stops once bestscore reaches beta, because the parent will not choose this line.
        for (int i = 0; i < choice.length && bestscore < beta; i++) {
            // With maxDepth 3, the root child sits at index 0, depth 2 writes 1, depth 1 writes 2,
            // and depth 0 reports all three.
            branch[initialDepth - depth] = choice[i];
            if (stopThinking) {
                throw new StopCalculationException();
            }
            score = -alphabeta(choice[i], depth - 1, -beta, -alpha);
            if (score > bestscore) {
                bestscore = score;
            }
            if (score > alpha) {
                alpha = score;
            }
        }
        return (bestscore);
    }

    int alphabeta(Position p, int depth) throws StopCalculationException {
        return alphabeta(p, depth, -1000000, 1000000);
    }
}
