/*
 * Receives each IrpEvent that EventManager.dispatch hands to its attached listeners.
 */
package net.jalvatec.web.logic.event;

public interface EventInf {
	
	void dispath( IrpEvent event );
	
}
