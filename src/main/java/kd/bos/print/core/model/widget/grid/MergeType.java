/*
 * Merge state of a grid cell; any value other than None makes isMergedCell return true.
 */
package kd.bos.print.core.model.widget.grid;

public enum MergeType {
    None,
    Merged,
    BeMerged
}
