/*
 * Holds one influence: the source square's coordinates and its signed weight.
 */
package think.influence;

public class Influence {
	public int sourceX,sourceY,sign;
	public Influence(int sourceX,int sourceY,int sign) {
		this.sourceX=sourceX; this.sourceY=sourceY; this.sign=sign;
	}
}
