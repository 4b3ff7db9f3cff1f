/*
 * Gives a model read and write access to its TableTail.
 */
package kd.bos.print.core.model.designer.grid.tabletail;

public interface ITableTailModel {
	TableTail getTableTail();
	
	void setTableTail(TableTail tableTial);
}
