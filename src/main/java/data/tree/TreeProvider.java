/*
 * Interface that supplies the root node of a tree, marked Nullable2.
 */
package data.tree;

import annotations.Nullable2;

public interface TreeProvider {
    @Nullable2
    TreeNode getRoot();
}
