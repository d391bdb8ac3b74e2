/*
 * Contract for a full-text indexer that indexes or removes bitstream content through a
 * configurable list of FulltextFilterInf extractors, and exposes an enable switch and the index
 * location.
 */
package net.jalvatec.web.logic;

import java.util.List;

import org.dspace.content.Bitstream;
import org.dspace.core.Context;

/**
 * 全文索引的构造器接口，通过使用FulltextFilterInf进行全文提取，并根据该文书籍生成索引
 */
public interface FulltextIndexerInf {
	
	/**
	 * 为Context中的Bitstream文件进行全文提取并索引,FulltextFilterInf实现类用于提取相应类型的流数据到全文中，
	 * 如pdf类型的文件需要对pdf文件进行分析，提取出pdf的内容信息。
	 * 
	 * @param context Dspace的数据上下文信息
	 * @param bit 本次待索引的文件
	 * @param prep 是否为批量生成索引
	 */
	public void indexContent(Context context,Bitstream bit, boolean prep) throws Exception;
	
	/**
	 * 删除索引
	 * 
	 * @param context Dspace的数据上下文信息
	 */
	public abstract void unIndexContent(Context context, Integer id) throws Exception;
		
	public abstract List<FulltextFilterInf> getFilters() throws Exception;
	
	public abstract void setFilters(List<FulltextFilterInf> filters);
	
	public abstract boolean getEnable();
	
	public abstract void setEnable(boolean enable);
	
	public abstract String getIndexPath();
	
	public abstract void setIndexPath(String path);
}
