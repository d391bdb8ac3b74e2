/*
 * Plugs into DSpace's event system as a consumer and passes each lifecycle call (initialize,
 * consume, end and finish) unchanged to the EventManager singleton, which does all the work.
 */
package net.jalvatec.web.logic;

import net.jalvatec.web.logic.event.EventManager;

import org.dspace.core.Context;
import org.dspace.event.Consumer;
import org.dspace.event.Event;

public class IRP30Consumer implements Consumer {

	public void initialize() throws Exception {
		EventManager.getInstance().initialize();
	}

	public void consume(Context ctx, Event event) throws Exception {		
		EventManager.getInstance().consume(ctx, event);
	}

	public void end(Context ctx) throws Exception {
		EventManager.getInstance().end(ctx);		
	}

	public void finish(Context ctx) throws Exception {
		EventManager.getInstance().finish(ctx);		
	}
	
}
