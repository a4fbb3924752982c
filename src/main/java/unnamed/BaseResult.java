/*
 * Base for parsed results, carrying public success and pending flags that subclasses inherit.
 */
package unnamed;

public class BaseResult {

	public boolean success;
	public boolean pending;
}
