/*
 * Abstract node that exposes its child nodes as a list marked Nullable2.
 */
package data.tree;

import java.util.List;

import annotations.Nullable2;

public abstract class TreeNode {
    @Nullable2
    public abstract List<TreeNode> getChildren();
}
