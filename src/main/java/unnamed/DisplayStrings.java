package unnamed;

/**
 * Four display texts, each "-" until set.
 */
public class DisplayStrings {

	public String title = "-";
	public String subtitle = "-";
	public String detail = "-";
	public String footer = "-";

	public DisplayStrings() {
	}
}
