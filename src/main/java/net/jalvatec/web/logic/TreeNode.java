/*
 * Node of the module dependency tree, recording the depends name read from XML and the parent node
 * assigned when it is linked.
 */
package net.jalvatec.web.logic;

import java.util.ArrayList;
import java.util.List;

class TreeNode {
	private TreeNode parentNode;
	private String parentName;
	private String name;
	private String description;
	private List<TreeNode> childs = new ArrayList<TreeNode>();
	
	public TreeNode(String name, String parentName, String description){
		this.name = name;
		// Blank or whitespace-only depends values become null.
		this.parentName = (parentName == null || parentName.trim().equals("")) ? null : parentName;
		this.description = description;
		this.parentNode = ModuleFactory.nullNode;
	}
	
	public TreeNode getParentNode(){
		return this.parentNode;
	}
	
	public void setParentNode(TreeNode parentNode){
		this.parentNode = parentNode;
	}
	
	public String getParentName(){
		// Returns an empty string when there is no parent, which matches nullNode's empty name, so
		// processNodes attaches such nodes there.
		return this.parentName == null ? "" : this.parentName;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getDescription(){
		return this.description;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public List<TreeNode> getChilds(){
		return this.childs;
	}
	
	public void addChild(TreeNode node){
		// A node that is already a child is ignored, and its parent link is not set again.
		if(this.childs.indexOf(node) != -1){
			return;
		}
		this.childs.add(node);
		node.setParentNode(this);
	}
}
