/*
 * Forwards each non-null intent to its owner's current handler and marks the owner changed when
 * the handler accepts the intent. Intents that arrive while no handler has been created are
 * ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class KeyValueReceiver extends BroadcastReceiver {
	
	final KeyValueChangeListener owner;
	
	KeyValueReceiver( KeyValueChangeListener keyValueChangeListener ) {
		
		super();
		owner = keyValueChangeListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Logger.getInstance().debug("KeyValueChangeListener", "onReceive: " + intent);

		if (intent == null ) {
			return;
		}
		
		if( owner.handler != null){
			if (owner.handler.handleIntent(intent)) {
				owner.changed = true;
			}
		}
	}
}
