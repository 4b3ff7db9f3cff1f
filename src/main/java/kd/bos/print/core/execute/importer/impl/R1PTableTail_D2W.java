/*
 * Converts a designer table tail into a PWTableTail widget: it keeps the id of the grid the tail
 * belongs to, then converts the tail's child objects into the widget through the inherited
 * importChildren.
 */
package kd.bos.print.core.execute.importer.impl;

import kd.bos.print.core.execute.importer.AR1PNode_D2W;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.designer.grid.tabletail.TableTail;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;

/**
 * 表格尾部对象文件转换
 *
 */
public class R1PTableTail_D2W extends AR1PNode_D2W {

    @Override
    protected IPrintWidget createWidget(IReportObject node) {
        return new PWTableTail();
    }

    @Override
    protected void importSpecial(IReportObject design, IPrintWidget widget) {
        // The cast requires that only TableTail nodes and PWTableTail widgets reach this importer;
        // any other type throws ClassCastException.
        TableTail table = (TableTail) design;
        PWTableTail widgetTable = (PWTableTail) widget;

        widgetTable.setParentGridId(table.getParentGridId());

        importChildren(table, widgetTable);
    }
}
