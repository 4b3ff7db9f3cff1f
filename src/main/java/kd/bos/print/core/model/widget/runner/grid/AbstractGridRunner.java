/*
 * Lays out a print grid as pages of output rows. executeRow copies one design row, fills each cell
 * from a data visitor, a formula, a system field or child widgets, wraps text to the page height
 * still free, and gives the finished row to the grid. The grid's GridExecuteContext holds state
 * across calls: the free height, the row-pagination flag and the row type that set it. When a row
 * or cell does not fit, the free height is set to zero and beforeExecuteRow pages the grid. Paging
 * usually caches the rows so far through cacheOutput, which copies them, applies grid borders and
 * merges, and records the grid's position. execute must run before any row, because it creates the
 * whole-row page runner that the pagination checks delegate to.
 */
package kd.bos.print.core.model.widget.runner.grid;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.common.digitalstyle.FormatResult;
import kd.bos.print.core.ctrl.common.digitalstyle.Formats;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.kdf.util.style.Border;
import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Rect;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.kdf.util.style.Styles.Position;
import kd.bos.print.core.ctrl.reportone.r1.print.common.IR1PrintScriptable;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.DelayVarProvider;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.ImageField;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;
import kd.bos.print.core.model.designer.BarcodeObject;
import kd.bos.print.core.model.designer.grid.MergeBlock;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.AbstractPrintWidgetField;
import kd.bos.print.core.model.widget.IAdjustHeightSupport;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;
import kd.bos.print.core.model.widget.PWPicture;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.PWidgetUtil;
import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.model.widget.StyleAccess;
import kd.bos.print.core.model.widget.barcode.PWBarcode;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridColumn;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.MergeType;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDetailRow;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.ACellValue;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueField;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueStat;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueText;
import kd.bos.print.core.model.widget.grid.datagrid.context.GridExecuteContext;
import kd.bos.print.core.model.widget.grid.tabletail.ITableTailSupport;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;
import kd.bos.print.core.model.widget.runner.AbstractRunner;
import kd.bos.print.core.model.widget.runner.IRunner;
import kd.bos.print.core.model.widget.runner.IWholeRowPaginationSupport;
import kd.bos.print.core.model.widget.runner.RelativeContext;
import kd.bos.print.core.model.widget.runner.TextRunner;
import kd.bos.print.core.model.widget.runner.grid.subGrid.HSubGridRunner;
import kd.bos.print.core.model.widget.runner.grid.subGrid.VSubGridRunner;
import kd.bos.print.core.model.widget.runner.support.DefaultWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.IWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.NotSupportWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.util.AdjustHeightUtil;
import kd.bos.print.core.model.widget.runner.util.MergeUtils;
import kd.bos.print.core.model.widget.runner.util.SubGridUtils;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.AfterOutputGridEvent;
import kd.bos.print.core.plugin.event.AfterOutputRowEvent;
import kd.bos.print.core.plugin.event.BeforeOutputGridEvent;
import kd.bos.print.core.plugin.event.BeforeOutputRowEvent;
import kd.bos.print.core.service.IFormulaService;

/**
 * T is the concrete grid type. The row-number counters are per instance and only read here. The
 * whole-row page strategy is chosen each time execute runs.
 */
public abstract class AbstractGridRunner<T extends AbstractPWGrid> extends AbstractRunner<T> implements IWholeRowPaginationSupport {

	/**
	 * Counts checks in judgeTitleRowOut where the last output row was of type 1 on a grid that
	 * repeats its title rows. It is static, so every runner instance shares one count. It goes
	 * back to zero in endOutput and when the limit throws.
	 */
	private static int titleRowOut = 0;
	/**
	 * judgeTitleRowOut throws a PrintException once titleRowOut reaches this count.
	 */
	private static final int MAX_TITLE_ROW_OUT = 50;
	/**
	 * Height of one text line, taken from RelativeContext. executeRow and needPagination treat it
	 * as the smallest useful slice of a row on a page.
	 */
	protected static final int MIN_ROW_HEIGHT = RelativeContext.getTextQuarkHeight();
	/**
	 * Value printed for =getRowNumber() in detail rows, detail formulas and child widgets. This
	 * class reads it but never changes it.
	 */
	protected int detailRowNumber = 1;
	/**
	 * Value printed for =getGroupRowNumber() in detail rows and child widgets. This class reads it
	 * but never changes it.
	 */
	protected int detailGroupRowNumber = 1;
	protected int groupRowCursor = -1;
	/**
	 * Null until execute runs. isOpenWholeRowPage, isRowDesignPagination and
	 * isRowChildWidgetPagination all call through it, so they need execute to have run first.
	 */
	private IWholeRowPageRunner wholeRowPageRunner;

	/**
	 * Prepares the runner for the current output widget and stores the helper that every later
	 * data lookup and child runner uses. It then lets a plugin see the grid before any row is
	 * output. It outputs no rows itself.
	 */
	@Override
	public void execute(IWidgetExecuteHelper helper) {
		// createWholeRowPageRunner reads the output widget's sub grids, so the widget must already
		// be set when execute is called.
		this.wholeRowPageRunner = createWholeRowPageRunner();
		this.helper = helper;
		PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
		if (pluginProxy != null) {
			BeforeOutputGridEvent evt = new BeforeOutputGridEvent((AbstractPWGrid) getOutputWidget());
			pluginProxy.fireBeforeOutputWidget(evt);
		}
	}

	/**
	 * Outputs a row through the title visitor, and a plugin may cancel it. When the pass leaves
	 * remaining content, the method calls itself, so each leftover part goes out on a later page.
	 * The before-row event fires again on each pass, and a cancel on any pass stops the remaining
	 * parts.
	 */
	protected void executeTitleRow(T outputGrid, AbstractPWGridRow row) {

		PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
		if (pluginProxy != null) {
			BeforeOutputRowEvent evt = new BeforeOutputRowEvent(row, helper.getDataHelper());
			evt.setGrid(outputGrid);
			pluginProxy.fireBeforeOutputRow(evt);
			if (evt.isCancleOutput()) {
				return;
			}
		}
		executeRow(outputGrid, row, getTitleRowGridDataVisitor());
		if (row.isRemainContent()) {
			executeTitleRow(outputGrid, row);
		}
	}

	/**
	 * Reads values from the data helper by data source and field name, with no detail record
	 * involved. A null field gives NullField instead of a lookup. executeCalSubGrid passes a null
	 * field when it fetches a sub grid's collection.
	 */
	protected GridDataVisitor getTitleRowGridDataVisitor() {
		return (dataSource, field) -> {
			if (field == null) {
				return NullField.get();
			}
			Field fieldValue = helper.getDataHelper().getFieldValue(dataSource, field.getField());
			return fieldValue;
		};
	}

	/**
	 * Pages the grid before the next row when needPagination finds too little height or leftover
	 * content. Without that, it still pages when the whole-row strategy says the row must not be
	 * split. needWholePagination is only evaluated when needPagination is false, and it sets the
	 * pagination flag and row type as a side effect.
	 */
	protected void beforeExecuteRow(T outputGrid) {

		if (!needPagination(outputGrid) && !needWholePagination(outputGrid)) {
			return;
		}
		executePagination(outputGrid);
	}

