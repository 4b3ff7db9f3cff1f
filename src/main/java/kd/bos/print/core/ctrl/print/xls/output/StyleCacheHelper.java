/*
 * Builds XSSF cell styles that combine the borders and fill of one style with the content settings
 * (font, wrap, alignment, indent) of another, and caches them. It covers three cases: a plain
 * merge, a label cell written over a cell already in the sheet, and a container cell whose borders
 * apply only on its outer edges. Each public method first builds a string key that describes the
 * resulting style and returns the cached style when there is one. If not, it copies or creates a
 * style, adjusts it and stores it under that key. Each key and the style built for it must choose
 * their parts the same way, or different styles would share a cache entry.
 */
package kd.bos.print.core.ctrl.print.xls.output;

import java.util.Map;

import kd.bos.print.core.ctrl.print.xls.exobject.BasicCell;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;

public class StyleCacheHelper {

	/**
	 * Cache supplied by the caller; it maps key strings to XSSFCellStyle objects.
	 */
	private Map styleCacheMap;

	/**
	 * Written before each part of a key.
	 */
	private static char absent = '&';

	/**
	 * Separates a border style from its color, and a fill color from its pattern, within one key
	 * part.
	 */
	private static char comma = ',';

	StyleCacheHelper(Map styleCacheMap) {
		this.styleCacheMap = styleCacheMap;
	}

	/**
	 * The key includes the indexed value, theme, tint and ARGB hex, so colors that differ in any
	 * of them get different keys; a null color becomes "0".
	 */
	private static String colorKey(XSSFColor color) {
		if (color == null) {
			return "0";
		}
		return color.getIndexed() + ":" + color.getTheme() + ":" + color.getTint() + ":" + color.getARGBHex();
	}

	/**
	 * 获取合并key
	 */
	private static String getMergeKey(XSSFCellStyle styleCell, CellStyle contentCell) {
		// Borders and fill are read from styleCell and content settings from contentCell, which
		// matches what getMergeCellStyle builds: a copy of styleCell with contentCell's content
		// applied.
		StringBuilder sb = new StringBuilder();

		sb.append(absent).append(styleCell.getBorderTop());
		sb.append(comma).append(colorKey(styleCell.getTopBorderXSSFColor()));
		sb.append(absent).append(styleCell.getBorderLeft());
		sb.append(comma).append(colorKey(styleCell.getLeftBorderXSSFColor()));
		sb.append(absent).append(styleCell.getBorderBottom());
		sb.append(comma).append(colorKey(styleCell.getBottomBorderXSSFColor()));
		sb.append(absent).append(styleCell.getBorderRight());
		sb.append(comma).append(colorKey(styleCell.getRightBorderXSSFColor()));
		sb.append(absent).append(colorKey(styleCell.getFillForegroundXSSFColor()));
		sb.append(comma).append(styleCell.getFillPattern());

		sb.append(absent).append(contentCell.getFontIndex());
		sb.append(absent).append(contentCell.getWrapText());
		sb.append(absent).append(contentCell.getAlignment());
		sb.append(absent).append(contentCell.getVerticalAlignment());
		sb.append(absent).append(contentCell.getIndention());

		return sb.toString();
	}

	/**
	 * 获取合并的cellstyle
	 */
	public XSSFCellStyle getMergeCellStyle(CellStyle styleCell, CellStyle contentCell) {
		// styleCell must be an XSSFCellStyle or the cast fails.
		String key = getMergeKey((XSSFCellStyle) styleCell, contentCell);
		XSSFCellStyle newCellStyle = (XSSFCellStyle) styleCacheMap.get(key);

		// On a miss, a copy of styleCell takes contentCell's content settings and is cached, so
		// later calls with an equal key reuse it.
		if (newCellStyle == null) {
			XSSFCellStyle xssfCellStyle = (XSSFCellStyle) styleCell;
			newCellStyle = (XSSFCellStyle) xssfCellStyle.copy();
			StyleHelper.setContentStyle(newCellStyle, contentCell);
			styleCacheMap.put(key, newCellStyle);
		}

		return newCellStyle;
	}

