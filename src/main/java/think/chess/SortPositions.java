package think.chess;

/**
 * An in-place quicksort. It is not stable, so equal values may be reordered.
 */
public class SortPositions {

	// sort positions by static values
	// positions will be sorted in ascending order
	// the best for white positions (largest staticValues)
	// are at the end of the array
	
	 static void sort (Position[] a, int lo0, int hi0)
	 {
		int lo = lo0;
		int hi = hi0;

		// Empty and one-element ranges end here. For an empty array hi0 is -1.
		if (hi <= lo) return;

		    int p = a[(lo+hi)/2].staticValue;

			while (lo <= hi)
			{
			    while(lo < hi0 && a[lo].staticValue < p) lo++;
			    while(hi > lo0 && a[hi].staticValue > p) hi--;

			    // Swap
			    if (lo <= hi){swap(a,lo++, hi--);}
			}

			if (lo0 < hi) sort(a, lo0, hi);
			if (lo < hi0) sort(a, lo, hi0);
	 }

	 private static final void swap (Position[] a, int i, int j)
	 {
		Position c = a[i];
		a[i] = a[j];
		a[j] = c;
	 }

	 public static final void sort (Position[] a) 
	 {
		sort(a, 0, a.length-1);
	 }
	 
}
