/*
 * DSpace event consumer that keeps a full-text index in step with repository changes. consume
 * collects, without duplicates, the handles of newly installed items and the IDs of deleted
 * bitstreams. end then indexes each bitstream in the first ORIGINAL bundle of every collected item
 * and removes the deleted IDs from the index, using the FulltextIndexer bean from Public.Context.
 * Both lists are set back to null after end, so each batch of events starts fresh, and without
 * Public.Context events are ignored.
 */
package net.jalvatec.web.consumer;

import java.util.ArrayList;
import java.util.List;

import net.jalvatec.web.common.Public;
import net.jalvatec.web.logic.FulltextIndexerInf;
import net.jalvatec.web.utils.Utility;

import org.apache.log4j.Logger;
import org.dspace.content.Bitstream;
import org.dspace.content.Bundle;
import org.dspace.content.Item;
import org.dspace.core.Constants;
import org.dspace.core.Context;
import org.dspace.event.Consumer;
import org.dspace.event.Event;
import org.dspace.handle.HandleManager;

// for indexing ---------------

public class FulltextConsumer implements Consumer {

  private static final Logger log = Logger.getLogger(FulltextConsumer.class);

  /**
   * Null between batches; the first consume after end creates both lists.
   */
  private List<String> objectsToUpdate = null;

  private List<Integer> idsToDelete = null;

  public void initialize() throws Exception {
  }

  public void consume(Context ctx, Event event) throws Exception {
    if (Public.Context==null) {
      Utility.debug("public context is empty.");
      return;
    }
    Utility.debug("---------------------- start -------------------------");
    if (objectsToUpdate == null) {
      objectsToUpdate = new ArrayList<String>();
      idsToDelete = new ArrayList<Integer>();
    }
    // Only item installs and bitstream deletions are collected; other event types fall through and
    // are ignored.
    if (event.getEventType() == Event.INSTALL && event.getSubjectType() == Constants.ITEM) {
      String handle = event.getDetail();
      // Skips null handles and repeats, so an item installed twice in one batch is indexed once.
      if (handle==null || objectsToUpdate.contains(handle)) return;
      objectsToUpdate.add(handle);
    } else if (event.getEventType() == Event.DELETE && event.getSubjectType() == Constants.BITSTREAM) {
      Integer id = event.getSubjectID();
      if (id==null || idsToDelete.contains(id)) return;
      idsToDelete.add(id);
    }
  }

  public void end(Context ctx) throws Exception {

    if (Public.Context==null) return;

    if (objectsToUpdate != null && idsToDelete != null) {

      Utility.debug("---------------------- end -------------------------");

      FulltextIndexerInf indexer = (FulltextIndexerInf)Public.Context.getBean("FulltextIndexer");
      // With no indexer, or with indexing disabled, the batch is discarded rather than kept for
      // later.
      if (indexer==null || !indexer.getEnable()) {
        objectsToUpdate = null;
        idsToDelete = null;
        return;
      }

      for (String handle : objectsToUpdate) {

        if (handle != null && !idsToDelete.contains(handle)) {
          try {
            Item item = (Item)HandleManager.resolveToObject(ctx, handle);
            // Only the first ORIGINAL bundle is read. An item with no bundle or no bitstreams is
            // skipped through continue.
            Bundle[] bundles = item.getBundles("ORIGINAL");
            if (bundles == null || bundles.length == 0) continue;
            Bitstream[] bits = bundles[0].getBitstreams();
            if (bits == null || bits.length == 0) continue;
            for (Bitstream bit : bits) {
              indexer.indexContent(ctx, bit, true);
              Utility.debug(String.format("bitstream indexed %d", bit.getID()));
              log.debug("Indexed " + Constants.typeText[bit.getType()]
                  + ", id=" + bit.getID());
            }
          } catch (Exception e) {
            // An error on one item is logged, and the loop moves on to the next handle.
            log.error("Failed while indexing object: ", e);
          }
        }
      }
      for (Integer id : idsToDelete) {
        try {
          // Each ID is unindexed separately, so one failure does not stop the rest.
          indexer.unIndexContent(ctx, id);
          if (log.isDebugEnabled()) {
            log.debug("UN-Indexed Item, handle=" + id);
          }
        } catch (Exception e) {
          log.error("Failed while UN-indexing object: " + id, e);
        }
      }
    }
    objectsToUpdate = null;
    idsToDelete = null;

  }

  public void finish(Context ctx) throws Exception {
  }

}
