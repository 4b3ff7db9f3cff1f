/*
 * Computes print pages for a list of runtime models and hands them to a paper process that feeds
 * the render captain, usually on a worker thread through call(). For each model it picks a paper
 * process, builds paper info, and then either walks every bill from the main data visitor or runs
 * once for a non-bill print. executeOne translates the design pages and runs each page's runner
 * inside a relative context. It then places widgets marked for all pages or only the last page,
 * pads for page separation, fills the page total, sorts layers and passes the pages on.
 * pageObject, onePWPageList, executeHelper and paperProcess are shared mutable state, reset or
 * replaced per model or per bill, and executeLife is polled so an external stop ends the loops
 * early.
 */
package kd.bos.print.core.execute.compute;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.DelayVarProvider;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.PageObject;
import kd.bos.print.core.data.MainDataVisitor;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.IntegerField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.execute.ExecuteLife;
import kd.bos.print.core.execute.RuntimeModel;
import kd.bos.print.core.execute.WidgetLayerHelpUtils;
import kd.bos.print.core.execute.helper.ExecuteHelper;
import kd.bos.print.core.execute.importer.R1PrintD2WImporter;
import kd.bos.print.core.execute.render.RenderCaptain;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.utils.PrtFileNameUtil;
import kd.bos.print.core.model.designer.IR1Page;
import kd.bos.print.core.model.designer.ReportModel;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.AbstractPrintWidgetText;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PWFooter;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.model.widget.PWPageEnum;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.PWidgetUtil;
import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.runner.IRunner;
import kd.bos.print.core.model.widget.runner.MulPageRelativeContext;
import kd.bos.print.core.model.widget.runner.RelativeContext;
import kd.bos.print.core.model.widget.runner.TextRunner;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.AfterOutputWidgetEvent;
import kd.bos.service.InteTimeZone;
import kd.bos.util.StringUtils;

public class PrintPageCompute implements Callable<Object> {
    private static Log log = LogFactory.getLog(PrintPageCompute.class);

    protected RenderCaptain renderCaptain;
    protected ExecuteContext executeContext;
    /**
     * Counts the pages produced for the current executeOne run; it is reset at the start of each
     * run and supplies the pageTotal value.
     */
    protected PageObject pageObject = new PageObject();
    protected IWidgetExecuteHelper executeHelper;
    /**
     * Translates each design page into a PWPage widget tree in importPage.
     */
    private R1PrintD2WImporter d2w = new R1PrintD2WImporter(null, null);
    protected List<RuntimeModel> runModelList;
    protected ExecuteLife executeLife = ExecuteLife.getOrCreate();
    /**
     * One provider is shared by every ExecuteHelper this instance creates, so the delayed
     * pageTotal variable is filled in a single place.
     */
    protected DelayVarProvider delayVarProvider = new DelayVarProvider();
    protected PaperProcess paperProcess;
    /**
     * Widget layer order recorded per model; endExecuteOne uses it to sort each page's children
     * before the pages are handed on.
     */
    protected Map widgetLayerMap;
    /**
     * Set by renameFileName from the first model; when non-empty it replaces the PDF name as the
     * template name in the paper info.
     */
    protected String fileName;

    /**
     * Captures the creating thread's ExecuteContext so call() can install it on whichever thread
     * runs the computation.
     */
    public PrintPageCompute(List<RuntimeModel> runModelList) {
        this.runModelList = runModelList;
        renderCaptain = createPainterCaptain();
        executeContext = ExecuteContext.get();
    }

    public ExecuteLife getExecuteLife() {
        return executeLife;
    }

    /**
     * Overridable factory called from the constructor, so an override runs before any subclass
     * field initializers.
     */
    protected RenderCaptain createPainterCaptain() {
        return new RenderCaptain<>(executeLife);
    }

    public RenderCaptain getRenderCaptain() {
        return renderCaptain;
    }

