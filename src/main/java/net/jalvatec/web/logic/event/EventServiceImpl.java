package net.jalvatec.web.logic.event;

import java.util.ArrayList;
import java.util.List;

import net.jalvatec.web.common.Public;

import org.dspace.services.EventService;
import org.dspace.services.model.Event;
import org.dspace.services.model.EventListener;

/**
 * the irp event service implement of EventService.
 * @Class Name EventServiceImpl
 */
public class EventServiceImpl implements EventService {

	private static EventService  eventService;
	
	private List<EventListener> listeners = new ArrayList<EventListener>();
	
	@Override
	public void fireEvent(Event event) {
		// Listeners run synchronously on the caller's thread, in registration order.
		for (EventListener listener : listeners) {
			listener.receiveEvent(event);
		}
	}

	@Override
	public void queueEvent(Event event) {
		// lite service Not to support the event queue.
	}

	@Override
	public void registerEventListener(EventListener listener) {
		listeners.add(listener);
	}

	/**
	 * Registers eventListener.1, eventListener.2 and so on, stopping at the first missing index.
	 * For example, beans 1, 2 and 4 register only 1 and 2.
	 */
	public static EventService getInstance(){
		if( eventService != null ){
			return eventService;
		}
		eventService = (EventService) Public.Context.getBean("eventService");
		int idx = 1;
		// registers the numbered event listener beans
		while ( Public.Context.containsBean("eventListener."+idx) ) {
			eventService.registerEventListener((EventListener) Public.Context.getBean("eventListener."+idx));
			idx++;
		}
		return eventService;
	}
}
