/*
 * Connects a broadcast receiver registered on an Activity to a handler that the subclass creates.
 * register builds a fresh handler, replacing any earlier one and its values, registers the
 * receiver for one action and returns that handler. KeyValueReceiver then feeds each intent to the
 * handler and sets changed when the handler records something. reset clears the values and the
 * flag, and getValues is null before the first register. unregister acts on the activity most
 * recently passed to register.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import java.util.HashMap;

public abstract class KeyValueChangeListener  {
	protected ChangeHandler handler;
	
    private Activity activity;
    boolean changed = false;

    private BroadcastReceiver receiver = new KeyValueReceiver(this);

    
    public IntentHandler register(Activity activity, String action) {
    	handler = createHandler();
    	this.activity = activity;    	
        if (this.activity != null) {
            this.activity.registerReceiver(receiver, new IntentFilter(action));
        }
        
        return handler;
    }

    public void unregister() {
        if (activity != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    public void reset() {
        if(handler != null)
        	handler.clearValues();
        changed = false;
    }

    public boolean isChanged() {
        return changed;
    }

    public HashMap getValues() {
        if(handler != null){
            return handler.getValues();
        }
        return null; 
    }
    
    protected abstract ChangeHandler createHandler();
}
