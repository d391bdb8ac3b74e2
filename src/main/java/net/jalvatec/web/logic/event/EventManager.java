/*
 * Holds the application's event hooks in static state behind a lazily created singleton. There are
 * two kinds of hook: DSpace consumers, driven through initialize, consume, end and finish, and
 * EventInf listeners, which dispatch feeds. fireEvent builds an IrpEvent and passes it to the
 * event service, and listeners such as ItemEvents route it back into dispatch. When the
 * ignoreevent setting is true, the lifecycle, fire, attach and dispatch methods return at once.
 */
package net.jalvatec.web.logic.event;

import java.util.ArrayList;
import java.util.List;

import net.jalvatec.web.utils.Utility;

import org.apache.log4j.Logger;
import org.dspace.core.Context;
import org.dspace.event.Consumer;
import org.dspace.event.Event;

public class EventManager {
	
	private static final Logger log = Logger.getLogger(EventManager.class);
	
	private static EventManager eventManager;
	
	private static List<Consumer> consumers = new ArrayList<Consumer>();
	
	private static List<EventInf> eventInfs = new ArrayList<EventInf>();
	
	private static boolean ignoreEvent = false;
	
	public static EventManager getInstance(){
		if( eventManager == null ){
			// The setting is read only when the singleton is first created, so later changes have
			// no effect.
			String ignoreEventSetting = Utility.getSysConfigProperty("ignoreevent");
			if ( ignoreEventSetting != null 
					&& ignoreEventSetting.equalsIgnoreCase("true")) {
				ignoreEvent = true;
				log.info("irp 3 event manager is ignore");
			}
			eventManager = new EventManager();
		}
		return eventManager;
	}
	
	
	/**
	 * Duplicates are judged by class name, so a second instance of a consumer class that is
	 * already added is dropped. Returns this either way, for chaining.
	 */
	public EventManager addConsumer( Consumer consumer ){
		String name = consumer.getClass().getName();
		for (Consumer added : consumers) {
			if ( added.getClass().getName().equals(name) ) {
				return this;
			}
		}
		consumers.add(consumer);
		return this;
	}

	public void initialize() throws Exception {
		if (ignoreEvent) {
			return;
		}
		for(Consumer consumer : consumers ){
			consumer.initialize();
		}
	}

	public void consume(Context ctx, Event event) throws Exception {
		if (ignoreEvent) {
			return;
		}
		// Consumers run in the order they were added. An exception from one stops the loop and
		// reaches the caller.
		for(Consumer consumer : consumers ){
			consumer.consume(ctx, event);
		}
	}

	public void end(Context ctx) throws Exception {
		if (ignoreEvent) {
			return;
		}
		for(Consumer consumer : consumers ){
			consumer.end(ctx);
		}
	}

	public void finish(Context ctx) throws Exception {
		if (ignoreEvent) {
			return;
		}
		for(Consumer consumer : consumers ){
			consumer.finish(ctx);
		}
	}
	
	
	public void fireEvent( int code , String key , Object value ){
		if (ignoreEvent) {
			return;
		}
		IrpEvent event = IrpEvent.buildIrpEvent();
		event.setCode(code);
		// The extra object is attached only when both key and value are non-null.
		if( key != null && value != null ){
			event.addObject(key, value);
		}
		fireEvent(event);
	}
	
	public void fireEvent( int code ) {
		fireEvent(code, null, null);
	}
	
	public void fireEvent( IrpEvent event ){
		if (ignoreEvent) {
			return;
		}
		Utility.getEventService().fireEvent(event);
	}

	public void attachEvent( EventInf eventInf ){
		if (ignoreEvent) {
			return;
		}
		// Uses equals, so a listener attached twice is still called only once per dispatch.
		if( !eventInfs.contains(eventInf) ){
			eventInfs.add(eventInf);
		}
	}
	
	public void dispatch( IrpEvent event ){
		if (ignoreEvent) {
			return;
		}
		for(EventInf et : eventInfs ){
			et.dispath(event);
		}
	}
	
}
