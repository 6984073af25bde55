/*
 * Turns request text into a persistent entity by reading the text as a Long id and loading that
 * row with EntityManager.find for the configured class.
 */
package chances.smart.commons.jpa.mvc;

import javax.persistence.EntityManager;
import javax.persistence.EntityNotFoundException;

import org.springframework.beans.propertyeditors.PropertiesEditor;

/**
 * 自定义持久化实体 操作类
 */
public class EntityPropertiesEditor extends PropertiesEditor {
	private Class<?> entityClass;
	EntityManager entityManager;

	public EntityPropertiesEditor(EntityManager entityManager,Class<?> entityClass) {
		this.entityClass = entityClass;
		this.entityManager = entityManager;
	}

	// 添加了自定义的类型转换
	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		// 将筛选到getPersistentEntities的相应实体进行绑定
		Long id = Long.parseLong(text);
		// Text that is not a number makes parseLong throw NumberFormatException; a missing row
		// gives null and becomes an EntityNotFoundException naming the class and id.
		Object obj = entityManager.find(entityClass, id);
		if (obj == null) {
			throw new EntityNotFoundException(String.format("%s,id :%s not found",entityClass.getName(),id));
		}
		this.setValue(obj);

	}
}