	/**
	 * 获取labelcell样式key
	 * 
	 * @param cellStyle
	 *            原样式
	 * @param xlsCellStyle
	 *            当前样式
	 */
	private String getLabelCellStyleKey(XSSFCellStyle cellStyle, XSSFCellStyle xlsCellStyle) {

		// If the sheet cell's style has no border or background, the result is the label style
		// alone. If only the label style lacks them, borders and fill come from the sheet cell and
		// content from the label.
		if (StyleHelper.isNullBorderBgStyle(xlsCellStyle)) {
			return getMergeKey(cellStyle, cellStyle);
		}

		if (StyleHelper.isNullBorderBgStyle(cellStyle)) {
			return getMergeKey(xlsCellStyle, cellStyle);
		}

		StringBuilder sb = new StringBuilder();

		// When both have borders or fill, each side is resolved on its own, and a label border
		// that is set wins. For example, a label with only a bottom border over a sheet cell with
		// top and left borders gives the sheet's top and left, the label's bottom and the sheet's
		// right.
		if (cellStyle.getBorderTop() != BorderStyle.NONE) {
			sb.append(absent).append(cellStyle.getBorderTop());
			sb.append(comma).append(colorKey(cellStyle.getTopBorderXSSFColor()));
		} else {
			sb.append(absent).append(xlsCellStyle.getBorderTop());
			sb.append(comma).append(colorKey(xlsCellStyle.getTopBorderXSSFColor()));
		}
		if (cellStyle.getBorderLeft() != BorderStyle.NONE) {
			sb.append(absent).append(cellStyle.getBorderLeft());
			sb.append(comma).append(colorKey(cellStyle.getLeftBorderXSSFColor()));
		} else {
			sb.append(absent).append(xlsCellStyle.getBorderLeft());
			sb.append(comma).append(colorKey(xlsCellStyle.getLeftBorderXSSFColor()));
		}
		if (cellStyle.getBorderBottom() != BorderStyle.NONE) {
			sb.append(absent).append(cellStyle.getBorderBottom());
			sb.append(comma).append(colorKey(cellStyle.getBottomBorderXSSFColor()));
		} else {
			sb.append(absent).append(xlsCellStyle.getBorderBottom());
			sb.append(comma).append(colorKey(xlsCellStyle.getBottomBorderXSSFColor()));
		}
		if (cellStyle.getBorderRight() != BorderStyle.NONE) {
			sb.append(absent).append(cellStyle.getBorderRight());
			sb.append(comma).append(colorKey(cellStyle.getRightBorderXSSFColor()));
		} else {
			sb.append(absent).append(xlsCellStyle.getBorderRight());
			sb.append(comma).append(colorKey(xlsCellStyle.getRightBorderXSSFColor()));
		}
		if (cellStyle.getFillPattern() != FillPatternType.NO_FILL) {
			sb.append(absent).append(colorKey(cellStyle.getFillForegroundXSSFColor()));
			sb.append(comma).append(cellStyle.getFillPattern());
		} else {
			sb.append(absent).append(colorKey(xlsCellStyle.getFillForegroundXSSFColor()));
			sb.append(comma).append(xlsCellStyle.getFillPattern());
		}

		// Content settings always come from the label style.
		sb.append(absent).append(cellStyle.getFontIndex());
		sb.append(absent).append(cellStyle.getWrapText());
		sb.append(absent).append(cellStyle.getAlignment());
		sb.append(absent).append(cellStyle.getVerticalAlignment());
		sb.append(absent).append(cellStyle.getIndention());

		return sb.toString();
	}

	/**
	 * 获取转换后的样式
	 */
	public XSSFCellStyle getLabelXSSFCellStyle(Cell xlsCell, BasicCell cell) {
		// cell carries the label's converted style; xlsCell is the cell already present in the
		// sheet.
		XSSFCellStyle cellStyle = (XSSFCellStyle) cell.getStyle();
		XSSFCellStyle xlsCellStyle = (XSSFCellStyle) xlsCell.getCellStyle();

		String key = getLabelCellStyleKey(cellStyle, xlsCellStyle);

		XSSFCellStyle newCellStyle = (XSSFCellStyle) styleCacheMap.get(key);

		if (newCellStyle != null) {
			return newCellStyle;
		}

		// These three branches must match the ones in getLabelCellStyleKey so that each key
		// describes exactly the style stored under it.
		if (StyleHelper.isNullBorderBgStyle(xlsCellStyle)) {
			newCellStyle = (XSSFCellStyle) cellStyle.copy();
		} else if (StyleHelper.isNullBorderBgStyle(cellStyle)) {
			newCellStyle = (XSSFCellStyle) xlsCellStyle.copy();
			StyleHelper.setContentStyle(newCellStyle, cellStyle);
		} else {
			// The base is a copy of the sheet cell's style with the label's content applied; the
			// label's sides and fill then override it only where they are set.
			newCellStyle = (XSSFCellStyle) xlsCellStyle.copy();
			StyleHelper.setContentStyle(newCellStyle, cellStyle);

			if (cellStyle.getBorderLeft() != BorderStyle.NONE) {
				newCellStyle.setBorderLeft(cellStyle.getBorderLeft());
				newCellStyle.setLeftBorderColor(cellStyle.getLeftBorderXSSFColor());
			}
			if (cellStyle.getBorderRight() != BorderStyle.NONE) {
				newCellStyle.setBorderRight(cellStyle.getBorderRight());
				newCellStyle.setRightBorderColor(cellStyle.getRightBorderXSSFColor());
			}
			if (cellStyle.getBorderTop() != BorderStyle.NONE) {
				newCellStyle.setBorderTop(cellStyle.getBorderTop());
				newCellStyle.setTopBorderColor(cellStyle.getTopBorderXSSFColor());
			}
			if (cellStyle.getBorderBottom() != BorderStyle.NONE) {
				newCellStyle.setBorderBottom(cellStyle.getBorderBottom());
				newCellStyle.setBottomBorderColor(cellStyle.getBottomBorderXSSFColor());
			}
			if (cellStyle.getFillPattern() != FillPatternType.NO_FILL) {
				newCellStyle.setFillPattern(cellStyle.getFillPattern());
				newCellStyle.setFillForegroundColor(cellStyle.getFillForegroundXSSFColor());
			}
		}

		styleCacheMap.put(key, newCellStyle);
		return newCellStyle;
	}

