/*
 * Drives the registration page's background work from handler messages: message 1 starts
 * RegisterUserTask and message 2 starts LoginTask3. Before each start, a still-unfinished task of
 * that kind kept on the page is cancelled, and the page's reference then points at the newest
 * task. Every path returns false, so the Handler's own handleMessage also runs. Unknown codes are
 * only logged.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageRegister;

public class RegisterHandler implements Handler.Callback {
    final PageRegister page;

    public RegisterHandler(PageRegister page) {
        this.page = page;
    }

    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 1: {
                if(PageRegister.getRequestTask(this.page) != null && PageRegister.getRequestTask(this.page).getStatus() != AsyncTask.Status.FINISHED) {
                    PageRegister.getRequestTask(this.page).cancel(true);
                }
                // A new task is built each time because an AsyncTask can execute only once.
                // Storing it on the page before execute lets the next message find it and cancel
                // it.
                PageRegister.setRequestTask(this.page, new RegisterUserTask(this.page));
                RegisterUserTask request = PageRegister.getRequestTask(this.page);
                Void[] requestParams = new Void[0];
                request.execute(requestParams);
                // no break: message 1 also runs the task of message 2
            }
            case 2: {
                if(PageRegister.getRegisterTask(this.page) != null && PageRegister.getRegisterTask(this.page).getStatus() != AsyncTask.Status.FINISHED) {
                    PageRegister.getRegisterTask(this.page).cancel(true);
                }
                PageRegister.setRegisterTask(this.page, new LoginTask3(this.page));
                LoginTask3 task = PageRegister.getRegisterTask(this.page);
                Void[] taskParams = new Void[0];
                task.execute(taskParams);
                return false;
            }
            default: {
                Logger.getInstance().warn(PageRegister.getTag(), "Unknown message [" + msg.what + "] sent to queue");
                return false;
            }
        }
    }

}
