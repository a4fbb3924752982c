package unnamed;

/**
 * One cell seen with a location fix: type 1 is GSM (cid, lac), type 2 CDMA (system, network and
 * base station ids). Every text field is "-" until set.
 */
public class UploadRecord {

	public int type;

	public String mcc = "-";

	public String mnc = "-";

	public String cid = "-";

	public String lac = "-";

	public String systemId = "-";

	public String networkId = "-";

	public String baseStationId = "-";

	public String rssi = "-";

	public String time = "-";

	public String sessionId = "-";
}
