package think.chess;

public class Evaluation {

    public static int materialEval(Position p) {
        return p.getMaterialDiff();
    }

    /**
     * Builds a score where positive favours white, then returns it from the side to move's view.
     */
    public static int eval(Position p) {

        // Decided game: the score shrinks by one per ply played, so a faster win ranks higher. A
        // win at ply 30 scores 49970, at ply 40 49960.
        if (p.winner != 0) {
            if ((p.winner > 0) == p.isWhiteTurn) {
                return 50000 - p.numPlies;
            }
            return -50000 + p.numPlies;
        }

        // initialize
        int material = materialEval(p);

        // A completed castle earns 60. Otherwise each castling right still held earns 15 for the
        // king side or 10 for the queen side.
        if (p.whiteHasCastled) {
            material += 60;
        } else {
            if (p.whiteCanCastleKing) {
                material += 15;
            }
            if (p.whiteCanCastleQueen) {
                material += 10;
            }
        }

        if (p.blackHasCastled) {
            material -= 60;
        } else {
            if (p.blackCanCastleKing) {
                material -= 15;
            }
            if (p.blackCanCastleQueen) {
                material -= 10;
            }
        }

        // Phases come only from the ply count: below 24 is opening, above 80 is endgame, and
        // between is neither.
        boolean opening = (p.numPlies < 24);
        boolean endgame = (p.numPlies > 80);

        // positive values favour white, negative values favour black
        for (int i = 0; i < 64; i++) {

            // Square i is row y times 8 plus file x. For example, i = 6 gives x = 6, y = 0.
            int x = i % 8;
            int y = i / 8;

            // The sign of a board entry is its colour, positive for white. The magnitude is the
            // piece type: 1 pawn, 5 queen, 6 king. Black cases add where white subtract, mirroring
            // the row.
            switch (p.board[i]) {
            case -6:
                // penalty for active black king
                if (!endgame && y < 7) {
                    material += 20;
                }
                break;
            case -5:
                // penalty for early black queen development
                if (opening && y < 6) {
                    material += 80;
                }
                break;
            case -4:
                if (y == 1) {
                    material -= 20;
                }
                break;
            case -3:
                if (y < 7) {
                    material -= 10;
                }
                break;
            case -2:
                if (i == 62) {
                    material += 5;
                }
                // penalty for first or last file
                if (x == 0 || x == 7) {
                    material += 40;
                }
                // penalty on first or last rank
                if (y == 0 || y == 7) {
                    material += 40;
                }

                // The centre is files 3–4, rows 3–4; this bonus applies only after the opening.
                if (!opening) {
                    // bonus for central position
                    if (x == 3 || x == 4) {
                        if (y == 3 || y == 4) {
                            material -= 20;
                        }
                    }
                }
                break;
            case -1:
                // bonuses for black pawns advanced to 2nd/3rd rank
                if (y == 1) {
                    material -= 40;
                }
                if (y == 2) {
                    material -= 30;
                }
                // penalty for central e/d pawns staying home
                if (y == 6 && (x == 3 || x == 4)) {
                    material += 20;
                }
                // bonuses for central e/d pawns
                if (x == 3 || x == 4) {
                    if (y == 3 || y == 4) {
                        material -= 20;
                    }
                }
                break;
            case 1:
                // penalty for central e/d pawns staying home
                if (y == 1 && (x == 3 || x == 4)) {
                    material -= 20;
                }
                // bonuses for 7th/6th rank
                if (y == 6) {
                    material += 40;
                }
                if (y == 5) {
                    material += 30;
                }
                // bonuses for central e/d pawns
                if (x == 3 || x == 4) {
                    if (y == 3 || y == 4) {
                        material += 20;
                    }
                }
                break;
            case 2:
                if (i == 6) {
                    material -= 5;
                }
                // penalty for first or last file
                if (x == 0 || x == 7) {
                    material -= 40;
                }
                // penalty on first or last rank
                if (y == 0 || y == 7) {
                    material -= 40;
                }

                if (!opening) {
                    // bonus for central position
                    if (x == 3 || x == 4) {
                        if (y == 3 || y == 4) {
                            material += 20;
                        }
                    }
                }
                break;
            case 3:
                if (y > 0) {
                    material += 10;
                }
                break;
            case 4:
                if (y == 6) {
                    material += 20;
                }
                break;
            case 5:
                // penalty for early white queen development
                if (opening && y > 1) {
                    material -= 80;
                }
                break;
            case 6:
                // penalty for active white king
                if (!endgame && y > 0) {
                    material -= 20;
                }
                break;
            default:
                break;
            }
        }
        // Flipping the sign here keeps the result relative to the side to move, as the negamax
        // search in AI expects.
        if (p.isWhiteTurn)
            return material;
        else
            return -material;
    }

}
