/*
 * DSpace event consumer that only traces its lifecycle. When Public.isDebug is set, each callback
 * writes a debug line through Utility.debug, and consume includes the event's text form; otherwise
 * each callback returns at once.
 */
package net.jalvatec.web.consumer;

import net.jalvatec.web.common.Public;
import net.jalvatec.web.utils.Utility;

import org.dspace.core.Context;
import org.dspace.event.Consumer;
import org.dspace.event.Event;

public class DebugConsumer implements Consumer {

  public void initialize() throws Exception {
    if (!Public.isDebug) return;
    Utility.debug("DebugConsumer initialize");
  }

  public void consume(Context ctx, Event event) throws Exception {
    if (!Public.isDebug) return;
    Utility.debug("DebugConsumer consume: " + event.toString());
  }

  public void end(Context ctx) throws Exception {
    if (!Public.isDebug) return;
    Utility.debug("DebugConsumer end");
  }

  public void finish(Context ctx) throws Exception {
    if (!Public.isDebug) return;
    Utility.debug("DebugConsumer finish");
  }

}
