/*
 * Copies properties from one entity onto another, deciding by reflection which fields to copy.
 * mergeInsert and mergeUpdate differ only in the DTOAttribute predicate they pass to merge. A
 * field is copied only when it carries DTOAttribute and the predicate accepts it. Every other
 * field name, plus the names PropertyUtils.getNullPropertyNames returns for source, is passed to
 * BeanUtils.copyProperties as ignored.
 */
package chances.smart.commons.jpa.merge;

import chances.smart.commons.jpa.annotation.DTOAttribute;
import chances.smart.commons.utils.PropertyUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;

public class EntityMergeHelper<T> {

	Predicate<DTOAttribute> insert = x -> x.insert();

	Predicate<DTOAttribute> update = x -> x.update();

	private EntityMergeHelper() {
	}

	/**
	 * 
	 * @Description: 结果保存在target里面
	 * @param source
	 * @param target
	 */
	public void mergeInsert(T source, T target) {
		merge(source, target, insert);
	}

	/**
	 * 
	 * @Description: 结果保存在target里面
	 * @param source
	 * @param target
	 */
	public void mergeUpdate(T source, T target) {
		merge(source, target, update);
	}

	/**
	 * 
	 * @Description: 这里需要找到父类的属性
	 * @param clazz
	 * @param fields
	 */
	private void findField(Class<?> clazz, List<Field> fields) {
		if (clazz == null)
			return;
		fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
		// Recursion stops past Object, whose superclass is null, so inherited fields are included;
		// the walk starts from source's runtime class.
		findField(clazz.getSuperclass(), fields);
	}

	public void merge(T source, T target, Predicate<DTOAttribute> f) {

		// 1.首先找到所有的虚拟列
		List<Field> allFields = new ArrayList<>();
		findField(source.getClass(), allFields);
		Iterator<Field> iterator = allFields.iterator();
		while (iterator.hasNext()) {
			Field field = iterator.next();
			if (field.isAnnotationPresent(DTOAttribute.class)) {
				DTOAttribute dtoAttr = field
						.getAnnotation(DTOAttribute.class);
				// Example: under update, a field marked update=false stays in the list and is
				// ignored, while one with default flags is removed from the list and so gets
				// copied.
				if (f.test(dtoAttr)) {
					iterator.remove();
				}
			}
		}

		Set<String> attr = allFields.stream().map(Field::getName)
				.collect(Collectors.toSet());

		attr.addAll(Arrays.asList(PropertyUtils.getNullPropertyNames(source)));

		// copy
		BeanUtils.copyProperties(source, target,
				attr.toArray(new String[attr.size()]));
	}

	public static <T> EntityMergeHelper<T> newInstance(Class<T> t) {
		return new EntityMergeHelper<>();
	}
}
