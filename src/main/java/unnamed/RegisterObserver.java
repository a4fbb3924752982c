package unnamed;

import com.quararex.qieke.PageRegister;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer bound to the register page. Its update ignores every notification.
 */
public class RegisterObserver implements Observer {
    final PageRegister page;

    public RegisterObserver(PageRegister page) {
        super();
        this.page = page;
    }

    @Override
    public void update(Observable observable, Object data) {
    }

}
