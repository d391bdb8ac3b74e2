/*
 * Wraps one row of the dbcached table, which stores named content with an extension and a cached
 * time, through DSpace's DatabaseManager. Rows are made with create or looked up by name with
 * find. The setters change only the in-memory row, and update must be called to write them. delete
 * removes both the row and its entry in the context cache.
 */
package net.jalvatec.web.content;

import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Logger;
import org.dspace.core.Context;
import org.dspace.storage.rdbms.DatabaseManager;
import org.dspace.storage.rdbms.TableRow;

public class DBcached {
  
  private static final Logger log = Logger.getLogger(DBcached.class);
  
  private TableRow tableRow;
  
  private Context ourContext;
  
  public static final String TableName = "dbcached";
  
  private DBcached(Context context, TableRow tableRow) {
    this.tableRow = tableRow;
    this.ourContext = context;
  }
  
  /**
   * Inserts an empty row at once and registers the wrapper in the context cache under its new ID.
   * Name, content and the other columns stay unset until they are set and update is called.
   */
  public static DBcached create(Context context) throws SQLException {
    TableRow tableRow = DatabaseManager.create(context, TableName);
    DBcached result = new DBcached(context, tableRow);
    context.cache(result, tableRow.getIntColumn("dbcached_id"));
    log.info("DBcached is created");
    return(result);
  }
  
  public int getID(){
    return(tableRow.getIntColumn("dbcached_id"));
  }
  
  public String getContent(){
    return(tableRow.getStringColumn("content"));
  }
  
  public void setContent(String value){
    tableRow.setColumn("content", value);
  }
  
  public String getName(){
    return(tableRow.getStringColumn("name"));
  }
  
  public void setName(String value){
    tableRow.setColumn("name", value);
  }
  
  public Date getDate(){
    return(tableRow.getDateColumn("cachedtime"));
  }
  
  public void setDate(Date value){
    tableRow.setColumn("cachedtime", value);
  }
  
  public String getExt(){
    return(tableRow.getStringColumn("ext"));
  }
  
  public void setExt(String value){
    tableRow.setColumn("ext", value);
  }
  
  public int delete() throws SQLException {
    // The cache entry is dropped before the row is deleted.
    ourContext.removeCached(this, getID());
    log.info("Delete dbcached id=" + getID());
    // Returns the row count that DatabaseManager reports as deleted.
    return(DatabaseManager.delete(ourContext, tableRow));
  }
  
  public int update() throws SQLException {
    log.info("Update dbcached id=" + getID());
    return(DatabaseManager.update(ourContext, tableRow));
  }
  
  /**
   * Returns null when no row has the name. Unlike create, this does not add the wrapper to the
   * context cache.
   */
  public static DBcached find(Context context, String name) throws SQLException {
    TableRow tableRow = DatabaseManager.querySingleTable(context, TableName, 
        "SELECT * FROM " + TableName + " WHERE name=?", new Object[]{name});
    if (tableRow == null) return(null);
    return(new DBcached(context, tableRow));
  }
    
}