	/**
	 * 获取设置容器cell的样式key
	 */
	private String getContainerKey(XSSFCellStyle cellStyle, CellStyle poiCellStyle, boolean isNewPoiCell,
			boolean isFirstRow, boolean isLastRow, boolean isFirstCol, boolean isLastCol) {

		StringBuilder sb = new StringBuilder();

		// The container's top border counts only on its first row and only when it is set.
		// Otherwise a reused sheet cell keeps its own border, recorded with its short color index,
		// and a new cell gets no border.
		if (isFirstRow && cellStyle.getBorderTop() != BorderStyle.NONE) {
			sb.append(absent).append(cellStyle.getBorderTop());
			sb.append(comma).append(colorKey(cellStyle.getTopBorderXSSFColor()));
		} else if (!isNewPoiCell) {
			sb.append(absent).append(poiCellStyle.getBorderTop());
			sb.append(comma).append(poiCellStyle.getTopBorderColor());
		} else {
			sb.append(absent).append(BorderStyle.NONE);
			sb.append(comma).append("0");
		}

		if (isFirstCol && cellStyle.getBorderLeft() != BorderStyle.NONE) {
			sb.append(absent).append(cellStyle.getBorderLeft());
			sb.append(comma).append(colorKey(cellStyle.getLeftBorderXSSFColor()));
		} else if (!isNewPoiCell) {
			sb.append(absent).append(poiCellStyle.getBorderLeft());
			sb.append(comma).append(poiCellStyle.getLeftBorderColor());
		} else {
			sb.append(absent).append(BorderStyle.NONE);
			sb.append(comma).append("0");
		}

		if (isLastRow && cellStyle.getBorderBottom() != BorderStyle.NONE) {
			sb.append(absent).append(cellStyle.getBorderBottom());
			sb.append(comma).append(colorKey(cellStyle.getBottomBorderXSSFColor()));
		} else if (!isNewPoiCell) {
			sb.append(absent).append(poiCellStyle.getBorderBottom());
			sb.append(comma).append(poiCellStyle.getBottomBorderColor());
		} else {
			sb.append(absent).append(BorderStyle.NONE);
			sb.append(comma).append("0");
		}

		if (isLastCol && cellStyle.getBorderRight() != BorderStyle.NONE) {
			sb.append(absent).append(cellStyle.getBorderRight());
			sb.append(comma).append(colorKey(cellStyle.getRightBorderXSSFColor()));
		} else if (!isNewPoiCell) {
			sb.append(absent).append(poiCellStyle.getBorderRight());
			sb.append(comma).append(poiCellStyle.getRightBorderColor());
		} else {
			sb.append(absent).append(BorderStyle.NONE);
			sb.append(comma).append("0");
		}

		// The container's fill is used unless it has NO_FILL; in that case the existing cell's
		// fill is kept.
		if (cellStyle.getFillPattern() == FillPatternType.NO_FILL) {
			sb.append(absent).append(poiCellStyle.getFillForegroundColorColor());
			sb.append(comma).append(poiCellStyle.getFillPattern());
		} else {
			sb.append(absent).append(cellStyle.getFillForegroundColorColor());
			sb.append(comma).append(cellStyle.getFillPattern());
		}

		// Content settings always come from the container style.
		sb.append(absent).append(cellStyle.getFontIndex());
		sb.append(absent).append(cellStyle.getWrapText());
		sb.append(absent).append(cellStyle.getAlignment());
		sb.append(absent).append(cellStyle.getVerticalAlignment());
		sb.append(absent).append(cellStyle.getIndention());

		return sb.toString();
	}

