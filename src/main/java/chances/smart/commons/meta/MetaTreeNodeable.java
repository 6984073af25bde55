/*
 * Lets an entity provide its id, a locate path and a MetaTreeNode form.
 */
package chances.smart.commons.meta;

public interface MetaTreeNodeable {
    String LOCATE_SPLIT = "#";
    String getLocatePath();
    MetaTreeNode toNode();
    Long getId();
}