    @Override
    public Object call() throws Exception {
        // On success the result is always true; exceptions propagate, and the model list is
        // cleared in finally so its models can be released either way.
        try {
            ExecuteContext.set(executeContext);
            compute();
            endCompute();
        } finally {
            if (runModelList != null) {
                runModelList.clear();
                runModelList = null;
            }
        }
        return true;
    }

    /**
     * Hook for subclasses, run only after compute() returns without throwing.
     */
    protected void endCompute() {

    }

    protected void compute() throws Exception {
        try {
            // Must run before the loop because it reads the first model and may set fileName and
            // executeHelper.
            renameFileName();
            int i = 0;
            for (RuntimeModel runtimeModel : runModelList) {
                if (executeLife.isStop() || executeLife.isStopCompute()) {
                    log.info("外部强制终止，计算线程将停止运行。");
                    return;
                }

                R1PrintInfo pi = runtimeModel.getReportModel().getR1PrintInfo();
                ExecuteContext.get().setPluginProxy(runtimeModel.getPluginProxy());
                ExecuteContext.get().getServiceProxy().getDataService().setPluginProxy(runtimeModel.getPluginProxy());
                ExecuteContext.get().setTplVer(runtimeModel.getTplVer());
                ExecuteContext.get().setTplId(runtimeModel.getTplId());
                ExecuteContext.get().setTplKey(runtimeModel.getTplKey());

                // The last model is flagged only when i reaches size - 1. Because i is not
                // advanced while total-page calculation is on, in that mode only a one-element
                // list gets flagged. For example, with three models in normal mode, i takes 0, 1
                // and 2 and the third model is flagged.
                if (i == runModelList.size() - 1) {
                    ExecuteContext.get().setLastRunModel(true);
                }

                // The paper process is chosen before a dynamic paper's height is forced, and
                // getPaperInfo then carries the adjusted print info.
                paperProcess = createPaperProcess(pi);
                if (pi.isDynamicPaper()) {
                    pi.setPaperHeight(297000);
                }
                PaintPaperInfo paperInfo = getPaperInfo(runtimeModel);

                compute(runtimeModel, paperInfo);

                // Releases the model's data once its pages have been handed to the paper process.
                runtimeModel.clear();

                if (!ExecuteContext.get().isCalculateTotalPage()) {
                    ++i;
                }
            }
        } catch (Throwable throwable) {
            log.info("计算线程异常", throwable);
            // Marks the compute error on the shared life object before rethrowing, so other
            // threads watching it can see the failure.
            executeLife.setComputeErr();
            throw throwable;
        }
    }

    protected void compute(RuntimeModel runtimeModel, PaintPaperInfo paperInfo) throws Exception {
        // A fresh helper per model, bound to the shared delay-variable provider.
        executeHelper = new ExecuteHelper(runtimeModel);
        ((ExecuteHelper) executeHelper).setDelayVarProvider(delayVarProvider);
        String formId = runtimeModel.getFormId();
        ReportModel reportModel = runtimeModel.getReportModel();
        R1PrintInfo pi = reportModel.getR1PrintInfo();
        Dimension dim = pi.getPrintableAreaSize();
        // Layer order is recorded per model because each model has its own design pages.
        widgetLayerMap = WidgetLayerHelpUtils.recordPageWidgetLayer(reportModel.getPages());
        if (!StringUtils.isEmpty(formId)) {// 单据打印
            MainDataVisitor dataVisitor = (MainDataVisitor) runtimeModel.getDataVisitor(formId);
            // Each bill runs in this order: before hook, stop and consumer checks, formula init,
            // page execution, total-page hook, advance, then after hook. isLastOne is computed
            // after next(), so it is true only for the final bill.
            while (dataVisitor.hasNext()) {// 遍历每一个单据
                beforeExecuteOne(runtimeModel, paperInfo);
                if (executeLife.isStop() || executeLife.isStopCompute()) {
                    log.info("外部强制终止，计算线程将停止运行。");
                    return;
                }
                if (!executeLife.isConsumeSuccess()) {
                    log.info("消费线程异常，计算线程将停止计算。");
                    return;
                }
                // Initialises formula and variable mappings for the current bill before its pages
                // run.
                runtimeModel.beginInit(); // 初始化pojo的公式映射 变量映射
                executeOne(dim.width, dim.height, runtimeModel, paperInfo);
                collectTotalPage(dataVisitor);
                dataVisitor.next();
                afterExecuteOne(runtimeModel, paperInfo, !dataVisitor.hasNext());
            }
        } else {//非单据打印
            beforeExecuteOne(runtimeModel, paperInfo);
            if (StringUtils.isNotEmpty(fileName)) {
                paperInfo.setTplName(fileName);
            } else {
                paperInfo.setTplName(runtimeModel.getPdfName());
            }
            executeOne(dim.width, dim.height, runtimeModel, paperInfo);
            afterExecuteOne(runtimeModel, paperInfo, true);
        }
    }

