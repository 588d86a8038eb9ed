package think.chess;

import java.io.PrintStream;
import java.util.Vector;

/**
 * The board array plus the side to move, castling rights, en passant squares, king squares and the
 * winner. makeMove keeps all of them in step with board.
 */
public class Position extends Chess {

	// array positions are numbered as follows:  0-7 = a1,b1,c1,etc.
	// 8-15 = a2, ...
	// Represent squares as xy pairs with x in range 0-7, and y also 0-7.
	// Therefore, index = x + 8* y
	// Pieces: 1 pawn, 2 knight, 3 bishop, 4 rook, 5 queen, 6 king;
	// positive for white, negative for black, 0 for an empty square.

	public int[] board = new int[64];
	int hash;  // hash code, not implemented yet
	/**
	 * A running total kept by makeMove that adds captures and promotions as moves are played.
	 * Positive favours white.
	 */
	int materialDiff = 0;

	/**
	 * These flags cover rights only. They do not check that the king and rook are still in place.
	 * makeMove clears a flag when the king or that rook leaves its square, or when anything moves
	 * onto the rook's corner.
	 */
	boolean blackCanCastleKing = true;
	boolean blackCanCastleQueen = true;
	boolean whiteCanCastleKing = true;
	boolean whiteCanCastleQueen = true;
	boolean blackHasCastled;
	boolean whiteHasCastled;

	public int numPlies;
	public boolean isWhiteTurn = true;
	/**
	 * The square skipped by the last two-step pawn push, or -1. Example: e2 (12) to e4 (28) gives
	 * 20.
	 */
	public int enPassantMove = -1;
	/**
	 * The square of the pawn that may be taken en passant. It is only meaningful while
	 * enPassantMove is not -1.
	 */
	public int enPassantCapture = -1;
	/**
	 * These start on e1 and e8 and must be updated by makeMove on every king move. isThreatened
	 * and findLegalMove read them instead of searching the board.
	 */
	public int whiteKingPosition = 4;
	public int blackKingPosition = 60;
	public Move lastMove;

	public int staticValue; // an evaluation of this position;
	// good for white if positive

	public int winner; // 0 while undecided, 1 if white took the king, -1 if black did


	/**
	 * Example: e4 is x=4, y=3, giving 4 + 3*8 = 28.
	 */
	static public int index(int x, int y) {
		return x + y * 8;
	}

	static public int x(int i) {
		return i % 8;
	}

	static public int y(int i) {
		return i / 8;
	}

	static private int[] startBoard;
	static {
		startBoard = new int[64];
		startBoard[0] = 4;
		startBoard[1] = 2;
		startBoard[2] = 3;
		startBoard[3] = 5;
		startBoard[4] = 6;
		startBoard[5] = 3;
		startBoard[6] = 2;
		startBoard[7] = 4;
		startBoard[8] = 1;
		startBoard[9] = 1;
		startBoard[10] = 1;
		startBoard[11] = 1;
		startBoard[12] = 1;
		startBoard[13] = 1;
		startBoard[14] = 1;
		startBoard[15] = 1;

		startBoard[48] = -1;
		startBoard[49] = -1;
		startBoard[50] = -1;
		startBoard[51] = -1;
		startBoard[52] = -1;
		startBoard[53] = -1;
		startBoard[54] = -1;
		startBoard[55] = -1;
		startBoard[56] = -4;
		startBoard[57] = -2;
		startBoard[58] = -3;
		startBoard[59] = -5;
		startBoard[60] = -6;
		startBoard[61] = -3;
		startBoard[62] = -2;
		startBoard[63] = -4;
	}

	public Position() {
		System.arraycopy(startBoard, 0, board, 0, 64);
	}

	// implicit assumption: rights to castling etc. are unset
	Position(int[] b) {
		System.arraycopy(b, 0, board, 0, 64);
	}

	/**
	 * The board array is copied, but lastMove is the same Move object as in p.
	 */
	public Position(Position p) {
		System.arraycopy(p.board, 0, board, 0, 64);
		hash = p.hash;
		materialDiff = p.materialDiff;
		blackCanCastleKing = p.blackCanCastleKing;
		blackCanCastleQueen = p.blackCanCastleQueen;
		whiteCanCastleKing = p.whiteCanCastleKing;
		whiteCanCastleQueen = p.whiteCanCastleQueen;
		numPlies = p.numPlies;
		whiteHasCastled = p.whiteHasCastled;
		blackHasCastled = p.blackHasCastled;
		isWhiteTurn = p.isWhiteTurn;
		enPassantMove = p.enPassantMove;
		enPassantCapture = p.enPassantCapture;
		lastMove = p.lastMove;
		whiteKingPosition = p.whiteKingPosition;
		blackKingPosition = p.blackKingPosition;
		winner = p.winner;
		lastMove = p.lastMove;
	}

