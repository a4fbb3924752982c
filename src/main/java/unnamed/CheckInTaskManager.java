/*
 * Runs at most one CheckInTask at a time. start creates and executes a task only while running is
 * false, and the flag is cleared by cancel or by setRunning(false). attach hands a new page to the
 * current task. state is only stored and returned here.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageCheckIn;

public class CheckInTaskManager    {

    private CheckInTask task;
    
    private boolean running = false;
    
    /** 签到动作的状态 */
    private int state = 0;
    
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    
    public void setRunning(boolean running){
        this.running = running;
    }
    
    public void start(PageCheckIn page){
        if(!running){
            running = true;
            task = new CheckInTask(page);
            task.execute();
        }
    }
    
    public void cancel(){
        if (running && task != null && task.getStatus() != AsyncTask.Status.FINISHED){
            running = false;
            task.cancel(true);
            task = null;
        }
    }
    
    public void attach(PageCheckIn page){
        if(task != null){
            task.setPage(page);
        }
    }
}