    /**
     * When economizing per bill, each bill gets a new paper process so its pages do not share
     * sheets with the previous bill.
     */
    protected void beforeExecuteOne(RuntimeModel runtimeModel, PaintPaperInfo paperInfo) {
        if (ExecuteContext.get().isEconomizeByBill()) { // 经济纸
            paperProcess = createPaperProcess(runtimeModel.getReportModel().getR1PrintInfo());
        }

    }

    /**
     * With per-bill economy every bill's process is ended here; otherwise the single process is
     * ended only after the last bill, or after the one non-bill run.
     */
    protected void afterExecuteOne(RuntimeModel runtimeModel, PaintPaperInfo paperInfo, boolean isLastOne) throws Exception {
        if (ExecuteContext.get().isEconomizeByBill()) { // 经济纸
            paperProcess.endProcess(renderCaptain);
        } else if (isLastOne) {
            paperProcess.endProcess(renderCaptain);
        }
    }

    /**
     * Hook called after each bill's pages are executed and before the visitor advances.
     */
    protected void collectTotalPage(MainDataVisitor dataVisitor) {

    }

    protected PaintPaperInfo getPaperInfo(RuntimeModel runtimeModel) {
        PaintPaperInfo paperInfo = new PaintPaperInfo();
        R1PrintInfo r1PrintInfo = runtimeModel.getReportModel().getR1PrintInfo();
        paperInfo.setR1PrintInfo(r1PrintInfo);
        if (StringUtils.isEmpty(fileName)) {
            paperInfo.setTplName(runtimeModel.getPdfName());
        } else {
            paperInfo.setTplName(fileName);
        }
        paperInfo.setWaterMark(runtimeModel.getWaterMark());
        return paperInfo;
    }

    /**
     * Pages collected for the current bill or non-bill run; endExecuteOne clears it after handing
     * the pages on, and contains() stops a page already taken from the pool being counted twice.
     */
    private List<PWPage> onePWPageList = new ArrayList<PWPage>();

