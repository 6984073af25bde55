/*
 * Builds a serializable tree of named nodes. Each node carries display fields plus an arbitrary
 * content object, and it owns a list of child nodes that grows through addChild.
 */
package chances.smart.commons.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MetaTreeNode implements Serializable {
    private String id;

    private String name;

    private String title;

    private String code;

    private String location;

    private String icon;

    private String url;

    private String image;

    private int status;

    /**
     * This is typed Object, so Java serialization of a node fails with NotSerializableException if
     * content holds a value that is not Serializable.
     */
    private Object content;

    /**
     * Starts empty rather than null, so getChildCount gives 0 and leaf nodes need no null checks.
     */
    private List<MetaTreeNode> children = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public int getStatus() {
        return status;
    }

    public Object getContent() {
        return content;
    }

    /**
     * Returns the live list, so adding through it has the same effect as addChild.
     */
    public List<MetaTreeNode> getChildren() {
        return children;
    }

    public void addChild(MetaTreeNode node) {
        children.add(node);
    }

    public int getChildCount() {
        return children.size();
    }
}