	// 0: no result yet, 1: win for white, 2: draw, 3: win for black
	public int getGameStatus() {
		// Mate and stalemate are told apart by whether the side to move is in check once no legal
		// move is left.
		Move nps[] = getNextPly();
		for (int i = 0; i < nps.length; i++) {
			if (findLegalMove(nps[i].from, nps[i].to) != null)
				return 0;
		}
		// no legal moves
		if (isWhiteTurn) {
			if (isThreatened(whiteKingPosition, false))
				return 3;
			return 2;
		} else {
			if (isThreatened(blackKingPosition, true))
				return 1;
			return 2;
		}
	}

	/**
	 * Returns null when there is no legal move. Otherwise each legal move is equally likely,
	 * because n*Math.random() truncates to 0..n-1.
	 */
	public Move getRandomMove() {
		Vector legalMoves = new Vector();
		Move nps[] = getNextPly();
		for (int i = 0; i < nps.length; i++) {
			if (findLegalMove(nps[i].from, nps[i].to) != null)
				legalMoves.addElement(nps[i]);
		}
		int n = legalMoves.size();
		if (n == 0)
			return null; // no legal moves
		return (Move) legalMoves.elementAt((int) (n * Math.random()));
	}

	public Move findLegalMove(int x1, int y1, int x2, int y2) {
		return findLegalMove(index(x1, y1), index(x2, y2));
	}

	public boolean isLegal(Move m) {
		return m == null ? false : findLegalMove(m.from, m.to) != null;
	}

	/**
	 * Plays the candidate on a copy and rejects it if the mover's king is then attacked. The king
	 * is chosen using this position's turn, because the copy's turn has already flipped. It
	 * returns the generated Move, which carries any castling or en passant details.
	 */
	public Move findLegalMove(int from, int to) {
		Move nexts[] = getNextPly();
		for (int i = 0; i < nexts.length; i++) {
			if (nexts[i].to == to && nexts[i].from == from) {
				// make sure it's not illegal (e.g. king pinned to check) :
				Position testAfter = new Position(this);
				testAfter.makeMove(nexts[i]);
				if (testAfter.isThreatened(
						isWhiteTurn ? testAfter.whiteKingPosition: testAfter.blackKingPosition,
								!isWhiteTurn))
					return null;

				return nexts[i];
			}
		}
		return null;
	}

	int totalPieces() {
		int total = 0;
		for (int i = 0; i < 64; i++)
			if (board[i] != 0)
				total++;
		return total;
	}

	public void makeMove(Move m) {

		// calculate material balance in favor of white
		// decrement if black's piece taken, and vice versa
		int cp = m.targetPiece;
		materialDiff += cp > 0 ? -Chess.pieceVals[cp] : Chess.pieceVals[-cp];

		// This must run before the winner test, because en passant changes targetPiece. It must
		// also run before the promotion below, which overwrites the pawn that make() placed on
		// m.to.
		m.make(this);  // all the important stuff happens here
		// note: m.targetPiece might have been altered and is now a pawn
		// instead of empty, in the case of en passant

		if (winner == 0) {
			// The first king capture fixes the winner. After that getNextPly and getNextCapturePly
			// return no moves.
			if (m.targetPiece == 6)
				winner = -1;
			else if (m.targetPiece == -6)
				winner = 1;
		}

		// promotion is a feature of pawn moves, so it can exist together
		// with en passant
		if (m.promotionPiece != 0) {
			int pp = m.promotionPiece;
			board[m.to] = pp;
			// The pawn's value is already counted, so only the difference between the new piece
			// and a pawn is added.
			materialDiff +=
				pp > 0 ? Chess.pieceVals[pp] - Chess.pieceVals[1] : -Chess.pieceVals[-pp]
				                                                      +Chess.pieceVals[1];
		}

		// update king positions
		if (m.piece == 6)
			whiteKingPosition = m.to;
		else if (m.piece == -6)
			blackKingPosition = m.to;

		// set up for en passant rule
		if (Math.abs(m.piece) == 1 &&
				Math.abs(m.to - m.from) == 16) {
			enPassantMove = (m.to + m.from) / 2; // square in between
			enPassantCapture = m.to;
		}
		else enPassantMove = -1;

		lastMove = m;

		// eliminate rights to castle if king or rook moved
		if (m.isWhiteMove())
		{
			// A rook leaving a1 or h1 removes only that side's right. A king move removes both.
			if (whiteCanCastleKing || whiteCanCastleQueen)
				if (m.piece == 6)
				{
					whiteCanCastleKing = false;
					whiteCanCastleQueen = false;
				}
				else if (m.piece == 4)
				{
					if (m.from == 0) whiteCanCastleQueen = false;
					if (m.from == 7) whiteCanCastleKing = false;
				}
			// also take away castling rights if the other rook is taken!
			if (blackCanCastleKing && m.to == 63) blackCanCastleKing = false;
			if (blackCanCastleQueen && m.to == 56) blackCanCastleQueen = false;
		}
		else {
			if (blackCanCastleKing || blackCanCastleQueen)
				if (m.piece == -6)
				{
					blackCanCastleKing = false;
					blackCanCastleQueen = false;
				}
				else if (m.piece == -4)
				{
					if (m.from == 56) blackCanCastleQueen = false;
					if (m.from == 63) blackCanCastleKing = false;
				}
			// also take away castling rights if the other rook is taken!
			if (whiteCanCastleKing && m.to == 7) whiteCanCastleKing = false;
			if (whiteCanCastleQueen && m.to == 0) whiteCanCastleQueen = false; 
		}
		// Done last, so everything above sees the mover's turn.
		advanceTurn();
	}

