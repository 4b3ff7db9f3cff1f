/*
 * Lays out print widgets that flow below other widgets, one design page at a time, and gathers the
 * laid-out widgets into output pages. recordPosition keeps one RelativePosition per widget id,
 * using the positions list plus the id-to-index positionMap, and refreshes its page and placed Y
 * range as later pages are recorded. scanRelative, or flowTargetWidget when a target id is given,
 * uses those records to find the reference widget above the current one. It derives the new Y and
 * page, and moves the widget to the next page below the header when it would pass the footer line.
 * cacheOutPutWidget puts finished widgets into copies of emptyPage held in pagePools, ordered by
 * page index, and throws once the page count passes the limit read at construction.
 * finishDesignPage clears the position records while the pages and widgetPool stay.
 */
package kd.bos.print.core.model.widget.runner;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.ExecuteLife;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDetailRow;

public class RelativeContext {
    /**
     * First output page of this run. Page indexes below it are raised to it by setWidgetPageIndex
     * and cacheOutPutWidget.
     */
    protected int startPage;
    protected int designPageIndex;
    /**
     * Output pages keyed by page index. The natural-order TreeMap iterates them from the lowest
     * index up.
     */
    protected Map<Integer, PWPage> pagePools = new TreeMap<>(Comparator.naturalOrder());

    protected Map<String, List<AbstractPrintWidget>> widgetPool; //用String收集各类控件，避免每一种控件声明一个Map
    /**
     * Holds one entry per widget id for the current design page. positionMap gives the slot of
     * each id in this list, and finishDesignPage clears both.
     */
    protected List<RelativePosition> positions = new ArrayList<RelativePosition>();
    protected Map<String,Integer> positionMap = new HashMap<String, Integer>();
    /**
     * Template copied for every new output page. Its height minus the footer height is the lowest
     * Y a flowing widget may reach.
     */
    protected PWPage emptyPage;
    private int headerHeight;//页头区域高度
    private int footerHeight;//页尾区域高度
    /**
     * Maximum number of entries pagePools may hold before cacheOutPutWidget throws.
     */
    private int pageLimit; // 本次输出页数限制
    private double outputGridActualY;//从缓存区间查到的卡片列表被隐藏后缓存位置大小集合
    private static final int textQuarkHeight = 80;//文本片段，最小磅数高度。

    public static int getTextQuarkHeight() {
        return textQuarkHeight;
    }

    public double getOutputGridActualY() {
        return outputGridActualY;
    }

    public void setOutputGridActualY(double outputGridActualY) {
        this.outputGridActualY = outputGridActualY;
    }

    public int getDesignPageIndex() {
        return designPageIndex;
    }

    public RelativeContext(PWPage emptyPage,int startPage) {
        this.emptyPage = emptyPage;
        this.startPage = startPage;
        // The limit is read once here, so later changes in the execution context do not affect
        // this instance.
        pageLimit = ExecuteContext.get().getPageLimit();
    }
    public RelativeContext(PWPage emptyPage,int startPage,int designPageIndex) {
        this.emptyPage = emptyPage;
        this.startPage = startPage;
        this.designPageIndex = designPageIndex;
        pageLimit = ExecuteContext.get().getPageLimit();
    }

    public PWPage getEmptyPage() {
        return emptyPage;
    }

    /**
     * Ensures a page exists for startPage before returning the live map, so callers always see at
     * least one page. This page gets no page index or design page index set, unlike pages made in
     * cacheOutPutWidget.
     */
    public Map<Integer, PWPage> getPagePool() {
        if (!pagePools.containsKey(startPage)){
            pagePools.put(startPage, (PWPage) emptyPage.copy());
        }
        return pagePools;
    }

    /**
     * Only position records are cleared; pagePools and widgetPool keep growing across design pages
     * until the context is dropped.
     */
    public void finishDesignPage(){
        if (positions != null)
            positions.clear();
        if (positionMap != null)
            positionMap.clear();
    }
    public void release(){
        finishDesignPage();
    }
    /**
     * 记录控件运行后的坐标和尺寸，每一控件仅记录第一页和最后一页的位置和尺寸
     */
    public void recordPosition(AbstractPrintWidget widget){
        // Goes through getWidgetReact, which subclasses can override, whereas recordOutPutPosition
        // records the widget's own rectangle.
        recordPosition(widget,getWidgetReact(widget));
    }

