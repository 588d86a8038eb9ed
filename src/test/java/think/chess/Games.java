package think.chess;

/**
 * Plays moves written as square pairs, such as "e2e4", through Position's own legality check.
 */
public class Games {

    public static Move move(Position p, String m) {
        return p.findLegalMove(m.charAt(0) - 'a', m.charAt(1) - '1', m.charAt(2) - 'a', m.charAt(3) - '1');
    }

    public static Position play(Position p, String moves) {
        for (String m : moves.split(" ")) {
            Move move = move(p, m);
            if (move == null)
                throw new AssertionError("illegal move " + m);
            p.makeMove(move);
        }
        return p;
    }

    public static Position play(String moves) {
        return play(new Position(), moves);
    }
}
