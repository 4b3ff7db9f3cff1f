/*
 * Rewrites font-family declarations in the inline styles of rich-text markup so they name fonts
 * known to the print font service. htmlFontTransform finds the style attributes, convertFont pulls
 * each family list out with a regular expression, and isMatchFont compares the names with the
 * service's font codes and then its font names. A matched name is replaced by its code. When
 * neither matches, createDefuatFontString puts the default font's English family name in their
 * place.
 */
package kd.bos.print.core.model.widget.runner.util;

import com.google.common.collect.Sets;

import java.awt.Font;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.service.PrtFont;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class RichTextFontUtils {

    /**
     * Lazy match from font-family: to the first semicolon; a declaration without a closing
     * semicolon is not found and stays unchanged.
     */
    public static String pattern = "font-family:.*?;";

    private RichTextFontUtils() {
    }

    public static String htmlFontTransform(String htmlString, Font defaultFont) {
        //解析完整 html
        Document doc = Jsoup.parse(htmlString, "", Parser.xmlParser());
        //过滤带style属性的元素
        Elements elements = doc.select("[style]");
        for (Element element : elements) {
            //获取元素属性
            Attributes attributes = element.attributes();
            for (Attribute attribute : attributes) {
                // Only style attributes mentioning font-family are rewritten, in place, before the
                // document is serialized.
                if ("style".equals(attribute.getKey())) {
                    if (attribute.getValue().contains("font-family")) {
                        attribute.setValue(convertFont(attribute.getValue(), defaultFont));
                    }
                }
            }
        }
        return doc.toString();
    }

    public static String convertFont(String context, Font defaultFont) {
        Pattern compiled = Pattern.compile(pattern);
        Matcher matcher = compiled.matcher(context);
        // The matcher keeps scanning the original input even after context is reassigned, so later
        // matches come from the unmodified text.
        while (matcher.find()) {
            String fontStrings = matcher.group();
            fontStrings = fontStrings.replace("\"", "");
            fontStrings = fontStrings.replace("'", "");
            fontStrings = fontStrings.replace(";", "");
            fontStrings = fontStrings.replace("font-family:", "");
            // Quotes, semicolons and the property name are stripped and the rest split on commas,
            // e.g. font-family: 'A', B; gives {A, B}. An empty split result, as for a bare comma,
            // falls back to the whole trimmed string.
            String[] fontStringArr = fontStrings.split(",");
            Set<String> fonts = new HashSet<>();
            if (fontStringArr.length > 0) {
                for (String fontString : fontStringArr) {
                    fonts.add(fontString.trim());
                }
            } else {
                fonts.add(fontStrings.trim());
            }
            FontMatchResult fontMatchResult = isMatchFont(fonts, context, defaultFont.getFamily(Locale.ENGLISH));
            // On a miss the default is written in and returned at once, so no further declarations
            // are examined.
            if (!fontMatchResult.isMatch()) {
                return createDefuatFontString(context, fonts, defaultFont);
            } else {
                context = fontMatchResult.getContext();
            }
        }
        return context;
    }

    public static String createDefuatFontString(String origString, Set<String> fonts, Font defaultFont) {
        for (String fontName : fonts) {
            // replaceAll works on the whole string, so each name is changed everywhere in it, not
            // only inside the declaration.
            origString = origString.replaceAll(fontName.trim(), defaultFont.getFamily(Locale.ENGLISH));
        }
        return origString;
    }

    /**
     * A font code match leaves the string unchanged; only when no code matches are font names
     * tried, and each matched name is replaced everywhere by the code of the first service font
     * with that name. With a service font named A whose code is a, font-family: A; becomes
     * font-family: a;. The font list is fetched on every call.
     */
    public static FontMatchResult isMatchFont(Set<String> fonts, String origString, String defaultFontCode) {
        Set<String> fontCodes = new HashSet<>(16);
        List<PrtFont> fontsList = ExecuteService.getFontService().getFonts();
        for (PrtFont prtFont : fontsList) {
            fontCodes.add(prtFont.getFontCode());
        }
        Sets.SetView<String> intersection = Sets.intersection(fontCodes, fonts);
        if (intersection.isEmpty()) {
            Set<String> fontName = new HashSet<>(16);
            for (PrtFont prtFont : fontsList) {
                fontName.add(prtFont.getFontName());
            }
            Sets.SetView<String> intersections = Sets.intersection(fontName, fonts);
            if (intersections.isEmpty()) {
                return new FontMatchResult(false, origString);
            }
            for (String temp : intersections) {
                Optional <PrtFont> prtFont =fontsList.stream().filter(font -> font.getFontName().equals(temp)).findFirst();
                String fontCode = defaultFontCode;
                if (prtFont.isPresent()){
                    fontCode = prtFont.get().getFontCode();
                }
                origString = origString.replaceAll(temp, fontCode);

            }
            return new FontMatchResult(true, origString);
        }
        return new FontMatchResult(true, origString);
    }

    private static class FontMatchResult {
        //是否匹配到合适的字体
        private boolean isMatch;
        //修改后的上下文
        private String context;

        public FontMatchResult(boolean isMatch, String context) {
            this.isMatch = isMatch;
            this.context = context;
        }

        public boolean isMatch() {
            return isMatch;
        }

        public void setMatch(boolean match) {
            isMatch = match;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }
    }
}
