/*
 * Computes pagination for a list: the page count from the total and page size, a clamped current
 * page, and the window of page numbers to show. Everything is worked out in the constructor, and
 * the getters only read the results.
 */
package net.jalvatec.web.utils;

public class PageControl {

    private int totalCount;

    private int sizePerPage;

    private int currentPage;

    private int pageRange;

    private int pageCount;

    private int[] pageIndexes;

    /**
     * Both flags start true, and process clears them when the window reaches the first or last
     * page.
     */
    private boolean firstVisible = true;

    private boolean lastVisible = true;

    // --------------------------Pagination Algorithm------------------------
    // Shows pageRange page numbers around the current page, shifted so
    // that the range never starts before page 1 or ends after pageCount.
    // firstVisible / lastVisible tell whether page 1 / the last page lie
    // outside the shown range.
    // -----------------------------------------------------------------

    private void process() {

        if (pageCount <= pageRange) {
            // With zero pages the window is an empty array.
            pageIndexes = new int[pageCount];
            for (int i = 0; i < pageIndexes.length; i++) {
                pageIndexes[i] = i + 1;
            }
            firstVisible = false;
            lastVisible = false;
            return;
        }

        final int ruleStart;

        // Example with range 5, so the position is 3, and 20 pages. Page 10 gives a start of 8,
        // showing 8..12. Page 2 gives 1..5. Page 19 satisfies 19+5-3 >= 20, so the window is
        // 16..20.
        final int currentPositionIndex = (pageRange + 2) / 2;
        if (currentPage - currentPositionIndex <= 0) {
            ruleStart = 1;
        } else if ((currentPage + pageRange - currentPositionIndex) >= pageCount) {
            ruleStart = pageCount - (pageRange - 1);
        } else {
            ruleStart = currentPage - currentPositionIndex + 1;
        }

        pageIndexes = new int[pageRange];
        for (int i = 0; i < pageIndexes.length; i++) {
            pageIndexes[i] = ruleStart + i;
        }

        if (pageIndexes[0] == 1) {
            firstVisible = false;
        }

        if (pageIndexes[pageIndexes.length - 1] == pageCount) {
            lastVisible = false;
        }
    }

    public PageControl(int totalCount, int sizePerPage, int currentPage, int pageRange) {
        this.currentPage = currentPage;
        this.sizePerPage = sizePerPage;
        this.pageRange = pageRange;
        this.totalCount = totalCount;

        // Ceiling division done in long so that total plus size cannot overflow int. A total of 45
        // with 20 per page gives (45+19)/20 = 3. A non-positive page size gives 0 pages.
        this.pageCount = sizePerPage > 0 ? (int) (((long) totalCount + sizePerPage - 1) / sizePerPage) : 0;

        // The current page is clamped down to pageCount before being raised to 1, so with zero
        // pages it ends up as 1.
        if (this.currentPage > pageCount)
            this.currentPage = pageCount;
        if (this.currentPage < 1)
            this.currentPage = 1;

        process();
    }

    public boolean getFirstVisible() {
        return firstVisible;
    }

    public boolean getLastVisible() {
        return lastVisible;
    }

    public int[] getPageIndexes() {
        return pageIndexes;
    }

    public int getCurrent() {
        return currentPage;
    }

    public int getTotalNumber() {
        return totalCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getRPP() {
        return sizePerPage;
    }
}