    public void recordOutPutPosition(AbstractPrintWidget widget) {
    	recordPosition(widget,widget.getRectangle());
    }
    protected RelativePosition createRelativePosition(AbstractPrintWidget widget){
        return new RelativePosition(widget);
    }
    /**
     * On the first call for an id, a new record is taken from the widget's design rectangle. Only
     * widgets printed on every page get their placed range rY here, taken from the widget's
     * rectangle rather than the passed one; other widgets keep rY1 and rY2 at 0 until a later
     * call. The record is built before setWidgetPageIndex, so it holds the page index as it was
     * before clamping.
     */
    private void recordPosition(AbstractPrintWidget widget, Rectangle rectangle){
        int widgetPageIndex = widget.getPageIndex();
        String widgetId = widget.getId();
        if(!positionMap.containsKey(widgetId)){
            RelativePosition position = createRelativePosition(widget);
            if(widget.getPrintAtPage() == PrintAtPage.All){
                position.setrY1(widget.getRectangle().getY());
                position.setrY2(position.getrY1() + widget.getRectangle().getHeight());
            }
            setWidgetPageIndex(widget);
            position.setDesignPageIndex(designPageIndex);
            position.setOffsetPageIndex(designPageIndex);
            // The current list size is the slot the add below fills, so the map entry points at
            // the new record.
            positionMap.put(widgetId,positions.size());
            positions.add(position);
        }else{
            // Later calls only advance the record. Example: a record on page 1 followed by a call
            // on page 2 with y 50 and height 70 gives rY 50..120 on page 2; a later call reporting
            // page 1 is ignored. For every-page widgets only the page index moves, and the first Y
            // range stays.
            RelativePosition position = positions.get(positionMap.get(widgetId));
            int positionIndex = position.getPageIndex();
            if(widgetPageIndex >= positionIndex || widgetPageIndex == startPage && positionIndex == startPage){
                if(widget.getPrintAtPage() == PrintAtPage.All){
                    position.setPageIndex(widgetPageIndex);
                }else {
                    double height = rectangle.getHeight();
                    double y = rectangle.getY();
                    position.setrY1(y);
                    position.setrY2(y+height);
                    position.setPageIndex(widgetPageIndex);
                }
            }
        }
    }
    protected void setWidgetPageIndex(AbstractPrintWidget widget){
        if (widget.getPageIndex() < startPage){
            widget.setPageIndex(startPage);
        }
    }
    /**
     * Flows current directly below the widget whose id is targetId. When that id has no record,
     * the work falls back to scanRelative. If current itself has no record, findPosition returns
     * an unstored position, so the page values set on it last only for this call.
     */
    public void flowTargetWidget(AbstractPrintWidget current, String targetId) {

        Integer index = positionMap.get(targetId);
        if (index == null || positions.get(index) == null) {
            scanRelative(current);
            return;
        }
        RelativePosition targetPosition = positions.get(index);
        RelativePosition curPosition = this.findPosition(current);
        Rectangle rectangle = getWidgetReact(current);
        // Start just below where the target ended on its latest page.
        double curY1 = targetPosition.getrY2();
        if(targetPosition.isHideMove() ){
            // A hidden target lends its place: the offset becomes the target's offset plus the
            // design gap between the two tops. Example: target at dY1 200 with offset 0 and
            // current at dY1 260 give offset 60, so current's offset-adjusted top becomes 200, the
            // target's top.
            curPosition.setOffset(targetPosition.getOffset() + curPosition.getDY1ByOffset(false) - targetPosition.getDY1ByOffset(false));
            curY1 = targetPosition.getrY1();
        }
        // FlowAll widgets go onto the target's page at the computed Y, with no check against the
        // page bottom.
        if (current.getPrintAtPage() == PrintAtPage.FlowAll){
            int pageIndex = targetPosition.getPageIndex();
            curPosition.setPageIndex(pageIndex);
            curPosition.setStartPageIndex(pageIndex);
            rectangle.setRect(curPosition.getdX1(), curY1,rectangle.getWidth(), rectangle.getHeight());
            current.setPageIndex(pageIndex);
            current.setRectangle(rectangle);
            return;
        }
        // The footer height does not depend on the id in this class. Example: a page height of
        // 1000 and a footer of 50 give a usable bottom of 950.
        double pageHeight = this.emptyPage.getRectangle().getHeight() - getFooterHeight(targetPosition.getId());
        double quarkHeight = current.getRectangle().getHeight();
        double curY2 = curY1 + quarkHeight;
        int curPageIndex = targetPosition.getPageIndex();

        // Example: with a bottom of 950, a target ending at 900 and a height of 100, the widget
        // ends at 1000. It therefore starts on the next page at calcNewPageStartY, the header
        // height here.
        if (curY2 > pageHeight) {
            curPageIndex += 1;
            current.setPageIndex(curPageIndex);
            curPosition.setStartPageIndex(curPageIndex);
            rectangle.setRect(curPosition.getdX1(), calcNewPageStartY(curPosition,targetPosition),rectangle.getWidth(), rectangle.getHeight());
        } else{
            curPosition.setPageIndex(curPageIndex);
            curPosition.setStartPageIndex(curPageIndex);
            //如果目标点y在页头范围，就从页头以下开始
            if(curY1 < getHeaderHeight()){
                curY1 = getHeaderHeight();
            }
            rectangle.setRect(curPosition.getdX1(), curY1,rectangle.getWidth(), rectangle.getHeight());

        }
        // The page index is set on the widget in both branches, even though the break branch
        // already set it.
        current.setPageIndex(curPageIndex);
        current.setRectangle(rectangle);
    }
    /**
     * 当前元素 相对目标元素所处的相对位置
     * |------------目标元素
     *              |------|-当前元素（右侧平齐）
     *              |------|-当前元素（左侧平齐）
     *      |-|-当前元素
     *              |-|-当前元素
     * 			|-|-当前元素
     * 		|------------当前元素
     * 		|-------currentPoi-----|
     *
     * 当前控件与目标控件的关系
     * |--目标--|
     * |---------------------当前-----------------------------------------|
     * |-----当前--|
     *            |-----当前-----|
     *                               |-----当前------|
     * @param current
     */
    public void scanRelative(AbstractPrintWidget current){
        // The target is the closest widget above current, while absolutePosi is the lowest
        // every-page widget above it. With no target, current keeps its design rectangle and only
        // gets the start page.
        RelativePosition curPosition = findPosition(current);
        Rectangle rectangle = getWidgetReact(current);
        RelativePosition target = scanRelativePosi(curPosition);//目标控件
        RelativePosition absolutePosi = scanAbsolutePosi(curPosition);
        if(target==null){
            initFirstPagePosition(current, curPosition);
            return;
        }
        setOffset( curPosition, target);
        // Example: a target designed to end at 300 and current designed to start at 320 give a gap
        // of 20. If the target actually ended at rY2 500, current goes to 520. A hidden target
        // yields minus its own height, so current lands at the target's rY1.
        double dy = calcRelativeY(curPosition, target);
        double targetY = dy + target.getrY2();
        boolean relativeTargetFirstPage = false;
        // The labeled block lets the search over the target's start page leave early once the live
        // position of the target is found.
        relativeBlock:{
            if(dy < 0){//当前控件处于被参照控件之上
                //优先使用当前控件之上的控件来定位
                //对于具有吸顶特性的控件，由于在当前页内只出现一次，这里不考虑偏移像素，以第一页的坐标永远排在目标控件之下
                if ("DataGrid".equals(target.widgetType) || "CardGrid".equals(target.widgetType) || "LayoutGrid".equals(target.widgetType) || "RichText".equals(target.widgetType)) {   //若目标是表格控件则往目标的当前页进行流动
                    // For grid and rich text targets, current stays below where the target ended
                    // on its latest page, using the offset-adjusted design gap.
                    dy = curPosition.getDY1ByOffset(true) - target.getDY2ByOffset(true);
                    targetY = dy + target.getrY2();
                } else {
                    relativeTargetFirstPage = true;
                    // For other side-by-side targets, current keeps its design distance from the
                    // target's top on the target's first page. Example: target top 200 and current
                    // top 230 give dy 30; if the target was placed at Y 150 on its start page,
                    // current goes to 180.
                    dy = curPosition.getDY1ByOffset(true) - target.getDY1ByOffset(true);
                    targetY = dy + target.getrY1();
                    PWPage pwPage = pagePools.get(target.getStartPageIndex());
                    if (pwPage != null) {
                        List<AbstractPrintWidget> children = pwPage.getChildren();
                        if (children != null && !children.isEmpty()) {
                            for (AbstractPrintWidget tempWidget : children) { // 吸顶控件，新的位置在页尾
                                if (StringUtils.equals(target.getId(), tempWidget.getId())) {
                                    targetY = dy + tempWidget.getRectangle().getY();
                                    break relativeBlock;
                                }
                            }
                        }
                    }
                }
            }
        }
        // A value of -1 means no every-page widget constrains the Y.
        int yFromEvery = -1;
        // 存在被浮动控件[每页]参照, 当前控件相对[每页]控件Y值取值为:[每页]控件的dy1,即[每页]控件距离顶边的物理大小 和 [非每页]控件距离顶边的物理大小 +横向流动值 的最小值
        if (absolutePosi != null && !target.isHideMove()){
            yFromEvery = calYByAbsolutePosi(curPosition, absolutePosi);
            // The every-page value only wins when that widget ends lower than the flowing target
            // on the page.
            if (absolutePosi.rY2 > target.rY2 && yFromEvery >= 0){
                targetY = yFromEvery;
            }
        }
        
        double pageHeight = this.emptyPage.getRectangle().getHeight() - getFooterHeight(target.getId());
        //文本特殊处理，如果是文本并且自适应高度，就按照文本片段高度计算
        double maxRemainHeight = pageHeight - targetY;
        // Text with adjustable height and grids only need room for one 80-unit slice to start on
        // this page, and the rest can be split later. Example: a bottom of 950 and a targetY of
        // 900 leave 50, so the full height is used and the widget breaks to the next page.
        double quarkHeight;
        if (current instanceof PWText) {
            if (((PWText)current).isAdjustHeight() && maxRemainHeight >= textQuarkHeight) { // 文本和表格流动的时候, 如果可流动在本页, 则按照高度优化处理, 不然按照原有高度处理
                quarkHeight = textQuarkHeight;
            } else {
                quarkHeight = current.getRectangle().getHeight();
            }
        } else if(current instanceof AbstractPWGrid) {
            if(maxRemainHeight < textQuarkHeight || ((AbstractPWGrid) current).isWholeGridPage()){ //表格，横向流动，指定整体跨页时，不采用高度切割
                quarkHeight = current.getRectangle().getHeight();
            } else {
                quarkHeight = textQuarkHeight;
            }
        } else {
            quarkHeight = current.getRectangle().getHeight();
        }
        double bottomY = targetY + quarkHeight;
        // Normally the widget continues on the target's latest page, but the side-by-side case
        // uses the target's first page.
        int curPageIndex = target.getPageIndex();
        if (relativeTargetFirstPage){
            curPageIndex = target.getStartPageIndex();
        }
        // 控件起始Y大于目标页高度 || 控件已在下一页,但因为偏移量使得其起始Y小于目标页,此时应按照控件的下一页显示
        if (targetY > pageHeight || (bottomY > pageHeight && !curPosition.isHideMove())) {//所有构件超出页面，都要跳到下一页
            curPageIndex += 1;
            current.setPageIndex(curPageIndex);
            curPosition.setStartPageIndex(curPageIndex);
            // After a break, the every-page value is used as Y when one was found; otherwise the Y
            // comes from calcNewPageStartY.
            rectangle.setRect(curPosition.getdX1(), yFromEvery < 0 ? calcNewPageStartY(curPosition,target) : yFromEvery,rectangle.getWidth(), rectangle.getHeight());
        }else{
            current.setPageIndex(curPageIndex);
            curPosition.setStartPageIndex(curPageIndex);
            //如果目标点y在页头范围，就从页头以下开始
            if(targetY < getHeaderHeight()){
                targetY = getHeaderHeight();
            }
            rectangle.setRect(curPosition.getdX1(), targetY,rectangle.getWidth(), rectangle.getHeight());
        }
        current.setRectangle(rectangle);
    }
    /**
     * 首页，需要初始化坐标
     * @param current 流动控件
     * @param curPosition 当前控件
     */
    protected void initFirstPagePosition(AbstractPrintWidget current, RelativePosition curPosition){
            // The design rectangle is left unchanged, so a widget with nothing above it prints at
            // its design position on the first page.
            current.setPageIndex(startPage);
            curPosition.setStartPageIndex(startPage);
    }
    /**
     * When the target is hidden, the design gap is added to the target's offset. A visible target
     * passes on its nonzero offset, with the header height added when the two come from different
     * design pages. Otherwise current's own offset is left as it was.
     */
    private void setOffset(RelativePosition curPosition, RelativePosition target){
        if(target.isHideMove()){
            double offset = target.getOffset() + curPosition.getDY1ByOffset(false) - target.getDY1ByOffset(false);
            setOffset(curPosition, target, offset);
        }else{
            //对于非隐藏控件，需要在偏移值上考虑相对自定义页码起点的偏移，此时自定义页码控件没有被别的控件引用
            if(target.getOffset() != 0){
                double offset = target.getOffset();
                if(curPosition.getDesignPageIndex() != target.getDesignPageIndex()){
                    int headerHeight = getHeaderHeight();
                    setOffset(curPosition, target, offset + headerHeight);
                }else {
                    setOffset(curPosition, target, offset);
                }
            }
        }

    }

