/*
 * Prints a plain data grid by walking its design rows in cursor order. Type 1 rows go through
 * executeTitleRow, type 2 rows are expanded once per record of the entry collection, and type 3
 * rows go through executeStatRow. The entry iterator is stored on the grid context before
 * iteration, and the cursor advances once per design row at the end of the loop.
 */
package kd.bos.print.core.model.widget.runner.grid;

import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;

public class NormalRunner extends AbstractDataGridRunner{

    @Override
    public void execute(IWidgetExecuteHelper helper) {
        super.execute(helper);
        PWDataGrid outputGrid = getOutputWidget();
        if (outputGrid.isHide()) {
            return;
        }
        int rowCount = outputGrid.getRowsCount();

        while (outputGrid.getRowCursor() < rowCount) {
            AbstractPWDataGridRow row = outputGrid.getRow(outputGrid.getRowCursor());
            row.setContext(outputGrid.getContext());
            if (row.getRowType()==1){
                executeTitleRow(outputGrid,row);
            }else if (row.getRowType()==2){
                R1PDataVisitor dataVisitor = getDataVisitor();
                // With no data visitor, the detail row prints once as static content. The explicit
                // advance plus continue skips the shared advance, so the cursor moves only once.
                if(dataVisitor==null) {
                    executeTitleRow(outputGrid,row);
                    outputGrid.addRowCursor();
                    continue;
                }
                CollectionField entryField = dataVisitor.getCollectionField(outputGrid.getDatasource(),outputGrid.getKey());
                PdIterator iterator = entryField.iterator();
                outputGrid.getContext().setGridIterator(iterator);
                // The loop runs until the iterator is exhausted, so each iterateDetailRow call has
                // to move it forward.
                while (iterator.hasNext()){
                    iterateDetailRow(outputGrid,row,iterator);
                }
            }else if (row.getRowType()==3){
                executeStatRow(outputGrid,row);
            }
            outputGrid.addRowCursor();
        }
        cacheOutput(outputGrid);
        endOutput(outputGrid);
    }

    /**
     * Always false here, so the grid is never treated as holding only title rows.
     */
    @Override
    protected boolean isOnlyTitleRow(PWDataGrid outputGrid) {
        return false;
    }
}
