/*
 * Plain holder for a link URL, title, image URL and text, with no behaviour.
 */
package unnamed;

/**
 * 用来存储 ShareInfo2的各种分享类型的便于获取 的bean类
 */
public class ShareLink {
	public String linkUrl;
	public String title;
	public String imageUrl;
	public String text;

}
