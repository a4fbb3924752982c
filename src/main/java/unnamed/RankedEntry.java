/*
 * Orders entries by their rank parsed as an integer, highest first: with other rank 3 and own rank
 * 1, compareRank returns 2. A non-numeric rank, including the default "-", throws
 * NumberFormatException.
 */
package unnamed;

public class RankedEntry implements Comparable {

	public String rank = "-";

	public String label = "-";

	public String imageUrl = "-";

	public String summary = "-";

	public int compareRank(RankedEntry other) {
		int otherRank = Integer.valueOf(other.rank).intValue();
		int ownRank = Integer.valueOf(this.rank).intValue();
		return otherRank - ownRank;
	}

	public int compareTo(Object other) {
		RankedEntry entry = (RankedEntry) other;
		return this.compareRank(entry);
	}
}
