/*
 * Extends the DSpace service Event with an integer code and a string-keyed map of extra objects.
 * This lets an event carry an item, an item id or a Context to the listeners that
 * EventManager.dispatch reaches. The static builders create events of type "IRP3Event", fill the
 * map and set the code from MsgConstants. setCode, addObject and addContext return this, so calls
 * can be chained.
 */
package net.jalvatec.web.logic.event;

import java.util.HashMap;
import java.util.Map;

import net.jalvatec.web.common.MsgConstants;

import org.dspace.content.Item;
import org.dspace.core.Context;
import org.dspace.services.model.Event;

public class IrpEvent extends Event {

	
	/**
	 * Stays -1 when neither a constructor nor setCode supplies a code, as with the one-argument
	 * and user-id constructors.
	 */
	private int code = -1;
	
	/**
	 * Putting a key again replaces its earlier value; addContext and getContext share the "ctx"
	 * key.
	 */
	private Map<String, Object> extObjects = new HashMap<String, Object>();
	
	private static final long serialVersionUID = 1L;

	public IrpEvent(String eventType) {
		super(eventType, null, null, null, null, false);
	}
	
	public IrpEvent(String eventType , int code ) {
		super(eventType, null, null, null, null, false);
		this.code = code;
	}
	
	public IrpEvent(String eventType , String resource , boolean modifying , int code ) {
		super(eventType, resource, null, null, null, modifying);
		this.code = code;
	}
	
	public IrpEvent(String eventType , String resource , boolean modifying , boolean localOnly , int code ) {
		// A true localOnly limits the event to the LOCAL scope, while false passes null scopes to
		// Event.
		super(eventType, resource, null, null, (localOnly ? new Event.Scope[]{Event.Scope.LOCAL} : null), modifying);
		this.code = code;
	}
	
	public IrpEvent(String eventType, String resourceReference,
			String userId, boolean modifying) {
		super(eventType, resourceReference, userId, null, null, modifying);
	}
	
	/**
	 * set the event code.
	 * @param value
	 * @return
	 */
	public IrpEvent setCode( int value ) {
		this.code = value;
		return this;
	}
	
	/**
	 * the method is get the event code.
	 */
	public int getCode() {
		return this.code;
	}
	
	/**
	 * the method is add the other data.
	 * @param key
	 * @param value
	 * @return
	 */
	public IrpEvent addObject( String key , Object value ) {
		this.extObjects.put(key, value);
		return this;
	}
	
	/**
	 * IRP inner method.
	 * @param context
	 * @return IrpEvent
	 */
	public IrpEvent addContext( Context context ) {
		this.extObjects.put("ctx", context);
		return this;
	}
	
	public Object getObject( String key ) {
		return this.extObjects.get(key);
	}
	
	/*
	 * get the Context. null when none was added.
	 */
	public Context getContext() {
		// A value that is not a Context, stored under "ctx" through addObject, makes this cast
		// throw ClassCastException.
		return (Context)this.extObjects.get("ctx");
	}
	
	/**
	 * the static method to build the event object.
	 * @return IrpEvent instance. not null always.
	 */
	public static IrpEvent buildIrpEvent() {
		return new IrpEvent("IRP3Event");
	}
	
	/* ******************************************************************************
	 * IRP3
	 * *****************************************************************************/
	public static IrpEvent buildItemInstallEvent( Context context , Item item ) {
		IrpEvent event = new IrpEvent("IRP3Event");
		event.addObject("item", item);
		event.addContext(context);
		event.setCode(MsgConstants.EVENT_CODE_ITEM_INSTALL);
		return event;
	}
	
	public static IrpEvent buildItemRemoveEvent( Context context , int itemid) {
		IrpEvent event = new IrpEvent("IRP3Event");
		// The int id is boxed, so getObject("itemid") returns an Integer.
		event.addObject("itemid", itemid);
		event.addContext(context);
		event.setCode(MsgConstants.EVENT_CODE_ITEM_DELETE);
		return event;
	}
	
	public static IrpEvent buildItemUpdateEvent( Context context , Item item ) {
		IrpEvent event = new IrpEvent("IRP3Event");
		event.addObject("item", item);
		event.addContext(context);
		event.setCode(MsgConstants.EVENT_CODE_ITEM_UPDATE);
		return event;
	}
	
	
}