	/**
	 * Builds one output row from the design row. Each cell is copied, filled and possibly wrapped;
	 * the tallest cell sets the row height; the row goes to outputGrid; and the free height
	 * shrinks by that height. It returns without output in three cases: when pagination is
	 * triggered inside a cell, when a blank row is suppressed, or when a plugin cancels. A row
	 * left with remaining content must be run again by the caller.
	 */
	protected void executeRow(T outputGrid, AbstractPWGridRow row, GridDataVisitor visitor) {
		// Paging first makes the free height read below belong to the page the row will really go
		// on.
		beforeExecuteRow(outputGrid);
		// The pagination flag is cleared only when this row has the same type that set it.
		resetRowPaginationFlag(outputGrid, row);
		// Rows of type 3, and rows not marked for height adjustment, lose the flag here, so their
		// cells skip the wrapping branch below.
		if(!isAdjuestHeightRow(row)){
			row.setAdjustHeight(false);
		}
		int columnCursor = 0;
		int columnCount = outputGrid.getColumnCount();
		int maxHeightToAdjust = outputGrid.getContext().getMaxHeightToAdjust();
		// All output goes into this copy. The design row only keeps the remaining-content
		// bookkeeping between passes.
		AbstractPWGridRow outputRow = (AbstractPWGridRow) row.copy();
		outputRow.setMaxHeightToAdjust(maxHeightToAdjust);
		// True when an earlier pass cut this row at a page end; this pass outputs the leftover
		// part.
		boolean remainContent = row.isRemainContent() ? true : false;
		if (remainContent) {
			int remainHeight = row.getReaminHeight();
			// a short design row keeps its full height for the remaining part
			if (row.getHeight() < MIN_ROW_HEIGHT && remainHeight < row.getHeight()) {
				remainHeight = row.getHeight();
			}

			// never continue a taller row with less than one text line
			if (remainHeight < MIN_ROW_HEIGHT && row.getHeight() > MIN_ROW_HEIGHT) {
				remainHeight = MIN_ROW_HEIGHT;
			}

			if (remainHeight != 0) {
				outputRow.setHeight(remainHeight);
			}
			// The leftover is consumed now. designRowHeightAdjust or the wrapping below may set it
			// again if this part still does not fit.
			row.setRemainContent(false);
			row.setReaminHeight(0);
		}
		// Caps the height at the free height. For example, a 60-high row with 45 free gives 45,
		// sets the remaining height to 15 and flags the row to continue.
		int realHeight = designRowHeightAdjust(row, outputRow.getHeight(), maxHeightToAdjust);
		int newPageAdjustHeight = 0;
		// Only whole-row grids need this value. It is passed to isRowRuntimePagination as the page
		// height.
		if (outputGrid.isWholeRowPage()) {
			newPageAdjustHeight = getNewPageAdjustHeight(outputGrid);
		}
		int realMaxRowHeight = 0;
		// Stays true until some cell yields text, a child with content, a non-blank image, or a
		// cell that is part of a vertical merge block.
		boolean isBlankRow = true;
		for (; columnCursor < columnCount; columnCursor++) {
			AbstractPWGridColumn column = outputGrid.getColumn(columnCursor);
			int columnWidth = column.getWidth();

			AbstractPWGridCell cell = row.getCell(columnCursor);
			AbstractPWGridCell outputCell = (AbstractPWGridCell) cell.copy();

			// A continued row carries text only; child widgets are not repeated on the
			// continuation.
			if (remainContent) {
				outputCell.getChildren().clear();
			}


			String outputText = "";
			String dataSource = outputCell.getDatasource();
			final List<IPrintWidget> children = outputCell.getChildren();
			// cells holding child widgets are laid out by their own runners
			if (children != null && children.size() > 0 && !isExecuteBlankRow()) {
				// Children are laid out in a box as wide as the column and as high as the running
				// row height.
				outputCell.setRectangle(new Rectangle(columnWidth, realHeight));
				outputCell.setAdjustHeight(outputRow.isAdjustHeight());
				outputCell.setMaxHeightToAdjust(maxHeightToAdjust);
				executeChildren(outputCell, children);
				// Whole-row pagination inside a child ends this row without output, because
				// executeChildren has already paged the grid.
				if (isOpenWholeRowPage()) {
					if (outputGrid.getContext().isRowPagination()) {
						return;
					}
				}
				// realHeight is shared across the column loop. Once a child grows the cell, later
				// cells in the row start from that height.
				realHeight = outputCell.getRectangle().height;
			} else {

				ACellValue cellValue = outputCell.getCellValue();

				// On a continuation, the text comes from the design cell, where the previous pass
				// stored the part that did not fit.
				if (remainContent) {
					int remainHeight = row.getReaminHeight();
					outputText = cell.getOutputText();
					if (remainHeight != 0) {
						outputRow.setHeight(remainHeight);
					}
				} else if (StringUtils.isBlank(dataSource)) {
					// A blank data source means static text or a formula.
					if (isExecuteBlankRow()) {
						outputText = "";
					} else {
						if (cellValue instanceof CellValueText) {
							outputText = ((CellValueText) cellValue).getValue();
							Field outputValue = null;
							List<Object> formulaData = outputCell.getFormulaData();
							TextRunner runner = (TextRunner) outputCell.getRunner();
							// Text with no formula data is used as it is, apart from the runner's
							// format below.
							if (formulaData == null || formulaData.isEmpty()) {
								outputValue = new TextField(outputText);
							} else {
								// Outside detail rows and card grids, the TextRunner evaluates the
								// formula against the grid. Detail rows and card grids resolve
								// each field through the current record with getFormulaValue.
								if (!(row instanceof PWDetailRow) && !(this instanceof CardGridRunner)) {
									outputValue = new TextField(runner.getFormulaValue(formulaData, outputGrid, helper));
								} else {
									outputValue = new TextField(
											getFormulaValue(formulaData, outputGrid, outputCell, helper, visitor));
								}
							}
							// The unformatted value is kept as the original output text before the
							// runner applies the cell's display format.
							if (outputValue != null) {
								outputCell.setOriOutPutText(outputValue.toString());
								outputValue = runner.formatOutputValue(outputValue);
								outputText = outputValue.toString();
							}	
						}
					}
				} else if (StringUtil.equals(dataSource, "$DsKey=[System]")) {
					// When the grid prints on all pages, system fields stay empty here.
					if (outputGrid.getPrintAtPage() != PrintAtPage.All) {
						if (StringUtil.equals(outputCell.getBindField(), "=getRowNumber()")) {

							// Detail rows show the running detail counter, and any other row shows
							// 1.
							if (outputRow instanceof PWDetailRow) {
								Field outputValue = new TextField(String.valueOf(detailRowNumber));
								outputText = outputValue.toString();
							} else {
								outputText = "1";
							}
						} else if ("=getGroupRowNumber()".equals(outputCell.getBindField())) {
							if (outputRow instanceof PWDetailRow) {
								Field outputValue = new TextField(String.valueOf(detailGroupRowNumber));
								outputText = outputValue.toString();
							} else {
								outputText = "1";
							}
						} else {
							// Other system formulas run with the grid's current page index set on
							// the cell.
							outputCell.setPageIndex(outputGrid.getPageIndex());
							Object formulaResult = runFormula(helper, outputCell, outputCell.getBindField());
							Field outputValue = new TextField(formulaResult == null ? "" : formulaResult.toString());
							outputText = outputValue.toString();
							// Date and Time cells are formatted again through Formats, unless
							// getFormat returns "-".
							if (("Date".equals(outputCell.getTextFormat())
									|| "Time".equals(outputCell.getTextFormat()))
									&& !StringUtil.equals(getFormat(outputCell.getFormat(), outputValue), "-")) {
								String format = getFormat(outputCell.getFormat(), outputValue);
								if (!StringUtil.equals(format, "-")) {
									FormatResult result = Formats.getFormat(format).format(new Variant(outputValue.getValue()));
									outputValue = new TextField(result.toString());
									outputText = outputValue.toString();
								}
							}
						}
						// For system fields, the original text is the final text after any date or
						// time format.
						outputCell.setOriOutPutText(outputText);
					}
				} else if (cellValue instanceof CellValueStat) {
					CellValueStat statField = (CellValueStat) cellValue;
					Field outputValue = visitor.getFieldVal(dataSource, statField);

					if (outputValue instanceof ImageField) {
						// An image value becomes a picture child of the cell; the cell text stays
						// empty, and the row counts as non-blank only if the image value is not
						// blank.
						boolean hasImage = showImageField(outputCell, (ImageField) outputValue, realHeight, columnWidth);
						if (hasImage) {
							isBlankRow = false;
						}
						outputText = "";
					} else {
						TextRunner runner = (TextRunner) outputCell.getRunner();
						outputValue = runner.formatOutputValue(outputValue);
						outputText = outputValue.toString();
					}
				} else if (cellValue instanceof CellValueField) {
					CellValueField cellField = (CellValueField) cellValue;
					Field outputValue = visitor.getFieldVal(dataSource, cellField);

					if (outputValue instanceof ImageField) {
						boolean hasImage = showImageField(outputCell, (ImageField) outputValue, realHeight, columnWidth);
						if (hasImage) {
							isBlankRow = false;
						}
						outputText = "";
					} else if (outputValue != null) {
						outputCell.setOriOutPutText(outputValue.toString());
						TextRunner runner = (TextRunner) outputCell.getRunner();
						outputValue = runner.formatOutputValue(outputValue);
						outputText = outputValue.toString();
					} else {
						outputText = "";
					}
				}
				// Anchor cells get a link computed through the same visitor as their value.
				if (outputCell.isAnchor()) {
					outputCell.setLinkUrl(((TextRunner) outputCell.getRunner()).queryAnchorLink(visitor));
				}
				// the design row itself does not fit the remaining page height
				if (row.isRemainContent()) {
					// A merged cell wraps within the full width of its merge block, and at least
					// at the block's height, both taken from the design grid.
					int width = columnWidth;
					int height = realHeight;
					if (cell.getMergeType() == MergeType.Merged) {
						MergeBlock mergeBlock = cell.getMergeBlock();
						Dimension mergeInfo = getMergeInfo(mergeBlock, outputGrid);
						width = mergeInfo.width;
						if (mergeInfo.height > height) {
							height = mergeInfo.height;
						}
					}
					// Cells bound to delayed variables are not wrapped here and keep their text
					// unchanged.
					if (!DelayVarProvider.isBindDelayVar(outputCell)) {
						AdjustHeightUtil.AdjustInfo adjustInfo = AdjustHeightUtil.getInstance()
								.adjustHeight(new LineWrapParam.Builder(outputText, cell.getLineWrapRule()).style(StyleAccess.getStyle(outputCell))
										.wordFlex(outputCell.isWordFlex())
										.minW(width)
										.maxW(getRelativeContext().getEmptyPage().getRectangle().width)
										.minH(height)
										.maxH(maxHeightToAdjust)
										.offsetY(0)
										.build());
						// The part that fits prints now. The rest is stored on the design cell for
						// the next pass, and the running height grows to the height the text used.
						outputText = adjustInfo.getUsedText();
						outputCell.setFlexOffset(adjustInfo.getFlexOffset());
						outputCell.setTextHeight(adjustInfo.getTextHeight());
						cell.setOutputText(adjustInfo.getRemainText());
						if (adjustInfo.getUsedHeight() > realHeight) {
							realHeight = adjustInfo.getUsedHeight();
						}
					}
					// If the cut row must move whole, the free height is zeroed and the grid is
					// flagged and paged. The row is then abandoned with its remaining flag
					// cleared, so the next run starts from the full design row.
					outputCell.setAdjustHeight(true);
					if (isRowDesignPagination(row, maxHeightToAdjust)) {
						outputGrid.getContext().setMaxHeightToAdjust(0);
						outputGrid.getContext().setRowPagination(true);
						outputGrid.getContext().setRowType(row.getRowType());
						row.setRemainContent(false);
						beforeExecuteRow(outputGrid);
						return;
					}
				} else if (isAdjuestHeightRow(outputRow) && cell.getDivideCharNums() <= 0) {
					int width = columnWidth;
					int height = realHeight;
					if (cell.getMergeType() == MergeType.Merged) {
						MergeBlock mergeBlock = cell.getMergeBlock();
						Dimension mergeInfo = getMergeInfo(mergeBlock, outputGrid);
						width = mergeInfo.width;
						if (mergeInfo.height > height) {
							height = mergeInfo.height;
						}
					}

					// A continued row measures against its full design height; other rows measure
					// against the cell or merge block height.
					LineWrapParam param = new LineWrapParam.Builder(outputText, cell.getLineWrapRule()).style(StyleAccess.getStyle(outputCell))
							.wordFlex(outputCell.isWordFlex())
							.minW(width)
							.maxW(getRelativeContext().getEmptyPage().getRectangle().width)
							.minH(remainContent ? row.getHeight() : height)
							.maxH(maxHeightToAdjust)
							.build();
					AdjustHeightUtil.AdjustInfo adjustInfo = AdjustHeightUtil.getInstance().adjustHeight(param);

					int usedHeight = adjustInfo.getUsedHeight();
					// If the whole-row strategy says the grown row must not be split, the grid
					// pages and the row is abandoned unprinted.
					if (isRowRuntimePagination(adjustInfo, newPageAdjustHeight, row)) {
						outputGrid.getContext().setMaxHeightToAdjust(0);
						outputGrid.getContext().setRowPagination(true);
						outputGrid.getContext().setRowType(row.getRowType());
						beforeExecuteRow(outputGrid);
						return;
					}
					// Growth adds on top of the running height. For example, running height 20 and
					// used height 50 give 50. For a merged cell with running height 15, design row
					// height 20 and block height 40, a used height of 60 adds 20 to the design
					// height, giving 40.
					if (usedHeight > height) {
						int addHeight = usedHeight - height;
						if (cell.getMergeType() == MergeType.Merged && realHeight < row.getHeight()) {
							realHeight = row.getHeight() + addHeight;
						} else {
							realHeight += addHeight;
						}
					}
					outputCell.setAdjustHeight(true);
					outputCell.setFlexOffset(adjustInfo.getFlexOffset());
					outputCell.setTextHeight(adjustInfo.getTextHeight());
					cell.setAdjustHeight(true);
					// rowOverPage is true here, so text past the free height is carried over. When
					// it returns false, only the fitting text prints and the leftover is dropped.
					if (rowOverPage()) {
						String remainText = adjustInfo.getRemainText();
						// Delayed-variable cells never carry text over and keep their full text.
						if (DelayVarProvider.isBindDelayVar(outputCell)) {
							remainText = null;
						} else {
							outputText = adjustInfo.getUsedText();
						}
						cell.setOutputText(remainText);
						// text that did not fit is carried over to the next page
						if (!row.isRemainContent() && remainText != null && outputGrid.getPrintAtPage() != PrintAtPage.All) {
							// This part of the row ends at the height the text used, and the
							// remaining flag makes the caller run the row again. With
							// PrintAtPage.All the leftover is stored but the row is not flagged.
							realHeight = usedHeight;
							row.setRemainContent(true);
						}
					} else {
						if (!DelayVarProvider.isBindDelayVar(outputCell)) {
							outputText = adjustInfo.getUsedText();
						}
					}
				} else {
					// Rows that do not grow drop any leftover from an earlier pass.
					cell.setOutputText("");
					cell.setRemainContent(false);
				}
			}
			// Each cell takes the running height at its column, so earlier cells can be shorter
			// until the stretch below.
			outputCell.setRectangle(new Rectangle(columnWidth, realHeight));
			outputCell.setOutputText(outputText);
			outputRow.addCell(outputCell);

			if (realHeight > realMaxRowHeight) {
				realMaxRowHeight = realHeight;
			}
			MergeBlock mergeBlock;
			// On a first pass, a cell in a vertical merge block keeps the row non-blank even with
			// no text, so the merge still has its rows.
			if (StringUtils.isNotBlank(outputText) || !childIsEmpty(outputCell) || (!remainContent && (mergeBlock = cell.getMergeBlock()) != null && mergeBlock.isVerticalMerge())) {
				isBlankRow = false;
			}
		}

		GridExecuteContext context = ((AbstractPWGrid) getOutputWidget()).getContext();
		// blank rows are skipped; with a sub grid only title and total rows are skipped
		if (isBlankRow && (outputGrid.isNotBlankRow() || remainContent)
				&& (!isHaveSubGrid(outputGrid) || row.getRowType() == 3 || row.getRowType() == 1)) {
			// A blank continuation records remainBlank in the context and ends the carry-over.
			if (remainContent) {
				context.setRemainBlank(true);
				row.setRemainContent(false);
			}
			// A blank row that was cut at the page end and filled the whole free height leaves the
			// page marked as full.
			if (row.isRemainContent()) {
				if (realHeight >= maxHeightToAdjust) {
					outputGrid.getContext().setMaxHeightToAdjust(0);
				}
			}
			return;
		} else {
			context.setRemainBlank(false);

		}
		// Blank rows output because of a sub grid are flagged as blank on the output row.
		if (isBlankRow && (outputGrid.isNotBlankRow() || remainContent)) {
			outputRow.setBlankRow(true);
		}

		// stretch every cell to the tallest cell of the row
		if (outputRow.isAdjustHeight() || row.isRemainContent()) {
			// The stretch runs only for rows that adjust their height or still carry content.
			// Fixed rows keep their cells at the heights they were given above.
			int cellCount = outputRow.getCellCount();
			for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
				AbstractPWGridCell cell = outputRow.getCell(cellIndex);
				if (cell == null) {
					continue;
				}
				cell.adjustHeight(realMaxRowHeight);
			}
		}

