/*
 * Checks, as a Bean Validation constraint for the Exist annotation, that no other stored row of an
 * entity already holds the validated object's value in a given property. initialize copies the
 * annotation's settings into fields. isValid then builds a JPQL count query from those settings,
 * binds the parameters it collected and reports a violation on the checked property when the count
 * is above zero. getPropValue reads the values used by the extra conditions.
 */
package chances.smart.commons.aspect.validator;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ExistConstraintValidator  implements ConstraintValidator<Exist, Object>  {
	private static final Logger logger = LoggerFactory.getLogger(ExistConstraintValidator.class);
	private String property;
	private String message;
	private String condition;
	private String idProperty;
	private Class<?> table;
	private ExtraCondition[] extraConditions;
	
	@Autowired
	private EntityManager em;
	
	@Override
	public void initialize(Exist exist) {
		this.property = exist.property();
		this.message = exist.message();
		this.condition = exist.condition();
		this.idProperty = exist.id();
		this.extraConditions = exist.extraCondition();
		// An entity of Void.class means none was given; isValid then queries the entity named by
		// the validated object's own simple class name.
		this.table = exist.entity().equals(Void.class) ? null : exist.entity();
	}

	@Override
	public boolean isValid(Object obj, ConstraintValidatorContext context) {
		try {
			Map<String, Object> queryParam = new HashMap<>();
			StringBuilder hql = new StringBuilder();
			// For example, table null, an object of class User and property "name" give "select
			// count(*) from User where name=:property ".
			String tableName = this.table != null ? this.table.getSimpleName() : obj.getClass().getSimpleName();
			hql.append(String.format("select count(*) from %s where %s=:property ", tableName, this.property));
			queryParam.put("property", StringUtils.trim(BeanUtils.getProperty(obj, this.property)));
			if (StringUtils.isNotBlank(this.condition)) {
				hql.append(" and ").append(this.condition);
			}
			
			// When the object already has an id, the row with that id is left out of the count, so
			// an object being updated does not clash with itself. A blank id counts every row.
			String idValue = BeanUtils.getProperty(obj, this.idProperty);
			if (StringUtils.isNotBlank(idValue)) {
				hql.append(" and id != :id ");
				queryParam.put("id", Long.valueOf(idValue));
			}
			
			if (this.extraConditions != null) {
				for (ExtraCondition ec : this.extraConditions) {
					String prop = ec.property();
					Object propObj = getPropValue(obj, prop);
					hql.append(" and ");
					// A null value is written as "is null" rather than bound, because an equality
					// test against null matches no row.
					if (propObj == null) {
						hql.append(prop).append(" is null");
					} else {
						hql.append(prop).append("=:").append(prop);
						queryParam.put(prop, propObj);
					}
				}
			}
			
			Query q = em.createQuery(hql.toString());
			for (Map.Entry<String, Object> entry : queryParam.entrySet()) {
				q.setParameter(entry.getKey(), entry.getValue());
			}
			Long result = (Long) q.getSingleResult();
			if (result <= 0L) return true;
			
			context.disableDefaultConstraintViolation();
			// Replaces the default violation with the annotation's message, attached to the
			// checked property.
			context.buildConstraintViolationWithTemplate(this.message)
	                .addPropertyNode(this.property)
	                .addConstraintViolation();
			return false;
			
		} catch (Exception e) {
			// Any failure here, such as reflection, query or id parsing, is logged and the object
			// reported as invalid.
			logger.error(e.toString(), e);
		}
		
		return false;
	}

	/**
	 * Looks only at fields declared on the object's own class; a name not found there gives null,
	 * which isValid turns into an "is null" condition.
	 */
	private Object getPropValue(Object obj, String prop) throws IllegalAccessException {
		Class<?> objClass = obj.getClass();
		Field[] fields = objClass.getDeclaredFields();
		for (Field field : fields) {
			if (field.getName().equals(prop)) {
				field.setAccessible(true);
				return field.get(obj);
			}
		}
		return null;
	}

}