	public void advanceTurn() {
		isWhiteTurn = !isWhiteTurn;
		numPlies++;
	}

	/**
	 * threatenedByWhite names the attacking colour. Each piece type is traced outward from sq
	 * along its own rays, which works because these moves are symmetric. Any query for
	 * enPassantMove reports a threat, whatever the colour.
	 */
	boolean isThreatened(int sq, boolean threatenedByWhite) {

		// case of en passant capture -- could make a smarter test here
		if (sq == enPassantMove) return true;
		
		// knight, bishop, rook, queen and king
		for (int p = 2; p < 7; p++) {
			int r[][] = null;
			try {
				r = RayTable.rays[p][sq];
			} catch (ArrayIndexOutOfBoundsException e) {
				System.out.println("s,p="+sq+","+p);
				System.out.println("len r="+RayTable.rays.length);
				System.out.println("len rs="+RayTable.rays[sq].length);
			}
			for (int i = 0; i < r.length; i++) {
				for (int j = 0; j < r[i].length; j++) {
					int pieceAtSq = board[r[i][j]];
					if (pieceAtSq != 0) {
						// check for threat
						if ((pieceAtSq > 0) == threatenedByWhite
								&& Math.abs(pieceAtSq) == p) {
							return true;
						}
						// The nearest occupied square blocks the rest of the ray.
						break; // stop looking at this ray
					}
				}
			}
		}
		// special check for pawn attacks
		int x = x(sq);
		int y = y(sq);
		if (threatenedByWhite) {
			// A white pawn attacks from one rank below. For e4 (28) that means 19 (d3) and 21
			// (f3). The x checks stop the index wrapping to the other edge of the board.
			if (y > 0 && (x > 0 && board[sq - 9] == 1 || x < 7 && board[sq - 7] == 1))
				return true;
		} else {
			if (y < 7 && (x > 0 && board[sq + 7] == -1 || x < 7 && board[sq + 9] == -1))
				return true;
		}
		return false;
	}

