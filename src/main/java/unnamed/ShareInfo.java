/*
 * Plain holder for a share's title, content and url, each of which starts null.
 */
package unnamed;

public class ShareInfo {
	public String title;
	public String content;
	public String url;
	
	public ShareInfo() {
	}
}
