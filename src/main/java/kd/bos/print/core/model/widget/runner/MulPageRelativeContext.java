/*
 * Lays out widgets with relative positions when one print page is built from several design pages.
 * Each time a design page finishes, finishDesignPage adds that page's height minus its footer
 * height to a running pageOffset and appends the amount to pageOffsetList. createRelativePosition
 * adds the running total to each new position, so later design pages sit below earlier ones in one
 * continuous Y space. getOffsetDY1 subtracts the recorded amounts again to get a Y inside the
 * widget's own page. The constructor or update must run for each design page before its widgets,
 * because both reset emptyPage, designPageIndex and the header and footer heights.
 */
package kd.bos.print.core.model.widget.runner;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.model.widget.PWidgetUtil;
import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.utils.PTuple;

/**
 * 多页相对定位
 *
 */
public class MulPageRelativeContext extends RelativeContext{


    /**
     * Sum of every offset added by finishDesignPage so far; stays zero while the first design page
     * is laid out.
     */
    protected int pageOffset = 0;

    /**
     * Holds one entry per finished design page, in finishing order, which is the order
     * getOffsetDY1 walks it in.
     */
    private List<Integer> pageOffsetList = new ArrayList<>( 10 );

    /**
     * Footer height of the last finished design page, saved before update replaces the current
     * footer height; getFooterHeight returns it for widgets that started on an earlier design
     * page.
     */
    private int preFooterHeight = 0;

    public MulPageRelativeContext(PWPage page, int startPage, int designPageIndex){
        super( page, startPage );

        this.emptyPage = (PWPage)page.copy();
        this.emptyPage.setChildren( new ArrayList<>() );
        this.designPageIndex = designPageIndex;

        PTuple<Integer,Integer> headerFooterHeight = PWidgetUtil.getHeaderFooterHeight( page);
        setHeaderHeight( headerFooterHeight.item1 );
        setFooterHeight( headerFooterHeight.item2 );
    }

    /**
     * Unlike a new context, this keeps positions, pageOffset and pageOffsetList, so offsets from
     * earlier design pages go on adding up.
     */
    public void update(PWPage page, int nowPage, int designPageIndex){
        this.emptyPage = (PWPage)page.copy();
        this.emptyPage.setChildren( new ArrayList<>() );
        this.designPageIndex = designPageIndex;
        this.startPage = nowPage;

        PTuple<Integer,Integer> headerFooterHeight = PWidgetUtil.getHeaderFooterHeight( page);
        setHeaderHeight( headerFooterHeight.item1 );
        setFooterHeight( headerFooterHeight.item2 );
    }

    @Override
    protected RelativePosition createRelativePosition(AbstractPrintWidget widget) {
        RelativePosition relativePosition = new MulPageRelativePosition( widget );

        // Example: after one finished page of height 1000 with footer 100, pageOffset is 900, so a
        // widget whose offset DY1 is 50 is stored at 950.
        relativePosition.setdY1( pageOffset + relativePosition.getDY1ByOffset( true ) );
        relativePosition.setdY2( pageOffset + relativePosition.getDY2ByOffset( true ) );

        return relativePosition;
    }

    public List<Integer> getPageOffsetList() {
        return pageOffsetList;
    }

    @Override
    public void finishDesignPage() {
        // Must be read before the next update overwrites the footer height.
        preFooterHeight = super.getFooterHeight();
        // Example: page height 1000 minus footer 100 gives 900.
        int offset = emptyPage.getRectangle().height - super.getFooterHeight();
        pageOffset += offset;
        pageOffsetList.add( offset );
        widgetPool.clear();

        Iterator<RelativePosition> iterator = positions.iterator();
        while(iterator.hasNext()){
            RelativePosition position = iterator.next();
            // After a design page ends, headers, footers, All and Last widgets and fixed-row grids
            // are reset to Nature, so the next design page treats their positions as ordinary
            // flowing ones.
            if("Header".equals( position.widgetType ) || "Footer".equals( position.widgetType )
                    || position.getAtPage() == PrintAtPage.All || position.getAtPage() == PrintAtPage.Last
                    || "DataGrid_Fix".equals( position.widgetType )){ //固定行不在首页输出也要计算为普通行，实际是在第二页
                position.setAtPage( PrintAtPage.Nature );
                if("DataGrid_Fix".equals( position.widgetType )){
                    position.widgetType = "DataGrid";
                }
            }
        }
    }

