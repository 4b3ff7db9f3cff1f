/*
 * Returns a cell's style by row and column, plus a virtual style keyed by direction for adjacency
 * checks.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;

/**
 * <p>Title: ctrl</p>
 * <p>Description: 支持邻接判断
 */
public interface IBorderHolder {

	  public Style getCellStyle(int row, int col);
	  public Style getVirtualCellStyle(int row, int col, Styles.Dir dir);

}
