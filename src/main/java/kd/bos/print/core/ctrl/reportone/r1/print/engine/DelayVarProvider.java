/*
 * Tracks widgets whose output text holds a delayed variable sign of the form &[name], and later
 * replaces the sign with the real value. markCell records, per sign, which widgets use it, and
 * adds them to a static weak map, so isBindDelayVar still reports them after filling. fillValue,
 * called once the value is known, rewrites each marked text widget and forgets the sign. markMap
 * belongs to each instance, while BOUND is static and synchronized.
 */
package kd.bos.print.core.ctrl.reportone.r1.print.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.model.widget.AbstractPrintWidgetText;
import kd.bos.print.core.model.widget.IPrintWidget;

/**
 * 延迟变量：输出时以&[name]占位（如总页数），单据计算完后再回填
 */
public class DelayVarProvider {
    private static final String PREFIX = "&[";
    private static final String SUFFIX = "]";
    // 引用过延迟变量的控件（绘制时仍需识别，按对象弱引用）
    private static final Map<IPrintWidget, Boolean> BOUND = Collections.synchronizedMap(new WeakHashMap<>());

    // 变量标记 -> 引用它的控件
    private Map<String, List<IPrintWidget>> markMap = new HashMap<>();

    public static String makeVarSign(String name) {
        return PREFIX + name + SUFFIX;
    }

    public static boolean isVar(String text) {
        // True when the whole text is one sign, such as "&[N]"; "&[]" counts too.
        return text != null && text.startsWith(PREFIX) && text.endsWith(SUFFIX);
    }

    public static boolean isContainsVar(String text) {
        int start;
        // Needs "&[" with a "]" somewhere after it. "Page &[P] of &[N]" and "&[]" are true; "a]&["
        // is false.
        return text != null && (start = text.indexOf(PREFIX)) >= 0 && text.indexOf(SUFFIX, start + 2) > 0;
    }

    /**
     * 控件是否引用了延迟变量
     */
    public static boolean isBindDelayVar(IPrintWidget widget) {
        if (widget == null) {
            return false;
        }
        // A widget marked earlier counts even if its text no longer shows a sign, as after
        // fillValue. Otherwise the current text is checked.
        if (BOUND.containsKey(widget)) {
            return true;
        }
        return widget instanceof AbstractPrintWidgetText && isContainsVar(((AbstractPrintWidgetText) widget).getOutputText());
    }

    public void markCell(Object varSign, IPrintWidget cell) {
        if (varSign == null || cell == null) {
            return;
        }
        // Signs are keyed by toString. The loop below compares by identity, so an equal but
        // distinct widget is added again.
        List<IPrintWidget> cells = markMap.computeIfAbsent(varSign.toString(), k -> new ArrayList<>());
        for (IPrintWidget c : cells) {
            if (c == cell) {
                return;
            }
        }
        cells.add(cell);
        BOUND.put(cell, Boolean.TRUE);
    }

    /**
     * 回填变量值到已标记控件的输出文本，之后清除该变量的标记
     */
    public void fillValue(String name, Field value) {
        String sign = makeVarSign(name);
        // Removing the list makes a second fill for the same name a no-op.
        List<IPrintWidget> cells = markMap.remove(sign);
        if (cells == null) {
            return;
        }
        Object show = value == null ? null : value.getShowValue();
        // A null field or null show value fills in an empty string.
        String text = show == null ? "" : show.toString();
        for (IPrintWidget cell : cells) {
            if (!(cell instanceof AbstractPrintWidgetText)) {
                continue;
            }
            AbstractPrintWidgetText widget = (AbstractPrintWidgetText) cell;
            String output = widget.getOutputText();
            if (output == null || !output.contains(sign)) {
                continue;
            }
            output = output.replace(sign, text);
            // 外层包裹的&[..]在内部已无变量时去掉
            if (isVar(output) && !isContainsVar(output.substring(2, output.length() - 1))) {
                output = output.substring(2, output.length() - 1);
            }
            widget.setOutputText(output);
        }
    }
}