    @Override
    protected void initFirstPagePosition(AbstractPrintWidget widget, RelativePosition curPosition){
        super.initFirstPagePosition( widget, curPosition );

        // Only widgets on later design pages are clamped between the first design page's header
        // bottom and footer top.
        if(curPosition.getDesignPageIndex() != 0) {
            Rectangle widgetRectangle = widget.getRectangle();
            //获取正向循环中第一页的页眉页脚位置，处理数据控件位置在页眉页脚之前
            double headerY = 0, footerY = getEmptyPage().getRectangle().height;
            for(RelativePosition temPoi : this.positions){
                if("Header".equals( temPoi.widgetType ) && temPoi.getDesignPageIndex() == 0){
                    headerY = temPoi.getrY2();
                }

                if("Footer".equals( temPoi.widgetType ) && temPoi.getDesignPageIndex() == 0){
                    footerY = temPoi.getrY1();
                }
            }

            //页眉也要留下地方，否则数据控件跑到页眉底下了
            if(curPosition.getOriDY1() < headerY){
                widgetRectangle.setRect( widgetRectangle.getX(), headerY, widgetRectangle.getWidth(), widgetRectangle.getHeight() );
            }else if(curPosition.getOriDY1() + widgetRectangle.getHeight() > footerY){
                widgetRectangle.setRect( widgetRectangle.getX(), footerY - widgetRectangle.getHeight(), widgetRectangle.getWidth(), widgetRectangle.getHeight() );
            }

            widget.setRectangle( widgetRectangle );
        }
    }

    @Override
    protected double calcRelativeY(RelativePosition curPosition,RelativePosition targetPosition){
        // For a target that is hidden and moved, only its own rY1 minus rY2 is returned, and the
        // current position is ignored.
        if(targetPosition.isHideMove()){
            return targetPosition.getrY1() - targetPosition.getrY2();
        }

        // When the target is on an earlier design page, the header height is subtracted once.
        // Example: current DY1 950, target DY2 800, header 50 gives 100.
        if(targetPosition.getDesignPageIndex() < curPosition.getDesignPageIndex()){
            return curPosition.getDY1ByOffset( true ) - targetPosition.getDY2ByOffset( true ) - super.getHeaderHeight();
        }

        return curPosition.getDY1ByOffset( true ) - targetPosition.getDY2ByOffset( true );
    }

    @Override
    protected void setOffset(RelativePosition curPosition, RelativePosition targetPosition, double offset) {
        // Height is taken from coordinates without offset, so it is the widget's own size.
        double height = curPosition.getDY2ByOffset( false ) - curPosition.getDY1ByOffset( false );
        RelativePosition copy;
        // The trial offset goes on a copy, so curPosition changes only if the result fits; the
        // subclass copy keeps oriDY1.
        if(curPosition instanceof MulPageRelativePosition){
            copy = new MulPageRelativePosition( (MulPageRelativePosition) curPosition );
        }else{
            copy = new RelativePosition( curPosition );
        }
        copy.setOffset( offset );
        double y1 = getOffsetDY1( copy );
        int headerHeight = getHeaderHeight();
        // Usable bottom of the page: page height minus the footer height chosen for the target's
        // widget.
        double pageHeight = emptyPage.getRectangle().getHeight() - getFooterHeight( targetPosition.getId() );

        //明细扩展行数很大的时候会跨页
        if (curPosition.getDesignPageIndex() != targetPosition.getDesignPageIndex()){
            double offsetY2 = y1 + height;
            if (offsetY2 <= pageHeight) {
                curPosition.setOffset( offset );
                curPosition.setOffsetPageIndex( getOffsetDesignPageIndex( curPosition ) );
            }
        }else if( y1 < headerHeight || y1 + height > pageHeight){
            double curY1 = getOffsetDY1( curPosition );
            curPosition.setOffset( curY1 - headerHeight );
        }else{
            curPosition.setOffset( offset );
            curPosition.setOffsetPageIndex( getOffsetDesignPageIndex( curPosition ) );
        }
    }

