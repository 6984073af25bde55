/*
 * Shows that EntityMergeHelper copies, for the User class, only the fields allowed for insert or
 * for update from a source object onto a target. A null source value never overwrites the target.
 */
package chances.smart.commons.jpa.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import chances.example.User;

import org.junit.jupiter.api.Test;

class EntityMergeHelperTest {

	@Test
	void copiesAllowedDtoFieldsAndKeepsTargetValuesForNulls() {
		EntityMergeHelper<User> helper = EntityMergeHelper.newInstance(User.class);
		User target = new User(1L, "old", 1);

		// id may not be inserted; name and index may.
		helper.mergeInsert(new User(2L, "new", 2), target);
		assertEquals(1L, target.getId());
		assertEquals("new", target.getName());
		assertEquals(2, target.getIndex());

		// index may not be updated.
		helper.mergeUpdate(new User(3L, "newer", 3), target);
		assertEquals(1L, target.getId());
		assertEquals("newer", target.getName());
		assertEquals(2, target.getIndex());

		// The null name leaves "newer" in place, so nulls in the source are skipped rather than
		// copied.
		helper.mergeUpdate(new User(null, null, 4), target);
		assertEquals("newer", target.getName());
	}
}
