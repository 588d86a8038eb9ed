package think.influence;

/**
	A list of influences was obtained from the influence map.  This object must be used to render or use them.
*/
public interface InfluenceHandler {
	/**
	 * Clear is called before a new batch of adds; x and y give the target square.
	 */
	public void clear ();
	public void add (Influence influence, int x, int y);
}
