/*
 * Converts between lometric units (254.3 per inch here) and screen pixels at the current DPI. It
 * also handles the "&[...]" variable syntax in print text: splitting text into literal and
 * variable pieces, substituting the page total, and resolving a variable through a default parser,
 * with a custom parser as fallback.
 */
package kd.bos.print.core.ctrl.print.util;

import java.util.ArrayList;

import kd.bos.print.core.ctrl.common.KDToolkit;
import kd.bos.print.core.ctrl.print.IVariantParser;
import kd.bos.print.core.model.ui.component.PainterInfo;

public class KPrintUtil {
  public static final float LOMETRIC_PER_INCH = 254.30F;
  //获取屏幕的分辨率
  public static final int SCREEN_RESOLUTION = KDToolkit.getCurrentDpi();

  public static double lomToPrintPoint(double dfLom) {
    // For example, at 96 DPI, 254.3 lom gives 96 pixels.
    return dfLom / LOMETRIC_PER_INCH * SCREEN_RESOLUTION;
  }

  public static double printPointToLom(double prtPoint) {
    // The result is rounded to a whole lometric unit, so a round trip can lose a fraction.
    return Math.round(prtPoint * LOMETRIC_PER_INCH / SCREEN_RESOLUTION);
  }

  public static String parsePageVariant(String pageVariant, int pageTotal) {
    // Every "&[pageTotal]" becomes the number. One surrounding "&[" and "]" pair is then stripped
    // if the whole string is still wrapped in them; for example, "&[pageTotal]" with 5 gives "5",
    // and "&[x]" gives "x".
    pageVariant = pageVariant.replace("&[pageTotal]", String.valueOf(pageTotal));
    if (pageVariant != null && pageVariant.startsWith("&[") && pageVariant.endsWith("]"))
      pageVariant = pageVariant.substring(2, pageVariant.length() - 1);
    return pageVariant;
  }

  public static String parseVariant(PainterInfo info, String name) {
    IVariantParser parser = info.getDefaultVariantParser();
    IVariantParser customparser = info.getVariantParser();
    return parseVariant(parser, customparser, name, info);
  }
  public static ArrayList parseVariantText(String text){
    // Splits on "&[" and returns literal and variable pieces. Each variable keeps its "&[" prefix
    // but loses its "]"; for example, "a&[b]c" gives "a", "&[b", "c". A closed variable always
    // adds a following piece, even an empty one, while text after an unclosed "&[" stays one
    // variable piece.
    String[] strings = text.split("&\\[");
    ArrayList<String> textList  = new ArrayList();

    textList.add(strings[0]);
    for (int i = 1; i < strings.length; i++) {
      int varEnd = strings[i].indexOf("]");
      String varStr = "";
      String otherStr = "";
      if (varEnd == -1) {
        varStr = strings[i];
        textList.add("&[" + varStr);
      } else {
        varStr = strings[i].substring(0, varEnd);
        otherStr = strings[i].substring(varEnd + 1);
        textList.add("&[" + varStr);
        textList.add(otherStr);
      }
    }
    return textList;
  }
  private static String parseVariant(IVariantParser defaultParser, IVariantParser customParser, String variant, PainterInfo info) {
    String result = null;
    if (defaultParser != null)
      result = defaultParser.parse(variant, info);
    // The custom parser is consulted only when the default one is absent or returns null.
    if ((result == null) && (customParser != null)) {
      result = customParser.parse(variant, info);
    }
    return result;
  }
}
