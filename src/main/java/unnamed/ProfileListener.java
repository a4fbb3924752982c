/*
 * Uses UserIdChangeHandler, the same handler as UserIdListener, so it records user ids from USERID
 * extras.
 */
package unnamed;

public class ProfileListener extends KeyValueChangeListener {

    @Override
    protected ChangeHandler createHandler() {
        return new UserIdChangeHandler();
    }
}
