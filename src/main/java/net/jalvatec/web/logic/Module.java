/*
 * Holds the fields of one named module and answers lookups on them. Each added field goes into the
 * instance's own list. Unless it is disabled, it also goes into one of three static group lists
 * (must, other, more) keyed by module name, so Modules sharing a name share those lists.
 * Single-field lookups scan the own list, while group queries read the static lists.
 */
package net.jalvatec.web.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class Module {
	private static Logger log = Logger.getLogger(Module.class);
	
	public static final String DEFAULT = "Default";
	
	private String name;
	private Module parent;
	private String description;
	private List<Field> fields = new ArrayList<Field>();
	
	private static Map<String, List<Field>> mustCaches = new HashMap<String, List<Field>>();
	private static Map<String, List<Field>> otherCaches = new HashMap<String, List<Field>>();
	private static Map<String, List<Field>> moreCaches = new HashMap<String, List<Field>>();
	
	private void checkError(){
	}
	
	public Module(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}
	
	protected Field addField(Node node){
		Field field = new Field(node);
		return addField(field);
	}
	
	/**
	 * Disabled fields stay in the raw list but join no group. The group name is matched exactly
	 * here, and any value other than must or other lands in the more list.
	 */
	private void addToGroup(Field field){
		if(field.getDisable()){
			return;
		}
		
		if(field.getGroup().equals(Field.ATTR_GROUP_MUST)){
			List<Field> groupFields = mustCaches.get(this.name);
			if(groupFields == null){
				groupFields = new ArrayList<Field>();
				mustCaches.put(this.name, groupFields);
			}
			groupFields.add(field);
		}else if(field.getGroup().equals(Field.ATTR_GROUP_OTHER)){
			List<Field> groupFields = otherCaches.get(this.name);
			if(groupFields == null){
				groupFields = new ArrayList<Field>();
				otherCaches.put(this.name, groupFields);
			}
			groupFields.add(field);
		}else{
			List<Field> groupFields = moreCaches.get(this.name);
			if(groupFields == null){
				groupFields = new ArrayList<Field>();
				moreCaches.put(this.name, groupFields);
			}
			groupFields.add(field);
		}
	}
	
	public Field addField(Field field){
		this.fields.add(field);
		this.addToGroup(field);
		return field;
	}
	
	public Module getParent(){
		return parent;
	}
	
	public void setParent(Module parent){
		this.parent = parent;
	}
	
	/**
	 * Returns the first field, in insertion order, whose chosen attribute matches. Dublin values
	 * compare case-insensitively and the other three exactly. An unknown type code matches
	 * nothing, so the miss is logged and null is returned.
	 */
	private Field getFieldByTypeAndValue(int type, String value){
		this.checkError();
		for(Field field : this.fields){
			switch(type){
				case ModuleFactory.MODULE_DUBLIN:{
					if(field.getDubulin().equalsIgnoreCase(value)){
						return field;
					}
					break;
				}
				case ModuleFactory.MODULE_LABEL:{
					if(field.getLabel().equals(value)){
						return field;
					}
					break;
				}
				case ModuleFactory.MODULE_NEFIELD:{
					if(field.getNefield().equals(value)){
						return field;
					}
					break;
				}
				case ModuleFactory.MODULE_TYPE:{
					if(field.getType().equals(value)){
						return field;
					}
					break;
				}
			}
		}
		log.info(String.format("%d %s not found", type, value));
		return null;
	}
	
	public Field getFieldByDublin(String value){
		return getFieldByTypeAndValue(ModuleFactory.MODULE_DUBLIN, value);
	}
	
	public Field getFieldByLabel(String value){
		return getFieldByTypeAndValue(ModuleFactory.MODULE_LABEL, value);
	}
	
	public Field getFieldByNEField(String value){
		return getFieldByTypeAndValue(ModuleFactory.MODULE_NEFIELD, value);
	}
	
	public Field getFieldByType(String value){
		return getFieldByTypeAndValue(ModuleFactory.MODULE_TYPE, value);
	}
	
	/**
	 * The group name is matched case-insensitively here. The cached list itself is returned, so
	 * changes to it reach the module. A module with no fields in that group gets a new empty list.
	 */
	public List<Field> getFieldByGroup(String value){
		this.checkError();
		
		List<Field> result = null;
		if(value.equalsIgnoreCase(Field.ATTR_GROUP_MUST)){
			result = mustCaches.get(this.name);
		}else if(value.equalsIgnoreCase(Field.ATTR_GROUP_OTHER)){
			result = otherCaches.get(this.name);
		}else{
			result = moreCaches.get(this.name);
		}

		if(result == null){
			result = new ArrayList<Field>();
		}
		return result;
	}
	
	/**
	 * Builds a fresh list of the enabled fields in must, other, more order: fields added as more M
	 * and then must A give [A, M].
	 */
	public List<Field> getAllFields(){
		this.checkError();

		List<Field> result = new ArrayList<Field>();
		result.addAll(getFieldByGroup(Field.ATTR_GROUP_MUST));
		result.addAll(getFieldByGroup(Field.ATTR_GROUP_OTHER));
		result.addAll(getFieldByGroup(Field.ATTR_GROUP_MORE));
		
		return result;
	}
	
	/**
	 * Returns the live list of every added field, disabled ones included.
	 */
	public List<Field> getRawFields(){
		this.checkError();
		return this.fields;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public String getDescription(){
		return this.description;
	}
}
