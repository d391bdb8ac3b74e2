/*
 * Collects metadata values, file streams with optional descriptions, a license text and a target
 * collection, then turns them into a DSpace item in one submit call. Callers fill it through
 * addMetadata, addBitstream, setCollection and setLicense before calling submit, and
 * submit(EPerson) wraps submit(Context) with a fresh context. With duplicate set, submit first
 * searches the collection for an item with the same title and rebuilds that item instead of
 * creating a new workspace item. Along the way it writes the ORIGINAL, thumbnails and LICENSE
 * bundles, fires item events through EventManager and commits the context.
 */
package net.jalvatec.web.logic;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import net.jalvatec.web.common.MsgConstants;
import net.jalvatec.web.controller.FileUpload;
import net.jalvatec.web.logic.event.EventManager;
import net.jalvatec.web.logic.event.IrpEvent;
import net.jalvatec.web.utils.ImageUtils;
import net.jalvatec.web.utils.Utility;

import org.apache.log4j.Logger;
import org.dspace.authorize.AuthorizeException;
import org.dspace.authorize.AuthorizeManager;
import org.dspace.content.Bitstream;
import org.dspace.content.BitstreamFormat;
import org.dspace.content.Bundle;
import org.dspace.content.Collection;
import org.dspace.content.FormatIdentifier;
import org.dspace.content.Item;
import org.dspace.content.WorkspaceItem;
import org.dspace.core.Constants;
import org.dspace.core.Context;
import org.dspace.eperson.EPerson;
import org.dspace.eperson.Group;
import org.dspace.workflow.WorkflowManager;

public class ItemQuickSubmitter {

	private final static Logger log = Logger.getLogger(ItemQuickSubmitter.class);

	/**
	 * Keyed by dotted metadata name such as dc.title; each key keeps its values in insertion
	 * order, so repeated fields stay repeated.
	 */
	private HashMap<String, List<String>> metadatas = new HashMap<String, List<String>>();
	
	/**
	 * Created on the first addBitstream; while null, submit leaves the ORIGINAL bundle empty. A
	 * second stream under the same name replaces the first.
	 */
	private HashMap<String, InputStream> attachments;
	
	private HashMap<String, String> descripts = new HashMap<String, String>();
	
	private Collection collection;
	
	private boolean duplicate;
	
	private String license;
	
	private HttpServletRequest request;
	
	public ItemQuickSubmitter(HttpServletRequest request){
		this.request = request;
	}
	
	public void setCollection(Collection collection){
		this.collection = collection;
	}
	
	public Collection getCollection(){
		return collection;
	}
	
	public void addMetadata(String key,String value){
		List<String> metadata = metadatas.get(key);
		if(metadata == null){
			metadata = new ArrayList<String>();
			metadatas.put(key,metadata);
		}
		metadata.add(value);
	}
	
	public List<String> getMetadata(String key){
		return metadatas.get(key);
	}
	
	public void addBitstream(String name,InputStream in, String descript){
		if(attachments == null){
			attachments = new HashMap<String, InputStream>();
		}

		attachments.put(name,in);
		if(descript != null){
			descripts.put(name, descript);
		}
	}
	
