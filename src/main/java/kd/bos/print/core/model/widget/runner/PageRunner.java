/*
 * Runs each child of a print page against the shared relative-positioning context. Children are
 * first sorted by a vertical key, with footer-type widgets ahead of everything and print-on-all
 * widgets ahead of ordinary ones. For each child, getRunner binds the context and records header
 * or footer heights. An empty data grid may be marked as hidden and moved. A hidden widget is only
 * recorded as a position or area widget; any other widget gets its container sizes set and is
 * executed. Because footers sort first, their heights are recorded before later children compute
 * their container height.
 */
package kd.bos.print.core.model.widget.runner;

import java.awt.Rectangle;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;
import kd.bos.print.core.model.widget.PWFooter;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;

public class PageRunner extends AbstractRunner<PWPage> {

    @Override
    public void execute(IWidgetExecuteHelper helper) {
        this.helper = helper;
        PWPage outputWidget = getOutputWidget();
        executeChildren( outputWidget, outputWidget.getChildren() );
    }

    @Override
    public void executeChildren(IPrintWidgetContainer container, List<IPrintWidget> childs) {
        // printAtPage是隐藏移动，位置不确定错乱，此处做下位置调整
        List<AbstractPrintWidget> children = getOutputWidget().getChildren();
        // The loop uses the output widget's own children, not the childs argument, in sorted
        // order.
        children = sort( container,children );
        for (AbstractPrintWidget widget : children) {
            IRunner runner = getRunner( widget );

            // This runs before beginOutput and the hide check below, so an empty grid is already
            // marked when it is tested.
            dataGridHideEmptyMove( widget );
            runner.beginOutput( widget );

            if (widget.isHideMove() ) {
                hideMove( widget );
                continue;
            }

            //子控件执行前添加属性,供公式表达式用
            doBeforeExecuteChildren( widget );

            runner.execute( helper );
        }
    }

    private void hideMove(AbstractPrintWidget widget){
        //printAtPage=true是隐藏移动，根据设置类型进行处理，分别记录到普通区域及printAtPage非true的区域
        PrintAtPage atPage = widget.getPrintAtPage();
        // Nature, First, FlowNature and FlowAll widgets become relative positions; any other
        // atPage value stores the widget under that value's code.
        if(atPage == PrintAtPage.Nature || atPage == PrintAtPage.First || atPage == PrintAtPage.FlowNature || atPage == PrintAtPage.FlowAll) {   //记录到普通区域
            //如果控件隐藏移动，则记录其为相对定位控件
            getRelativeContext().recordPosition(widget);
        }else{//记录到其他区域
            getRelativeContext().addWidget( atPage.getCode(), widget );
        }

        // For a hidden data grid, its table tail is still run with the same context; if the tail
        // is hidden too, the grid itself is recorded again and the tail is not executed.
        if( !(widget instanceof PWDataGrid) ){
            return;
        }

        PWDataGrid pwDataGrid = (PWDataGrid) widget;
        PWTableTail tableTail = pwDataGrid.getTableTail();
        if( tableTail == null )
            return;

        IRunner runner = tableTail.getRunner();
        runner.setRelativeContext( getRelativeContext() );
        tableTail.setCanvasWidget( Boolean.TRUE );
        runner.beginOutput( tableTail );
        if(tableTail.isHideMove()){
            getRelativeContext().recordPosition( widget );
            return;
        }
        runner.execute( helper );
    }

    //计算数据控件高度，处理数据为空不新起一页问题
    private void dataGridHideEmptyMove( AbstractPrintWidget widget ) {
        // Only grids that are not yet hidden and have the hide-empty-move flag are checked.
        if( widget.isHideMove() ){
            return;
        }
        if( !(widget instanceof PWDataGrid ) || !((PWDataGrid) widget).isHideEmptyMove() ){
            return;
        }

        PWDataGrid pwDataGrid = (PWDataGrid) widget;

        String datasource = pwDataGrid.getDatasource();
        if( StringUtils.isBlank( datasource ) ){
            widget.setHideMove( true );
            return;
        }

        IWidgetExecuteHelper.IDataHelper dataHelper = helper.getDataHelper();
        R1PDataVisitor dataVisitor = dataHelper.getDataVisitor( datasource );
        if( dataVisitor == null ){
            widget.setHideMove( true );
            return;
        }

        CollectionField entryField = dataVisitor.getCollectionField( pwDataGrid.getDatasource(), pwDataGrid.getKey() );
        // A blank datasource, no visitor, no collection field or an empty collection each mark the
        // grid as hidden and moved.
        if( entryField == null
                || CollectionUtils.isEmpty( entryField.getValue() ) ){
            widget.setHideMove( true );
        }
    }

    private double getSortNum(AbstractPrintWidget widget, double containerHeight){
        //把footer控件排在前面，否则会出现页脚跑到数据控件前的问题
        if(widget instanceof PWFooter){
            // Example with container height 1000: a footer scores -1010, an All widget at y 30
            // scores -970 and an ordinary widget at y 30 scores 30.
            return - ( containerHeight + 10 );
        }else if(widget.getPrintAtPage() == PrintAtPage.All){
            //printAtPage为true控件y坐标负数
            return widget.getRectangle().getY() - containerHeight;
        }

        return widget.getRectangle().getY();
    }

    /**
     * 子控件执行前添加属性,供公式表达式用
     */
    protected void doBeforeExecuteChildren(IPrintWidget output) {
        Rectangle rectangle = getOutputWidget().getRectangle();
        // Example: page height 1000, footer 100 and widget y 300 give container height 900 and
        // maxHeightToAdjust 600.
        int containerHeight = rectangle.height - getRelativeContext().getFooterHeight( output.getId() );
        int containerWidth = rectangle.width;
        int maxHeightToAdjust = containerHeight - output.getRectangle().y;

        //运行时上下文添加参数
        output.getContext().setContainerWidth( containerWidth );
        output.getContext().setContainerHeight( containerHeight );
        output.getContext().setMaxHeightToAdjust( maxHeightToAdjust );

        output.setContainerHeight( containerHeight );
        output.setContainerWidth( containerWidth );
        output.setMaxHeightToAdjust( maxHeightToAdjust );
    }

    protected List<AbstractPrintWidget> sort(IPrintWidgetContainer container ,List<AbstractPrintWidget> children){
        double containerHeight = container.getRectangle().getHeight();
        // Stream sorting of a list is stable, so widgets with equal keys keep their original
        // order.
        return children.stream().sorted( ( a, b ) ->{
            double aNum = getSortNum( a, containerHeight );
            double bNum = getSortNum( b, containerHeight );
            if(aNum > bNum){
                return 1;
            }else if(aNum < bNum){
                return -1;
            }

            return 0;
        } ).collect( Collectors.toList() );
    }

    protected IRunner getRunner(AbstractPrintWidget widget){
        //记录页眉页脚高度
        if (widget instanceof PWFooter) {
            String type = widget.getType();
            // A PWFooter of type Header sets the header height; every other type sets the footer
            // height.
            if("Header".equals( type )){
                setHeaderHeight( widget.getRectangle().height );
            }else{
                setFooterHeight( widget.getRectangle().height );
            }
        }
        //绑定相对定位上下文，并作为画布控件输出
        IRunner runner = widget.getRunner();
        runner.setRelativeContext( getRelativeContext() );
        widget.setCanvasWidget( Boolean.TRUE );
        return runner;
    }
}
