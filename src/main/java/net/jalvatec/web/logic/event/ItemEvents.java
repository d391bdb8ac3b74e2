/*
 * Bridges the event service to EventManager. Each IrpEvent received is handed to
 * EventManager.dispatch, and any other event type is ignored.
 */
package net.jalvatec.web.logic.event;

import org.dspace.services.model.Event;
import org.dspace.usage.AbstractUsageEventListener;

/**
 * Class ItemEvents
 */
public class ItemEvents extends AbstractUsageEventListener {
	
	@Override
	public void receiveEvent(Event anyEvent) {
		if (anyEvent instanceof IrpEvent) {
			IrpEvent event = (IrpEvent)anyEvent;
			EventManager.getInstance().dispatch(event);
		}
	}
	
}
