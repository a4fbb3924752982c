/*
 * Change listener whose broadcasts are parsed by a new PhotoChangeHandler on each register.
 */
package unnamed;

public class PhotoListener extends KeyValueChangeListener {
    @Override
    protected ChangeHandler createHandler() {
        return new PhotoChangeHandler();
    }
}
