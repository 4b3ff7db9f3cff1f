/*
 * Base class for turning one design-model report object into a runtime print widget. importing is
 * a template method: the subclass creates the widget, importCommon copies the shared identity,
 * style, script, geometry, fill, page and formula settings, and then the subclass's importSpecial
 * adds type-specific ones. R1PrintD2WImporter sets node and importer before each importing call.
 * Because converters are cached per type, that state only describes the current call.
 * importChildren recurses back through the importer for nested objects.
 */
package kd.bos.print.core.execute.importer;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import kd.bos.print.core.model.designer.common.IContainer;
import kd.bos.print.core.model.designer.common.IElement;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IFxSupport;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;
import kd.bos.print.core.model.widget.PrintAtPage;

public abstract class AR1PNode_D2W {
	
	/**
	 * Overwritten each time the cached converter is reused. importing hands the node to
	 * importSpecial as a parameter, so a nested translation of the same type that resets this
	 * field does not disturb the outer call.
	 */
	private IReportObject node;
	
	private R1PrintD2WImporter                  importer;
	
	protected R1PrintD2WImporter getImporter() {
		return importer;
	}
	
	public void setImporter(R1PrintD2WImporter importer) {
		this.importer = importer;
	}
	
	private IReportObject getNode() {
		return node;
	}

	public void setNode(IReportObject node) {
		this.node = node;
	}

	protected abstract IPrintWidget createWidget(IReportObject node);

	/**
	 * importSpecial runs after importCommon, so type-specific settings can read or overwrite the
	 * common ones.
	 */
	public IPrintWidget importing() {
		IPrintWidget widget = this.createWidget(getNode());
		importCommon(getNode(), widget);
		importSpecial(getNode(), widget);

		return widget;
	}

	protected abstract void importSpecial(IReportObject node, IPrintWidget widget);

	private static void importCommon(IReportObject design, IPrintWidget widget) {
		importElementCommon(design, widget);

		widget.setType(design.getType());
		// Position and size are copied unchanged in the design's Lom units.
		Rectangle rect = new Rectangle(
				design.getXLom(), 
				design.getYLom(),
				design.getWidthLom(),
				design.getHeightLom());
		widget.setRectangle(rect);
		//是否水平、垂直填充
		widget.setHFill(design.isHorizontalFill());
        widget.setVFill(design.isVerticalFill());
        // Only AbstractPrintWidget subclasses get a page placement; other widgets skip this step.
        if (widget instanceof AbstractPrintWidget) {
        	AbstractPrintWidget printWidget = (AbstractPrintWidget) widget;
	        PrintAtPage printAtPage = PrintAtPage.from(design.getPrintAtPage());
	        printWidget.setPrintAtPage(printAtPage);
        }
        // Formula data is copied only when both the design object and the widget support
        // IFxSupport.
        if (widget instanceof IFxSupport && design instanceof IFxSupport) {
        	IFxSupport fxSupport = (IFxSupport)widget;
        	List<Object> formulaData = ((IFxSupport) design).getFormulaData();
        	fxSupport.setFormulaData(formulaData);
        }
	}
	
	/**
	 * Takes IElement so that the grid converters can reuse it for columns, rows and cells as well
	 * as for report objects.
	 */
	protected static void importElementCommon(IElement design, IPrintWidget widget) {
		widget.setId(design.getId());
		widget.setKey(design.getKey());
		widget.setStyle(design.getStyle());
		widget.setPreScript(design.getPreScript());
        widget.setScript(design.getScript());
		// Printable is the inverse of the design's hide flag.
		widget.setPrintable(!design.isHide());
		widget.setHideMove(design.isHideMove());
	}

	protected void importChildren(IContainer designContainer, IPrintWidgetContainer widgetContainer) {
		// Each child is dispatched by type through the importer and appended in design order; an
		// empty container adds nothing.
		if (designContainer.getChildrenCount() > 0) {
			Iterator it = designContainer.getChildren().iterator();
			while (it.hasNext()) {
				IReportObject ro = (IReportObject) it.next();
				IPrintWidget child = getImporter().translate(ro);
				widgetContainer.addChild(child);
			}
		}
	}
}
