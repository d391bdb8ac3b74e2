/*
 * Queries the index built by FulltextIndexer and returns one page of matching documents plus the
 * total hit count. The user query is parsed against the content field and combined with an
 * optional collection or community filter using the same location prefixes the indexer writes. Any
 * failure, including an unparsable query, is logged and reported as zero hits.
 */
package net.jalvatec.web.logic;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.dspace.content.Collection;
import org.dspace.content.Community;
import org.dspace.content.DSpaceObject;
import org.dspace.core.Context;

/**
 * 在FulltextIndexer建立的全文索引中查询，查询语句默认针对全文(content)字段
 */
public class FulltextSearcher implements FulltextSearchInf {
	private static final Logger log = Logger.getLogger(FulltextSearcher.class);

	private String indexPath;

	public String getIndexPath() {
		return indexPath;
	}

	public void setIndexPath(String path) {
		this.indexPath = path;
	}

	public int findItems(Context context, String query, DSpaceObject scope, int currentIndex, int maxNumber,
			List<Document> resultList, String sortField, String sortOrder, Object options) {
		try {
			Directory directory = FSDirectory.open(new File(indexPath));
			// No index yet means no results, not an error.
			if (!IndexReader.indexExists(directory)) {
				return 0;
			}

			BooleanQuery search = new BooleanQuery();
			search.add(new QueryParser(Version.LUCENE_33, "content", new StandardAnalyzer(Version.LUCENE_33))
					.parse(query), BooleanClause.Occur.MUST);
			// Other scope types, or null, search the whole index.
			if (scope instanceof Collection) {
				search.add(new TermQuery(new Term("location", "l" + scope.getID())), BooleanClause.Occur.MUST);
			} else if (scope instanceof Community) {
				search.add(new TermQuery(new Term("location", "m" + scope.getID())), BooleanClause.Occur.MUST);
			}

			IndexSearcher searcher = new IndexSearcher(IndexReader.open(directory, true));
			try {
				// Fetches the top currentIndex+maxNumber hits, capped at the index size. With
				// currentIndex 20, maxNumber 10 and maxDoc 25, wanted is 25. The long sum avoids
				// int overflow.
				int wanted = (int) Math.min((long) currentIndex + maxNumber, searcher.maxDoc());
				// Keeps the requested count at least 1, for example when maxDoc is 0.
				wanted = Math.max(wanted, 1);
				TopDocs hits = sortField == null ? searcher.search(search, wanted) : searcher.search(search, null,
						wanted, new Sort(new SortField(sortField, SortField.STRING, "desc".equalsIgnoreCase(sortOrder))));
				if (resultList != null) {
					ScoreDoc[] docs = hits.scoreDocs;
					// Skips the earlier pages, so at most maxNumber documents are added; none are
					// added if currentIndex is past the hits.
					for (int i = currentIndex; i < docs.length; i++) {
						resultList.add(searcher.doc(docs[i].doc));
					}
				}
				// Total matches, not the page size, so callers can compute the page count.
				return hits.totalHits;
			} finally {
				// The reader is opened here rather than handed in, so it is closed explicitly.
				searcher.getIndexReader().close();
				searcher.close();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return 0;
		}
	}
}