    /**
     * 横向流动、隐藏时，前一个控件的页偏移设计页下标
     * @param curPosition
     * @return
     */
    protected int getOffsetDesignPageIndex(RelativePosition curPosition){
        if(curPosition.getOffset()==0){
            return curPosition.getDesignPageIndex();
        } else if (curPosition instanceof MulPageRelativeContext.MulPageRelativePosition) {
            MulPageRelativeContext mulPageRelativeContext = (MulPageRelativeContext) this;

            double tempDy1 = curPosition.getDY1ByOffset(true);
            List<Integer> pageOffsetList = mulPageRelativeContext.getPageOffsetList();
            int pageIndex;
            for (pageIndex=0; pageIndex<pageOffsetList.size(); pageIndex++){
                Integer pageOffset = pageOffsetList.get(pageIndex);
                if (tempDy1 < pageOffset){
                    break;
                }
                tempDy1 -= pageOffset;
            }
            return pageIndex;
        } else {
            return curPosition.getDesignPageIndex();
        }
    }

    /**
     * Both offset rules store their result through this overridable hook; this version ignores
     * target.
     */
    protected void setOffset(RelativePosition curPosition, RelativePosition target, double offset){
        curPosition.setOffset( offset);
    }

    /**
     * Y used at the top of a new page by both flow methods. Here it is just below the header.
     */
    protected double calcNewPageStartY(RelativePosition curPosition, RelativePosition target){
        return getHeaderHeight();
    }