    /**
     * For each design page, the page is sized to the printable area and its runner is executed
     * inside a relative context. The generated pages are then collected from the context's page
     * pool while all-page and last-page widgets are distributed. endExecuteOne runs once after
     * every design page.
     */
    protected void executeOne(int pageWidth, int pageHeight, RuntimeModel runtimeModel, PaintPaperInfo paperInfo) throws Exception {
        pageObject.resetPage();
        final List<PWPage> pwPages = importPage(runtimeModel);
        boolean splicePrint = runtimeModel.isSplicePrint();
        //是拼版打印 要记录变量参考页码
        ExecuteContext.get().setSplicePrint(splicePrint);
        RelativeContext relativeContext = null;
        for (int index = 0; index < pwPages.size(); index++) {
            PWPage page = pwPages.get(index);
            executeLife.doHeartBeat();
            page.getRectangle().setSize(pageWidth, pageHeight);
            int startPage = pageObject.getStartPage();
            // In splice printing one multi-page context is created for the first design page and
            // updated for later ones, with the start page moved back by one.
            if (splicePrint) {
                //创建新页（第一次创建页）还是 复用旧页（第四五六次复用的页）
                if (relativeContext == null) {
                    relativeContext = new MulPageRelativeContext(page, startPage, index);
                } else {
                    ((MulPageRelativeContext) relativeContext).update(page, startPage - 1, index);
                }
            } else {
                // 非拼版打印时因为是单页作为切片 计算不能用单页子控件 控件参考参考页实际的页码 需要翻译的新复制页的子控件置空
                PWPage emptyPage = (PWPage) page.copy();
                emptyPage.setChildren(new ArrayList<>());
                relativeContext = new RelativeContext(emptyPage, startPage);
            }
            IRunner runner = page.getRunner();
            runner.setRelativeContext(relativeContext);
            runner.execute(executeHelper);

            // The runner has filled these pools: generated pages keyed by index, and widgets
            // grouped by their print-at-page code.
            final Map<Integer, PWPage> pagePool = relativeContext.getPagePool();
            final Map<String, List<AbstractPrintWidget>> widgetPool = relativeContext.getWidgetPool();
            final List<AbstractPrintWidget> allPageWidgets = widgetPool.get(PrintAtPage.All.getCode());
            final List<AbstractPrintWidget> lastPageWidgets = widgetPool.get(PrintAtPage.Last.getCode());
            boolean addAllWidget = false;
            for (Map.Entry<Integer, PWPage> entry : pagePool.entrySet()) {
                PWPage pwPage = entry.getValue();
                // All-page widgets are added to every newly seen page, even one that is not
                // counted below.
                if (!onePWPageList.contains(pwPage)) {
                    addAllWidget = true;
                    addWidgetToPage(pwPage, allPageWidgets);
                    // A page is counted unless this is splice printing, the design page is not the
                    // first, and isEmptyPage holds.
                    if (index == 0 || !splicePrint || !isEmptyPage(pwPage, pagePool, lastPageWidgets)) {
                        pageObject.addPage();
                        onePWPageList.add(pwPage);
                    }
                }
            }

            // If this design page produced no new page but non-footer all-page widgets or
            // last-page widgets exist, a copy of the design page is added to carry them. Its index
            // equals the current list size, so it follows the collected pages.
            if (!addAllWidget) {
                if (allPageWidgets != null && allPageWidgets.stream().anyMatch(f -> !(f instanceof PWFooter))
                        || !CollectionUtils.isEmpty(lastPageWidgets)) {
                    PWPage emptyPage = (PWPage) page.copy();
                    emptyPage.setRectangle(new Rectangle(page.getRectangle()));
                    emptyPage.setPageIndex(onePWPageList.size());
                    addWidgetToPage(emptyPage, allPageWidgets);
                    pageObject.addPage();
                    onePWPageList.add(emptyPage);
                    // Registers the extra page under the next pool key so the context also knows
                    // about it.
                    pagePool.putIfAbsent(pagePool.size(), emptyPage);
                    // In splice printing the context is given the ids of every all-page and
                    // last-page widget so their fixed positions can be updated for the extra page.
                    if (relativeContext instanceof MulPageRelativeContext){
                        Set<String> widgetIds = new HashSet<>(16);
                        if (allPageWidgets != null) {
                            widgetIds.addAll(allPageWidgets.stream().filter(Objects::nonNull)
                                    .map(AbstractPrintWidget::getId).collect(Collectors.toSet()));
                        }
                        if (lastPageWidgets != null) {
                            widgetIds.addAll(lastPageWidgets.stream().filter(Objects::nonNull)
                                    .map(AbstractPrintWidget::getId).collect(Collectors.toSet()));
                        }
                        ((MulPageRelativeContext)relativeContext).updateFixedControlPosition(widgetIds);
                    }
                }
            }

            // Last-page widgets go onto the most recently collected page, and the list is cleared
            // so a later design page in the same context does not place them again.
            if (!CollectionUtils.isEmpty(lastPageWidgets) && !CollectionUtils.isEmpty(onePWPageList)) {
                PWPage pwPage = onePWPageList.get(onePWPageList.size() - 1);
                addWidgetToPage(pwPage, lastPageWidgets);
                lastPageWidgets.clear();
            }

            relativeContext.finishDesignPage();
        }
        endExecuteOne(onePWPageList, paperInfo);

        if(relativeContext != null){
            relativeContext.release();
        }

        executeLife.doHeartBeat();
    }

