/*
 * Extends RequestProcessor with paging. On construction it reads the page "p", rows per page "rpp"
 * and "sort" from the request and clamps them. The caller then sets items and a total, and
 * getModel adds those plus a PageControl to the view model. Setters return this for chaining.
 */
package net.jalvatec.web.utils;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.jalvatec.web.common.Constants;
import net.jalvatec.web.common.IrpBaseModelAndView;

public class ListRequestProcessor extends RequestProcessor {
    private int p;

    private int rpp;

    /**
     * -1 means not set: the total and the generated PageControl are added only once a total is
     * given.
     */
    private int total = -1;

    private int pageSize = -1;

    /**
     * The number of the first page, either 0 or 1, which decides how getStartIndex computes the
     * offset.
     */
    private int defaultStartPageIndex = 1;

    private String sort;

    private List<?> items;

    private Object[] arrayItems;

    private PageControl pc;

    public ListRequestProcessor(HttpServletRequest request, int defaultStartPageIndex) {
        super(request);
        this.defaultStartPageIndex = defaultStartPageIndex;
        parse();
    }

    public ListRequestProcessor(HttpServletRequest request) {
        this(request, 1);
    }

    private void parse() {
        p = Utility.getIntegerFromRequest(request, "p", defaultStartPageIndex);
        rpp = Utility.getIntegerFromRequest(request, "rpp", Utility.getSystemConfig().getSizeOfPage());
        // A non-positive rpp falls back to the configured page size, and a page below the first
        // index is raised to it.
        if (rpp < 1) {
            rpp = Utility.getSystemConfig().getSizeOfPage();
        }
        if (p < defaultStartPageIndex) {
            p = defaultStartPageIndex;
        }
        // Defaults to "asc"; any other string is passed through unchecked.
        sort = Utility.getStringFromRequest(request, "sort", "asc");
    }

    public int getCurrentPage() {
        return p;
    }

    public int getRPP() {
        return rpp;
    }

    public String getSort() {
        return sort;
    }

    public int getStartIndex() {
        // With rpp 20 and p 3, a 1-based list starts at 40 and a 0-based list starts at 60.
        return defaultStartPageIndex == 0 ? p * rpp : (p - 1) * rpp;
    }

    public void setPageControl(PageControl pc) {
        this.pc = pc;
    }

    public ListRequestProcessor setItems(List<?> items) {
        this.items = items;
        return this;
    }

    public ListRequestProcessor setItems(Object[] items) {
        arrayItems = items;
        return this;
    }

    public ListRequestProcessor setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public ListRequestProcessor setTotal(int total) {
        this.total = total;
        return this;
    }

    @Override
    public ListRequestProcessor put(String key, Object value) {
        super.put(key, value);
        return this;
    }

    @Override
    public RequestProcessor setTitle(String value) {
        super.setTitle(value);
        return this;
    }

    @Override
    @Deprecated
    public Map<String, Object> getModel(IrpBaseModelAndView callee) {
        Map<String, Object> maps = super.getModel(callee);
        if (items != null)
            maps.put(Constants.VIEWER_CONTEXT_ITEMS, items);
        if (arrayItems != null)
            maps.put(Constants.VIEWER_CONTEXT_ITEMS, arrayItems);

        if (total != -1)
            maps.put(Constants.VIEWER_CONTEXT_TOTAL, total);

        if (pc == null && total != -1) {
            // The PageControl is built once from total, rpp and p, and later calls reuse it. The
            // page range comes from the system config unless setPageSize gave one. PageControl
            // clamps p itself.
            pc = new PageControl(total, rpp, p, pageSize == -1 ? Utility.getSystemConfig().getPageRange() : pageSize);
        }

        // The key is put even when pc is null, which happens when no total or PageControl was set.
        maps.put(Constants.VIEWER_CONTEXT_PC, pc);
        return maps;
    }
}
