/*
 * Converts the child nodes of an XlsPaper into an APaper of BasicCells. Each cell is positioned by
 * looking up its edge coordinates with indexOf in the caller's vertical line list and in the
 * paper's own horizontal line list, and it gets a POI CellStyle. Styles are cached in the caller's
 * map under the key produced by StyleHelper, so equal styles reuse one workbook style; wrap-text
 * variants are cached under a key derived from the base style's index. exportPaper must run first,
 * since it sets the paper and horizontal lines that the private helpers read.
 */
package kd.bos.print.core.ctrl.print.xls.output;

import java.util.List;
import java.util.Map;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.print.xls.exobject.APaper;
import kd.bos.print.core.ctrl.print.xls.exobject.BasicCell;
import kd.bos.print.core.ctrl.print.xls.widget.IXlsNode;
import kd.bos.print.core.ctrl.print.xls.widget.XlsBarcodeCell;
import kd.bos.print.core.ctrl.print.xls.widget.XlsCell;
import kd.bos.print.core.ctrl.print.xls.widget.XlsContainer;
import kd.bos.print.core.ctrl.print.xls.widget.XlsImageCell;
import kd.bos.print.core.ctrl.print.xls.widget.XlsLabelCell;
import kd.bos.print.core.ctrl.print.xls.widget.XlsLine;
import kd.bos.print.core.ctrl.print.xls.widget.XlsPaper;
import kd.bos.print.core.ctrl.print.xls.widget.XlsVariantCell;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Workbook;

public class PaperHelper {

	private Workbook _wb;
	private XlsPaper _paper;
	private LinesList _horizonLines;
	private LinesList _verticalLines;
	/**
	 * Shared style cache, also returned by getStyleMap: keys are StyleHelper keys, the fixed
	 * fallback key or "wraptext!!!" plus a style index, and values are CellStyle objects.
	 */
	private Map _styleMap;

	/**
	 * The vertical lines and the style map stay fixed across exportPaper calls; the horizontal
	 * lines are taken from each paper.
	 */
	public PaperHelper(Workbook wb, LinesList verticalLines, Map styleMap) {
		this._wb = wb;
		this._verticalLines = verticalLines;
		this._styleMap = styleMap;
	}

	public APaper exportPaper(XlsPaper paper) {
		this._paper = paper;
		// Replaced on every call because each paper has its own horizontal lines; containerToCell
		// and toCell use them for the Y indexes.
		this._horizonLines = paper.getHorizonLines();

		APaper apaper = exportBody();

		return apaper;
	}

	private APaper exportBody() {
		APaper returnPaper = new APaper();
		List children = _paper.getChildren();

		// A paper with null or empty children yields an empty APaper.
		if (children != null && children.size() > 0)
			for (int i = 0; i < children.size(); i++) {
				IXlsNode node = (IXlsNode) children.get(i);
				BasicCell aCell = null;

				if (node instanceof XlsContainer) {
					aCell = containerToCell((XlsContainer) node);
				} else {
					// Any node that is not a container is cast to XlsCell, so another node type
					// would throw ClassCastException.
					aCell = toCell((XlsCell) node);
				}

				// Null comes back for containers with no fill and no borders and for barcode cells
				// without a config; these are left out of the paper.
				if (null != aCell) {
					returnPaper.addChild(aCell);
				}
			}
		return returnPaper;
	}

	private BasicCell containerToCell(XlsContainer container) {
		Style style = container.getStyle();
		BasicCell cell = new BasicCell(container.getId());
		// Picture containers get type code 2 and all other containers get 3; unlike toCell, no
		// layer, size or value is copied.
		if (container.isPicContainer()) {
			cell.setType(2);
		} else {
			cell.setType(3);
		}
		cell.setX1(_verticalLines.indexOf(container.getX1()));
		cell.setX2(_verticalLines.indexOf(container.getX2()));
		cell.setY1(_horizonLines.indexOf(container.getY1()));
		cell.setY2(_horizonLines.indexOf(container.getY2()));
		// Style precedence is the explicit Style object, then the node's style key, then a fixed
		// fallback key; every path goes through the cache.
		CellStyle cellstyle = null;
		if (style != null) {
			cellstyle = getStyle(style);
		} else if (container.getStyleKey() != null) {
			cellstyle = getStyle(container.getStyleKey());
		} else {
			cellstyle = getStyle("cellstyleisnull!!!");
		}
		// A container that would draw nothing, meaning no fill pattern and no border on any side,
		// is dropped; a single visible border is enough to keep it.
		if (cellstyle.getFillPattern() == FillPatternType.NO_FILL && cellstyle.getBorderLeft() == BorderStyle.NONE
				&& cellstyle.getBorderRight() == BorderStyle.NONE && cellstyle.getBorderTop() == BorderStyle.NONE
				&& cellstyle.getBorderBottom() == BorderStyle.NONE) {
			return null;
		} else {
			cell.setStyle(cellstyle);
		}
		return cell;
	}

