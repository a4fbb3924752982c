package unnamed;

/**
 * Held by ImageNoticeSwitcher to hear of each flip to another notice image.
 */
public interface FlipCallback {
}