	/**
	 * 获取容器cell设置后的样式
	 */
	public XSSFCellStyle getContainerXSSFCellStyle(BasicCell basicCell, Cell poiCell, boolean isNewPoiCell, Sheet sheet,
			boolean isFirstRow, boolean isLastRow, boolean isFirstCol, boolean isLastCol) {
		XSSFCellStyle cellStyle = (XSSFCellStyle) basicCell.getStyle();
		CellStyle poiCellStyle = poiCell.getCellStyle();

		String key = getContainerKey(cellStyle, poiCellStyle, isNewPoiCell, isFirstRow, isLastRow, isFirstCol,
				isLastCol);

		XSSFCellStyle newCellStyle = (XSSFCellStyle) styleCacheMap.get(key);

		if (newCellStyle != null) {
			return newCellStyle;
		}

		// A blank new style, not a copy, so nothing is inherited except what is set below.
		newCellStyle = (XSSFCellStyle) sheet.getWorkbook().createCellStyle();

		// A reused sheet cell keeps its four borders as the starting point; a new cell starts with
		// no borders.
		if (!isNewPoiCell) {
			newCellStyle.setBorderTop(poiCellStyle.getBorderTop());
			newCellStyle.setTopBorderColor(poiCellStyle.getTopBorderColor());

			newCellStyle.setBorderLeft(poiCellStyle.getBorderLeft());
			newCellStyle.setLeftBorderColor(poiCellStyle.getLeftBorderColor());

			newCellStyle.setBorderRight(poiCellStyle.getBorderRight());
			newCellStyle.setRightBorderColor(poiCellStyle.getRightBorderColor());

			newCellStyle.setBorderBottom(poiCellStyle.getBorderBottom());
			newCellStyle.setBottomBorderColor(poiCellStyle.getBottomBorderColor());
		}

		BorderStyle borderLeft = cellStyle.getBorderLeft();
		XSSFColor borderLeftColor = cellStyle.getLeftBorderXSSFColor();

		BorderStyle borderRight = cellStyle.getBorderRight();
		XSSFColor borderRightColor = cellStyle.getRightBorderXSSFColor();

		BorderStyle borderTop = cellStyle.getBorderTop();
		XSSFColor borderTopColor = cellStyle.getTopBorderXSSFColor();

		BorderStyle borderBottom = cellStyle.getBorderBottom();
		XSSFColor borderBottomColor = cellStyle.getBottomBorderXSSFColor();

		// Container borders are applied only on its outer edges. In a container covering a 3×2
		// block, the middle cell of the top row gets only the top border, and any side cell keeps
		// its earlier border inward.
		if (isFirstRow && (borderTop != BorderStyle.NONE)) {
			newCellStyle.setBorderTop(borderTop);
			newCellStyle.setTopBorderColor(borderTopColor);
		}
		if (isLastRow && (borderBottom != BorderStyle.NONE)) {
			newCellStyle.setBorderBottom(borderBottom);
			newCellStyle.setBottomBorderColor(borderBottomColor);
		}
		if (isFirstCol && (borderLeft != BorderStyle.NONE)) {
			newCellStyle.setBorderLeft(borderLeft);
			newCellStyle.setLeftBorderColor(borderLeftColor);
		}
		if (isLastCol && (borderRight != BorderStyle.NONE)) {
			newCellStyle.setBorderRight(borderRight);
			newCellStyle.setRightBorderColor(borderRightColor);
		}

		// With no container fill, the existing cell's fill is carried over: as a full XSSF color
		// when that style is XSSF, otherwise as an indexed color.
		if (cellStyle.getFillPattern() == FillPatternType.NO_FILL) {
			if(poiCellStyle instanceof XSSFCellStyle) {
				newCellStyle.setFillForegroundColor((XSSFColor) poiCellStyle.getFillForegroundColorColor());
			}else {
				newCellStyle.setFillForegroundColor(poiCellStyle.getFillForegroundColor());
			}
			newCellStyle.setFillPattern(poiCellStyle.getFillPattern());
		} else {
			newCellStyle.setFillForegroundColor(cellStyle.getFillForegroundColorColor());
			newCellStyle.setFillPattern(cellStyle.getFillPattern());
		}

		// Applied last so the container's font, wrap, alignment and indent always hold.
		StyleHelper.setContentStyle(newCellStyle, cellStyle);
		styleCacheMap.put(key, newCellStyle);

		return newCellStyle;
	}
}
