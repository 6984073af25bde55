package chances.smart.commons.jpa.query;

public class QueryStringUtils {

	/**
	 * Matches lowercase "from", "distinct" and "order by" only. "select distinct u.name from User
	 * u order by u.id" gives "select count(distinct u.name ) from User u ".
	 */
	public static String generateCountHql(String hql) {
		int idxF = hql.indexOf("from");
		int idxD = hql.indexOf("distinct");
		StringBuilder countHql = new StringBuilder();
		if (idxD > 0) {// 添加distinct
			String result = hql.substring(idxD + "distinct".length(), idxF);
			countHql.append("select count");
			countHql.append("(distinct").append(result).append(") ");
			countHql.append(hql.substring(idxF));
		} else {
			countHql.append("select count(*) ");
			countHql.append(hql.substring(idxF));
		}
		String ret = countHql.toString();
		int index = ret.indexOf("order by");
		if (index > 0) {
			ret = ret.substring(0, index);
		}
		return ret;
	}


	/**
	 * 
	 * @Description: 将keys拼接成 (k1,k2,...) 形式
	 * @param keys
	 * @return
	 */
	public static String joinKeys(Object[] keys) {
		// keys must be non-empty; {1,2} gives "(1,2)".
		StringBuilder inStr = new StringBuilder("(");
		for (int i = 0; i < keys.length - 1; i++) {
			inStr.append(keys[i]).append(",");
		}
		inStr.append(keys[keys.length - 1]).append(")");
		return inStr.toString();
	}
}