    protected double calcRelativeY(RelativePosition curPosition, RelativePosition target){
        if(target.isHideMove()){
            return target.getrY1() - target.getrY2();
        }else{
            return curPosition.getDY1ByOffset(true) - target.getDY2ByOffset(true);
        }
    }
    /**
     * 输出到每一页,都属于自己的流动区域，目标控件即为上一个控件
     * |--每页控件|- |-
     * |-          |- |- 当前控件
     * |-
     * 控件之间,跨页时需要页面空间大小预留足够空间去存放控件一片段
     * -|------
     * |-- 当前控件                     当前控件跨页
     * -|
     * |-------------------------|-当前控件跨页-|
     * |-------------------------| |-当前控件跨页-|
     * |-------------------------| |-当前控件跨页-|
     */

    public void cacheOutPutWidget(AbstractPrintWidget printWidget) {
    	ExecuteLife.getOrCreate().doHeartBeat();

        int pageIndex = printWidget.getPageIndex();
        if(pageIndex<startPage) pageIndex = startPage;
        PWPage pwPage = pagePools.get(pageIndex);
        if(pwPage==null) {
        	pwPage = (PWPage) emptyPage.copy();
        	pwPage.setPageIndex(pageIndex);
        	pagePools.put(pageIndex, pwPage);
        	pwPage.setDesignPageIndex(getDesignPageIndex());
        	if(pagePools.size() > pageLimit) {
				throw new PrintException("2",String.format(ResManager.loadKDString("Pdf输出页超出限制：%s页。", "RelativeContext_0", "bos-print-core", new Object[0]), pageLimit));
        	}
        }
        pwPage.addChildNoHide(printWidget);
    }

