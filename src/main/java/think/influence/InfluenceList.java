/*
 * Keeps influences in insertion order in a raw Vector; clear swaps in a fresh Vector rather than
 * emptying it.
 */
package think.influence;

import java.util.Vector;

public class InfluenceList {
	private Vector list = new Vector ();
	public void clear () { list = new Vector(); }
	public int size () { return list.size(); }
	public Influence get (int i) {
		return (Influence) list.elementAt(i);
	}
	public void add (Influence influence) {
		list.addElement(influence);
	}
}
