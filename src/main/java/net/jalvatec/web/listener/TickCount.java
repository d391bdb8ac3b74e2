/*
 * Session listener that keeps a live session count and a running total in Public, then fires a
 * session create or destroy event with the event object under key hse.
 */
package net.jalvatec.web.listener;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import net.jalvatec.web.common.MsgConstants;
import net.jalvatec.web.common.Public;
import net.jalvatec.web.logic.event.EventManager;

public class TickCount implements HttpSessionListener {
	@Override
	public void sessionCreated(HttpSessionEvent hse) {
		// 用户计数器+1
		synchronized (Public.class) {
			Public.TickCount++;
			Public.AllCount++;
		}
		
		// session created event
		EventManager.getInstance().fireEvent(MsgConstants.EVENT_CODE_SESSION_CREATE, "hse", hse);
	}
	
	@Override
	public void sessionDestroyed(HttpSessionEvent hse) {
		// 用户计数器-1
		synchronized (Public.class) {
			Public.TickCount--;
			// Floored at 1: a count of 1 that drops to 0 is set back to 1.
			Public.TickCount = Public.TickCount < 1 ? 1 : Public.TickCount;
		}
		
		// session destroyed event
		EventManager.getInstance().fireEvent(MsgConstants.EVENT_CODE_SESSION_DESTROY, "hse", hse);
	}
}
