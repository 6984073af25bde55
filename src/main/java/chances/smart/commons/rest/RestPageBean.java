/*
 * Holds the paging figures of one page, fixed at construction. With 5 rows, size 2 and number 2,
 * the JPA test reads 3 total pages and 5 elements.
 */
package chances.smart.commons.rest;

/**
 * The paging figures of a page response; number counts from 0.
 */
public class RestPageBean {
    private int number;

    private int size;

    private int totalPages;

    /**
     * This is a long, since a row count may exceed the int range.
     */
    private long totalElements;

    public RestPageBean(int number, int size, int totalPages, long totalElements) {
        this.number = number;
        this.size = size;
        this.totalPages = totalPages;
        this.totalElements = totalElements;
    }

    public int getNumber() {
        return number;
    }

    public int getSize() {
        return size;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