	/**
	 * Only captures are generated here, including en passant, plus promotions made by capturing.
	 * Plain pushes and castling are left out.
	 */
	Move[] getNextCapturePly() {
		// used for quiescent search
		// look for threats and captures 
		if (winner != 0) return new Move[0];

		Vector v = new Vector();

		int i;

		for (i = 0; i < 64; i++) {
			int p = board[i];
			// Skips empty squares and the pieces of the side not to move.
			if (p == 0 || (p < 0) == isWhiteTurn)
				continue;
			int absp = Math.abs(p);
			if (absp > 1) {
				// not a pawn
				int rr[][] = RayTable.rays[absp][i];
				for (int j = 0; j < rr.length; j++) {
					for (int k = 0; k < rr[j].length; k++) {
						int targetSq = rr[j][k];
						int targetPiece = board[targetSq];
						// Only sliders have more than one square per ray, so only they get past
						// empty squares here.
						if (targetPiece == 0)
							continue;

						if (p < 0 && targetPiece > 0 || p > 0
								&& targetPiece < 0) {
							// capture
							v.addElement(new Move(p, targetPiece, i, targetSq));
						}
						break; // capture takes place of this square
					}
				}

			} else {

				// piece is a pawn
				if (p == 1) {

					int x = x(i);
					int y = y(i);

					// white pawn ***********************

					if (x > 0) {
						// check for capture to the left
						int nsq = i + 7;
						// Assumes no white pawn stands on rank 8, otherwise i+7 or i+9 would run
						// off the array. The en passant square itself is empty, so board[nsq] is 0
						// in that case.
						if (board[nsq] < 0 || nsq == enPassantMove) {
							Move m = new Move(p, board[nsq], i, nsq);
							// Promotion is always to a queen.
							if (y == 6) // capture and final row
								m.promotionPiece = 5;

							if (nsq == enPassantMove) {
								m.setEnPassantCapture(enPassantCapture, this);
							}
							v.addElement(m);
						}
					}
					if (x < 7) {
						// check for capture to the right
						int nsq = i + 9;
						if (board[nsq] < 0 || nsq == enPassantMove) {
							Move m = new Move(p, board[nsq], i, nsq);
							if (y == 6)
								m.promotionPiece = 5;
							if (nsq == enPassantMove) {
								m.setEnPassantCapture(enPassantCapture, this);
							}
							v.addElement(m);
						}
					}
				} else
					if (p == -1) {

						int x = x(i);
						int y = y(i);

						if (x > 0) {
							// check for capture to the left
							int nsq = i - 9;
							if (board[nsq] > 0 || nsq == enPassantMove) {
								Move m = new Move(p, board[nsq], i, nsq);
								if (y == 1) // capture and final row
									m.promotionPiece = -5;

								if (nsq == enPassantMove) {
									m.setEnPassantCapture(enPassantCapture,
											this);
								}
								v.addElement(m);
							}
						}
						if (x < 7) {
							// check for capture to the right
							int nsq = i - 7;
							if (board[nsq] > 0 || nsq == enPassantMove) {
								Move m = new Move(p, board[nsq], i, nsq);
								if (y == 1)
									m.promotionPiece = -5;
								if (nsq == enPassantMove) {
									m.setEnPassantCapture(enPassantCapture,this);
								}
								v.addElement(m);
							}
						}

					} // end Math.abs(p)==1 case
			} // end pawn case
		} // end i loop

		Move result[] = new Move[v.size()];
		v.copyInto(result);
		return result;
	}

