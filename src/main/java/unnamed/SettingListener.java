/*
 * Change listener whose broadcasts are parsed by a new SettingChangeHandler on each register.
 */
package unnamed;

public class SettingListener extends KeyValueChangeListener {
    @Override
    protected ChangeHandler createHandler() {
        return new SettingChangeHandler();
    }
}
