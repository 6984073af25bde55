/*
 * JPA entity stored in table users, sortable by index and described to JpaEntityService by its
 * @DTOAttribute flags. The @Exist check keeps names unique across all users.
 */
package chances.example;

import chances.smart.commons.aspect.validator.Exist;
import chances.smart.commons.jpa.JpaEntity;
import chances.smart.commons.jpa.Sortable;
import chances.smart.commons.jpa.annotation.DTOAttribute;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "users")
@Exist(property = "name", message = "name.exists")
public class User implements JpaEntity<Long>, Sortable<Long> {
    @Id
    @GeneratedValue
    @Column
    @DTOAttribute(insert = false, update = false)
    private Long id;

    @Column
    @DTOAttribute
    private String name;

    /**
     * Mapped to column sort_index, while HQL keeps the property name index. update = false keeps
     * it out of merge updates, as the JPA test shows.
     */
    @Column(name = "sort_index")
    @DTOAttribute(update = false)
    private int index;

    public User() {
    }

    public User(Long id, String name, int index) {
        this.id = id;
        this.name = name;
        this.index = index;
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