    /**
     * A page counts as empty when it has no content, or only header and footer, and it is not the
     * pool's last page waiting for last-page widgets. For example, with a pool of size 3, page
     * index 2 and a non-empty last-page list, the page is not empty.
     */
    private boolean isEmptyPage(PWPage pwPage, Map<Integer, PWPage> pagePool, List<AbstractPrintWidget> lastPageWidgets) {
        return (PWidgetUtil.isEmptyPage(pwPage) || PWidgetUtil.isOnlyHeadFooterPage(pwPage)) &&
                (pwPage.getPageIndex() != pagePool.size() - 1 || CollectionUtils.isEmpty(lastPageWidgets));
    }

    /**
     * An empty list returns before the page total is filled or anything is handed on.
     */
    private void endExecuteOne(List<PWPage> onePWPageList, PaintPaperInfo paperInfo) throws Exception {
        if (onePWPageList == null || onePWPageList.isEmpty()) {
            return;
        }
        // With page separation, an odd page count on fixed paper is padded with the shared empty
        // page. For example, 3 pages become 4, and the page counter grows only when the page
        // number type is "2".
        if (pageObject.isPageSeparation()
                && onePWPageList.size() % 2 != 0
                && !paperInfo.getR1PrintInfo().isDynamicPaper()/*动态纸*/) {
            onePWPageList.add(PWPageEnum.INSTANCE.getEmptyPage());
            String pageNumType = ExecuteContext.get().getPageNumType();
            if ("2".equals(pageNumType)) {
                pageObject.addPage();
            }
        }
        // The page total must be filled before the pages are processed so delayed pageTotal values
        // are available.
        handDelayVar();

        WidgetLayerHelpUtils.sortPWPageChild(widgetLayerMap, onePWPageList);

        pagesProcess(onePWPageList, paperInfo);
        onePWPageList.clear();
    }

