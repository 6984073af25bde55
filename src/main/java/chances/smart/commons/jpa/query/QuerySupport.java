/*
 * Runs query strings through an injected EntityManager, binding named parameters from a map. The
 * paged query first runs a count query derived from the same string. It then fetches one page
 * using the offset and size from the Pageable, and wraps both results in a PageImpl.
 */
package chances.smart.commons.jpa.query;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * 简单的依赖注入风格
 * 
 */
public class QuerySupport {
	@Autowired
	private EntityManager em;

	/**
	 * description:自定义的count语句
	 * 
	 * @param hql
	 * @param params
	 * @return
	 * 
	 */
	public Number count(String hql, Map<String, Object> params) {
		// The count text is derived from hql itself, so params must fit both queries.
		String countSql = QueryStringUtils.generateCountHql(hql);
		Query countQuery = em.createQuery(countSql);
		if (params != null) {
			for (Entry<String, Object> entry : params.entrySet()) {
				countQuery.setParameter(entry.getKey(), entry.getValue());
			}
		}
		// getSingleResult throws if the count returns no row or several rows; the cast accepts any
		// numeric type, such as Long.
		return (Number) countQuery.getSingleResult();
	}

	public Page<?> query(String hql, Map<String, Object> params,
			Pageable pageable) {
		Number countValue = count(hql, params);
		List<?> content = query(hql, params,
				getCurrentPageFirstRecord(pageable), pageable.getPageSize());
		// The total comes from the count query, not from the size of content.
		return new PageImpl<>(content, pageable, countValue.longValue());
	}


	public int getCurrentPageFirstRecord(Pageable pageable) {
		// Page numbers count from 0, so page 2 of size 10 starts at record 20.
		return pageable.getPageNumber() * pageable.getPageSize();
	}

	public List<?> query(String hql, Map<String, Object> params) {
		// An offset of 0 with a null count fetches every row.
		return query(hql, params, 0, null);
	}

	/**
	 * 参数查询
	 * 
	 * @param hql
	 * @param params
	 * @param begin
	 *            开始个数
	 * @param count
	 *            页大小
	 * @return
	 */
	private List<?> query(String hql, Map<String, Object> params, int begin,
			Integer count) {
		Query query = em.createQuery(hql);
		if (params != null) {
			for (Entry<String, Object> entry : params.entrySet()) {
				query.setParameter(entry.getKey(), entry.getValue());
			}
		}
		query.setFirstResult(begin);
		// A count of 0 is treated like null, meaning no row limit rather than an empty result.
		if (count != null && count != 0)
			query.setMaxResults(count);
		return query.getResultList();
	}
}
