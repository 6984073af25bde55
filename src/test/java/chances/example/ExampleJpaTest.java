/*
 * Exercises the JPA helpers against a real Spring context: the entity set merger, sorting by new
 * indexes, lookup and schema export through JpaEntityService, and paged HQL queries. Each test
 * starts from an empty users table, saves its own rows through UserRepository or JpaEntityService,
 * and checks the stored state by user name.
 */
package chances.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chances.smart.commons.jpa.JpaEntityService;
import chances.smart.commons.jpa.SortEntry;
import chances.smart.commons.jpa.SortableHelper;
import chances.smart.commons.jpa.merge.EntitySetMerger;
import chances.smart.commons.jpa.mvc.PageResultResponseBuilder;
import chances.smart.commons.jpa.query.QuerySupport;
import chances.smart.commons.json.ObjectMapperHelper;
import chances.smart.commons.rest.RestPageResultResponse;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

@SpringBootTest
class ExampleJpaTest {
    @Autowired
    UserRepository repository;

    @Autowired
    JpaEntityService entityService;

    @Autowired
    QuerySupport querySupport;

    @BeforeEach
    void clean() {
        // The context and database are shared by all tests, so rows left by earlier tests would
        // skew name sets and counts.
        repository.deleteAll();
    }

    private static List<String> names(List<?> users) {
        return users.stream().map(u -> ((User) u).getName()).collect(Collectors.toList());
    }

    /**
     * toMap throws on duplicate keys, so the tests keep user names unique.
     */
    private Map<String, User> stored() {
        return repository.findAll().stream().collect(Collectors.toMap(User::getName, u -> u));
    }

    @Test
    void mergerSavesAddsAndUpdatesAndDeletesOnlyWhenAsked() {
        User kept = repository.save(new User(null, "kept", 1));
        repository.save(new User(null, "gone", 2));
        EntitySetMerger<User> merger = new EntitySetMerger<>(repository, User.class);

        // With delete off, gone stays even though it is absent from the incoming list, kept is
        // renamed in place and added is inserted.
        merger.execute(repository.findAll(), List.of(new User(kept.getId(), "renamed", 9), new User(null, "added", 3)), false);
        Map<String, User> users = stored();
        assertEquals(Set.of("renamed", "gone", "added"), users.keySet());
        // The index stays 1 although 9 was sent, so the merge does not carry index over on update,
        // matching update = false on User.index.
        assertEquals(1, users.get("renamed").getIndex());

        // With delete on, every stored row missing from the incoming list, here gone and added, is
        // removed.
        merger.execute(repository.findAll(), List.of(new User(kept.getId(), "renamed", 1)), true);
        assertEquals(Set.of("renamed"), stored().keySet());
    }

    @Test
    void sortGivesNewIndexes() {
        User a = repository.save(new User(null, "a", 1));
        User b = repository.save(new User(null, "b", 2));
        SortEntry first = new SortEntry();
        first.setId(a.getId());
        first.setIndex(20);
        SortEntry second = new SortEntry();
        second.setId(b.getId());
        second.setIndex(10);

        Map<String, Integer> indexes = new SortableHelper<>(repository).sort(List.of(first, second)).stream()
                .collect(Collectors.toMap(User::getName, User::getIndex));
        // Each entity takes the index of its entry, which reverses the old order 1, 2, and sort
        // returns the updated entities.
        assertEquals(Map.of("a", 20, "b", 10), indexes);
        assertTrue(new SortableHelper<>(repository).sort(List.of()).isEmpty());
    }

    @Test
    void entityServiceFindsByNameExportsSchemaAndSaves() throws Exception {
        entityService.save(new User(null, "a", 1));
        entityService.batchSave(List.of(new User(null, "b", 2), new User(null, "c", 3)));
        Map<String, User> users = stored();
        assertEquals(Set.of("a", "b", "c"), users.keySet());

        Long a = users.get("a").getId();
        Long b = users.get("b").getId();
        // The entity name matches regardless of case: user finds User here, and ITEM finds Item
        // below.
        assertEquals("a", ((User) entityService.getObject("user", a).get()).getName());
        // The map is keyed by the requested ids.
        assertEquals(Set.of(a, b), entityService.mapObject("user", new Long[]{a, b}).keySet());
        Item item = new Item(null, "pen", "tools");
        entityService.save(item);
        assertEquals("pen", ((Item) entityService.getObject("ITEM", item.getId()).get()).getName());
        StringWriter itemSchema = new StringWriter();
        entityService.exportEntitySchema("Item", itemSchema);
        // The schema is a JSON object keyed by entity name. Item lists its 3 properties, id, name
        // and groupName, even though it has no @DTOAttribute.
        assertEquals(3, ObjectMapperHelper.createObjectMapper().readTree(itemSchema.toString()).get("Item").size());

        StringWriter writer = new StringWriter();
        entityService.exportEntitySchema(writer);
        Map<String, String> schema = new HashMap<>();
        for (JsonNode property : ObjectMapperHelper.createObjectMapper().readTree(writer.toString()).get("User")) {
            schema.put(property.get("name").asText(), property.get("type").asText() + " "
                    + property.get("insert").asBoolean() + " " + property.get("update").asBoolean());
        }
        // The insert and update flags follow each field's @DTOAttribute; both are true when the
        // annotation sets neither.
        assertEquals(Map.of("id", "Long false false", "name", "String true true", "index", "int true false"), schema);
    }

    @Test
    void queryGivesOnePageWithItsCount() {
        for (int i = 1; i <= 5; i++) {
            // Integer division leaves the five users only three distinct index values, so the
            // distinct query at the end counts 3 rather than 5.
            repository.save(new User(null, "u" + i, i / 2));
        }
        String hql = "from User u order by u.id";
        Page<?> first = querySupport.query(hql, null, PageRequest.of(0, 2));
        assertEquals(List.of("u1", "u2"), names(first.getContent()));
        assertEquals(5, first.getTotalElements());

        RestPageResultResponse<?> last = PageResultResponseBuilder
                .createRestResultResponse(querySupport.query(hql, null, PageRequest.of(2, 2)));
        assertEquals(List.of("u5"), names(last.getContent()));
        assertEquals(2, last.getPage().getNumber());
        assertEquals(5, last.getPage().getTotalElements());
        assertEquals(3, last.getPage().getTotalPages());

        // indexes 0, 1, 1, 2, 2
        assertEquals(3, querySupport.query("select distinct u.index from User u", null, PageRequest.of(0, 2))
                .getTotalElements());
    }
}
