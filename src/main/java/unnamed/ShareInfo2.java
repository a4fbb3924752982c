/*
 * Share item fields plus a ShareLink holding the link, title, image and text.
 */
package unnamed;

public class ShareInfo2 {
	public int type;
	public int level;
	public int id;
	public String title;
	public String url;
	public String text;

	public ShareLink shareInfo;
}
