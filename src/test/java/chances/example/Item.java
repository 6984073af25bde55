/*
 * JPA entity whose name must be unique only among items with the same groupName. The web test
 * saves pen in groups a and b and refuses a second pen in a.
 */
package chances.example;

import chances.smart.commons.aspect.validator.Exist;
import chances.smart.commons.aspect.validator.ExtraCondition;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * An entity with no repository: it is reached through JpaEntityService alone.
 */
@Entity
@Exist(property = "name", message = "name.exists", extraCondition = @ExtraCondition(property = "groupName"))
public class Item {
    /**
     * The id is generated on insert, so an Item saved with a null id has one afterwards; the JPA
     * test reads item.getId() after save.
     */
    @Id
    @GeneratedValue
    @Column
    private Long id;

    @Column
    private String name;

    @Column
    private String groupName;

    /**
     * JPA and Jackson both need this no-argument constructor to create instances before filling
     * fields.
     */
    public Item() {
    }

    public Item(Long id, String name, String groupName) {
        this.id = id;
        this.name = name;
        this.groupName = groupName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
