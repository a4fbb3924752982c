/*
 * Plain holder for one user's id, nickname and icon string.
 */
package unnamed;

public class HereUser {
	public int userId = 0;
	public String nickName = null;
	public String icon = null;

	public HereUser() {
	}
}
