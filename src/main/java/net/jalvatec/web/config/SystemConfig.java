/*
 * Holds site settings such as paging sizes, view suffix, login target, export header definitions
 * and extra properties, exposed through getters and setters. The debug flag is not stored here but
 * in the global Public.isDebug, so setting it affects every reader of that flag. Export headers
 * are parsed once into a static lookup keyed by lower-cased type.
 */
package net.jalvatec.web.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.jalvatec.web.common.Public;
import net.jalvatec.web.utils.Utility;

public class SystemConfig {

  /**
   * Static, so the parsed headers are shared by all instances; it is filled on the first
   * getExportHeader(type) call.
   */
  private static Map<String, String[]> headerMaps = new HashMap<String, String[]>();

  // page size
  private int sizeOfPage;

  // page range
  private int pageRange;

  private int lasted;

  // item search module name
  private String module;

  // view suffix
  private String suffix;

  // export header
  private List<String> exportHeader;

  // login url
  private String loginJumpTarget;

  private int usrselectSizeOfPage;

  private Properties extProperties;

  public boolean getDebug() {
    return Public.isDebug;
  }

  public void setDebug(boolean debug) {
    Public.isDebug = debug;
  }

  public int getSizeOfPage() {
    return sizeOfPage;
  }

  public void setSizeOfPage(int sizeOfPage) {
    this.sizeOfPage = sizeOfPage;
  }

  public int getPageRange() {
    return pageRange;
  }

  public void setPageRange(int pageRange) {
    this.pageRange = pageRange;
  }

  public int getUsrselectSizeOfPage() {
    return usrselectSizeOfPage;
  }

  public void setUsrselectSizeOfPage(int usrselectSizeOfPage) {
    this.usrselectSizeOfPage = usrselectSizeOfPage;
  }

  public String getModule() {
    return module;
  }

  public void setModule(String module) {
    this.module = module;
  }

  public List<String> getExportHeader() {
    return exportHeader;
  }

  public void setExportHeader(List<String> exportHeader) {
    this.exportHeader = exportHeader;
  }

  public void setLasted(int value) {
    lasted = value;
  }

  public int getLasted() {
    return lasted;
  }

  // entries are "type|value1|value2"
  public synchronized String[] getExportHeader(String type) {
    // Parses only while the map is empty. If no entry has exactly three parts, the map stays empty
    // and the list is parsed again on the next call. Entries are read from
    // Utility.getSystemConfig(), not from this instance's field.
    if (headerMaps.size() == 0) {
      List<String> headers = Utility.getSystemConfig().getExportHeader();
      for (String header : headers) {
        // Splits on a literal pipe. For example, "Item|a|b" gives key "item" mapped to {"a", "b"},
        // while "Item|a" is skipped.
        String[] values = header.split("\\|");
        if (values.length == 3)
          headerMaps.put(values[0].toLowerCase(), new String[] { values[1],
              values[2] });
      }
    }
    // Lower-casing on both sides makes the lookup case-insensitive; an unknown type returns null.
    return (headerMaps.get(type.toLowerCase()));
  }

  public String getLoginJumpTarget() {
    return loginJumpTarget;
  }

  public void setLoginJumpTarget(String loginJumpTarget) {
    this.loginJumpTarget = loginJumpTarget;
  }

  public String getSuffix() {
    return suffix;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  /**
   * Returns an empty string, never null, when no properties are set or the key is absent.
   */
  public String getProperties(String key) {
    if (extProperties==null)
      return("");
    String value = extProperties.getProperty(key);
    return(value==null ? "" : value);
  }

  public void setProperties(Properties prop) {
    extProperties = prop;
  }

}
