/*
 * Keeps the stacking order of widgets from the design pages on the generated output pages.
 * recordPageWidgetLayer numbers every id-bearing child across all design pages in order.
 * sortPWPageChild then reorders each output page's children by those numbers, so a widget that
 * comes later in the design is drawn later and appears on top.
 */
package kd.bos.print.core.execute;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.model.designer.IR1Page;
import kd.bos.print.core.model.designer.common.IElement;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.model.widget.PWPageEnum;

/**
 * 控件层级：记录设计时各页子控件的先后（后者在上层），输出页按其恢复绘制顺序
 */
public class WidgetLayerHelpUtils {

    private WidgetLayerHelpUtils() {
    }

    /**
     * @return 控件id -> 层级序号（按设计页、子控件顺序递增）
     */
    public static Map<String, Integer> recordPageWidgetLayer(List<IR1Page> designPages) {
        Map<String, Integer> layerMap = new HashMap<>();
        if (designPages == null) {
            return layerMap;
        }
        int layer = 0;
        for (IR1Page page : designPages) {
            List<?> children = page.getChildren();
            if (children == null) {
                continue;
            }
            for (Object child : children) {
                if (child instanceof IElement && ((IElement) child).getId() != null) {
                    // The counter is incremented even when putIfAbsent keeps an existing id.
                    // Example: page 1 has children A and B, page 2 has B and C. The result is A=0
                    // and B=1; the duplicate B uses up 2, so C=3.
                    layerMap.putIfAbsent(((IElement) child).getId(), layer++);
                }
            }
        }
        return layerMap;
    }

    /**
     * 按记录的层级稳定排序输出页的子控件，未记录的控件保持原序排在最后
     */
    @SuppressWarnings("unchecked")
    public static void sortPWPageChild(Map layerMap, List<PWPage> pages) {
        if (layerMap == null || layerMap.isEmpty() || pages == null) {
            return;
        }
        Map<String, Integer> layers = layerMap;
        // The shared empty page is matched by identity and is never reordered.
        PWPage emptyPage = PWPageEnum.INSTANCE.getEmptyPage();
        for (PWPage page : pages) {
            if (page == null || page == emptyPage || page.getChildren() == null || page.getChildren().size() < 2) {
                continue;
            }
            List<IPrintWidget> children = page.getChildren();
            // Null widgets, widgets without an id and unrecorded ids all get Integer.MAX_VALUE.
            // List.sort is stable, so these widgets keep their relative order at the end.
            children.sort(Comparator.comparingInt(w -> w == null || w.getId() == null
                    ? Integer.MAX_VALUE : layers.getOrDefault(w.getId(), Integer.MAX_VALUE)));
        }
    }
}
