/*
 * Builds, once at class load, lookup tables of reachable squares for piece kinds 2 to 6 on each of
 * the 64 squares. Position walks these tables when generating moves and testing attacks, stopping
 * along each list at the first occupied square. Sliding pieces get full rays, while knight and
 * king get one-element or empty arrays, so one nested loop serves every kind. Slots 0 and 1 stay
 * null, since pawns are handled separately.
 */
package think.chess;

import java.util.Vector;

public class RayTable extends Chess{
	
	// rays is indexed by piece, square, direction
	// each element lists the squares the piece can reach in that
	// direction, nearest first, until the edge of the board

	public final static int rays[][][][] = new int[7][][][];
	static { 
		rays[3] = bishopRay();
		rays[2] = knightRay();
		rays[6] = kingRay();
		// queenRay builds its own fresh rook and bishop tables, so the order of these assignments
		// does not matter.
		rays[5] = queenRay();
		rays[4] = rookRay();
	}
	
	private static int[][][] rookRay()
	{
		int[][][] r = new int[64][4][];
		for (int i=0; i<64; i++)
		{
			r[i][0] = makeRay(i,0,1);
			r[i][1] = makeRay(i,0,-1);
			r[i][2] = makeRay(i,1,0);
			r[i][3] = makeRay(i,-1,0);
		}
		return r;
	}
	
	private static int[][][] queenRay()
	{
		int[][][] r = new int[64][8][];
		int rook[][][] = rookRay();
		int bishop[][][] = bishopRay();
		for (int i=0; i<64; i++)
		{
			for (int j=0; j<4; j++)
			{
				// Queen directions 0 to 3 are the rook's and 4 to 7 the bishop's.
				r[i][j] = rook[i][j];
				r[i][4+j] = bishop[i][j];
			}
		}
		return r;
	}
	
	private static int[][][] kingRay()
	{
		int[][][] r = new int[64][8][];
		for (int i=0; i<64; i++)
		{
			r[i][0] = makeSingle(i,1,0);
			r[i][1] = makeSingle(i,1,1);
			r[i][2] = makeSingle(i,0,1);
			r[i][3] = makeSingle(i,-1,1);
			r[i][4] = makeSingle(i,-1,0);
			r[i][5] = makeSingle(i,-1,-1);
			r[i][6] = makeSingle(i,0,-1);
			r[i][7] = makeSingle(i,1,-1);
		}
		return r;
	}
	
	private static int[][][] knightRay()
	{
		int[][][] r = new int[64][8][];
		for (int i=0; i<64; i++)
		{
			r[i][0] = makeSingle(i,1,2);
			r[i][1] = makeSingle(i,2,1);
			r[i][2] = makeSingle(i,-1,2);
			r[i][3] = makeSingle(i,-2,1);
			r[i][4] = makeSingle(i,-1,-2);
			r[i][5] = makeSingle(i,-2,-1);
			r[i][6] = makeSingle(i,1,-2);
			r[i][7] = makeSingle(i,2,-1);
		}
		return r;
	}
	
	private static int[][][] bishopRay()
	{
		int[][][] r = new int[64][4][];
		for (int i=0; i<64; i++)
		{
			r[i][0] = makeRay(i,1,1);
			r[i][1] = makeRay(i,-1,-1);
			r[i][2] = makeRay(i,1,-1);
			r[i][3] = makeRay(i,-1,1);
		}
		return r;
	}
	
	private static int[] makeSingle(int i, int dx, int dy)
	{
		// makes a single step move to i plus dx, dy
		int x = i % 8;
		int y = i / 8;
		x += dx;
		y += dy;
		// An off-board step gives an empty array rather than null; for example, a knight on a1
		// (i=0) with dx=-1 gives x=-1, so callers' loops just skip that direction.
		if (inBounds(x,y))
			return new int[] {index(x,y)};
		else return new int[0];
	}
	
	private static int[] makeRay(int i, int dx, int dy)
	{
		// makes a ray that continues in direction dx,dy until it leaves
		// the board.
		int x = i % 8;
		int y = i / 8;
		// Stepping once before the loop leaves the origin square out; a rook on a1 with direction
		// (1,0) gets squares 1 through 7, nearest first.
		x += dx;
		y += dy;
		Vector v = new Vector();
		while (inBounds(x,y))
		{
			v.addElement(new Integer(index(x,y)));
			x += dx;
			y += dy;
		}
		int[] result = new int[v.size()];
		for (int j=0; j<result.length; j++)
			result[j] = ((Integer)v.elementAt(j)).intValue();
		return result;
	}
	
	private static boolean inBounds(int x, int y)
	{
		return x >= 0 && x < 8 && y >=0 && y < 8;
	}
	
	private static int index(int x, int y)
	{
		return Position.index(x,y);
	}
}