	/**
	 * Pseudo-legal moves only. findLegalMove filters out those that leave the mover's king
	 * attacked.
	 */
	public Move[] getNextPly() {
		// returns potential moves (not excluding those that leave the
		// king in check) 

		if (winner != 0) return new Move[0];

		Vector v = new Vector();

		int i;

		for (i = 0; i < 64; i++) {
			int p = board[i];
			if (p == 0 || (p < 0) == isWhiteTurn)
				continue;
			int absp = Math.abs(p);
			if (absp > 1) {
				// not a pawn
				int rr[][] = RayTable.rays[absp][i];
				for (int j = 0; j < rr.length; j++) {
					for (int k = 0; k < rr[j].length; k++) {
						int targetSq = rr[j][k];
						int targetPiece = board[targetSq];
						// An empty square is a quiet move, and the ray continues past it.
						if (targetPiece == 0) {
							v.addElement(new Move(p, targetPiece, i, targetSq));
							continue;
						}
						if (p < 0 && targetPiece > 0 || p > 0
								&& targetPiece < 0) {
							// capture
							v.addElement(new Move(p, targetPiece, i, targetSq));
						}
						break; // capture takes place of this square
					}
				}

			} else {

				// piece is a pawn
				if (p == 1) {

					int x = x(i);
					int y = y(i);

					// white pawn ***********************

					if (y == 1) {
						// check for 2-space jump
						if (board[i + 8] == 0) {
							v.addElement(new Move(p, 0, i, i + 8));
							if (board[i + 16] == 0)
								v.addElement(new Move(p, 0, i, i + 16));
						}
					} else {
						if (board[i + 8] == 0) {
							Move m = new Move(p, 0, i, i + 8);
							if (y == 6) // step and final row
								m.promotionPiece = 5;

							v.addElement(m);
						}
					}
					if (x > 0) {
						// check for capture to the left
						int nsq = i + 7;
						if (board[nsq] < 0 || nsq == enPassantMove) {
							Move m = new Move(p, board[nsq], i, nsq);
							if (y == 6) // capture and final row
								m.promotionPiece = 5;

							if (nsq == enPassantMove) {
								m.setEnPassantCapture(enPassantCapture, this);
							}
							v.addElement(m);
						}
					}
					if (x < 7) {
						// check for capture to the right
						int nsq = i + 9;
						if (board[nsq] < 0 || nsq == enPassantMove) {
							Move m = new Move(p, board[nsq], i, nsq);
							if (y == 6)
								m.promotionPiece = 5;
							if (nsq == enPassantMove) {
								m.setEnPassantCapture(enPassantCapture, this);
							}
							v.addElement(m);
						}
					}
				} else
					if (p == -1) {

						int x = x(i);
						int y = y(i);

						// black pawn ****************************
						if (y == 6) {
							// check for 2-space jump
							if (board[i - 8] == 0) {
								v.addElement(new Move(p, 0, i, i - 8));
								if (board[i - 16] == 0)
									v.addElement(new Move(p, 0, i, i - 16));
							}
						} else {
							if (board[i - 8] == 0) {
								Move m = new Move(p, 0, i, i - 8);
								if (y == 1) // step move and final row
									m.promotionPiece = -5;

								v.addElement(m);
							}
						}
						if (x > 0) {
							// check for capture to the left
							int nsq = i - 9;
							if (board[nsq] > 0 || nsq == enPassantMove) {
								Move m = new Move(p, board[nsq], i, nsq);
								if (y == 1) // capture and final row
									m.promotionPiece = -5;

								if (nsq == enPassantMove) {
									m.setEnPassantCapture(enPassantCapture,
											this);
								}
								v.addElement(m);
							}
						}
						if (x < 7) {
							// check for capture to the right
							int nsq = i - 7;
							if (board[nsq] > 0 || nsq == enPassantMove) {
								Move m = new Move(p, board[nsq], i, nsq);
								if (y == 1)
									m.promotionPiece = -5;
								if (nsq == enPassantMove) {
									m.setEnPassantCapture(enPassantCapture,
											this);
								}
								v.addElement(m);
							}
						}

					} // end Math.abs(p)==1 case
			} // end pawn case
		} // end i loop

		// test for castling moves

		if (isWhiteTurn) {
			// test for white castling; the king does not cross b1, which need only be empty
			if (whiteCanCastleQueen && board[1] == 0 && clear(2, false) &&
					clear(3, false)) {
				// the king may not castle out of check
				if (!isThreatened(whiteKingPosition, false))
					v.addElement(Move.castle(
							6, 4, 2, 0, 3));
			}
			// f1 and g1 must be empty and not attacked. The king goes e1 to g1 and the rook h1 to
			// f1.
			if (whiteCanCastleKing && clear(5, false) && clear(6, false)) { 
				if (!isThreatened(whiteKingPosition, false))
					v.addElement(Move.castle(6, 4, 6, 7, 5));
			}
		} else {
			// test for black castling
			if (blackCanCastleQueen && clear(59, true) && clear(58, true) &&
					board[57] == 0) { 
				if (!isThreatened(blackKingPosition, true))
					v.addElement(Move.castle(
							-6, 60, 58, 56, 59));
			}
			if (blackCanCastleKing && clear(62, true) && clear(61, true)) {
				if (!isThreatened(blackKingPosition, true))
					v.addElement(Move.castle(-6, 60, 62, 63, 61));
			}
		}
		Move result[] = new Move[v.size()];
		v.copyInto(result);
		return result;
	}

	/**
	 * An empty square that the given colour does not attack.
	 */
	boolean clear(int square, boolean threatenedByWhite) {
		return board[square] == 0 &&
				!isThreatened(square, threatenedByWhite);
	}

	/**
	 * Prints rank 8 first. i=0 maps to i2=56 (a8), and a newline follows each h-file square. Black
	 * pieces are printed in lower case.
	 */
	public void print(PrintStream p) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < 64; i++) {
			int i2 = index(x(i), 7 - y(i));
			int theP = board[i2];
			String s = Chess.pieceNames[Math.abs(board[i2])];
			if (theP < 0) 
				s = s.toLowerCase();
			b.append(s);
			if (i2 % 8 == 7)
				b.append("\n");
		}
		p.println(b);
	}
	int getMaterialDiff() {
		return materialDiff;
	}
}