    /**
     * 扫描【每页】是否存在目标控件, 如此, 在此情况下, 当前控件Y取值为: Min{len1, len2 + D}
     * @return 当前控件的Y值，无参照时为-1
     */
    public int scanYFromEveryPagePool(AbstractPrintWidget outputGrid){
        RelativePosition curPosition = findPosition(outputGrid);
        RelativePosition target = scanAbsolutePosi(curPosition);
        return calYByAbsolutePosi(curPosition, target);
    }

    public Map<String, List<AbstractPrintWidget>> getWidgetPool() {
        if (widgetPool == null){
            widgetPool = new HashMap<>();
        }
        return widgetPool;
    }

    /**
     * Appends under the type key, creating the list on first use; duplicates are kept.
     */
    public void addWidget(String type ,AbstractPrintWidget widget){
    	ExecuteLife.getOrCreate().doHeartBeat();
        Map<String, List<AbstractPrintWidget>> widgetPool = getWidgetPool();
        if (widgetPool.containsKey(type)){
            List<AbstractPrintWidget> widgets = widgetPool.get(type);
            widgets.add(widget);
        }else{
            List<AbstractPrintWidget> widgets = new ArrayList<>();
            widgets.add(widget);
            widgetPool.put(type,widgets);
        }
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    /**
     * The id is not used here; the value is the same as getFooterHeight() and
     * getCurFooterHeight().
     */
    public int getFooterHeight(String widgetId) {
        return footerHeight;
    }

    public int getCurFooterHeight() {
        return footerHeight;
    }

    public void setFooterHeight(int footerHeight) {
        this.footerHeight = footerHeight;
    }
    /**
     * 获取记录的控件坐标，未找到就创建新的
     * @param widget
     * @return
     */
    protected RelativePosition findPosition(AbstractPrintWidget widget){
        Integer index = positionMap.get(widget.getId());
        if(index == null){
            return createRelativePosition(widget);
        }else{
            return positions.get(index);
        }
    }
    /**
     * 坐标系
     *      B
     * |----|---|
     * |----|---|------|
     * A    | C
     *      |----------|
     *      |          |D
     *      |----------|
     * With和Height不保证和绘制区域的一样，绘制区域直接用右下点和左上点坐标即可
     * 控件区域参照区域，只需要俩个对角坐标组合，就能计算大小
     * X轴交叉，就是C点在A||B上
     * Y轴交叉，就是D点不能位于AB点下
     */
    private boolean isXIntersect(RelativePosition target,RelativePosition cur){
        return !(cur.getdX2() <= target.getdX1() || cur.getdX1() >= target.getdX2());//允许C点边界与AB点重合，所以是<=和>=
    }
    /**
     * Uses design Y values without offsets, so overlap is judged on the designed layout.
     */
    private boolean isYIntersect(RelativePosition target,RelativePosition cur){
        return !(cur.getDY1ByOffset(false) >= target.getDY2ByOffset(false) || cur.getDY2ByOffset(false) <= target.getDY1ByOffset(false));
    }
    /**
     * 找出控件所有位置中，距离初始位置最近的一个
     */
    protected RelativePosition scanRelativePosi(RelativePosition currentPoi) {
        RelativePosition targetPoi = null;
        for (RelativePosition temPoi : positions) {
            if("Header".equals(temPoi.widgetType) || "Footer".equals(temPoi.widgetType)){
                continue;
            }
            if (StringUtils.equals(currentPoi.getId(), temPoi.getId()) || temPoi.getAtPage() == PrintAtPage.All || temPoi.getAtPage() == PrintAtPage.Last || "DataGrid_Fix".equals(temPoi.widgetType)) {// 参照点是自己或者参照点是每页控件或者Last控件, 跳过
                continue;
            }
            boolean isTarget = isReferenceTarget(temPoi, currentPoi);
            if(isTarget){
                if(targetPoi ==null ){
                    targetPoi =temPoi;
                }else if(temPoi.getPageIndex()>targetPoi.getPageIndex()){
                    targetPoi = temPoi;
                }else if(temPoi.getPageIndex() == targetPoi.getPageIndex()){//同一页的
                    if(temPoi.getrY2()+temPoi.getOffset() > targetPoi.getrY2()+targetPoi.getOffset()){
                        targetPoi = temPoi;
                    }
                }
            }
        }
        return targetPoi;
    }

    /**
     * 所有在控件下方的每页控件，找出一个向下Y值最大的
     */
    protected RelativePosition scanAbsolutePosi(RelativePosition currentPoi) {
        RelativePosition target = null;
        for (RelativePosition temPoi : positions) {
            if("Header".equals(temPoi.widgetType) || "Footer".equals(temPoi.widgetType)){
                continue;
            }
            if (temPoi.getAtPage() != PrintAtPage.All) {//非每页控件，跳过
                continue;
            }
            //每页固定控件, 需要找到距离当前控件y和最近的（y最大的）
            boolean isTarget = isReferenceTarget(temPoi, currentPoi);
            if (isTarget) { // 固定控件的最大Y值下方
                if (target == null) {
                    target = temPoi;
                } else if(temPoi.getDY2ByOffset(false) > target.getDY2ByOffset(false)){
                    target = temPoi;
                }
            }
        }
        return target;
    }

    /**
     * 找到所有每页控件下方的非每页控件, 当前控件Y值等于其Y值(可能已经被横向流动了)
     * @return MIN(len1, len2 + D)
     */
    protected int calYByAbsolutePosi(RelativePosition currentPoi, RelativePosition target) {
    	Map<String, List<AbstractPrintWidget>> widgetPool = getWidgetPool();
    	List<AbstractPrintWidget> everyPagePrintWidgets = widgetPool.get(PrintAtPage.All.getCode());
    	if (everyPagePrintWidgets == null || everyPagePrintWidgets.isEmpty()) {
    		return -1;
    	}
    	
    	if (target == null) {
    		return -1;
    	}

    	RelativePosition foundPosi = null;
        for (RelativePosition temPoi : positions) {
            if (temPoi.getAtPage() == PrintAtPage.All || StringUtils.equals(temPoi.widgetType, "Header") ||  StringUtils.equals(currentPoi.getId(), temPoi.getId())) {//自身or每页跳过
                continue;
            }
            boolean isTarget = temPoi.getDY1ByOffset(true) >= target.getDY2ByOffset(true) && isReferenceTarget(temPoi, currentPoi);
            if (isTarget) {
            	if (foundPosi == null) {
            		foundPosi = temPoi;
            	} else if (temPoi.getDY1ByOffset(true) < foundPosi.getDY1ByOffset(true)) { // 随着流动, 将只显示用户设置的[可显示第一页]和[可显示第一页+后续页]的作为参照目标, 对于相同设置值, 取流动值最小的.
            		foundPosi = temPoi;
            	}
            }
        }
        double startY = currentPoi.getOriDY1();
        if (foundPosi != null) //不存在非每页参照控件, 就认为其设计值为起始值, 自然无流动
        	startY = foundPosi.getOriDY1();
        return (int) startY;
    }


    /**
     * 参照点和当前点远近判断
     *      * I---I-------I
     *      * |      A
     *      * I---I-------I
     *         |  |       |
     *      I---I--I--I   I
     *      |   |  B|     |
     *      I---I--I--I C-I
     *         |   |   |
     *      I---I---I   I
     *      I   位   Yi1|
     *      I---I---I   I
     *      1.B、C刚好在Yj1和Yi1中间(平齐)的,有俩点
     *      2.保存最左上的那一个位置
     *      当前点C，参照B点（左上第一个，左上角重合）
     *              A点，在B点下
     */
    protected boolean isReferenceTarget(RelativePosition target,RelativePosition cur){
        if(cur.getDY1ByOffset(false) >= target.getDY2ByOffset(false)){//A点
            return true;
        }else if(isXIntersect(target,cur) && isYIntersect(target,cur)){
            if(cur.getDY1ByOffset(false) > target.getDY1ByOffset(false)){
                return true;
            }
        }
        return false;
    }

    /**
     * Hook that supplies the rectangle the flow methods reposition and set back on the widget.
     */
    protected Rectangle getWidgetReact(AbstractPrintWidget widget) {
        return widget.getRectangle();
    }

    /**
     * Pairs a widget's design rectangle (dX, dY) with its runtime placement: pages, placed range
     * rY, and the offset left by hidden widgets above it.
     */
    protected static class RelativePosition {
        private String id; //控件id
        protected String widgetType; //控件类型
        private int pageIndex; //所在的页
        private int startPageIndex; //所在的起始页

        private int designPageIndex; // 设计页下标
        private double dX1,dX2; //控件左上角x，右下角x
        private double dY1,dY2; //控件左上角y，右下角y
        /**
         * rY is the placed range on the latest recorded page, unlike dY, which stays at design
         * values.
         */
        private double rY1,rY2; //相对坐标,可以看作控件的大小和位置
        private PrintAtPage atPage; //类型
        private boolean hideMove; //隐藏移动
        private double offset = 0; //隐藏(上方)移动产生的偏移
        protected int offsetPageIndex; //偏移所在的起点页

        public RelativePosition(RelativePosition position) {

            this.id = position.id;
            this.widgetType = position.widgetType;
            this.pageIndex = position.pageIndex;
            this.startPageIndex = position.startPageIndex;
            this.designPageIndex = position.designPageIndex;
            this.dX1 = position.dX1;
            this.dX2 = position.dX2;
            this.dY1 = position.dY1;
            this.dY2 = position.dY2;
            this.rY1 = position.rY1;
            this.rY2 = position.rY2;
            this.atPage = position.atPage;
            this.hideMove = position.hideMove;
            this.offset = position.offset;
            this.offsetPageIndex = position.offsetPageIndex;

        }

        /**
         * startPageIndex starts at 0 and rY at 0..0 here, so both are set later by the context.
         */
        RelativePosition(AbstractPrintWidget widget) {
            this.id = widget.getId();
            widgetType = widget.getType();
            this.hideMove = widget.isHideMove();
            if(widget instanceof PWDataGrid){
                PWDataGrid dataGrid = (PWDataGrid) widget;
                boolean isMergeSummary = false;
                // A data grid with rows fixed on each page is tagged with the "_Fix" type, and
                // scanRelativePosi skips such entries as targets. The tag is withheld when some
                // row of type 2 has a merge field, and that row is then read as a PWDetailRow.
                for (int i = 0; i < dataGrid.getRowsCount(); i++) {//如果合并汇总跨页，视为普通表格，
                    if (dataGrid.getRow(i).getRowType() == 2 && StringUtils.isNotBlank(((PWDetailRow)dataGrid.getRow(i)).getMergeByField())) {
                        isMergeSummary = true;
                        break;
                    }
                }
                if(dataGrid.isFixedRowAtPage() && !isMergeSummary){
                    widgetType = widgetType + "_Fix";
                }

            }
            this.pageIndex = widget.getPageIndex();

            Rectangle rectangle = widget.getRectangle();
            this.dX1 = rectangle.getX();
            this.dX2 = this.dX1 + rectangle.getWidth();

            this.dY1 = rectangle.getY();
            this.dY2 = this.dY1 + rectangle.getHeight();
            this.atPage = widget.getPrintAtPage();

        }
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public int getPageIndex() {
            return pageIndex;
        }
        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }
        public int getStartPageIndex() {
            return startPageIndex;
        }
        /**
         * Only the first nonzero assignment sticks, because 0 counts as unset. A widget placed
         * once keeps its first page even if a later flow would choose another.
         */
        public void setStartPageIndex(int startPageIndex) {
            if(this.startPageIndex ==0){
                this.startPageIndex = startPageIndex;
            }
        }
        public int getDesignPageIndex() {
            return designPageIndex;
        }
        public void setDesignPageIndex(int designPageIndex) {
            this.designPageIndex = designPageIndex;
        }
        public double getdX1() {
            return dX1;
        }
        public void setdX1(double dX1) {
            this.dX1 = dX1;
        }
        public double getdX2() {
            return dX2;
        }
        public void setdX2(double dX2) {
            this.dX2 = dX2;
        }
        public double getdY1() {
            return dY1;
        }
        /**
         * Subtracting the offset moves the widget up. Example: dY1 500 with offset 120 gives 380.
         */
        public double getDY1ByOffset(boolean withOffSet) {

            if(withOffSet)
                return dY1 - offset;
            else
                return dY1;
        }
        public double getDY2ByOffset(boolean withOffSet) {
            if(withOffSet)
                return dY2 - offset;
            else
                return dY2;
        }
        public void setdY1(double dY1) {
            this.dY1 = dY1;
        }
        public double getdY2() {
            return dY2;
        }
        public void setdY2(double dY2) {
            this.dY2 = dY2;
        }

        public double getrY1() {
            return rY1;
        }
        public void setrY1(double rY1) {
            this.rY1 = rY1;
        }
        public double getrY2() {
            return rY2;
        }
        public void setrY2(double rY2) {
            this.rY2 = rY2;
        }
        public PrintAtPage getAtPage() {
            return atPage;
        }
        public void setAtPage(PrintAtPage atPage) {
            this.atPage = atPage;
        }

        /**
         * Design top that ignores any offset; calYByAbsolutePosi returns this value.
         */
        public double getOriDY1(){
        	return this.dY1;
        }

        public double getOffset() {
            return offset;
        }

        public void setOffset(double offset) {
            this.offset = offset;
        }

        public boolean isHideMove() {
            return hideMove;
        }
        public void setHideMove(boolean hideMove) {
            this.hideMove = hideMove;
        }

        public void setOffsetPageIndex(int offsetPageIndex) {
            this.offsetPageIndex = offsetPageIndex;
        }

        public int getOffsetPageIndex() {
            return offsetPageIndex;
        }
    }

    public int getStartPage() {
        return startPage;
    }
}
