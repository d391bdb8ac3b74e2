/*
 * Base for upload controllers. POST requests are cast to Spring's multipart request and passed to
 * the subclass's process method, while GET renders nothing. It also holds a configurable upload
 * folder path. A static helper stores an input stream as a DSpace bitstream and queues its
 * creation event on the given context.
 */
package net.jalvatec.web.controller;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.dspace.content.Bitstream;
import org.dspace.core.Constants;
import org.dspace.core.Context;
import org.dspace.core.LogManager;
import org.dspace.event.Event;
import org.dspace.storage.bitstore.BitstreamStorageManager;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

public abstract class FileUpload extends ResourceController {
	private static final Logger log = Logger.getLogger(FileUpload.class);

	private String uploadFolder;

	protected abstract ModelAndView process(Context context,
			MultipartHttpServletRequest request,
			HttpServletResponse response) throws Exception;
	
	@Override
	public ModelAndView handleGet(Context context,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return null;
	}

	@Override
	public ModelAndView handlePost(Context context,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Precondition: a multipart resolver must already have wrapped the request, otherwise this
		// cast throws ClassCastException.
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		
		return process(context, multipartRequest, response);
	}

	public String getUploadFolder() {
		return uploadFolder;
	}

	public void setUploadFolder(String uploadFolder) {
		this.uploadFolder = uploadFolder;
	}
	
	public static Bitstream createBitstream(Context context,
			InputStream is) throws IOException, SQLException {
		// The stream is stored first, and the returned id is then used to load the Bitstream, pass
		// null to setFormat and queue a CREATE event; nothing is committed here, so the caller's
		// context must be completed.
		int bitstreamID = BitstreamStorageManager.store(context, is);
		log.info(LogManager.getHeader(context, "create_bitstream",
				"bitstream_id=" + bitstreamID));

		Bitstream bitstream = Bitstream.find(context, bitstreamID);
		bitstream.setFormat(null);

		context.addEvent(new Event(Event.CREATE, Constants.BITSTREAM,
				bitstreamID, null));
		return bitstream;
	}
}
