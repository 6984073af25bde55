/*
 * Wraps a root MetaTreeNode and exposes its code, title, children and other fields as if they were
 * the tree's own, alongside a flat node list used for lookup by id. Nodes reach that list only
 * through addNode, and exist and find scan it in insertion order. nodeCount and lazy are plain
 * values set by callers, not derived from the nodes.
 */
package chances.smart.commons.meta;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MetaTree implements Serializable {
    private boolean lazy;
    private MetaTreeNode root;
    @JsonIgnore
    private List<MetaTreeNode> nodes = new ArrayList<>();

    private int nodeCount;

    public MetaTreeNode getRoot() {
        return this.root;
    }

    public MetaTree(MetaTreeNode root) {
        this.root = root;
    }

    public boolean isLazy() {
        return lazy;
    }

    public List<MetaTreeNode> getNodes() {
        return nodes;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    /**
     * Linear scan. id must not be null, since it is the receiver of equals.
     */
    public boolean exist(String id) {
        return nodes.stream().anyMatch(n -> id.equals(n.getId()));
    }

    public Optional<MetaTreeNode> find(String id) {
        return nodes.stream().filter(n -> id.equals(n.getId())).findFirst();
    }

    public void addNode(MetaTreeNode node) {
        nodes.add(node);
    }

    /**
     * Every getter from here that reads root throws NullPointerException when the tree was built
     * with a null root.
     */
    public String getCode() {
        return this.root.getCode();
    }

    public String getLocation() {
        return this.root.getLocation();
    }

    public List<MetaTreeNode> getChildren() {
        return this.root.getChildren();
    }

    public Object getContent() {
        return this.root.getContent();
    }

    public String getIcon() {
        return this.root.getIcon();
    }

    public String getTitle() {
        return this.root.getTitle();
    }

    public String getId() {
        return this.root.getId();
    }

    public int getChildCount() {
        return this.root.getChildCount();
    }

    public String getName() {
        return this.root.getName();
    }

    public String getUrl() {
        return this.root.getUrl();
    }

    public String getImage() {
        return this.root.getImage();
    }

    public int getStatus() {
        return this.root.getStatus();
    }

    public int getNodeCount() {
        return nodeCount;
    }

    public void setNodeCount(int nodeCount) {
        this.nodeCount = nodeCount;
    }
}
