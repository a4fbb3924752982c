/*
 * Maps a type number to a two-digit code string. Types 1 and 4 share a code, and any type outside
 * 1 to 8 gets the same default as type 2.
 */
package unnamed;

public class TypeCodeMapper {
	public static String codeForType(int type) {
		String code = "11";

		switch (type) {
		case 1:
			code = "14";
			break;
		case 2:
			code = "11";
			break;
		case 3:
			code = "10";
			break;
		case 4:
			code = "14";
			break;
		case 5:
			code = "12";
			break;
		case 6:
			code = "04";
			break;
		case 7:
			code = "44";
			break;
		case 8:
			code = "22";
			break;
		}

		return code;
	}
}
