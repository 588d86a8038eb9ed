/*
 * Maps a position onto an InfluenceHandler: after clearing it, each piece reports every square it
 * reaches, along ray-table rays or pawn diagonals, tagged with its source square and a signed
 * weight.
 */
package think.influence;

import think.chess.Position;
import think.chess.RayTable;

public class ChessGrid {
	static void add(InfluenceHandler target, int sign, int from, int to) {
		target.add(new Influence(Position.x(from), 7-Position.y(from), sign), Position.x(to), 7-Position.y(to));
	}

	public static void make(Position pos, InfluenceHandler target) {
		target.clear();
		if (pos == null) return;
		for (int i = 0; i < 64; i++) {
			int piece = pos.board[i];
			if (piece == 0) continue;
			// Positive pieces weigh 30 per unit and negative ones 16, so piece 2 gives 60 and
			// piece -2 gives -32.
			int sign = piece > 0 ? 30*piece : 16*piece;
			int abs_piece = Math.abs(piece);
			int fi = i & 7, ri = i >> 3;
			if (abs_piece > 1) {
				int[][] dirs = RayTable.rays[abs_piece][i];
				for (int di = 0; di < dirs.length; di++)
					for (int j = 0; j < dirs[di].length; j++) {
						int dj = dirs[di][j];
						int inter = pos.board[dj];
						add(target, sign, i, dj);
						// The occupied square is still marked, then the ray stops.
						if (inter != 0) break;
					}
				continue;
			}
			if (piece == 1) {
				// pawns influence their diagonal capture squares
				if (fi > 0) add(target, sign, i, i+7);
				if (fi < 7) add(target, sign, i, i+9);
			} else if (piece == -1) {
				if (fi > 0) add(target, sign, i, i-9);
				if (fi < 7) add(target, sign, i, i-7);
			}
		}
	}
}
