package unnamed;

/**
 * One Wi-Fi network seen with a location fix: signal strength, MAC, SSID and frequency, each "-"
 * until set.
 */
public class DisplayStrings {

	public String strength = "-";
	public String mac = "-";
	public String ssid = "-";
	public String frequency = "-";

	public DisplayStrings() {
	}
}
