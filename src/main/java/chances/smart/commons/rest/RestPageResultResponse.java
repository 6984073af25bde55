/*
 * Couples the rows of one page with its RestPageBean. Both are kept as passed in and the list is
 * not copied, so later changes to it show through.
 */
package chances.smart.commons.rest;

import java.util.List;

/**
 * One page of rows with its paging figures.
 */
public class RestPageResultResponse<T> {
    private RestPageBean page;

    private List<T> content;

    public RestPageResultResponse(RestPageBean page, List<T> content) {
        this.page = page;
        this.content = content;
    }

    public RestPageBean getPage() {
        return page;
    }

    public List<T> getContent() {
        return content;
    }
}
