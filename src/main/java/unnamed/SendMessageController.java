/*
 * Lets at most one message-send task run at a time: send starts a new task only when no send is in
 * progress, and cancel stops an unfinished task and resets the flag. Nothing here clears the flag
 * when a task finishes, so setSending(false) is needed before the next send.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSendMessage;

public class SendMessageController
{
	final PageSendMessage page;
    public SendMessageController(PageSendMessage page){
    	this.page = page;
    	sending = false;
    }

    public void setSending(boolean sending) {
    	this.sending = sending;
    }
    
    public void send(PageSendMessage page) {
        if (sending) {
            return;
        }
        
        sending = true;
        sendTask = new SendMessageTask(page);
        sendTask.execute();
    }
    
    public void cancel() {
        if (sending) {
            // If the task has already finished, sending stays true until setSending(false) is
            // called.
            if (sendTask != null && sendTask.getStatus() != AsyncTask.Status.FINISHED) {
            	sending = false;
            	sendTask.cancel(true);
            	sendTask = null;
            }
        }
    }

    private boolean sending;
    private SendMessageTask sendTask;
}
