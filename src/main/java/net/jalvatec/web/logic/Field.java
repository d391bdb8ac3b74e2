/*
 * Describes one input field of a submission form, built either from explicit values or from the
 * attributes of an XML DOM node read through Utility.getAttribute. The node constructor copies the
 * name attributes as they are. For type, size, row, group and default value it falls back to the
 * field's initial values when an attribute is missing or blank. It also turns the disable, visible
 * and delete attributes into booleans, and parses an optional list attribute into two parallel
 * lists exposed by getList and getListValues. Apart from getValue, which expands the $time and
 * $date placeholders at read time, the accessors return the stored state directly.
 */
package net.jalvatec.web.logic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.jalvatec.web.utils.Utility;

import org.w3c.dom.Node;

/**
 * 定义输入字段（学科、联系人等）
 */
public class Field {

	public static final String ATTR_NAME_DC = "dc";

	public static final String ATTR_NAME_LABEL = "label";

	public static final String ATTR_NAME_NEFIELD = "nefield";

	public static final String ATTR_NAME_SPLIT = "split";

	public static final String ATTR_NAME_TYPE = "type";

	public static final String ATTR_NAME_SIZE = "size";

	public static final String ATTR_NAME_ROW = "row";

	public static final String ATTR_NAME_GROUP = "group";

	public static final String ATTR_NAME_LIST = "list";

	public static final String ATTR_NAME_VISIBLE = "visible";

	public static final String ATTR_NAME_DELETE = "delete";

	public static final String ATTR_NANE_DISABLE = "disable";

	/**
	 * Recognized values of the group attribute; a field without a group attribute falls into
	 * ATTR_GROUP_MORE.
	 */
	public static final String ATTR_GROUP_MUST = "must";

	public static final String ATTR_GROUP_OTHER = "other";

	public static final String ATTR_GROUP_MORE = "more";
	
	public static final String ATTR_DEFAULT_VALUE = "default";

	private String dubulin;

	private String label;

	private String nefield;

	private String split;

	/**
	 * Kept as strings because they come straight from XML attributes; these initial values of
	 * size, row and type are also the fallbacks used by the node constructor.
	 */
	private String size = "20";

	// disable字段的值为true时，则前台该字段为灰白色disable状态
	private boolean disable = false;

	// visible字段不为指定为false则visible值为true
	private boolean visible = true;

	// delete字段指定且不为false时delete值为true
	private boolean delete = false;

	// 表示该字段位于前台“基本信息”，“必填信息”，还是“其他”
	private String group = Field.ATTR_GROUP_MORE;

	private String row = "1";

	private String type = "text";

	private List<String> list = new ArrayList<String>();

	/**
	 * Parallel to list: index i in both lists comes from the same entry of the list attribute, so
	 * the node constructor always leaves them the same length.
	 */
	private List<String> listvalues = new ArrayList<String>();
	
	/**
	 * May hold the placeholders $time or $date, which getValue expands on every read rather than
	 * at parse time.
	 */
	private String value;

	public Field(String dublin, String ne, String label) {
		this.dubulin = dublin;
		this.label = label;
		nefield = ne;
	}
	
	/**
	 * Treats null, empty and whitespace-only text as missing, e.g. " " returns defaultValue, while
	 * " 30 " is returned untrimmed.
	 */
	private String getValueByDefault(String value, String defaultValue){
		if(value == null || value.trim().equals("")) return defaultValue;
		return value;
	}

	public Field() {
	}

	public Field(Node node) {
		dubulin = Utility.getAttribute(node, ATTR_NAME_DC);
		label = Utility.getAttribute(node, ATTR_NAME_LABEL);
		nefield = Utility.getAttribute(node, ATTR_NAME_NEFIELD);
		split = Utility.getAttribute(node, ATTR_NAME_SPLIT);

		type = getValueByDefault(Utility.getAttribute(node,ATTR_NAME_TYPE),type);
		size = getValueByDefault(Utility.getAttribute(node,ATTR_NAME_SIZE),size);
		row = getValueByDefault(Utility.getAttribute(node,ATTR_NAME_ROW),row);
		group = getValueByDefault(Utility.getAttribute(node,ATTR_NAME_GROUP),group);
		// value starts out null, so a missing or blank default attribute leaves it null.
		value = getValueByDefault(Utility.getAttribute(node,ATTR_DEFAULT_VALUE),value);
		
		// The flags are lenient: disable and delete become true for any text other than false in
		// any case (e.g. "yes" or "1"), while visible becomes false only for the word false,
		// ignoring case.
		String disableText = getValueByDefault(Utility.getAttribute(node,ATTR_NANE_DISABLE),"false");
		String visibleText = getValueByDefault(Utility.getAttribute(node,ATTR_NAME_VISIBLE),"true");
		String deleteText = getValueByDefault(Utility.getAttribute(node,ATTR_NAME_DELETE),"false");

		if (!disableText.equalsIgnoreCase("false")) {
			disable = true;
		}
		if (visibleText.equalsIgnoreCase("false")) {
			visible = false;
		}
		if (!deleteText.equalsIgnoreCase("false")) {
			delete = true;
		}
		
		// Entries are separated by ';' and may be key=value; for "a=1; b", list gets [a, b] and
		// listvalues gets [1, b]. An entry that does not split into exactly two parts uses its
		// first part for both lists.
		String listContent = Utility.getAttribute(node, ATTR_NAME_LIST);
		if (listContent != null && !listContent.equals("")) {
			String[] tmps = listContent.split(";");
			for (String tmp : tmps) {
				String[] sps = tmp.trim().split("=");
				if (sps.length == 2) {
					list.add(sps[0].trim());
					listvalues.add(sps[1].trim());
				} else {
					list.add(sps[0]);
					listvalues.add(sps[0]);
				}
			}
		}
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getDisable() {
		return disable;
	}

	public void setDisable(boolean value) {
		disable = value;
	}

	public String getDubulin() {
		return dubulin;
	}

	public void setDelete(boolean value) {
		delete = value;
	}

	public boolean getDelete() {
		return delete;
	}

	private String getTimeDate(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date());
	}

	/**
	 * Placeholders match case-insensitively and are formatted from the current clock on each call:
	 * $date gives yyyy-MM-dd, and $time adds HH:mm:ss. Any other value, including null, is
	 * returned unchanged.
	 */
	public String getValue() {
		if (value != null) {
			if (value.equalsIgnoreCase("$time")) {
				return getTimeDate("yyyy-MM-dd HH:mm:ss");
			}
			if (value.equalsIgnoreCase("$date")) {
				return getTimeDate("yyyy-MM-dd");
			}
		}
		return value;
	}
	
	public void setValue(String value){
		this.value = value;
	}

	public void setDubulin(String dubulin) {
		this.dubulin = dubulin;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getNefield() {
		return nefield;
	}

	public void setNefield(String nefield) {
		this.nefield = nefield;
	}

	public String getSplit() {
		return split;
	}

	public void setSplit(String token) {
		this.split = token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * The row field is exposed under the Rows name; setRows stores its argument into row.
	 */
	public String getRows() {
		return row;
	}

	public void setRows(String columns) {
		this.row = columns;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public List<String> getList() {
		return list;
	}

	public List<String> getListValues() {
		return listvalues;
	}
}
