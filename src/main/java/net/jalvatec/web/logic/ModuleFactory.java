/*
 * Loads module definitions once from an XML resource and builds one Module per definition, with
 * fields inherited along a depends chain. initialize parses every module element into a TreeNode
 * and links the nodes under the Default root or the parentless nullNode. It then builds the
 * modules so that each parent exists before its children merge its fields. Built modules are
 * cached by name in a static map, which getModule and getModules read after triggering
 * initialization.
 */
package net.jalvatec.web.logic;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.jalvatec.web.utils.Utility;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModuleFactory {
	private static Logger log = Logger.getLogger(ModuleFactory.class);
	private static HashMap<String, Module> modules = new HashMap<String, Module>();
	private static List<String> moduleNames;
	
	/**
	 * rootNode is the root for modules that depend on Default. nullNode gathers modules with no
	 * depends value, because their parent name reads as empty.
	 */
	protected static TreeNode rootNode = new TreeNode(Module.DEFAULT, null, null);
	protected static TreeNode nullNode = new TreeNode("", null, null);
	
	private static boolean hasInitialized = false;
	/**
	 * Succeeds at most once, because the flag is set only after every step finishes. A failure
	 * leaves the flag false, so the next caller retries. The file name comes from the system
	 * config and falls back to modules.xml at the classpath root.
	 */
	private static synchronized void initialize() throws Exception{
		if(hasInitialized){
			return;
		}
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		String moduleFileName = Utility.getSystemConfig().getModule();
		moduleFileName = (moduleFileName == null || moduleFileName.equals("")) ? "modules.xml" : moduleFileName;
		InputStream xmlInput = ModuleFactory.class.getResourceAsStream("/" + moduleFileName);
		Document root = db.parse(xmlInput);
		
		XPathFactory xpf = XPathFactory.newInstance();
		XPath xp = xpf.newXPath();
		XPathExpression xpe = xp.compile("//module[@name]");
		NodeList nodelist = (NodeList) xpe.evaluate(root, XPathConstants.NODESET);
		
		moduleNames = new ArrayList<String>();
		List<TreeNode> allNodes = new ArrayList<TreeNode>();
		for(int i = 0; i < nodelist.getLength(); i++){
			Node item = nodelist.item(i);
			String moduleName = Utility.getAttribute(item, "name");
			String description = Utility.getAttribute(item, "description");
			String parentName = Utility.getAttribute(item, "depends");
			// A Default element becomes neither a listed name nor a tree node. Its fields are
			// still read later through rootNode.
			if(moduleName != null && !moduleName.equals(Module.DEFAULT)){
				moduleNames.add(moduleName);
				TreeNode node = new TreeNode(moduleName, parentName, description);
				allNodes.add(node);
			}
		}
		buildDependencies(allNodes);
		buildModules(root, xp, allNodes);

		if(xmlInput != null){
			xmlInput.close();
		}
		hasInitialized = true;
	}

	/**
	 * Looks in the child's list for a field with the same Dublin value as the parent field. A
	 * match is removed from the child list so it is not appended again. The match then replaces
	 * the parent field, or drops it when marked delete. With no match, the parent field is
	 * inherited unchanged.
	 */
	private static Field getField(List<Field> upFields, Field field){
		for(Field fld : upFields){
			if(fld.getDubulin().equals(field.getDubulin())){
				upFields.remove(fld);
				if(fld.getDelete()){
					return null;
				}else{
					return fld;
				}
			}
		}
		return field;
	}
	
	/**
	 * Without a parent, every field node is added in document order. With a parent, the parent's
	 * enabled fields keep their group order and are overridden, deleted or inherited, and then the
	 * remaining enabled child fields follow. Parent A, B with child B', C gives A, B', C; if B' is
	 * marked delete, the result is A, C.
	 */
	private static Module mergeModule(Module module, NodeList items, Module parent){
		if(parent == null){
			for(int i = 0; i < items.getLength(); i++){
				module.addField(items.item(i));
			}
			module.setParent(null);
		}else{
			//deal with deletion and additional/append fields
			List<Field> parentFields = parent.getAllFields();
			List<Field> moduleFields = new ArrayList<Field>();
			for(int i = 0; i < items.getLength(); i++){
				Field field = new Field(items.item(i));
				if(!field.getDisable()){
					//make sure of ignoring the disabled field in down module
					moduleFields.add(field);
				}
			}
			for(Field field : parentFields) {
				Field target = getField(moduleFields, field);
				if(target != null){
					module.addField(target);
				}
			}
			for(Field field : moduleFields){
				module.addField(field);
			}
			module.setParent(parent);
		}
		return module;
	}

	/**
	 * Memoized by name. A module whose tree parent is another module builds that parent first
	 * through recursion, while Default and modules under nullNode get no parent. Any exception is
	 * printed and null is returned.
	 */
	private static Module buildModule(Document doc, XPath xp, TreeNode current) throws XPathExpressionException{
		try{
			String name = current.getName();
			Module module = modules.get(name);
			if(module == null){
				XPathExpression xpe = xp.compile("//module[@name='" + name + "']/field");
				module = new Module(name);
				
				module.setDescription(current.getDescription());
				NodeList items = (NodeList) xpe.evaluate(doc, XPathConstants.NODESET);
				if(name.equals(Module.DEFAULT) || current.getParentNode() == nullNode){
					module = mergeModule(module, items, null);
				}else{
					Module parent = buildModule(doc, xp, current.getParentNode());
					module = mergeModule(module, items, parent);
				}
				modules.put(name, module);
				Utility.printInfo("Loading reference module: " + name);
			}
			return module;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	private static void buildModules(Document doc, XPath xp, List<TreeNode> list) throws XPathExpressionException{
		buildModule(doc, xp, rootNode);
		
		for(TreeNode tn : list){
			buildModule(doc, xp, tn);
		}
	}
	
	/**
	 * Works depth-first: it attaches every node whose parent name equals the current name, then
	 * gathers that node's own children.
	 */
	private static void processNodes(TreeNode current, List<TreeNode> links){
		String name = current.getName();
		for(int i = 0; i < links.size(); i++){
			TreeNode node = links.get(i);
			if(name.equals(node.getParentName())){
				current.addChild(node);
				processNodes(node, links);
			}
		}
	}

	private static void buildDependencies(List<TreeNode> links){
		processNodes(rootNode, links);
		processNodes(nullNode, links);
	}
	
	private static void frontProcess(){
		try {
			ModuleFactory.initialize();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * A null or empty name, or a name with no built module, yields the Default module.
	 */
	public static Module getModule(String moduleName){
		ModuleFactory.frontProcess();
		
		if(moduleName == null || moduleName.equals("")){
			moduleName = Module.DEFAULT;
		}
		Module result = modules.get(moduleName);
		if(result == null){
			result = modules.get(Module.DEFAULT);
		}
		
		return result;
	}
	
	public static final int MODULE_DUBLIN = 0;
	public static final int MODULE_LABEL = 1;
	public static final int MODULE_NEFIELD = 2;
	public static final int MODULE_TYPE = 3;

	public static Field getFieldByModule(Module module, int type, String value){
		if(type == ModuleFactory.MODULE_DUBLIN){
			return module.getFieldByDublin(value);
		}else if(type == ModuleFactory.MODULE_LABEL){
			return module.getFieldByLabel(value);
		}else if(type == ModuleFactory.MODULE_NEFIELD){
			return module.getFieldByNEField(value);
		}else if(type == ModuleFactory.MODULE_TYPE){
			return module.getFieldByType(value);
		}
		return null;
	}

	public static List<String> getModules(){
		ModuleFactory.frontProcess();
		return moduleNames;
	}
	
	public static boolean testMode = false;
}
