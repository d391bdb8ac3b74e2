/*
 * Looks up and registers fields of the dc metadata schema. The schema is loaded once at class
 * initialization using a short-lived context that is aborted afterwards, and both methods reload
 * it from the caller's context if that first lookup left it null.
 */
package net.jalvatec.web.logic;

import java.io.IOException;
import java.sql.SQLException;

import net.jalvatec.web.utils.Utility;

import org.apache.log4j.Logger;
import org.dspace.authorize.AuthorizeException;
import org.dspace.content.MetadataField;
import org.dspace.content.MetadataSchema;
import org.dspace.content.NonUniqueMetadataException;
import org.dspace.core.Context;

public class MetadataManager {
	private final static Logger log = Logger.getLogger(MetadataManager.class);
	
	private static MetadataSchema dc;
	
	static{
			Context context = null;
			try {
				context = new Context();
				dc = MetadataSchema.find(context, "dc");
			} catch (SQLException e) {
				e.printStackTrace();
				log.error(e.getMessage(),e);
			}finally{
				if(context != null) context.abort();
			}
	}

	/**
	 * Uses parts 1 and 2 of the split name as element and qualifier, treating a null or *
	 * qualifier as none; e.g. dc.contributor.* registers element contributor without a qualifier.
	 * The field is created only when it is not already present, and the method returns true either
	 * way.
	 */
	public static boolean registerMetadataField(Context context,Field field) throws SQLException, AuthorizeException, IOException, NonUniqueMetadataException{
		String dublin = field.getDubulin();

		String[] dublinElements = Utility.splitMetadata(dublin);
		String element = dublinElements[1];
		String qualifier = (dublinElements[2] != null && !dublinElements[2].equals("*"))?dublinElements[2]:null;
		if(dc == null) dc = MetadataSchema.find(context, "dc");

		MetadataField mfield = MetadataField.findByElement(context, dc.getSchemaID(), element, qualifier);
		
		if(mfield == null){
			mfield = new MetadataField(dc);
			mfield.setElement(element);
			mfield.setQualifier(qualifier);
			mfield.create(context);
			log.info("dc."  + element + "." + qualifier + " created");
		}else{
			log.info("dc."  + element + "." + qualifier + " skipped");
		}
		return true;
	}

	public static String[] spiltMetadata(String metadata){
		return metadata.split("\\.");
	}
	
	/**
	 * Reads the element and optional qualifier from positions 1 and 2 of the dotted name, always
	 * in the dc schema whatever the first part says. For example, dc.title looks up element title
	 * with no qualifier. A name without a dot throws, and an unknown field gives -1.
	 */
	public static int getFieldIdFromMetadata(Context context,String metadata) throws SQLException, AuthorizeException{
		String[] metas = metadata.split("\\.");
		if(metas.length == 1){
			throw new SQLException("metadata is invalid");
		}
		String[] eles = {null,null};
		eles[0] = metas[1];
		if(metas.length > 2){
			eles[1] = metas[2];
		}
		if(dc == null) dc = MetadataSchema.find(context, "dc");
		MetadataField field = MetadataField.findByElement(context, dc.getSchemaID(), eles[0], eles[1]);
		if(field == null){
			return -1;
		}
		return field.getFieldID();
	}
}
