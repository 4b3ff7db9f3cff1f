/*
 * Provides font helpers for printing. It picks a default font, gives characters a font cannot show
 * a fallback font, and measures the width of styled text. getDefaultFont asks the font service and
 * falls back to DEF_FONT_NAME. The AttributedString form of validateFont resets the FONT attribute
 * of characters that cannot be shown to a font from createSimSunFont. calcAttributeStringWith adds
 * up widths one font run at a time. A server font is loaded once on first use and cached in static
 * fields.
 */
package kd.bos.print.core.ctrl.common.util;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.FileInputStream;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.ctrl.swing.KDFont;
import kd.bos.print.core.service.IFontService;

/**
 * Font Utility
 */
public class FontUtil {

    private static final Log log = LogFactory.getLog(FontUtil.class);

    /**
     * STSong(SimSun)字体，用于服务器端的一些支持
     */
    private static Font simsunServerFont;

    /**
     * Flag for STSong(SimSun) font initialized.
     */
    private static boolean simsunInited = false;

    public static final String DEF_FONT_NAME = "思源宋体 CN";

    
    /**
     * Default font from the font service, or DEF_FONT_NAME when there is no font service.
     */
    public static Font getDefaultFont(){
        String fontName = "";
        // Without a font service, the fixed default name is used; either way the font is plain and
        // 12 points.
        IFontService fontService = ExecuteService.getFontService();
        if (fontService != null) {
            fontName = fontService.getDefaultFont().getFontName();
        }
        else fontName = DEF_FONT_NAME;
        return KDFont.createFont(fontName, Font.PLAIN, 12.0F);
    }
    /**
     * Does nothing.
     */
    public static void setDefaultFont(Font defaultFont) {
    }

    /**
     * 获取支持中文的服务器端字体[STSong(SimSun)]
     */
    @Deprecated
    public static Font getServerFontSupportedChinese() {
        // The flag is set after a failed load too, so a missing or broken font file is not retried
        // and null stays cached.
        if (!simsunInited) {

            // 获取配置文件路径
            String prop = System.getProperty("eas.properties.dir");
            prop = FileUtil.normalize(prop);

            if (prop != null) {
                // The font file simsun.ttc is expected in the folder named by the
                // eas.properties.dir system property.
                try (FileInputStream fileInputStream = new FileInputStream(new File(prop
                        + "/simsun.ttc"))) {
                    // 创建字体
                    simsunServerFont = Font.createFont(Font.TRUETYPE_FONT, fileInputStream);
                } catch (Exception e) {
                    log.error(e.getMessage());
                } finally {
                    simsunInited = true;
                }
            } else {
                simsunInited = true;
            }
        }

        return simsunServerFont;
    }

    /**
     * validate font before attributedCharacterIterator.addAttribute
     * @param str AttributedString
     * @return  AttributedString
     */
    public static AttributedString validateFont(AttributedString str) {
        if (str != null) {
            AttributedCharacterIterator.Attribute[] fatr = new AttributedCharacterIterator.Attribute[1];
            fatr[0] = TextAttribute.FONT;
            AttributedCharacterIterator acitr = str.getIterator(fatr);
            Font ft = null;
            ArrayList al = new ArrayList();
            // 65535 is CharacterIterator.DONE, which ends the walk.
            for (char c = acitr.first(); c != 65535; c = acitr.next()) {
                // Only the first non-null FONT attribute is kept, so every character is tested
                // against that one font even where later runs use another.
                if (ft == null) {
                    ft = (Font) acitr.getAttribute(TextAttribute.FONT);
                }
                if (ft != null && !ft.canDisplay(c)) {
                    // Indexes are collected first and then changed one character at a time, each
                    // index getting a one-character range.
                    al.add(Integer.valueOf(acitr.getIndex()));
                }
            }

            if (al.size() > 0 && ft != null) {
                // A single fallback font with the first font's style and size serves every
                // character that cannot be shown.
                Font nft = createSimSunFont(ft);
                Iterator itr = al.iterator();
                int i = 0;
                while (itr.hasNext()) {
                    i = ((Integer) itr.next()).intValue();
                    str.addAttribute(TextAttribute.FONT, nft, i, i + 1);
                }
            }
        }
        return str;
    }

    /**
     * @param oriFont 一个初始字体，用于获取其大小，及样式
     * @return 包含旧字体样式，但为宋体的字体
     */
    public static Font createSimSunFont(final Font oriFont) {
        Font defaultFont = KDFont.loadDefaultFont();
        // The int size widens to float, so this picks deriveFont(int style, float size), keeping
        // both style and point size.
        return defaultFont.deriveFont(oriFont.getStyle(), oriFont.getSize());
    }

    /**
     * Returns the width of the given attributedString based on the given font
     * and font render context.
     * @param as   AttributedString
     * @param font Font
     * @param frc  FontRenderContext
     * @return the width of the given attributedString
     */
    public static double calcAttributeStringWith(AttributedString as, Font font, FontRenderContext frc) {
        double advance = 0;
        AttributedCharacterIterator aci = as.getIterator();
        int currentIndex = 0;
        aci.setIndex(currentIndex);
        // Walks runs of equal FONT attribute, measuring each run with its own font and adding the
        // widths.
        int runLimit = aci.getRunLimit(TextAttribute.FONT);
        while (currentIndex != runLimit) {
            Object attribute = aci.getAttribute(TextAttribute.FONT);
            if (attribute == null) {
                // If any run has no FONT attribute, the whole text is measured with the given font
                // and that width alone is returned.
                return (float) font.getStringBounds(aci, aci.getBeginIndex(), aci.getEndIndex(), frc).getWidth();
            }

            Font attrFont = (Font) attribute;
            advance += attrFont.getStringBounds(aci, currentIndex, runLimit, frc).getWidth();
            currentIndex = runLimit;
            aci.setIndex(currentIndex);
            runLimit = aci.getRunLimit(TextAttribute.FONT);

        }
        return advance;

    }
    /**
     * 字体检测
     */
    public static Font validateFont(String source,Font font){
        if(StringUtil.isEmptyString(source)){
            return font;
        }else{
            boolean change = false;
            char c;
            for (int i = 0; i < source.length(); i++) {
                c= source.charAt(i);
                // Characters from 0x80 to 0xFF are not tested. The first other character the font
                // cannot show switches the font's family to the fallback family, keeping its other
                // attributes.
                if((c <= '\u007f' || c >= '\u0100') && !font.canDisplay(c)){
                    change = true;
                    break;
                }
            }
            if (change) {
                HashMap map = new HashMap();
                map.put(TextAttribute.FAMILY, "source han serif cn");
                return font.deriveFont(map);
            } else {
                return font;
            }
        }
    }
}
