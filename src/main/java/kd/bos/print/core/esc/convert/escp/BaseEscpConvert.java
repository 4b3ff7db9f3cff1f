/*
 * Base for the ESC/P converters: getConvert picks and caches a converter for each widget class,
 * and convertWidget hands it the painter, runs it and collects any block it returns. A shared
 * EscpContext keeps the previous block's y and, after a table, its right edge. setPosition uses
 * these to turn absolute coordinates into offsets from that block. Helpers set text style, detect
 * bordered styles and pad text to a column width by alignment.
 */
package kd.bos.print.core.esc.convert.escp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.esc.EscPosConst;
import kd.bos.print.core.esc.convert.PrintWidgetEscConvert;
import kd.bos.print.core.esc.model.EBlock;
import kd.bos.print.core.esc.model.EImage;
import kd.bos.print.core.esc.model.ETable;
import kd.bos.print.core.esc.model.EText;
import kd.bos.print.core.esc.model.ETextLine;
import kd.bos.print.core.execute.render.painter.pwpainer.image.ImagePaperPainter;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWLine;
import kd.bos.print.core.model.widget.PWPicture;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.barcode.PWBarcode;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;

public class BaseEscpConvert implements PrintWidgetEscConvert {

    protected static final String TB_SYMBOL = "\u2502";
    protected static final String BLANK = " ";
    protected static final String TB_BLANK = "  ";

    /**
     * Shared with every converter that getConvert creates, so each block's position is computed
     * relative to the block converted before it.
     */
    protected final EscpContext context;

    protected ImagePaperPainter painter;

    /**
     * Created on first lookup and keyed by the widget's exact runtime class, so subclasses get
     * their own entries.
     */
    private Map<Class<? extends AbstractPrintWidget>, BaseEscpConvert> convertMap;

    public BaseEscpConvert(EscpContext context) {
        this.context = context;
    }

    /**
     * 获取对应的转换类
     */
    public BaseEscpConvert getConvert(AbstractPrintWidget widget) {
        Class<? extends AbstractPrintWidget> clazz = widget.getClass();
        if (convertMap == null) {
            convertMap = new HashMap<>(4);
        }
        BaseEscpConvert convert = convertMap.get(clazz);
        // On a miss, the instanceof chain picks the converter, and PWLine also uses the picture
        // converter. An unmatched widget stores null, which reads as a miss again, so the chain
        // reruns and still yields null.
        if (convert == null) {
            if (widget instanceof PWText) {
                convert = new PWTextEscpConvert(context);
            } else if (widget instanceof AbstractPWGrid) {
                convert = new PWGridEscpConvert(context);
            } else if (widget instanceof PWBarcode) {
                convert = new PWBarcodeEscpConvert(context);
            } else if (widget instanceof PWPicture) {
                convert = new PWPictureEscpConvert(context);
            } else if (widget instanceof PWLine) {
                convert = new PWPictureEscpConvert(context);
            }
            convertMap.put(clazz, convert);
        }
        return convert;
    }

    /**
     * 转换控件，并收集转换后的内容块
     * @param painter 图片
     * @param blocks 收集块集合
     * @param child 控件
     * @param fixed 是否为固定内容
     */
    protected final void convertWidget(ImagePaperPainter painter, List<EBlock> blocks, AbstractPrintWidget child, boolean fixed) {
        BaseEscpConvert convert;
        if ((convert = getConvert(child)) != null) {
            // Converters are cached and reused, so the painter is replaced before every call; a
            // null converter or a null block leaves blocks unchanged.
            convert.setPainter(painter);
            EBlock block = convert.convert(child, fixed);
            if (block != null) {
                blocks.add(block);
            }
        }
    }

    /**
     * 上下文环境
     */
    static class EscpContext {
        /**
         * The y of the last positioned block, from which the next block's top offset is measured.
         */
        private int baseY1 = 0;
        /**
         * The right edge of the last table, reset to 0 after any other block, so only a block that
         * follows a table can get a relative left offset.
         */
        private int baseX2 = 0;

        public int getBaseY1() {
            return baseY1;
        }

        public void setBaseY1(int baseY1) {
            this.baseY1 = baseY1;
        }

        public int getBaseX2() {
            return baseX2;
        }

        public void setBaseX2(int baseX2) {
            this.baseX2 = baseX2;
        }

        /**
         * With both values zero, the next block's top offset equals its absolute y.
         */
        public void reset() {
            this.baseY1 = 0;
            this.baseX2 = 0;
        }
    }

    @Override
    public EBlock convert(AbstractPrintWidget widget, boolean fixed) {
        return null;
    }

    protected void release() {

    }

