package unnamed;

/**
 * One contact action offered for a user: its label, icon and type (0 SMS, 1 email, 2 call).
 */
public class UserAction {

	private String label;
	private int iconResId;
	private int actionType;
	private boolean selected;

	public UserAction(String label, int iconResId, int actionType, boolean selected) {
		this.label = label;
		this.iconResId = iconResId;
		this.actionType = actionType;
		this.selected = selected;
	}

	public String getLabel() {
		return label;
	}

	public int getIconResId() {
		return iconResId;
	}

	public int getActionType() {
		return actionType;
	}
}