    protected void pagesProcess(List<PWPage> onePWPageList, PaintPaperInfo paperInfo) throws InterruptedException {
        for (PWPage pwPage : onePWPageList) {
            removeEmptyGrid(pwPage);

            paperProcess.addPage(renderCaptain, pwPage, paperInfo);
        }
    }
    /**
     * Removes grids whose output rows are empty from the page's own child list, using the iterator
     * so removal during the loop is allowed.
     */
    private void removeEmptyGrid(PWPage pwPage){
        if(pwPage == null || CollectionUtils.isEmpty(pwPage.getChildren())){
            return;
        }
        List<AbstractPrintWidget> children = pwPage.getChildren();
        for(Iterator<AbstractPrintWidget> iterator = children.iterator(); iterator.hasNext();){
            AbstractPrintWidget widget = iterator.next();
            if(widget instanceof AbstractPWGrid){
                AbstractPWGrid grid = (AbstractPWGrid) widget;
                if(CollectionUtils.isEmpty(grid.getOutputRows())){
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Fills the delayed pageTotal variable with the page count of the current run.
     */
    protected void handDelayVar() {
        executeHelper.getDelayVarProvider().fillValue(
                "pageTotal",
                new IntegerField(Integer.valueOf(pageObject.getTotalPageNum())));
    }

    /**
     * Horizontal or vertical economy paper takes precedence over dynamic paper; the plain
     * PaperProcess is the fallback.
     */
    protected PaperProcess createPaperProcess(R1PrintInfo r1PrintInfo) {
        if (r1PrintInfo.isHorEconomizePaper() || r1PrintInfo.isVerEconomizePaper()) { // 经济纸
            return new EcomizePaperProcess(r1PrintInfo.isHorEconomizePaper(), r1PrintInfo.isVerEconomizePaper());
        } else if (r1PrintInfo.isDynamicPaper()) { // 动态纸
            return new DynamicPaperProcess();
        }

        return new PaperProcess();
    }

    /**
     * Design pages are translated in order, and each copies its footer height from the design
     * page.
     */
    protected List<PWPage> importPage(RuntimeModel runtimeModel) {
        List<IR1Page> designPages = runtimeModel.getReportModel().getPages();
        List<PWPage> pwPages = new ArrayList(10);
        for (IR1Page designPage : designPages) {
            IPrintWidget widget = d2w.translate(designPage);
            PWPage pwp = (PWPage) widget;
            pwp.setFooterHeight(designPage.getFooterHeight());
            pwPages.add(pwp);
        }
        return pwPages;
    }

    private void addWidgetToPage(PWPage pwPage, List<AbstractPrintWidget> widgets) {
        if (widgets == null) {
            return;
        }
        for (AbstractPrintWidget widget : widgets) {
            addWidgetToPage(pwPage, widget);
        }
    }

    /**
     * The widget takes the target page's index first. A footer with children is copied, its
     * hidden-move children are skipped, and each remaining child gets the page index and passes
     * through the output event. A footer without children is added as is.
     */
    protected void addWidgetToPage(PWPage pwPage, AbstractPrintWidget widget) {
        if (widget == null) {
            return;
        }
        widget.setPageIndex(pwPage.getPageIndex());
        if (widget instanceof PWFooter) {
            PWFooter pwFooter = (PWFooter) widget;
            List<AbstractPrintWidget> children = pwFooter.getChildren();
            if (children == null || children.isEmpty()) {
                pwPage.addChildNoHide(widget);
                return;
            }
            PWFooter copyFooter = (PWFooter) pwFooter.copy();
            List outPutChildren = new ArrayList(10);
            for (AbstractPrintWidget child : children) {
                if (child.isHideMove()) {
                    continue;
                }
                child.setPageIndex(pwPage.getPageIndex());
                AbstractPrintWidget outPutWidget = fireAfterOutputWidget(child);
                outPutChildren.add(outPutWidget);
            }
            copyFooter.setChildren(outPutChildren);
            pwPage.addChildNoHide(copyFooter);
            return;
        }

        if (widget instanceof PWText) {
            PWText pwText = (PWText) widget;
            String datasource = pwText.getDatasource();
            //保留原最终文本，若是公式还需重新计算
            if (StringUtil.equals(datasource, "$DsKey=[System]")) {
                PWText copy = (PWText) pwText.copy();
                Object formulaResult = runFormula(executeHelper, copy, copy.getBindField());
                IRunner runner = copy.getRunner();
                if (runner instanceof TextRunner && !DelayVarProvider.isVar(String.valueOf(formulaResult))) {
                    if (pwText.isNeedFormat()) {
                        TextRunner textRunner = (TextRunner) runner;
                        Field textField = new TextField(formulaResult == null ? "" : formulaResult.toString());
                        textField = textRunner.formatOutputValue(textField);
                        formulaResult = textField;
                    }
                }
                copy.setOutputText(Optional.ofNullable(formulaResult).map(Object::toString).orElse(null));
                pwPage.addChildNoHide(copy);
                return;
            }
        }
        pwPage.addChildNoHide(fireAfterOutputWidget(widget));
    }

    /**
     * 事件触发点
     *
     * @param widget 控件
     */
    private AbstractPrintWidget fireAfterOutputWidget(AbstractPrintWidget widget) {
        // System-source text is copied before any change. A now() binding formatted as Date or
        // Time keeps the text already computed, while other formulas are rerun. The plugin's
        // modified value is applied only when a plugin proxy exists and returns one. The widget is
        // copied first if it is still the shared original.
        boolean isCopy = false;
        AbstractPrintWidget outPutWidget = widget;
        if (outPutWidget instanceof PWText) {
            PWText pwText = (PWText) outPutWidget;
            String datasource = pwText.getDatasource();
            //保留原最终文本，若是公式还需重新计算
            if (StringUtil.equals(datasource, "$DsKey=[System]")) {
                PWText copy = (PWText) pwText.copy();
                if ("=now()".equals(pwText.getBindField())
                        && ("Date".equals(pwText.getTextFormat()) || "Time".equals(pwText.getTextFormat()))) {
                    copy.setOutputText(pwText.getOutputText());
                } else {
                    Object formulaResult = runFormula(executeHelper, copy, copy.getBindField());
                    copy.setOutputText(Optional.ofNullable(formulaResult).map(Object::toString).orElse(null));
                }
                outPutWidget = copy;
                isCopy = true;
            }
        }
        PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
        if (pluginProxy == null) {
            return outPutWidget;
        }
        AfterOutputWidgetEvent evt = new AfterOutputWidgetEvent(outPutWidget);
        pluginProxy.fireAfterOutputWidget(evt);
        Field modifyValue = evt.getModifyValue();
        if (modifyValue == null) {
            return outPutWidget;
        }
        if (!isCopy) {
            outPutWidget = (AbstractPrintWidget) outPutWidget.copy();
        }

        setWidgetValue(outPutWidget, modifyValue);
        return outPutWidget;
    }

    /**
     * A text widget given a TextField takes its value as output text; any other combination goes
     * through setOutputValue.
     */
    private void setWidgetValue(AbstractPrintWidget widget, Field field) {
        if (widget instanceof AbstractPrintWidgetText && field instanceof TextField) {
            AbstractPrintWidgetText widgetText = (AbstractPrintWidgetText) widget;
            widgetText.setOutputText(((TextField) field).getValue());
            return;
        }

        widget.setOutputValue(field);
    }

    /**
     * Only targets beginning with "=" or "$" are evaluated, and the prefix character is stripped,
     * so "=now()" runs as "now()". Date results are formatted in the system time zone; other
     * results and null pass through.
     */
    private static Object runFormula(IWidgetExecuteHelper helper, IPrintWidget widget, String target) {
        if (target == null || !(target.startsWith("=") || target.startsWith("$"))) {
            return null;
        }
        Object result = helper.runFormula(widget, target.substring(1));
        if (result instanceof Date) {
            InteTimeZone sysTz = InteTimeZone.getSysTimeZone();
            return sysTz.format((Date) result);
        }

        return result;
    }

    /**
     * Skipped for an empty model list or when files are created per bill. Otherwise only the first
     * model drives the name: the PDF name for non-bill prints, or the name parts parsed through a
     * helper built for that model.
     */
    protected final void renameFileName() {
        if (CollectionUtils.isEmpty(runModelList) || ExecuteContext.get().isFileCreateBySingleBill()) {// 列表未压缩单下载
            return;
        }
        RuntimeModel model = runModelList.get(0);
        List<Object> list = model.getFileName();
        String formId = model.getFormId();
        if (StringUtils.isEmpty(formId)) {
            fileName = model.getPdfName();
        } else {
            executeHelper = new ExecuteHelper(model);
            ((ExecuteHelper) executeHelper).setDelayVarProvider(delayVarProvider);
            IWidgetExecuteHelper.IDataHelper helper = executeHelper.getDataHelper();
            fileName = PrtFileNameUtil.parseFieldAndString(list, helper, model.getFormId());
        }
    }
}