    /**
     * A null style leaves bold and underline as they are, and doubleSize sets width and height to
     * _2 regardless of the style.
     */
    protected final void setETextStyle(Style style, EText text, boolean doubleSize) {
        if (style != null) {
            text.setBold(style.isBold());
            if (style.isUnderline()) {
                text.setUnderline(EscPosConst.Underline.OneDotThick);
            }
        }
        if (doubleSize){
            text.setFontWidth(EscPosConst.FontSize._2);
            text.setFontHeight(EscPosConst.FontSize._2);
        }
    }

    protected final boolean isContainsBorder(Style style) {
        if (style == null) {
            return false;
        }
        // 存在边框，说明是块内容
        LineStyle lineStyle = style.getBorderLineStyle(Styles.Position.TOP);
        // Any one of the four sides with a non-null, non-empty border marks the style as bordered.
        if (lineStyle != null && !lineStyle.isNullBorder()) return true;
        lineStyle = style.getBorderLineStyle(Styles.Position.BOTTOM);
        if (lineStyle != null && !lineStyle.isNullBorder()) return true;
        lineStyle = style.getBorderLineStyle(Styles.Position.LEFT);
        if (lineStyle != null && !lineStyle.isNullBorder()) return true;
        lineStyle = style.getBorderLineStyle(Styles.Position.RIGHT);
        if (lineStyle != null && !lineStyle.isNullBorder()) return true;

        return false;
    }

    protected final void setPosition(EBlock block, int x, int y, int width, int height, boolean fixed) {
        if (block == null) {
            return;
        }
        int baseY1 = context.getBaseY1();
        int baseX2 = context.getBaseX2();

        // The top offset is y minus the previous block's y, so baseY1 = 40 and y = 100 give trd
        // 60; a table also records x + width as the right edge for the next block.
        if (block instanceof ETable) {
            List<ETextLine> rows = ((ETable) block).getRows();
            if (rows != null) {
                for (ETextLine row : rows) {
                    // 表格元素，均以x为准
                    row.setX(x);
                }
            }
            block.setTrd(y - baseY1);
            context.setBaseX2(x + width);
        } else if (block instanceof EImage) {
            // 通用内容，直接同行
            block.setTrd(y - baseY1);
            block.setX(x);
            context.setBaseX2(0);
        } else {
            // Fixed blocks keep absolute coordinates instead of offsets.
            if (fixed) {
                block.setY(y);
                block.setX(x);
            } else {
                block.setTrd(y - baseY1);
                // Right after a table ending at baseX2 = 300, x = 320 gives lrd 20; at or left of
                // that edge, or with no table before it, x stays absolute.
                if (baseX2 > 0 && x > baseX2) {
                    block.setLrd(x - baseX2);
                } else {
                    block.setX(x);
                }
            }
            context.setBaseX2(0);
        }
        // Every non-null block, fixed or not, becomes the reference for the next top offset.
        context.setBaseY1(y);
    }

    public void setPainter(ImagePaperPainter painter) {
        this.painter = painter;
    }

    /**
     * 追加空格，并计算左边 空格数量
     */
    protected final int appendBlank(StringBuilder body, int cn, StringBuilder text, int tempCN, Styles.HorizontalAlignment horizontalAlignment) {
        // blankNum is cn minus tempCN. LEFT puts all padding after the text and RIGHT puts it all
        // before; any other alignment centers the text with the extra space on the left, so
        // blankNum 5 gives 3 spaces before and 2 after.
        int blankNum = cn - tempCN;

        if (horizontalAlignment == null) {
            horizontalAlignment = Styles.HorizontalAlignment.LEFT;
        }

        int leftSpaceNum, rightSpaceNum;
        if (horizontalAlignment == Styles.HorizontalAlignment.LEFT) {
            leftSpaceNum = 0;
            rightSpaceNum = blankNum;
        } else if (horizontalAlignment == Styles.HorizontalAlignment.RIGHT) {
            rightSpaceNum = 0;
            leftSpaceNum = blankNum;
        } else {
            // 默认居中
            if (blankNum % 2 == 0) {
                // 偶数，即可居中
                leftSpaceNum = blankNum / 2;
                rightSpaceNum = leftSpaceNum;
            } else if (blankNum % 2 == 1) {
                // 奇数，取中见靠右优先
                leftSpaceNum = blankNum / 2 + 1;
                rightSpaceNum = leftSpaceNum - 1;
            } else {
                // 异常情况
                leftSpaceNum = 0;
                rightSpaceNum = 0;
            }
        }

        for (int i = 0; i < leftSpaceNum; i++) {
            body.append(BLANK);
        }
        body.append(text);
        for (int i = 0; i < rightSpaceNum; i++) {
            body.append(BLANK);
        }

        // Returns the number of spaces placed before the text; a null alignment counts as LEFT,
        // which gives 0.
        return leftSpaceNum;
    }

}
