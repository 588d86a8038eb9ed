package think.influence;

import p5.BImage;

import think.BoardColor;
import think.chess.Position;

/**
	This calculates influence maps in a very efficient way, and renders them with effects into a java image.
	The image returned will have both the scale & the board colours included in it and ready to be drawn as a single image to screen.
*/
public class InfluenceRendererP5 implements InfluenceHandler {
	InfluenceList field[][] = new InfluenceList[8][8];

	public BImage image;

	int pix[], fixedpix[];
	int imageOrigins[];
	int side;

	/**
	 * Square shades are stored as offsets from 128, because render adds 128 back before clamping.
	 */
	byte black = (byte) (BoardColor.blackSquare.getRed()-128), white = (byte) (BoardColor.whiteSquare.getRed()-128);

	public InfluenceRendererP5 (int side) {
		clear();
		this.side = side;
		pix = new int [(side*8)*(side*8)];
		fixedpix = new int [(side*8)*(side*8)];
		image = new BImage (4*(side*8),4*(side*8));
		// The output is 4x larger in each direction; with side 10 the board is 80x80 and the image
		// is 320x320.
		imageOrigins = new int[16*pix.length];
		int id =0;
		// each output pixel maps back to the board pixel it enlarges 4x
		for (int r=0; r<32*side; r++) {
			for (int c=0; c<32*side; c++) {
				int mc = c/4, mr = r/4;
				int location = mc + mr*(8*side);
				imageOrigins[id++] = location;
			}
		}
		byte R[] = new byte[256];
		byte G[] = new byte[256];
		byte B[] = new byte[256];
		for (int b=0; b<R.length; b++) R[b] = G[b] = B[b] = (byte) b;
	}

	byte shade (int a, int b, int frac) {
		return (byte) ((b*frac + a*(255-frac))/255);
	}

	public void add (Influence i, int x, int y) {
		// Targets outside the 8x8 board are dropped.
		if (x<0 || y<0 || x>=8 || y>=8) return;
		field[x][y].add(i);
	}
	public void clear () {
		for (int x=0; x<8; x++)
			for (int y=0; y<8; y++)
				field[x][y] = new InfluenceList ();
	}
	public void setPosition (Position pos) {
		ChessGrid.make (pos, this);
	}

	public int scale = 0;
	int maxScale = 15;

	public BImage render (double clock) {
		// Strength ramps up by one per call and stops at 15, so influence fades in.
		scale = Math.min(scale+1, maxScale);
		for (int x=0; x<8; x++)
			for (int y=0; y<8; y++) {
				renderBackground (pix, x,y, (x+y)%2==0 ? white:black);
				InfluenceList list = field[x][y];
				for (int id=list.size()-1; id>=0; id--)
					render (list.get(id), pix, x,y, clock);
			}
		for (int i=pix.length-1; i>=0; i--) {
			int v = 128+pix[i];
			// The sum of shade and influences can leave 0..255, so it is clamped before packing it
			// as grey ARGB.
			if (v<0) v=0; if (v>255) v=255;
			fixedpix[i] = 0xff000000 | v<<16 | v<<8 | v;
		}
		int d[] = image.pixels, o[] = imageOrigins;
		for (int i=d.length-1; i>=0; i--) d[i] = fixedpix[o[i]];
		return image;
	}

	void renderBackground (int[] pl, int x, int y, byte c) {
		int width = side*8;
		int base = x*side + y*width*side, id;
		for (int r=0; r<side; r++) {
			id = base + r*width;
			for (int xi=0; xi<side; xi++) {
				pl[id++] = c;
			}
		}
	}

	void render (Influence i, int[] pl, int x, int y, double clock) {
		int width = side*8;
		int base = x*side + y*width*side;
		double maxdist = side/6.0;
		// The center of the source square, in pixels relative to this square's top-left corner.
		int ox = side*(i.sourceX-x) +side/2, oy = side*(i.sourceY-y) +side/2;
		double dd = maxdist*maxdist;
		clock /= 2;
		for (int r=0; r<side; r++) {
			int dy = r-oy;
			int id = base + r*width;
			for (int xi=0; xi<side; xi++) {
				int dx = xi-ox;
				// Subtracting the clock makes the rings move over time.
				double coord = Math.sqrt (dx*dx+dy*dy) / dd -clock;
				// triangle wave over the fractional part
				coord = 2*(coord-Math.floor(coord));
				if (coord>1) {
					coord = 2-coord;
				}
				// Peak change with scale 15 and sign 90 is (int)13.5 = 13.
				pl[id++] += (int) (0.01*scale*i.sign*coord);
			}
		}
	}
}
