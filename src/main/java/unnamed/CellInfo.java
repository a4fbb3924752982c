package unnamed;

/**
 * One cell seen with a location fix: type 1 is GSM (cid, lac), type 2 CDMA (sid, nid, bid). Every
 * text field is "-" until set.
 */
public class CellInfo {

	public int type;

	public String mcc = "-";

	public String mnc = "-";

	public String cid = "-";

	public String lac = "-";

	public String sid = "-";

	public String nid = "-";

	public String bid = "-";

	public String strength = "-";
}