	public boolean isDuplicate() {
		return duplicate;
	}


	
	public void setDuplicate(boolean duplicate) {
		this.duplicate = duplicate;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public Item submit(Context context) throws Exception{
		// Returns null without touching the repository when the collection, current user, metadata
		// or license is missing.
		if(collection == null || context.getCurrentUser()==null ||
				metadatas.size() == 0 || license == null 
				){
			log.error("Collection or user or license or metadata is empty " + collection + " " + context.getCurrentUser() + " " + metadatas.size() + " "+ license);
			return null;
		}
		// Authorization is switched off so bundles, bitstreams and policies can be written
		// regardless of the user's rights; the finally block restores it on every exit.
		context.turnOffAuthorisationSystem();
		
		try {
			WorkspaceItem wsi = null;
			Item item = null;
			
			boolean found = false;
			 
			// The query matches the first dc.title value, escaped, as an exact phrase within
			// collection location l plus the collection ID; only the first hit is used.
			if(duplicate){
				List<Item> dupItems = new ArrayList<Item>();
				Querier.findItems(context,"(title:\"" + escapePhrase(getMetadata("dc.title").get(0)) + "\")AND(location:\"l" + collection.getID() + "\")",0,1,dupItems);
				if(dupItems.size() > 0){
					found = true;
					item = dupItems.get(0);
				}
			}

			// An existing item is emptied of all metadata and of its ORIGINAL, LICENSE and
			// thumbnails bundles, so the steps below rebuild it entirely from this submitter's
			// data.
			if(found){
				item.clearMetadata("*", "*", "*", "*");
				Bundle[] bundles = item.getBundles("ORIGINAL");
				if(bundles != null){
					for(Bundle bundle : bundles) item.removeBundle(bundle);
				}
				bundles = item.getBundles("LICENSE");
				if(bundles != null){
					for(Bundle bundle : bundles) item.removeBundle(bundle);
				}
				bundles = item.getBundles("thumbnails");
				if(bundles != null){
					for(Bundle bundle : bundles) item.removeBundle(bundle);
				}
				item.update();
			}else{
				wsi = WorkspaceItem.create(context,collection, false);
				item = wsi.getItem();
			}
			
			Iterator<String> dublins = metadatas.keySet().iterator();
			for(;dublins.hasNext();){
				String dublin = dublins.next();
				List<String> values = metadatas.get(dublin);
				for(String value:values){
					// Each dotted key is split into the three parts passed as schema, element and
					// qualifier, with no language.
					String[] dcElements = Utility.splitMetadata(dublin);
					item.addMetadata(dcElements[0], dcElements[1],dcElements[2], null, value);
				}
			}
			
			// The add event fires after metadata is set but before any files or the license exist.
			IrpEvent event = IrpEvent.buildIrpEvent();
			event.setCode(MsgConstants.EVENT_CODE_ITEM_ADD).addContext(context).addObject("item", item).addObject("request",request);			
			EventManager.getInstance().fireEvent(event);
			
			List<Bitstream> imageBitstreams = new ArrayList<Bitstream>();
			
			Bundle bundle = item.createBundle("ORIGINAL");
			if(attachments != null){
				for(Iterator<String> bitNames = attachments.keySet().iterator();bitNames.hasNext();){
					String bitName = bitNames.next();
					InputStream attStream = attachments.get(bitName);
					Bitstream bit = bundle.createBitstream(attStream);
					// Images are picked by file-name extension, ignoring case, so photo.JPG
					// qualifies; they are kept for thumbnail generation after all files are
					// stored.
					if(bitName.toLowerCase().endsWith(".jpg") || bitName.toLowerCase().endsWith(".jpeg")
							|| bitName.toLowerCase().endsWith(".png")|| bitName.toLowerCase().endsWith(".gif")){
						imageBitstreams.add(bit);
					}
					// The name is set before the format is guessed because FormatIdentifier
					// matches on the bitstream name's extension.
					bit.setName(bitName);
					BitstreamFormat bitstreamformat = FormatIdentifier.guessFormat(context, bit);
					bit.setFormat(bitstreamformat);
	
					String descript = descripts.get(bitName);
					if(descript!=null){
						bit.setDescription(descript);
					}
							
					bit.update();
					attStream.close();
				}			
			}
			bundle.update();
			
			if(imageBitstreams.size() != 0){
				// Thumbnail failures are only logged, so a bad image does not stop the submission.
				try{
					Bundle thumbBundle = item.createBundle("thumbnails");                                        
					for(Bitstream bi : imageBitstreams){
						InputStream in = bi.retrieve();
						BufferedImage srcImg = ImageIO.read(in);
						in.close();
						// Each image is scaled using bounds of 206 and 108 and stored as a
						// separate bitstream named like its source. Its source is set to the
						// original bitstream's ID so the pair can be linked.
						int[] sizes = ImageUtils.getScaleSize(srcImg, 206, 108);
						BufferedImage destImg = ImageUtils.stratchImg(srcImg, sizes[0], sizes[1]);
						InputStream thumbIn = ImageUtils.store(destImg,bi.getName());
						Bitstream thumbbit = FileUpload.createBitstream(context, thumbIn);
						//thumnail的权限设置为开放（读权限0，匿名组0）
						AuthorizeManager.addPolicy(context, thumbbit, Constants.READ, Group.find(context, 0));
						
						thumbbit.setName(bi.getName());
						thumbbit.setFormat(bi.getFormat());
						
						//设置thumnail关联的原始bit的id
						thumbbit.setSource(String.valueOf(bi.getID()));
						
						thumbbit.update();
						thumbBundle.addBitstream(thumbbit);
						thumbIn.close();
					}
					thumbBundle.update();					
				}catch (Exception e) {
					log.error(e.getMessage(),e);
				}
			}
			
			Bundle licenseBundle = item.createBundle("LICENSE");
			// The license text is stored as a UTF-8 bitstream in the License format.
			InputStream licenseStream = Utility.string2InputStream(getLicense(),"utf-8");
			BitstreamFormat bitstreamformat = BitstreamFormat.findByShortDescription(context, "License");
			Bitstream bit = licenseBundle.createBitstream(licenseStream);
			licenseStream.close();
			bit.setFormat(bitstreamformat);
			bit.setName("License");
			bit.update();
			licenseBundle.update();		
			
			event = IrpEvent.buildIrpEvent();
			// A new item enters the workflow from its workspace item and fires an install event; a
			// reused item is only updated and fires an update event.
			if(!found){
				WorkflowManager.start(context, wsi);
				event.setCode(MsgConstants.EVENT_CODE_ITEM_INSTALL).addContext(context).addObject("item", item).addObject("request",request);			
			}else{
				item.update();
				event.setCode(MsgConstants.EVENT_CODE_ITEM_UPDATE).addObject("item", item).addObject("request",request).addContext(context);
			}
			EventManager.getInstance().fireEvent(event);
			
			// The commit comes after both events, so event handlers receive this same context
			// before its changes are committed.
			context.commit();
			log.info("Item submit successful");
			return item;			
		}catch(IllegalStateException e){
			// Only these four exception types turn into a null result; any other exception
			// propagates to the caller.
			e.printStackTrace();
			log.error(e.getMessage(),e);
			return null;
		}catch(IOException e){
			e.printStackTrace();
			log.error(e.getMessage(),e);
			return null;
		}catch(SQLException e){
			e.printStackTrace();
			log.error(e.getMessage(),e);
			return null;
		}catch(AuthorizeException e){
			e.printStackTrace();
			log.error(e.getMessage(),e);
			return null;
		}finally{
			context.restoreAuthSystemState();
			// also the attachments left open when a step failed
			if(attachments != null){
				for(InputStream attStream : attachments.values()) attStream.close();
			}
		}
	}
	
	/**
	 * Backslash-escapes backslashes and double quotes so the title can sit inside a quoted query
	 * phrase; for example He said "hi" becomes He said \"hi\". Null stays null.
	 */
	private static String escapePhrase(String text) {
		if (text == null) return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '"') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Runs submit(Context) in its own context acting as the given person; the finally block aborts
	 * that context whenever it is still valid, discarding anything left uncommitted.
	 */
	public Item submit(EPerson eperson) throws Exception{
		Context context = null;
		try {
			context = new Context();
			context.turnOffAuthorisationSystem();
			context.setCurrentUser(eperson);
			return submit(context);
		}finally{
			if (context != null && context.isValid())
				context.abort();
		}	
	}
}
