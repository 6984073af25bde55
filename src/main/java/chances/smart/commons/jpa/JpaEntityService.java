/*
 * Gives generic access to JPA entities, by class or by simple name ignoring case. On startup it
 * registers every metamodel entity with the Spring Data mapping context and indexes them by name.
 * Lookups use EntityManager.find, and the list methods build a JPQL in query on the entity's id
 * property. The export methods write each entity's @Column properties with their DTOAttribute
 * insert and update flags as JSON. The bean exists only when beans named jpaMappingContext and
 * entityManager are present.
 */
package chances.smart.commons.jpa;

import chances.smart.commons.jpa.annotation.DTOAttribute;
import chances.smart.commons.json.ObjectMapperHelper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.persistence.Column;
import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.data.jpa.mapping.JpaMetamodelMappingContext;
import org.springframework.data.jpa.mapping.JpaPersistentEntity;
import org.springframework.data.mapping.PersistentEntity;
import org.springframework.data.mapping.PersistentProperty;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnBean(name = { "jpaMappingContext", "entityManager" })
public class JpaEntityService {
	
	@Autowired
	EntityManager entityManager;

	@Autowired
	JpaMetamodelMappingContext jpaMappingContext;
	
	// Its factory creates the JSON generators of the export methods.
	ObjectMapper objectMapper;

	// Filled once by init and read by the name lookups.
	Map<String, Class<?>> entityMap;
	
	public JpaEntityService() {
		objectMapper = ObjectMapperHelper.createObjectMapper();
		entityMap = new ConcurrentHashMap<>();
	}
	
	// Keys entities by lower-cased simple class name so lookups ignore case. Entities sharing a
	// simple name in different packages share one key, and the last one put wins. The mapping
	// context adds an entity only when asked for it, so each entity of the metamodel is asked first.
	@PostConstruct
	public void init() {
		entityManager.getMetamodel().getEntities()
			.forEach(type -> jpaMappingContext.getPersistentEntity(type.getJavaType()));
		for(PersistentEntity obj: jpaMappingContext.getPersistentEntities()) {
			entityMap.put(obj.getType().getSimpleName().toLowerCase(), obj.getType());
		}
	}

	// Returns empty when no row has the key.
	public <T> Optional<T> getEntity(Class<T> entityClass, Serializable key) {
		return Optional.ofNullable(entityManager.find(entityClass, key));
	}
	
	@SuppressWarnings("unchecked")
	public <T> List<T> listEntity(Class<T> entityClass, List<? extends Serializable> keys) {
		// The ids go into the query text as their string form joined by commas; for example, keys
		// 3 and 7 give "where id in (3,7)".
		String[] idStrs = new String[keys.size()];
		for(int i = 0; i < idStrs.length; i++) {
			idStrs[i] = keys.get(i).toString();
		}
		JpaPersistentEntity<T> entity = (JpaPersistentEntity<T>)jpaMappingContext.getPersistentEntity(entityClass);
		// The id field's name comes from the mapping context, so entities whose id field has
		// another name still work.
		String idName = entity.getIdProperty().getField().getName();
		String idsWhere = String.join(",", idStrs);
		String qlString = "from " + entityClass.getName() + " where " + idName + " in (" + idsWhere + ")";
		Query query = entityManager.createQuery(qlString);
		return query.getResultList();
	}

	// The name is matched ignoring case; an unknown name returns empty without a query.
	public Optional<Object> getObject(String name, Long id) {
		Class<?> entityClass = entityMap.get(name.toLowerCase());
		if (entityClass != null) {
			return Optional.ofNullable(entityManager.find(entityClass, id));
		}
		return Optional.empty();
	}
	