    /**
     * Example: list [900, 900] and DY1 1850 gives 950, then 50; the loop stops early once the
     * remaining Y is below the next entry.
     */
    protected double getOffsetDY1(RelativePosition curPosition) {
        MulPageRelativeContext mulPageRelativeContext = this;
        double offsetDY1 = curPosition.getDY1ByOffset( true );
        List<Integer> pageOffsetList = mulPageRelativeContext.getPageOffsetList();
        //相对坐标的控件重新向上调整时，考虑到pageOffset的问题，需要重新计算
        for (int i = 0; i < pageOffsetList.size(); i++) {
            Integer pageOffset = pageOffsetList.get( i );
            if( offsetDY1 < pageOffset.intValue() ){
                break;
            }
            offsetDY1 -= pageOffset.intValue();
        }
        return offsetDY1;
    }

    /**
     * Keeps the widget's design Y from creation time in oriDY1, free of the pageOffset that
     * createRelativePosition adds; the copy constructor carries it over.
     */
    protected static class MulPageRelativePosition extends RelativePosition{

        protected double oriDY1;

        MulPageRelativePosition(AbstractPrintWidget widget){
            super( widget );
            oriDY1 = widget.getRectangle().y;
        }

        public MulPageRelativePosition(MulPageRelativePosition position){
            super( position );
            this.oriDY1 = position.oriDY1;
        }

        @Override
        public double getOriDY1() {
            return oriDY1;
        }
    }

    @Override
    public int getFooterHeight(String widgetId){
        // The first design page, or a call without a widget id, always uses the current footer.
        // Otherwise the current footer applies only when the widget's start page is missing from
        // pagePools or belongs to this design page; unknown widgets, empty pagePools and other
        // design pages all get preFooterHeight.
        if(widgetId == null || designPageIndex == 0){
            return super.getFooterHeight();
        }

        Integer positionIndex;
        if((positionIndex = positionMap.get( widgetId )) != null && positionIndex >= 0 && positionIndex < positions.size()){
            RelativePosition relativePosition = positions.get( positionIndex );
            if(!CollectionUtils.isEmpty( pagePools )){
                PWPage pwPage = pagePools.get( relativePosition.getStartPageIndex() );
                if( pwPage == null || pwPage.getDesignPageIndex() == designPageIndex ){
                    return super.getFooterHeight();
                }
            }
        }

        return preFooterHeight;
    }

    @Override
    protected double calcNewPageStartY(RelativePosition curPosition,RelativePosition targetPosition){
        double heightY = super.calcNewPageStartY( curPosition, targetPosition );

        // On a different offset page, the widget starts at its page-local Y: its original Y if it
        // was never offset, otherwise its offset Y reduced by getOffsetDY1.
        if(curPosition.getOffsetPageIndex() != targetPosition.getOffsetPageIndex()){//在另外一页
            if( curPosition.getOffset() == 0){ //从未偏移，使用原始坐标
                return curPosition.getOriDY1();
            }else{
                //换算为所在页内的坐标
                double y1 = getOffsetDY1(curPosition);
                return y1;
            }
        }else{
            return heightY;
        }
    }

    @Override
    protected void setWidgetPageIndex(AbstractPrintWidget widget) {
        super.setWidgetPageIndex( widget );
        // On later design pages, fixed-row grids go to the page after startPage, and First-only
        // widgets are pinned to startPage.
        if(widget instanceof PWDataGrid && ((PWDataGrid)widget).isFixedRowAtPage() && designPageIndex != 0){
            widget.setPageIndex( startPage + 1 );
        }else if(widget.getPrintAtPage() == PrintAtPage.First && designPageIndex != 0){
            widget.setPageIndex( startPage );
        }
    }

    /**
     * 将指定控件的页索引后移一页，最多到最后一页
     */
    public void updateFixedControlPosition(Set<String> widgetIds){
        // A null set does nothing, and ids without a recorded position are skipped.
        if(widgetIds == null){
            return;
        }

        RelativePosition relativePosition;
        Integer positionIndex;

        for(String widgetId : widgetIds){
            if((positionIndex = positionMap.get( widgetId )) != null &&
                    ( relativePosition = positions.get( positionIndex ) )!= null){
                // Example: with 3 pages in pagePools, index 0 becomes 1 and index 2 stays 2.
                relativePosition.setPageIndex(relativePosition.getPageIndex()+1 >= pagePools.size()? pagePools.size()-1 : relativePosition.getPageIndex()+1);
            }
        }
    }

}
