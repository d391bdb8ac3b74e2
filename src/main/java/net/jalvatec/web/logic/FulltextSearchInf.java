package net.jalvatec.web.logic;

import java.util.List;

import org.apache.lucene.document.Document;
import org.dspace.content.DSpaceObject;
import org.dspace.core.Context;

/**
 * 根据query语句在全文索引中进行查找定位，在指定的容器中查找并根据指定的排序规则排序，返回指定的id编号段的item
 * 的搜索结果  
 * 
 * 这个接口将返回指定索引中所有复合条件的item的数量。
 */
public interface FulltextSearchInf {

	/**
	 * 根据查询条件在指定容器中查询Items并将查询的结果集合放到指定的缓存中。
	 *  
	 * @param context 数据的上下文环境
	 * @param query 质询条件语句
	 * @param scope 可以是Site,Community,Collection,Item等，表示在什么范围对质询数据进行分析
	 * @param currentIndex 本次质询结果集合开始的查询id坐标，也就是开始返回结果的id
	 * @param maxNumber  本次质询结果集合结束的查询id坐标，也就是最后一个返回结果的id
	 * @param resultList  返回结果的集合容器，用于缓存返回的结果集合
	 * @param sortField 排序依据字段
	 * @param sortOrder 排序规则，包括 desc,asc
	 * @return 0表示没有查到数据，正整数表示一共查询到的数量
	 */
	public abstract int findItems(Context context,String query,DSpaceObject scope,int currentIndex,int maxNumber,List<Document> resultList,String sortField,String sortOrder, Object options);
	
}
