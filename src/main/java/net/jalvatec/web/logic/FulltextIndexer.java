/*
 * Builds and maintains a Lucene full-text index with one document per bitstream. indexContent
 * picks the first configured filter that matches the file's first format extension and extracts
 * its text. It then stores that text with the bitstream ID, the item handle, and collection and
 * community locations that FulltextSearcher can filter on. Every index or unindex call opens its
 * own writer on indexPath and closes it before returning, so indexPath must be set before either
 * call.
 */
package net.jalvatec.web.logic;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.dspace.content.Bitstream;
import org.dspace.content.Collection;
import org.dspace.content.Community;
import org.dspace.content.DSpaceObject;
import org.dspace.content.Item;
import org.dspace.core.Context;

/**
 * 全文索引的构造器：每个文件一个Lucene文档，字段为文件ID(id)、条目的Handle(handle)、
 * 条目所在的集合与社区(location: l集合ID, m社区ID)及提取的全文(content)
 */
public class FulltextIndexer implements FulltextIndexerInf {

	private boolean enable;

	private String indexPath;

	private List<FulltextFilterInf> filters = new ArrayList<FulltextFilterInf>();

	private IndexWriter openWriter() throws IOException {
		// A new writer is opened per operation and closed by the caller in a finally block.
		return new IndexWriter(FSDirectory.open(new File(indexPath)), new IndexWriterConfig(Version.LUCENE_33,
				new StandardAnalyzer(Version.LUCENE_33)));
	}

	/**
	 * 文件的后缀：格式的第一个扩展名
	 */
	private static String getSuffix(Bitstream bit) {
		String[] extensions = bit.getFormat().getExtensions();
		// A format with no extensions yields "", which no filter normally matches, so the file is
		// not indexed.
		return extensions.length > 0 ? extensions[0] : "";
	}

	public void indexContent(Context context, Bitstream bit, boolean prep) throws Exception {
		String suffix = getSuffix(bit);
		FulltextFilterInf filter = null;
		// Filter order matters: the first match wins.
		for (FulltextFilterInf candidate : filters) {
			if (candidate.matched(suffix)) {
				filter = candidate;
				break;
			}
		}
		DSpaceObject parent = bit.getParentObject();
		// Files without a filter, not owned by an Item, or whose item has no handle are silently
		// skipped.
		if (filter == null || !(parent instanceof Item) || ((Item) parent).getHandle() == null) {
			return;
		}
		Item item = (Item) parent;

		InputStream in = bit.retrieve();
		String text;
		try {
			text = filter.extractText(in);
		} finally {
			// Closes the stream even when extraction throws.
			in.close();
		}

		Document doc = new Document();
		doc.add(new Field("id", String.valueOf(bit.getID()), Field.Store.YES, Field.Index.NOT_ANALYZED));
		doc.add(new Field("handle", item.getHandle(), Field.Store.YES, Field.Index.NOT_ANALYZED));
		for (Collection collection : item.getCollections()) {
			// Collections and communities share one field, so prefixes keep their IDs apart;
			// collection 5 becomes "l5" and community 5 becomes "m5".
			doc.add(new Field("location", "l" + collection.getID(), Field.Store.YES, Field.Index.NOT_ANALYZED));
		}
		for (Community community : item.getCommunities()) {
			doc.add(new Field("location", "m" + community.getID(), Field.Store.YES, Field.Index.NOT_ANALYZED));
		}
		// A filter that returns null, as FulltextTextFilter does on read errors, still indexes the
		// file with empty content.
		doc.add(new Field("content", text == null ? "" : text, Field.Store.NO, Field.Index.ANALYZED));

		IndexWriter writer = openWriter();
		try {
			// Deletes any document with this ID before adding, so reindexing a bitstream replaces
			// its entry rather than duplicating it.
			writer.updateDocument(new Term("id", String.valueOf(bit.getID())), doc);
		} finally {
			writer.close();
		}
	}

	public void unIndexContent(Context context, Integer id) throws Exception {
		IndexWriter writer = openWriter();
		try {
			// Removes the entry written by indexContent for this bitstream ID; an unknown ID
			// changes nothing.
			writer.deleteDocuments(new Term("id", String.valueOf(id)));
		} finally {
			writer.close();
		}
	}

	public List<FulltextFilterInf> getFilters() throws Exception {
		return filters;
	}

	public void setFilters(List<FulltextFilterInf> filters) {
		this.filters = filters;
	}

	public boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getIndexPath() {
		return indexPath;
	}

	public void setIndexPath(String path) {
		this.indexPath = path;
	}
}
