/*
 * Change listener whose broadcasts are parsed by a new DynamicChangeHandler on each register.
 */
package unnamed;

public class DynamicListener extends KeyValueChangeListener {

    @Override
    protected ChangeHandler createHandler() {
        return new DynamicChangeHandler();
    }

}