	@SuppressWarnings("unchecked")
	public List<JpaEntity<Long>> listObject(String name, Long[] ids) {
		List<JpaEntity<Long>> empty = new ArrayList<>();
		
		// Empty ids return an empty list without querying.
		if (ids.length == 0) return empty;
		
		Class<?> entityClass = entityMap.get(name.toLowerCase());
		if (entityClass != null) {
			String[] idStrs = new String[ids.length];
			for(int i = 0; i < idStrs.length; i++) {
				idStrs[i] = ids[i].toString();
			}
			
			JpaPersistentEntity<?> entity = jpaMappingContext.getPersistentEntity(entityClass);
			String idName = entity.getIdProperty().getField().getName();
			String idsWhere = String.join(",", idStrs);
			String qlString = "from " + entityClass.getName() + " where " + idName + " in (" + idsWhere + ")";
			Query query = entityManager.createQuery(qlString);

			// The rows are returned as JpaEntity<Long> by an unchecked cast, so the entity class
			// is expected to implement JpaEntity.
			return query.getResultList();
		}
		
		return empty;
	}
	
	public Map<Long, JpaEntity<Long>> mapObject(String name, Long[] ids) {
		List<JpaEntity<Long>> result = listObject(name, ids);
		// Keys the loaded objects by id; Collectors.toMap throws IllegalStateException if two
		// objects share an id.
		return result.stream().collect(Collectors.toMap(JpaEntity::getId, Function.identity()));
	}
	
	public Class<?> getEntityClass(String name) {
		return entityMap.get(name.toLowerCase());
	}
	
	@SuppressWarnings("unchecked")
	public void exportEntitySchema(Writer writer) throws Exception {
		JsonGenerator jg = objectMapper.getFactory().createGenerator(writer);
		jg.writeStartObject();
		for(PersistentEntity entity: jpaMappingContext.getPersistentEntities()) {
			jg.writeArrayFieldStart(entity.getType().getSimpleName()); 
			// Only properties carrying @Column are listed.
			Iterable<PersistentProperty> fields = entity.getPersistentProperties(Column.class);
			for(PersistentProperty property: fields) {
				jg.writeStartObject();
				jg.writeObjectField("name", property.getName());
				jg.writeObjectField("type", property.getField().getType().getSimpleName());
				
				DTOAttribute dto = (DTOAttribute) property.findAnnotation(DTOAttribute.class);
				if (dto == null) {
					jg.writeObjectField("insert", false);
					jg.writeObjectField("update", false);
				} else {
					jg.writeObjectField("insert", dto.insert());
					jg.writeObjectField("update", dto.update());
				}
				
				jg.writeEndObject();
			}
			jg.writeEndArray();
		}
		jg.writeEndObject();
		jg.flush();
	}
	
	@SuppressWarnings("unchecked")
	public void exportEntitySchema(String name, Writer writer) throws Exception {
		JsonGenerator jg = objectMapper.getFactory().createGenerator(writer);
		jg.writeStartObject();
		for(PersistentEntity entity: jpaMappingContext.getPersistentEntities()) {
			if (entity.getType().getSimpleName().toLowerCase().equals(name.toLowerCase())) {
				entitySchema(jg, entity);
			}
		}
		jg.writeEndObject();
		jg.flush();
	}

	@SuppressWarnings("unchecked")
	protected void entitySchema(JsonGenerator jg, PersistentEntity entity) throws IOException {
		jg.writeArrayFieldStart(entity.getType().getSimpleName()); 
		Iterable<PersistentProperty> fields = entity.getPersistentProperties(Column.class);
		for(PersistentProperty property: fields) {
			jg.writeStartObject();
			jg.writeObjectField("name", property.getName());
			jg.writeObjectField("type", property.getField().getType().getSimpleName());
			
			DTOAttribute dto = (DTOAttribute) property.findAnnotation(DTOAttribute.class);
			if (dto == null) {
				jg.writeObjectField("insert", false);
				jg.writeObjectField("update", false);
			} else {
				jg.writeObjectField("insert", dto.insert());
				jg.writeObjectField("update", dto.update());
			}
			
			jg.writeEndObject();
		}
		jg.writeEndArray();
	}
	
	// Persists inside a transaction, after which the object is managed.
	@Transactional
	public void save(Object object) {
		entityManager.persist(object);
	}

	// Unlike the Optional variant, returns null when no row has the id.
	public <T> T getEntity(Class<T> clazz, Long id) {
		return entityManager.find(clazz, id);
	}

	@Transactional
	public void batchSave(Collection<Object> entities) {
		entities.forEach(obj -> {
			if (obj != null) {
				entityManager.persist(obj);
			}
		});
		
	}
}