	/**
	 * 转换普通Cell
	 */
	private BasicCell toCell(XlsCell cell) {

		Style style = cell.getStyle();

		BasicCell returnCell = new BasicCell(cell.getId());
		returnCell.setLayer(cell.getLayer());
		returnCell.setX1(_verticalLines.indexOf(cell.getX1()));
		returnCell.setX2(_verticalLines.indexOf(cell.getX2()));
		returnCell.setY1(_horizonLines.indexOf(cell.getY1()));
		returnCell.setY2(_horizonLines.indexOf(cell.getY2()));
		returnCell.setHeight(cell.getHeight());
		returnCell.setWidth(cell.getWidth());
		CellStyle cellstyle = null;
		if (style != null) {
			cellstyle = getStyle(style);
		} else if (cell.getStyleKey() != null) {
			cellstyle = getStyle(cell.getStyleKey());
		} else {
			cellstyle = getStyle("cellstyleisnull!!!");
		}
		// Each wrap variant is keyed by the base style's workbook index, so index 7 gives
		// "wraptext!!!7". At most one wrap-text clone is made per base style, created on first use
		// and reused after that.
		if (cell instanceof XlsLabelCell && ((XlsLabelCell) cell).isAdjuestHeight()) {
			String wrapKey = "wraptext!!!" + cellstyle.getIndex();
			CellStyle wrapStyle = (CellStyle) this._styleMap.get(wrapKey);
			if (wrapStyle == null) {
				wrapStyle = this._wb.createCellStyle();
				wrapStyle.cloneStyleFrom(cellstyle);
				wrapStyle.setWrapText(Boolean.TRUE);
				this._styleMap.put(wrapKey, wrapStyle);
			}
			cellstyle = wrapStyle;
		}

		returnCell.setStyle(cellstyle);
		// Each subclass sets its own type code and value source; a plain cell keeps the default
		// type and only receives its value.
		if (cell instanceof XlsVariantCell) {
			returnCell.setType(5);
			returnCell.setValue(cell.getValue());
		} else if (cell instanceof XlsImageCell) {
			returnCell.setType(1);
			returnCell.setScaleModel(((XlsImageCell) cell).getScaleModel());
			returnCell.setValue(cell.getValue());
		} else if (cell instanceof XlsBarcodeCell) {
			XlsBarcodeCell barcodeCell = (XlsBarcodeCell) cell;
			Map config = ((XlsBarcodeCell) cell).getConfig();
			// A barcode with a null or empty config is dropped. Otherwise its paint bounds are
			// stored into the same map that getConfig returned, and that map becomes the cell's
			// config.
			if (config == null || config.isEmpty()) {
				return null;
			}
			config.put("painBounds", barcodeCell.getPainBounds());
			returnCell.setConfig(config);
			returnCell.setType(4);
			returnCell.setValue(cell.getValue());
		} else if (cell instanceof XlsLine) {
			XlsLine xlsLine = (XlsLine) cell;
			returnCell.setType(6);
			returnCell.setValue(xlsLine.getLine());
		} else {
			// BaseCell
			returnCell.setValue(cell.getValue());
		}

		return returnCell;
	}

	/**
	 * 根据Style对象获取CellStyle
	 */
	private CellStyle getStyle(Style style) {
		// Turns the Style into its string key so that equal Style objects share one CellStyle.
		String key = generateStyleKey(style);
		return getStyle(key);
	}

	/**
	 * 根据样式key获取CellStyle
	 */
	private CellStyle getStyle(String style) {
		String key = style;

		// On a cache miss StyleHelper builds the style in the workbook and it is stored; later
		// lookups with the same key return that same instance.
		CellStyle cstyle = (CellStyle) this._styleMap.get(key);

		if (cstyle == null) {
			cstyle = StyleHelper.getStyle(style, this._wb);
			this._styleMap.put(key, cstyle);
		}

		return cstyle;
	}

	/**
	 * 生产样式的key
	 */
	private String generateStyleKey(Style style) {
		String key = StyleHelper.getKey(style);
		return key;
	}

	public Map getStyleMap() {
		return _styleMap;
	}
}
