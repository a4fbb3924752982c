package unnamed;

/**
 * Held by ImageNoticeSwitcher to hear of a tap on the current notice.
 */
public interface SwitchListener {
}
