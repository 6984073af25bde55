/*
 * Runs for the data binders of controllers. For each entity type in the JPA mapping context, it
 * registers an EntityPropertiesEditor. A request value bound to a property of that entity type is
 * then loaded through the EntityManager by id.
 */
package chances.smart.commons.jpa.mvc;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.mapping.JpaMetamodelMappingContext;
import org.springframework.data.mapping.PersistentEntity;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.InitBinder;

/**
 * @Description: 实体的自定义绑定类
 */
@ControllerAdvice
public class EntityBindAdvice {
	@Autowired
	JpaMetamodelMappingContext jpaMappingContext;
	@Autowired
	EntityManager entityManager;

	@InitBinder
	public void initBinder(WebDataBinder binder) {
		for (PersistentEntity<?, ?> obj :jpaMappingContext.getPersistentEntities() ) {
			binder.registerCustomEditor(obj.getType(), new EntityPropertiesEditor(entityManager,obj.getType()));
		}
	}
}