		// The row height is the tallest cell; for example, cells of 20, 35 and 20 give 35.
		outputRow.setHeight(realMaxRowHeight);
		// A cancel here drops the row after it was built, and no height is deducted.
		PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
		if (pluginProxy != null) {
			AfterOutputRowEvent evt = new AfterOutputRowEvent(outputRow);
			evt.setGrid((AbstractPWGrid) outputGrid);
			pluginProxy.fireAfterOutputRow(evt);
			if (evt.isCancleOutput()) {
				return;
			}
		}
		outputGrid.outputRow(outputRow);
		// The free height shrinks by the row height; for example, 300 free and a 45-high row leave
		// 255 for the next row.
		maxHeightToAdjust -= outputRow.getHeight();
		outputGrid.getContext().setMaxHeightToAdjust(maxHeightToAdjust);
		// Sub grid rows are output after their parent row, using the free height left after it.
		executeCalSubGrid(outputGrid, row, visitor, outputRow, maxHeightToAdjust, remainContent);
	}

	/**
	 * Half the usable height of a fresh page below the grid's start. For example, a page 1000 high
	 * with header and footer of 50 each and a start at 100 gives (1000-50-50-100)/2 = 400. When
	 * the pool gives no y (-1), the start is the header height.
	 */
	private int getNewPageAdjustHeight(T outputGrid) {
		int relativeY = getRelativeContext().scanYFromEveryPagePool(outputGrid);
		int startY = getHeaderHeight();
		if (relativeY != -1) {
			startY = relativeY;
		}
		int newPageAdjustHeight = (getRelativeContext().getEmptyPage().getRectangle().height - getRelativeContext()
				.getHeaderHeight() - getRelativeContext().getFooterHeight() - startY) / 2;
		return newPageAdjustHeight;
	}

	/**
	 * Only the first child is checked. A text child is empty when its output text is blank. A
	 * scriptable widget is empty when its value is null or blank, or when it is a map whose
	 * barcode entry is blank. Any other widget counts as content.
	 */
	private boolean childIsEmpty(AbstractPWGridCell outputCell) {
		if (!outputCell.hasChildren()) {
			return true;
		}
		IPrintWidget iPrintWidget = outputCell.getChildren().get(0);
		if (iPrintWidget instanceof PWText) {
			PWText pwText = (PWText) iPrintWidget;
			String outputText = pwText.getOutputText();
			if (StringUtils.isNotBlank(outputText)) {
				return false;
			}
			return true;
		}
		if (iPrintWidget instanceof IR1PrintScriptable) {
			IR1PrintScriptable printScriptable = (IR1PrintScriptable) iPrintWidget;
			Field outputValue = printScriptable.getOutputValue();
			if (outputValue == null || outputValue.getValue() == null) {
				return true;
			}
			Object value = outputValue.getValue();
			if (StringUtils.isBlank(value)) {
				return true;
			}
			if (value instanceof Map) {
				Map map = (Map) value;
				Object barcode = map.get("barcode");
				if (StringUtils.isBlank(barcode)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Hook that returns false here. When true, cells with children are treated as text cells, and
	 * cells with a blank data source print empty; bound data cells are still filled.
	 */
	protected boolean isExecuteBlankRow() {
		return false;
	}

	/**
	 * Cuts a design row that is taller than the remaining height and marks the rest as remaining.
	 */
	protected int designRowHeightAdjust(AbstractPWGridRow row, int rowHeight, int maxHeightToAdjust) {
		// A row exactly as high as the free height fits: 45 with 45 free returns 45 with no
		// remainder.
		if (rowHeight > maxHeightToAdjust) {
			row.setReaminHeight(rowHeight - maxHeightToAdjust);
			row.setRemainContent(true);
			return maxHeightToAdjust;
		}
		return rowHeight;
	}

	/**
	 * The flag is cleared only while whole-row pagination is on, and only when this row's type
	 * matches the type that set it.
	 */
	protected final void resetRowPaginationFlag(T outputGrid, AbstractPWGridRow row) {
		if (isOpenWholeRowPage() && (row.getRowType() == outputGrid.getContext().getRowType())) {
			outputGrid.getContext().setRowPagination(false);
		}
	}

	/**
	 * True only for rows flagged to adjust height whose type is not 3.
	 */
	protected boolean isAdjuestHeightRow(AbstractPWGridRow outputRow) {
		if (outputRow.isAdjustHeight() && outputRow.getRowType() != 3) {
			return true;
		}
		return false;
	}

	/**
	 * Hook that is true here, so wrapped text past the free height is carried to the next page.
	 */
	protected boolean rowOverPage() {
		return true;
	}


	/**
	 * Lays out a cell's child widgets. Each child is clipped to the cell or merge block, given the
	 * height it may grow to, and run by its own runner. The cell then grows to the lowest child
	 * bottom. A child that needs whole-row pagination zeroes the free height, flags and pages the
	 * grid, and the children after it are not run.
	 */
	@Override
	public void executeChildren(IPrintWidgetContainer cell, List<IPrintWidget> children) {
		AbstractPWGridCell outputCell = (AbstractPWGridCell) cell;
		final Rectangle rectangle = outputCell.getRectangle();
		int containerHeight = rectangle.height;
		int containerWidth = rectangle.width;
		int maxHeight = 0;
		for (final IPrintWidget child : children) {
			child.setPageIndex(((AbstractPWGrid) getOutputWidget()).getPageIndex());
			// For a merged cell, the container is the whole merge block measured on the design
			// grid, not the single cell.
			if (outputCell.getMergeType() == MergeType.Merged) {
				MergeBlock mergeBlock = outputCell.getMergeBlock();
				Dimension mergeInfo = getMergeInfo(mergeBlock);
				containerWidth = mergeInfo.width;
				containerHeight = mergeInfo.height;
			}

			final Rectangle curReact = child.getRectangle();
			int realWidth = curReact.width;
			int realHeight = curReact.height;
			// clip the child to the cell
			if (containerHeight - curReact.y < curReact.getHeight()) {
				realHeight = containerHeight - curReact.y;
			}
			// Clipping example: a container 30 high holding a child at y 10 that is 25 high gives
			// 20. A container 100 wide holding a child at x 70 that is 40 wide gives 30.
			if (containerWidth - curReact.x - curReact.width < 0) {
				realWidth = containerWidth - curReact.x;
			}
			// Each child may grow to the cell's allowed height less its own offset; for example,
			// 200 allowed at y 15 gives 185.
			int maxHeightToAdjuest = outputCell.isAdjustHeight() ? outputCell.getMaxHeightToAdjust() : containerHeight;
			maxHeightToAdjuest = maxHeightToAdjuest - curReact.y;

			child.setMaxHeightToAdjust(maxHeightToAdjuest);
			// needPagination returns false for grids printed in a container, so a nested grid does
			// not page by itself.
			if (child instanceof AbstractPrintWidget) {
				((AbstractPrintWidget) child).setPrintAtPage(PrintAtPage.InContainer);
			}

			curReact.setSize(realWidth, realHeight);
			child.getRectangle().setRect(curReact);

			final IRunner runner = child.getRunner();
			runner.setRelativeContext(getRelativeContext());

			// The child runner shares this runner's helper and relative context.
			runner.execute(helper);

			final AbstractPWGridRow row;
			// The check uses the grid's current row. The row type saved in the context is what
			// lets resetRowPaginationFlag clear the flag later.
			if (child instanceof IAdjustHeightSupport && (row = ((AbstractPWGrid) getOutputWidget()).getCurrentRow()) != null
					&& isRowChildWidgetPagination((IAdjustHeightSupport) child, row)) {

				((AbstractPWGrid) getOutputWidget()).getContext().setMaxHeightToAdjust(0);
				((AbstractPWGrid) getOutputWidget()).getContext().setRowPagination(true);
				((AbstractPWGrid) getOutputWidget()).getContext().setRowType(((AbstractPWGrid) getOutputWidget()).getCurrentRowType());

				beforeExecuteRow((T) ((AbstractPWGrid) getOutputWidget()));
				return;
			}

			// The cell's needed height is the lowest child bottom, which is y plus height.
			final int height = curReact.height;
			final int rY = curReact.y + height;
			if (maxHeight < rY) {
				maxHeight = rY;
			}
		}
		// The cell only ever grows, never shrinks.
		if (maxHeight > containerHeight) {
			rectangle.setSize(containerWidth, maxHeight);
			outputCell.setRectangle(rectangle);
		}
	}

	/**
	 * Moves the grid to a new page. It usually caches the rows so far as the old page's output,
	 * then raises the page index, puts the grid at the new start y and computes the free height.
	 * In whole-grid paging the rows already output are kept, and their height is taken from the
	 * new page's free height.
	 */
	protected void executePagination(T outputGrid) {
		int relativeY = getRelativeContext().scanYFromEveryPagePool(outputGrid);
		int startY = getHeaderHeight();
		if (relativeY != -1) {
			startY = relativeY;
		}
		int gridHeight = 0;
		boolean wholeGridPage = outputGrid.isWholeGridPage();
		// Rows are cached unless whole-grid paging is on and the new start lies above the grid's
		// current y.
		if (!wholeGridPage || startY >= outputGrid.getRectangle().y) {
			cacheOutputPagination(outputGrid);
		} else {
			// the whole grid moves to the next page together with the rows already output
			outputGrid.setWholeGridPage(false);
			// Title rows are not repeated, because the rows already output move along with the
			// grid.
			outputGrid.setSkipTitleEvery(true);
			gridHeight = outputGrid.getOutputRows().stream().mapToInt(m -> ((AbstractPWGridRow) m).getHeight()).sum();
		}
		// Once the start reaches the grid's y, whole-grid paging is switched off for good.
		if (startY >= outputGrid.getRectangle().y) {
			outputGrid.setWholeGridPage(false);
			wholeGridPage = false;
		}
		outputGrid.setPageIndex(outputGrid.getPageIndex() + 1);
		Rectangle rectangle = outputGrid.getRectangle();
		rectangle.setRect(rectangle.getX(), startY, rectangle.getWidth(), rectangle.getHeight());
		double needReserveHeight = getNeedReserveHeight();
		// Free height is page height minus footer, start y, reserve and carried rows. For example,
		// 1000 - 50 - 80 - 0 - 0 gives 870.
		outputGrid.getContext().setMaxHeightToAdjust(
				(int) (getRelativeContext().getEmptyPage().getRectangle().height - getFooterHeight() - startY - needReserveHeight - gridHeight));

		// Grids with a table tail may reduce the free height further.
		if(outputGrid instanceof ITableTailSupport){
			((ITableTailSupport) outputGrid).calMaxHeightToAdjust(outputGrid.getContext());
		}
		// After a whole-grid move, the check runs again at once. Because wholeGridPage is now
		// false, any further paging caches the rows.
		if (wholeGridPage) {
			beforeExecuteRow(outputGrid);
		}
	}

	/**
	 * Hook that returns 0 here. Its value is subtracted from the free height on every new page.
	 */
	protected double getNeedReserveHeight() {
		return 0;
	}

	/**
	 * Asks the whole-row strategy whether the row at the cursor must move whole, given the free
	 * height. If so, it stores the flag and the row type in the context.
	 */
	protected boolean needWholePagination(T outputGrid) {
		final int maxAdjustHeight = outputGrid.getContext().getMaxHeightToAdjust();
		final int rowCursor = outputGrid.getRowCursor();
		final AbstractPWGridRow row = outputGrid.getRow(rowCursor);
		if (isRowDesignPagination(row, maxAdjustHeight)) {
			outputGrid.getContext().setRowPagination(true);
			outputGrid.getContext().setRowType(row.getRowType());
			return true;
		}
		return false;
	}

	/**
	 * Pages when the row at the cursor cannot fit a useful slice. With a line height of 12: a
	 * 30-high row with 10 free pages; an 8-high row with 7 free pages; a row that is still
	 * carrying content pages. A 30-high row with 20 free does not page, and designRowHeightAdjust
	 * cuts it instead.
	 */
	protected boolean needPagination(AbstractPWGrid outputGrid) {
		int maxAdjustHeight = outputGrid.getContext().getMaxHeightToAdjust();
		int rowCursor = outputGrid.getRowCursor();
		int rowsCount = outputGrid.getRowsCount();
		// A cursor past the last row, or a grid inside a container, never pages here.
		if (rowCursor >= rowsCount || outputGrid.getPrintAtPage() == PrintAtPage.InContainer) {
			return false;
		}
		AbstractPWGridRow row = outputGrid.getRow(rowCursor);
		int rowHeight = row.getHeight();
		if (rowHeight >= MIN_ROW_HEIGHT && maxAdjustHeight < MIN_ROW_HEIGHT) {
			return true;
		}
		if (rowHeight <= MIN_ROW_HEIGHT && maxAdjustHeight < rowHeight) {
			return true;
		}

		if (row.isRemainContent()) {
			return true;
		}
		return false;
	}

	/**
	 * Lets a plugin see the grid before its output is cached.
	 */
	@Override
	protected void beforeCacheOutput(AbstractPrintWidget outputWidget) {
		PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
		if (pluginProxy != null) {
			AfterOutputGridEvent evt = new AfterOutputGridEvent((AbstractPWGrid) outputWidget);
			pluginProxy.fireAfterOutputWidget(evt);
		}
	}

	/**
	 * Caches the current page of a canvas grid. It copies the grid with its output rows and sub
	 * grids, sets borders and then merges on the copy, and passes the copy on. Afterwards it
	 * records the grid's position and clears its output rows for the next page. A table tail that
	 * flows on every page is output each time.
	 */
	@Override
	public void cacheOutput(AbstractPrintWidget outputWidget) {
		AbstractPWGrid grid = (AbstractPWGrid) outputWidget;
		grid.columnsOutput();
		// A grid with no output rows is cached only when blank rows are suppressed.
		if (grid.isCanvasWidget() && (grid.getOutputRows().size() > 0 || grid.isNotBlankRow())) {
			AbstractPWGrid copy = null;
			copy = (AbstractPWGrid) grid.copy();
			List<AbstractPWGridRow> outputRows = grid.getOutputRows();
			for (AbstractPWGridRow row : outputRows) {
				copy.outputRow(row);
			}

			if (grid instanceof PWDataGrid) {
				((PWDataGrid) copy).setSubDataGrids(((PWDataGrid) grid).getSubDataGrids());
			}
			// Borders are set before handMerge removes covered cells.
			handGridBorder(grid, copy);
			handMerge(copy);
			super.cacheOutput(copy);
			// recordPosition reads the output rows before they are cleared, so the recorded height
			// is this page's part.
			recordPosition(grid);
			grid.getOutputRows().clear();
		}

		processTableTail(grid);
	}

	/**
	 * Outputs a copy of the table tail each time rows are cached, but only when the tail flows on
	 * every page.
	 */
	protected void processTableTail(AbstractPWGrid grid) {
		if (!(grid instanceof ITableTailSupport)) {
			return;
		}

		ITableTailSupport support = (ITableTailSupport) grid;
		if (support.isTableTailFlowAll()) {
			executeTableTail(support.getTableTail().copy());
		}
	}

	/**
	 * Hook that caches directly here. It is used when paging.
	 */
	protected void cacheOutputPagination(AbstractPrintWidget outputWidget) {
		cacheOutput(outputWidget);
	}

	/**
	 * Runs the table tail as a canvas widget through its own runner, calling beginOutput before
	 * execute.
	 */
	protected void executeTableTail(PWTableTail tableTail) {
		final IRunner runner = tableTail.getRunner();
		runner.setRelativeContext(getRelativeContext());
		tableTail.setCanvasWidget(Boolean.TRUE);
		runner.beginOutput(tableTail);
		runner.execute(helper);
	}

	/**
	 * Resizes merged cells over the output rows and drops the cells they cover.
	 */
	protected void handMerge(AbstractPWGrid outputGrid) {
		List<AbstractPWGridRow> outputRows = outputGrid.getOutputRows();
		int columnCount = outputGrid.getColumnCount();
		boolean haveSubGrid = isHaveSubGrid(outputGrid);
		// a sub grid on the right adds its columns to the row
		if (haveSubGrid) {
			// Only the first sub grid counts. A grid on the right adds its columns to the width of
			// each parent row.
			PWDataGrid subGrid = getSubGrid((PWDataGrid)outputGrid);
			if("right".equals(subGrid.getSubGridDirection())){
				columnCount += subGrid.getColumnCount();
			}
		}
		// Styles and merge heights are read from this grid. It switches to the sub grid when a sub
		// row or sub cell is met and does not switch back.
		AbstractPWGrid curDesignGrid = outputGrid;

		for (int i = 0; i < outputRows.size(); i++) {
			AbstractPWGridRow row = outputRows.get(i);
			int curColumnCount;
			if (row.isSubRow() && haveSubGrid) {
				curDesignGrid = getSubGrid((PWDataGrid)outputGrid);
				curColumnCount = curDesignGrid.getColumnCount();
			} else {
				curColumnCount = columnCount;
			}
			// Sub rows are walked over the sub grid's column count; other rows use the combined
			// count.
			for (int j = 0; j < curColumnCount; j++) {
				AbstractPWGridCell cell = row.getCell(j);
				if (cell == null) {
					continue;
				}
				if (cell.isSubCell() && haveSubGrid) {
					curDesignGrid = getSubGrid((PWDataGrid)outputGrid);
				}
				// On the first output row, MergeUtils decides whether a cell becomes a merge head.
				if (i == 0 && MergeUtils.canChangeMergeType(cell, j)) {
					cell.setMergeType(MergeType.Merged);
				}

				if (cell.getMergeType() == MergeType.Merged) {
					MergeBlock block = cell.getMergeBlock();
					Rectangle rectangle = cell.getRectangle();
					int columnStart = block.getLeft();
					int colunmEnd = block.getRight();

					int rowStart = block.getTop();
					int rowEnd = block.getBottom();
					// Height adds one following output row per block row, bounded by the rows on
					// this page. For example, a block from row 2 to row 4 at i 0 adds the next two
					// output rows. Sub cells add only next cells that are BeMerged.
					int step = 1;
					int rowHeight = rectangle.height;
					for (int rowIndex = rowStart; rowIndex < rowEnd && i + step < outputRows.size(); step++, rowIndex++) {
						AbstractPWGridRow nextRow = outputRows.get(i + step);
						if (cell.isSubCell()) {
							AbstractPWGridCell nextCell = nextRow.getCell(j);
							if (nextCell != null && MergeType.BeMerged == nextCell.getMergeType()) {
								rowHeight += nextCell.getRectangle().height;
							}
						} else {
							rowHeight += MergeUtils.getMergeAddHeight(curDesignGrid, nextRow, block);
						}
					}
					step = 1;
					int columnWidth = rectangle.width;

					// Width adds the cells to the right for each extra block column, bounded by
					// the row's column count. For example, block columns 1 to 3 add two
					// neighbours.
					for (int colIndex = columnStart; colIndex < colunmEnd && j + step < curColumnCount; step++, colIndex++) {
						columnWidth += row.getCell(j + step).getRectangle().width;
					}
					cell.setRectangle(new Rectangle(rectangle.x, rectangle.y, columnWidth, rowHeight));
					// A block that reaches the last output row gets its style adjusted; for
					// example, i 3 with a block from 0 to 2 and 5 rows gives 3+2 >= 4.
					if (rowEnd > rowStart && i + rowEnd - rowStart >= outputRows.size() - 1) {
						MergeUtils.adjustMergeCellStyle((AbstractPWGrid) getOutputWidget(), cell);
					}
				}
				else if (cell.getMergeType() == MergeType.BeMerged) {

					// On the first output row of a sub row, a covered cell keeps its place with
					// empty text. Only cells inside a single-row block, after its left edge, are
					// removed.
					if (row.isSubRow() && (outputGrid instanceof PWDataGrid) && i == 0 && cell.getMergeBlock().getBottom() > 0) {
						cell.setOutputText("");
						MergeBlock block = cell.getMergeBlock();
						if (block.getBottom() == block.getTop()) {
							if (j > block.getLeft() && j <= block.getRight()) {
								row.setCell(j, null);
							}
						}
						else if (block.getBottom() - block.getTop() > 0) {
							// vertically merged cells are kept
						}
					}
					else if (row.isSubRow() && (outputGrid instanceof PWDataGrid) && i == outputRows.size() - 1&& cell.getMergeBlock().getBottom() > 0) {
						// On the last output row of a sub row, a covered cell loses its top
						// border, and its left or right border at the row's edges. Its text is
						// emptied, and single-row blocks remove inner cells.
						Style style = cell.getStyle();
						StyleAttributes sa = style.getNewAttribute();
						sa.setBorderLineStyle(Position.TOP, LineStyle.NULL_LINE);
						if (j == 0) {
							sa.setBorderLineStyle(Position.LEFT, LineStyle.NULL_LINE);
						}
						else if (j == curColumnCount - 1) {
							sa.setBorderLineStyle(Position.RIGHT, LineStyle.NULL_LINE);
						}
						cell.setStyle(Styles.getStyle(sa));
						cell.setOutputText("");
						MergeBlock block = cell.getMergeBlock();
						if (block.getBottom() == block.getTop()) {
							if (j > block.getLeft() && j <= block.getRight()) {
								row.setCell(j, null);
							}
						}
					}else {
						// Every other covered cell is removed, so the head cell's enlarged
						// rectangle covers it.
						row.setCell(j, null);
					}
				}
			}
		}
	}

	/**
	 * Only the first sub grid is ever used.
	 */
	private PWDataGrid getSubGrid(PWDataGrid outputGrid) {
		return (PWDataGrid) (outputGrid.getSubDataGrids().get(0));
	}




	protected Dimension getMergeInfo(MergeBlock block) {
		return getMergeInfo(block, (AbstractPWGrid) getOutputWidget());
	}

	/**
	 * Sums heights and widths over the block's inclusive bounds on the design grid. For example,
	 * rows 1 to 2 of heights 20 and 30 with columns 0 to 1 of widths 50 and 60 give 110 by 50.
	 */
	private Dimension getMergeInfo(MergeBlock block, AbstractPWGrid grid) {
		int columnStart = block.getLeft();
		int colunmEnd = block.getRight();
		int rowStart = block.getTop();
		int rowEnd = block.getBottom();
		int rowHeight = 0;
		for (int rowIndex = rowStart; rowIndex <= rowEnd; rowIndex++) {
			rowHeight += grid.getRow(rowIndex).getHeight();
		}
		int columnWidth = 0;
		for (int colIndex = columnStart; colIndex <= colunmEnd; colIndex++) {
			columnWidth += grid.getColumn(colIndex).getWidth();
		}
		return new Dimension(columnWidth, rowHeight);
	}

	/**
	 * Applies the grid's top and bottom borders to the first and last output rows.
	 */
	protected void handGridBorder(AbstractPWGrid grid, AbstractPWGrid copy) {
		Style gridStyle = grid.getStyle();

		// A grid with no output rows gets no borders.
		int rowCount = copy.getOutputRows().size();
		if (rowCount == 0) {
			return;
		}

		List<PWDataGrid> subDataGrids = new ArrayList<>(10);
		if(copy instanceof PWDataGrid){
			subDataGrids = ((PWDataGrid)copy).getSubDataGrids();
		}

		// Only first-row cells with no top line get the grid's top border, and parent cells then
		// take their line style and color back from the design cell.
		Border borderTop = gridStyle.getBorder(Position.TOP);
		if (borderTop != null && !borderTop.isNull()) {
			AbstractPWGridRow outputRow = copy.getOutputRow(0);
			int curRowIndex = outputRow.getRowIndex();
			int cellCount;
			AbstractPWGridRow curDesignRow;
			// The design row is looked up by the output row's design index, in the sub grid for
			// sub rows.
			if (outputRow.isSubRow()) {
				curDesignRow = getSubGrid((PWDataGrid)copy).getRow(curRowIndex);
			}else {
				curDesignRow = copy.getRow(curRowIndex);
			}
			cellCount = outputRow.getCellCount();
			for (int i = 0; i < cellCount; i++) {
				AbstractPWGridCell cell = outputRow.getCell(i);
				if (cell == null) {
					continue;
				}
				Style style = cell.getStyle();
				LineStyle borderLineStyle = style.getBorderLineStyle(Position.TOP);
				if (borderLineStyle == LineStyle.NULL_LINE) {
					StyleAttributes sa = style.getNewAttribute();
					sa.setBorder(borderTop);
					if (!cell.isSubCell()) {
						if(i <= curDesignRow.getCellCount() - 1){
							Style curCellStyle = curDesignRow.getCell(i).getStyle();
							sa.setBorderLineStyle(Position.TOP, curCellStyle.getBorderLineStyle(Position.TOP));
							sa.setBorderColor(Position.TOP, curCellStyle.getBorderColor(Position.TOP));
						}
					}else {
						if (!subDataGrids.isEmpty()) {
							int subRowIndex = cell.getRowIndex();
							AbstractPWGridRow curSubDesignRow = subDataGrids.get(0).getRow(subRowIndex);
							// A sub cell's index in its sub design row is its position after the
							// parent's cells; for example, with 5 parent cells, i 7 maps to sub
							// cell 2.
							Style curSubCellStyle = curSubDesignRow.getCell(i - curDesignRow.getCellCount()).getStyle();
							sa.setBorderLineStyle(Position.TOP, curSubCellStyle.getBorderLineStyle(Position.TOP));
							sa.setBorderColor(Position.TOP, curSubCellStyle.getBorderColor(Position.TOP));
						}
					}
					cell.setStyle(Styles.getStyle(sa));
				}
			}

		}

		// Only the first sub grid's bottom border is used for sub cells.
		Border borderButtom = gridStyle.getBorder(Position.BOTTOM);
		Border subBorderButtom = null;
		if (grid instanceof PWDataGrid && !CollectionUtils.isEmpty(((PWDataGrid) grid).getSubDataGrids())) {
			PWDataGrid subGrid = getSubGrid((PWDataGrid)grid);
			if (subGrid != null) {
				subBorderButtom = subGrid.getStyle().getBorder(Position.BOTTOM);
			}
		}

		if (borderButtom != null && !borderButtom.isNull()) {
			AbstractPWGridRow outputRow = copy.getOutputRow(rowCount - 1);
			int curRowIndex = outputRow.getRowIndex();
			int designRowCount = copy.getRowsCount();
			boolean subRow = outputRow.isSubRow();
			int cellCount;
			AbstractPWGridRow curDesignRow = null;
			if (!subRow) {
				curDesignRow = copy.getRow(curRowIndex);
			}

			AbstractPWGridRow finalDesignRow = null;
			AbstractPWGridRow nextDesignRow = null;
			// Below the last design row, the bottom line comes from that row's own bottom border.
			// Otherwise it comes from the top border of the design row that follows.
			if (curRowIndex + 1 == designRowCount) {
				finalDesignRow = copy.getRow(curRowIndex);
			}else if (curRowIndex + 1 < designRowCount) {
				nextDesignRow = copy.getRow(curRowIndex + 1);
			}
			// With a sub grid on the right, cells of both grids are counted.
			cellCount = getCellCountWithHSubGrid(grid, outputRow);

			for (int i = 0; i < cellCount; i++) {
				AbstractPWGridCell cell = outputRow.getCell(i);
				// a merged-away cell: use the nearest cell above it
				if (cell == null) {
					// The iterator starts at the last index, so previous() begins at the
					// second-to-last row.
					final ListIterator outRowIt = copy.getOutputRows().listIterator(rowCount - 1);
					while (outRowIt.hasPrevious()) {
						cell = ((AbstractPWGridRow) outRowIt.previous()).getCell(i);
						if (cell != null) {
							break;
						}
					}
					if (cell == null) {
						continue;
					}
				}
				Style style = cell.getStyle();
				MergeType mergeType = cell.getMergeType();
				LineStyle borderLineStyle = style.getBorderLineStyle(Position.BOTTOM);
				// Only cells with no bottom line are changed.
				if (borderLineStyle == LineStyle.NULL_LINE) {
					StyleAttributes sa = style.getNewAttribute();
					if (cell.isSubCell() && subBorderButtom != null) {
						sa.setBorder(subBorderButtom);
						if (!subDataGrids.isEmpty() && curDesignRow != null) {
							int curSubRowIndex = cell.getRowIndex();
							AbstractPWGridRow finalSubDesignRow = null;
							AbstractPWGridRow nextSubDesignRow = null;
							// For the last sub design row, its bottom style is used unless it is a
							// detail row. Otherwise the next sub design row's top style is used,
							// or the row after the merge block for a merged cell.
							if (curSubRowIndex + 1 == subDataGrids.get(0).getRowsCount()) {
								finalSubDesignRow = subDataGrids.get(0).getRow(curSubRowIndex);
								Style finalCellStyle = finalSubDesignRow.getCell(i - curDesignRow.getCellCount()).getStyle();
								if (!(finalSubDesignRow instanceof PWDetailRow)) {
									sa.setBorderLineStyle(Position.BOTTOM, finalCellStyle.getBorderLineStyle(Position.BOTTOM));
									sa.setBorderColor(Position.BOTTOM, finalCellStyle.getBorderColor(Position.BOTTOM));
								}
							}else {
								nextSubDesignRow =  subDataGrids.get(0).getRow(curSubRowIndex + 1);
								if (mergeType == MergeType.Merged) {
									MergeBlock mergeBlock = cell.getMergeBlock();
									int bottom = mergeBlock.getBottom();
									if (bottom + 1 < subDataGrids.get(0).getRowsCount()) {
										nextSubDesignRow =  subDataGrids.get(0).getRow(bottom + 1);
									}
								}
								Style nextCellStyle = nextSubDesignRow.getCell(i - curDesignRow.getCellCount()).getStyle();
								sa.setBorderLineStyle(Position.BOTTOM, nextCellStyle.getBorderLineStyle(Position.TOP));
								sa.setBorderColor(Position.BOTTOM, nextCellStyle.getBorderColor(Position.TOP));
							}
						}
					}else if (!subRow) {
						// Parent cells follow the same rule on the parent design grid, with the
						// cell index used directly.
						sa.setBorder(borderButtom);
						if (finalDesignRow != null) {
							if (i < finalDesignRow.getCellCount()) {
								Style finalCellStyle = finalDesignRow.getCell(i).getStyle();
								if (!(finalDesignRow instanceof PWDetailRow)) {
									sa.setBorderLineStyle(Position.BOTTOM, finalCellStyle.getBorderLineStyle(Position.BOTTOM));
									sa.setBorderColor(Position.BOTTOM, finalCellStyle.getBorderColor(Position.BOTTOM));
								}
							}
						}else if (nextDesignRow != null && i < nextDesignRow.getCellCount()) {
							AbstractPWGridRow styleDesignRow = nextDesignRow;
							if (mergeType == MergeType.Merged) {
								MergeBlock mergeBlock = cell.getMergeBlock();
								int bottom = mergeBlock.getBottom();
								if (bottom + 1 < designRowCount) {
									styleDesignRow = copy.getRow(bottom + 1);
								}
							}
							Style nextCellStyle = styleDesignRow.getCell(i).getStyle();
							sa.setBorderLineStyle(Position.BOTTOM, nextCellStyle.getBorderLineStyle(Position.TOP));
							sa.setBorderColor(Position.BOTTOM, nextCellStyle.getBorderColor(Position.TOP));
						}
						// Grids that repeat title rows then apply the grid's bottom border again.
						if (grid instanceof PWDataGrid && ((PWDataGrid) grid).isTitleRowEveryPage()) {
							sa.setBorder(borderButtom);
						}
					}else if (subBorderButtom != null && !subDataGrids.isEmpty()) {
						// A whole sub row takes its design index from the row itself, not from the
						// cell.
						sa.setBorder(subBorderButtom);
						int curSubRowIndex = outputRow.getRowIndex();
						AbstractPWGridRow finalSubDesignRow = null;
						AbstractPWGridRow nextSubDesignRow = null;
						if (curSubRowIndex + 1 == subDataGrids.get(0).getRowsCount()) {
							finalSubDesignRow = subDataGrids.get(0).getRow(curSubRowIndex);
							Style finalCellStyle = finalSubDesignRow.getCell(i).getStyle();
							if (!(finalSubDesignRow instanceof PWDetailRow)) {
								sa.setBorderLineStyle(Position.BOTTOM, finalCellStyle.getBorderLineStyle(Position.BOTTOM));
								sa.setBorderColor(Position.BOTTOM, finalCellStyle.getBorderColor(Position.BOTTOM));
							}
						}else {
							nextSubDesignRow =  subDataGrids.get(0).getRow(curSubRowIndex + 1);
							if (mergeType == MergeType.Merged) {
								MergeBlock mergeBlock = cell.getMergeBlock();
								int bottom = mergeBlock.getBottom();
								if (bottom + 1 < subDataGrids.get(0).getRowsCount()) {
									nextSubDesignRow =  subDataGrids.get(0).getRow(bottom + 1);
								}
							}
							Style nextCellStyle = nextSubDesignRow.getCell(i).getStyle();
							sa.setBorderLineStyle(Position.BOTTOM, nextCellStyle.getBorderLineStyle(Position.TOP));
							sa.setBorderColor(Position.BOTTOM, nextCellStyle.getBorderColor(Position.TOP));
						}
					}
					cell.setStyle(Styles.getStyle(sa));
				}
			}
		}
	}

	/**
	 * With a sub grid on the right, the count adds the cells of the last design row of the same
	 * type in each grid; for example, 4 parent cells and 3 sub cells give 7. Otherwise the output
	 * row's own count is used.
	 */
	private int getCellCountWithHSubGrid(AbstractPWGrid grid, AbstractPWGridRow outputRow) {
		// with a sub grid on the right, count parent and sub grid cells of the same row type
		if (grid instanceof PWDataGrid && SubGridUtils.isHaveSubGrid(grid)
				&& !SubGridUtils.checkVSubGrid((PWDataGrid) grid)) {
			PWDataGrid dataGrid = (PWDataGrid)grid;
			int pCells = 0, subCells = 0;
			for(int i = dataGrid.getRowsCount() - 1; i >=0 ; i--) {
				if (dataGrid.getRow(i).getRowType() == outputRow.getRowType()) {
					pCells = dataGrid.getRow(i).getCellCount();
					break;
				}
			}
			PWDataGrid subGrid = (PWDataGrid)dataGrid.getSubDataGrids().get(0);
			for(int i = subGrid.getRowsCount() - 1; i >=0; i--) {
				if (subGrid.getRow(i).getRowType() == outputRow.getRowType()) {
					subCells = subGrid.getRow(i).getCellCount();
					break;
				}
			}
			return pCells + subCells;
		}
		return outputRow.getCellCount();
	}

	/**
	 * Finishes the grid. It clears merge state, outputs a table tail that flows natively, resets
	 * the shared title counter and drops the output widget.
	 */
	@Override
	public void endOutput(AbstractPrintWidget outputWidget) {
		AbstractPWGrid grid = (AbstractPWGrid) outputWidget;
		grid.getContext().getMergeTypeMap().clear();

		processLastTableTail(grid);
		titleRowOut = 0;
		this.outputWidget = null;
	}

	/**
	 * Outputs the table tail itself, not a copy, and only when it flows natively.
	 */
	protected void processLastTableTail(AbstractPWGrid grid) {
		if (!(grid instanceof ITableTailSupport)) {
			return;
		}

		if (((ITableTailSupport) grid).isTableTailFlowNative()) {
			executeTableTail(((ITableTailSupport) grid).getTableTail());
		}
	}

	/**
	 * Sets the grid rectangle's height to the sum of its output rows, skipping nulls, before the
	 * relative context records the position.
	 */
	protected void recordPosition(AbstractPWGrid grid) {
		Rectangle rectangle = grid.getRectangle();
		int height = 0;
		List<AbstractPWGridRow> outputRows = grid.getOutputRows();
		if (outputRows != null) {
			height =
					outputRows.stream()
							.filter(Objects::nonNull)
							.mapToInt(AbstractPWGridRow::getHeight)
							.sum();
		}
		rectangle.setRect(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), height);
		getRelativeContext().recordOutPutPosition(grid);
	}

	/**
	 * Outputs the sub grid belonging to the given row, below it or to its right.
	 */
    private void executeCalSubGrid(T outputGrid, AbstractPWGridRow row, GridDataVisitor visitor, AbstractPWGridRow outputRow, int maxHeightToAdjust, boolean remainContent) {
        // Type 2 rows of a data grid with sub grids get their sub rows here.
        if (2 == row.getRowType() && (outputGrid instanceof PWDataGrid) && !CollectionUtils.isEmpty(((PWDataGrid) outputGrid).getSubDataGrids())) {
            PWDataGrid subDataGrid = getSubGrid((PWDataGrid)outputGrid);
            String subDataSource = subDataGrid.getDatasource();
            // A sub grid with no data source ends the method, which also skips the right-hand
            // handling.
            if (StringUtils.isBlank(subDataSource)) {
                return;
            }
            // A null field asks the visitor for the whole sub grid collection.
            Field subGridValue = visitor.getFieldVal(subDataSource, null);
            if ((subGridValue instanceof CollectionField && !CollectionUtils.isEmpty(((CollectionField) subGridValue).getValue()))
					&& "bottom".equals(subDataGrid.getSubGridDirection())) {
                DataGridRunner runner = (DataGridRunner) subDataGrid.getRunner();
                runner.beginOutput(subDataGrid);
				runner.execute(helper);
                // When the sub grid is not wider than the parent, each parent cell with no bottom
                // line gets the grid's bottom border. The color comes from the next design row's
                // top, or, on the last design row, from its own bottom.
                if(!((VSubGridRunner)runner.runner).isSubGWGreaterThanParentGW((PWDataGrid)outputGrid, subDataGrid)){
					int cellCount = outputRow.getCellCount();
					for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
						AbstractPWGridCell cell = outputRow.getCell(cellIndex);
						Style gridStyle = outputGrid.getStyle();

						Border borderTop = gridStyle.getBorder(Position.BOTTOM);
						Style style = cell.getStyle();
						LineStyle borderLineStyle = style.getBorderLineStyle(Position.BOTTOM);
						Color borderColor = style.getBorderColor(Position.BOTTOM);

						if (borderLineStyle == LineStyle.NULL_LINE) {
							int rowIndex = outputRow.getRowIndex();
							if (rowIndex + 1 < outputGrid.getRowsCount()) {
								final AbstractPWGridRow designRow = outputGrid.getRow(rowIndex + 1);
								final AbstractPWGridCell designCell = designRow.getCell(cellIndex);
								borderColor = designCell.getStyle().getBorderColor(Position.TOP);
							}else if (rowIndex + 1 == outputGrid.getRowsCount()) {
								final AbstractPWGridRow designRow = outputGrid.getRow(rowIndex);
								final AbstractPWGridCell designCell = designRow.getCell(cellIndex);
								borderColor = designCell.getStyle().getBorderColor(Position.BOTTOM);
							}
							StyleAttributes sa = style.getNewAttribute();
							sa.setBorder(borderTop);
							sa.setBorderColor(Position.BOTTOM, borderColor);
							cell.setStyle(Styles.getStyle(sa));
						}
					}
                }
				// A row that is still carrying text gets no sub rows on this pass.
				if (!row.isRemainContent()) {
					((VSubGridRunner) runner.runner).executeSubGrid((PWDataGrid) outputGrid, row, maxHeightToAdjust, (CollectionField) subGridValue, outputRow);
				}
				return;
			}
			if (subGridValue == null || (subGridValue instanceof CollectionField && CollectionUtils.isEmpty(((CollectionField) subGridValue).getValue()))
					&& "bottom".equals(subDataGrid.getSubGridDirection())) {
                // With no sub rows for a bottom sub grid, the blank row is handled by
                // SubGridUtils.
                SubGridUtils.dealBlankRow((PWDataGrid)outputGrid, outputRow);
			}
        }

        if ((outputGrid instanceof PWDataGrid) && !CollectionUtils.isEmpty(((PWDataGrid) outputGrid).getSubDataGrids())
                && "right".equals(getSubGrid((PWDataGrid)outputGrid).getSubGridDirection())) {
            PWDataGrid subDataGrid = getSubGrid((PWDataGrid)outputGrid);
            String subDataSource = subDataGrid.getDatasource();
            // Type 1 and type 3 rows run the right-hand sub grid with no data. A type 3 row passes
            // on its remaining flag.
            if (1 == row.getRowType() || 3 == row.getRowType()) {
				DataGridRunner runner = (DataGridRunner) subDataGrid.getRunner();
				runner.beginOutput(subDataGrid);
				runner.execute(helper);
                if (3 == row.getRowType()) {
                    outputRow.setRemainContent(row.isRemainContent());
                }
                ((HSubGridRunner)runner.runner).executeSubGrid((PWDataGrid)outputGrid, outputRow, null);
            } else if (2 == row.getRowType()) {
                // Type 2 rows pass their collection. A first pass resets its data index, while a
                // continuation keeps the index where it stopped.
                Field subGridValue = visitor.getFieldVal(subDataSource, null);
                if (subGridValue instanceof CollectionField) {
                    DataGridRunner runner = (DataGridRunner) subDataGrid.getRunner();
                    runner.beginOutput(subDataGrid);
					runner.execute(helper);
                    outputRow.setRemainContent(row.isRemainContent());
                    if (!remainContent) {
                    	((HSubGridRunner)runner.runner).resetDataIndex((CollectionField)subGridValue);
					}
					((HSubGridRunner)runner.runner).executeSubGrid((PWDataGrid)outputGrid, outputRow, (CollectionField)subGridValue);
                }
            }
        }
    }

	/**
	 * True for a data grid with at least one sub grid.
	 */
	private boolean isHaveSubGrid(AbstractPWGrid outputGrid) {
		return  outputGrid instanceof PWDataGrid
				&& !CollectionUtils.isEmpty(((PWDataGrid) outputGrid).getSubDataGrids());
	}

	/**
	 * Evaluates a formula whose fields may come from the grid's data source or from other data sources.
	 */
	protected String getFormulaValue(List<Object> formulaData, AbstractPrintWidget outputGrid,
			AbstractPrintWidget outputCell, IWidgetExecuteHelper helper, GridDataVisitor visitor) {
		// The maps in formulaData are updated in place and collected in order, together with the
		// non-map items.
		List<Object> newFormulaData = new ArrayList<>(10);
		// The grid is cast to PWDataGrid, so this is only for data grids.
		String gridDataSource = ((PWDataGrid) outputGrid).getDatasource();
		for (int i = 0; i < formulaData.size(); i++) {
			Object object = formulaData.get(i);
			if (object instanceof Map) {
				Map field = (Map) object;
				newFormulaData.add(object);
				String dataSource = (String) field.get("dataSource");
				String bindField = (String)field.get("bindField");
				if (StringUtil.equals(dataSource, "$DsKey=[System]")) {
					if (outputGrid.getPrintAtPage() != PrintAtPage.All) {
						// Only =getRowNumber() is special here; other system fields,
						// =getGroupRowNumber() among them, run as formulas. With PrintAtPage.All
						// the entry's value is left as it is.
						if (StringUtil.equals(bindField, "=getRowNumber()")) {
							field.put("value", new TextField(String.valueOf(detailRowNumber)));
						} else {
							outputCell.setPageIndex(outputGrid.getPageIndex());
							Object formulaResult = runFormula(helper, outputCell, bindField);
							field.put("value",
									new TextField(formulaResult == null ? "" : formulaResult.toString()).getValue());
						}
					}
				} else {
					CellValueField cellField = new CellValueField(bindField);
					Field<?> fieldValue = null;
					// Fields of the grid's own data source come from the current record through
					// the visitor. Other data sources use their own data helper.
					if (StringUtil.equals(dataSource, gridDataSource)) {
						fieldValue = visitor.getFieldVal(dataSource, cellField);
					} else {
						fieldValue = getDataHelper(helper, dataSource).getFieldValue(dataSource, bindField);
					}
					field.put("value", fieldValue);
				}

			}else{
				newFormulaData.add(object);
			}
		}
		// The formula service evaluates the filled list to a string.
		IFormulaService formulaService = ExecuteContext.get().getServiceProxy().getFormulaService();
		return formulaService.parseExp(newFormulaData);
	}

	/**
	 * Counts the checks in which the last output row is of type 1 on a grid that repeats its title
	 * rows. Other rows do not reset the count. At 50 it resets the count and throws a
	 * PrintException with a localized message.
	 */
	protected void judgeTitleRowOut(PWDataGrid outputGrid) {
		List outputRows = outputGrid.getOutputRows();
		if (outputGrid.isTitleRowEveryPage() && outputRows.size() > 0
				&& ((AbstractPWGridRow) outputRows.get(outputRows.size() - 1)).getRowType() == 1) {

			titleRowOut++;
			if (titleRowOut >= MAX_TITLE_ROW_OUT) {
				String msg = ResManager.loadKDString("\u6bcf\u9875\u6253\u5370\u6807\u9898\u884c\u7684\u5185\u5bb9\u8fc7\u591a\uff0c\u5bfc\u81f4\u6570\u636e\u884c\u5185\u5bb9\u65e0\u6cd5\u8f93\u51fa\uff0c\u8bf7\u8c03\u6574\u6a21\u677f\u540e\u6253\u5370\u3002",
						"TitleRowEveryPageRunner_0", "bos-print-core");
				titleRowOut = 0;
				throw new PrintException("0", msg);
			}
		}
	}

	protected boolean showImageField(AbstractPWGridCell outputCell, ImageField imageField, int realHeight, int columnWidth) {
		// A masked image, or one shown by a blank display value, is emptied, so the picture prints
		// nothing.
		if (imageField.showDisplayVal() &&
				(imageField.isDesensitive() || kd.bos.util.StringUtils.isBlank(imageField.getDisplayVal()))) {
			imageField.setValue("");
		}
		PWPicture pwPicture = new PWPicture();
		pwPicture.setId("");
		pwPicture.setPrintable(true);
		pwPicture.setType("Picture");
		// The picture fills the cell at the running row height and copies the cell's alignment and
		// padding.
		pwPicture.setScaleType(3);
		pwPicture.setAdjustHeight(true);
		pwPicture.setRectangle(new Rectangle(0, 0, columnWidth, realHeight));
		pwPicture.setOutputValue(imageField);
		Style style = outputCell.getStyle();
		Style pwPictureStyle = pwPicture.getStyle();
		StyleAttributes newAttribute = pwPictureStyle.getNewAttribute();
		if (style.getHorizontalAlign() != null) {
			newAttribute.setHorizontalAlign(style.getHorizontalAlign());
		}
		if (style.getVerticalAlign() != null) {
			newAttribute.setVerticalAlign(style.getVerticalAlign());
		}
		Rect padding = style.getPadding();
		if (padding != null) {
			newAttribute.setPadding(padding.getCopy());
		}
		pwPicture.setStyle(Styles.getStyle(newAttribute));
		outputCell.addChild(pwPicture);
		outputCell.setOriOutPutText("");
		// True only when the image value is not blank; executeRow uses this to mark the row
		// non-blank.
		return StringUtils.isNotBlank(imageField.getValue());
	}

	/**
	 * Binds the data of the current record to copies of the cell's child widgets.
	 */
	protected List<IPrintWidget> childrenWidgetBindField(String datasource, PdIterator iterator, AbstractPWGridCell cell, List<IPrintWidget> children) {
        List<IPrintWidget> printWidgetList = new ArrayList<>(children.size());
		for (IPrintWidget widget : children) {
			Field field = null;
			// Widgets that are not field widgets are dropped, because the cell's children are
			// replaced by the list built here.
			if (!(widget instanceof AbstractPrintWidgetField)) {
				continue;
			}
			AbstractPrintWidgetField widgetField = (AbstractPrintWidgetField) widget;
			String bindField = widgetField.getBindField();
			String widgetFieldDatasource = widgetField.getDatasource();
			// Row-number system fields are filled from the counters unless the grid prints on all
			// pages.
			if (StringUtil.equals(widgetFieldDatasource, "$DsKey=[System]") && ((AbstractPWGrid) getOutputWidget()).getPrintAtPage() != PrintAtPage.All) {
				if (StringUtil.equals(bindField, "=getRowNumber()")) {
					Field outputValue = new TextField(String.valueOf(detailRowNumber));
					AbstractPrintWidget copy = (AbstractPrintWidget) widgetField.copy();
					copy.setOutputValue(outputValue);
					printWidgetList.add(copy);
					continue;
				}else if ("=getGroupRowNumber()".equals(bindField)) {
					Field outputValue = new TextField(String.valueOf(detailGroupRowNumber));
					AbstractPrintWidget copy = (AbstractPrintWidget) widgetField.copy();
					copy.setOutputValue(outputValue);
					printWidgetList.add(copy);
					continue;
				}
			}
			// Same data source gives the current record, another data source gives the data
			// helper, and no data source gives the bind field text itself.
			field = getField(bindField, widgetFieldDatasource, datasource, bindField, iterator);
			if (widget instanceof PWText) {
				PWText pwText = (PWText) widget;
				List<Object> formulaData = pwText.getFormulaData();
				// Text widgets without a data source use their formula, or else their bind field
				// text.
				field = getFieldOrDefault(bindField, widgetFieldDatasource, datasource, formulaData, bindField, iterator);
			}
			// Barcodes bind through their barcode object and fall back to its sample text when the
			// bind field is blank.
			if (widget instanceof PWBarcode) {
				PWBarcode barcode = (PWBarcode) widget;
				BarcodeObject barcodeObject = barcode.getBarcodeObject();
				bindField = barcodeObject.getBindField();
				List<Object> formulaData = barcode.getFormulaData();
				String defaultValue = bindField;
				if (StringUtils.isBlank(defaultValue)) {
					defaultValue = barcodeObject.getSampleTxt();
				}
                field = getFieldOrDefault(bindField, widgetFieldDatasource, datasource, formulaData, defaultValue, iterator);
            }
			// A picture bound to text gets an image field with the same value.
			if (widget instanceof PWPicture && field instanceof TextField) {
				field = new ImageField(((TextField) field).getValue());
			}
			AbstractPrintWidget copy = (AbstractPrintWidget) widgetField.copy();
			copy.setOutputValue(field);
			printWidgetList.add(copy);
		}
		// The cell's children become the bound copies.
		cell.getChildren().clear();
		cell.getChildren().addAll(printWidgetList);
		return printWidgetList;
	}

	private Field getFieldOrDefault(String bindField, String widgetFieldDatasource, String datasource, List<Object> formulaData, String defaultValue, PdIterator iterator) {
		// A widget with a data source is read directly; only widgets without one use the formula.
		if(StringUtils.isNotBlank(widgetFieldDatasource)){
            return getField(bindField, widgetFieldDatasource, datasource, defaultValue, iterator);
        }
        Optional<TextField> optional = tryGetFormulaData(formulaData, datasource, iterator);
        return optional.orElseGet(() -> new TextField(defaultValue));
	}

	protected Optional<TextField> tryGetFormulaData(List<Object> formulaData, String datasource, PdIterator iterator) {
		List<Object> newFormulaData = new ArrayList<>(10);
		// Empty or null formula data gives an empty Optional, so the caller falls back to the
		// default.
		if (CollectionUtils.isEmpty(formulaData)) {
			return Optional.empty();
		}
		for (Object formulaDatum : formulaData) {
			if (formulaDatum instanceof Map) {
				Map field = (Map) formulaDatum;
				newFormulaData.add(formulaDatum);
				String dataSource = (String) field.get("dataSource");
				String bindField = (String)field.get("bindField");
				Field<?> fieldValue = null;
				if (StringUtil.equals(dataSource, datasource)) {
					fieldValue = iterator.getField(bindField);
				} else {
					fieldValue = getDataHelper(helper, dataSource).getFieldValue(dataSource, bindField);
				}
				// A field with no value enters the formula as an empty string.
				field.put("value", fieldValue == null ? "" : fieldValue);
			}else{
				newFormulaData.add(formulaDatum);
			}
		}
		IFormulaService formulaService = ExecuteContext.get().getServiceProxy().getFormulaService();
		String res = formulaService.parseExp(newFormulaData);
		return Optional.of(new TextField(res));
	}

	private Field getField(String bindField, String widgetFieldDatasource, String datasource, String defaultValue, PdIterator iterator) {
		// Matching data sources, including both null, read the current record.
		if(StringUtils.equals(widgetFieldDatasource, datasource)){
            return iterator.getField(bindField);
        }
        if(StringUtils.isNotBlank(widgetFieldDatasource)){
            return helper.getDataHelper().getFieldValue(widgetFieldDatasource, bindField);
        }
        return new TextField(defaultValue);
	}


	/**
	 * Returns a strategy that never paginates whole rows when the first sub grid lies on the
	 * right. Otherwise it returns the default strategy for the output grid.
	 */
	@Override
	public IWholeRowPageRunner createWholeRowPageRunner() {
		final T outputWidget = (T) getOutputWidget();
		if (outputWidget instanceof PWDataGrid) {
			final PWDataGrid grid = (PWDataGrid) outputWidget;
			PWDataGrid subGrid;
			if (!CollectionUtils.isEmpty(grid.getSubDataGrids())) {
				subGrid = (PWDataGrid) grid.getSubDataGrids().get(0);
				// whole row pagination is not supported with a sub grid on the right
				if (subGrid != null && "right".equals(subGrid.getSubGridDirection())) {
					return new NotSupportWholeRowPageRunner();
				}
			}
		}
		return new DefaultWholeRowPageRunner((AbstractPWGrid) getOutputWidget());
	}

	@Override
	public final boolean isOpenWholeRowPage() {
		return wholeRowPageRunner.isOpenWholeRowPage();
	}

	@Override
	public final boolean isRowDesignPagination(AbstractPWGridRow row, int maxAdjustHeight) {
		return wholeRowPageRunner.isRowDesignPagination(row, maxAdjustHeight);
	}

	/**
	 * In temporary whole-row mode on a whole-grid-paged grid, the row pages only when text is left
	 * over and PWidgetUtil marks the row for whole pagination. Otherwise the strategy decides.
	 */
	@Override
	public final boolean isRowRuntimePagination(AdjustHeightUtil.AdjustInfo adjustInfo, int pageHeight, AbstractPWGridRow row) {
		final AbstractPWGrid outputWidget = (AbstractPWGrid) getOutputWidget();
		if (outputWidget.isTempWholeRowPage() && outputWidget.isWholeGridPage()) {
			return StringUtils.isNotBlank(adjustInfo.getRemainText()) && PWidgetUtil.isWholePagination(row);
		}
		return wholeRowPageRunner.isRowRuntimePagination(adjustInfo, pageHeight, row);
	}

	@Override
	public boolean isRowChildWidgetPagination(IAdjustHeightSupport childWidget, AbstractPWGridRow row) {
		return wholeRowPageRunner.isRowChildWidgetPagination(childWidget, row);
	}

	/**
	 * Supplies a cell's value for a data source. The field is null when a sub grid's whole
	 * collection is requested.
	 */
	@FunctionalInterface
	public interface GridDataVisitor {
		Field getFieldVal(String dataSource, CellValueField field);
	}

}
