/*
 * Holds a serializable triple of name, type and value, all kept as strings; the value is stored as
 * given, with no conversion to the named type.
 */
package chances.smart.commons.meta;

import java.io.Serializable;

public class MetaParam implements Serializable {
    private String name;

    private String type;

    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
