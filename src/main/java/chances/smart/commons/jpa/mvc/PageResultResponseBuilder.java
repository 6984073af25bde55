/*
 * Turns a Spring Data Page into the REST response: page number, size, total pages and total
 * elements go into a RestPageBean, and the page content is passed alongside it.
 */
package chances.smart.commons.jpa.mvc;

import chances.smart.commons.rest.RestPageBean;
import chances.smart.commons.rest.RestPageResultResponse;

import org.springframework.data.domain.Page;

public class PageResultResponseBuilder {

	/**
	 * 将Page<T>转换成Result
	 * 
	 * @param <T>
	 * @param page
	 * @return
	 */
	public static <T> RestPageResultResponse<T> createRestResultResponse(Page<T> page) {
		RestPageBean pageBean = createPageBean(page);
		return new RestPageResultResponse<>(pageBean, page.getContent());
	}

	public static RestPageBean createPageBean(Page<?> page) {
		return new RestPageBean(page.getNumber(), page.getSize(),
				page.getTotalPages(), page.getTotalElements());
	}
}
