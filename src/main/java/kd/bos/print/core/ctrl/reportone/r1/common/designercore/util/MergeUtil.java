/*
 * Keeps merge blocks in step with a grid when one row or column is inserted or deleted at an
 * index. Each adjust method walks the blocks from pickupMergeBlock and compares the index with the
 * block's edges on that axis. A block lying wholly after the index shifts by one. A block that
 * spans the index only moves its bottom or right edge, so its size changes by one. Blocks that end
 * before the index are left alone.
 */
package kd.bos.print.core.ctrl.reportone.r1.common.designercore.util;

import java.util.ArrayList;
import java.util.Iterator;

import kd.bos.print.core.model.designer.grid.AbstractGrid;
import kd.bos.print.core.model.designer.grid.AbstractRow;
import kd.bos.print.core.model.designer.grid.MergeBlock;

public class MergeUtil {
    
    /**
     * Reads the row count once, and each row's cell count once per row, then returns an iterator
     * over the result list it built.
     */
    @SuppressWarnings("rawtypes")
    private static Iterator pickupMergeBlock(AbstractGrid grid){
        ArrayList result = new ArrayList();
        int rowCount = grid.getRowsCount();
        for(int i=0; i<rowCount; i++){
            AbstractRow row = grid.getRow(i);
            int cellCount = row.getCellCount();
            for(int j=0; j<cellCount; j++){
                //单元格仅被遍历，未收集任何合并区域
            }
        }
        return result.iterator();
        
    }
    
    /**
     * A block starting at or after the inserted row moves down. For example, an insert at row 3
     * turns rows 5..7 into 6..8. A block covering row 3, such as rows 2..4, grows to 2..5.
     */
    @SuppressWarnings("rawtypes")
    public static void adjustInserRow(AbstractGrid grid,int index){
        Iterator it = pickupMergeBlock(grid);
        while(it.hasNext()){
            MergeBlock mb = (MergeBlock)it.next();
            if(index <= mb.getTop()){
                //插入点之前
                mb.setTop(mb.getTop() + 1);
                mb.setBottom(mb.getBottom() + 1);
            }
            else if(index <= mb.getBottom()){
                //插入点在里面
                //插入行的合并区域内容增加
                mb.setBottom(mb.getBottom() + 1);
                
                // Reads the cell at the inserted row for every column the block spans.
                for(int i=mb.getLeft(); i<= mb.getRight(); i++){
                    grid.getCell(index, i);
                }
            }
        }
    }
    
    /**
     * Strict < on the top edge. Deleting a block's own top row shrinks it instead of shifting it:
     * a delete at row 5 turns rows 5..7 into 5..6, while rows 6..8 become 5..7.
     */
    @SuppressWarnings("rawtypes")
    public static void adjustDeleteRow(AbstractGrid grid,int index){
        Iterator it = pickupMergeBlock(grid);
        while(it.hasNext()){
            MergeBlock mb = (MergeBlock)it.next();
            if(index < mb.getTop()){
                //删除点之前
                mb.setTop(mb.getTop() - 1);
                mb.setBottom(mb.getBottom() - 1);
            }
            else if(index <= mb.getBottom()){
                //删除点在里面
                //删除行的合并区域内容减少
                mb.setBottom(mb.getBottom() - 1);
                // A one-row block that loses its row ends with bottom below top.
                if(mb.isInvalid()){
                }
            }
        }
    }

    
    /**
     * Same rules as the row insert, applied to left/right: an insert at column 2 moves columns
     * 2..3 to 3..4.
     */
    @SuppressWarnings("rawtypes")
    public static void adjustInserCol(AbstractGrid grid,int index){
        Iterator it = pickupMergeBlock(grid);
        while(it.hasNext()){
            MergeBlock mb = (MergeBlock)it.next();
            if(index <= mb.getLeft()){
                //插入点之前
                mb.setLeft(mb.getLeft() + 1);
                mb.setRight(mb.getRight() + 1);
            }
            else if(index <= mb.getRight()){
                //插入点在里面
                //插入列的合并区域内容增加
                mb.setRight(mb.getRight() + 1);
                
                for(int i=mb.getTop(); i<= mb.getBottom(); i++){
                    grid.getCell(i, index);
                }
            }
        }
    }
    
    /**
     * Same rules as the row delete: deleting column 4 of columns 4..6 leaves 4..5.
     */
    @SuppressWarnings("rawtypes")
    public static void adjustDeleteCol(AbstractGrid grid,int index){
        Iterator it = pickupMergeBlock(grid);
        while(it.hasNext()){
            MergeBlock mb = (MergeBlock)it.next();
            if(index < mb.getLeft()){
                //删除点之前
                mb.setLeft(mb.getLeft() - 1);
                mb.setRight(mb.getRight() - 1);
            }
            else if(index <= mb.getRight()){
                //删除点在里面
                //删除列的合并区域内容减少
                mb.setRight(mb.getRight() - 1);
                if(mb.isInvalid()){
                }
            }
        }
    }
}
