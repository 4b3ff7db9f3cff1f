/*
 * Builds print file names from a configured list whose items are literal strings or maps carrying
 * a "key" entry. parseField extracts just those keys. parseFieldAndString concatenates the
 * literals with resolved values: $sys.printer gives the current user name, $sys.printTime gives
 * the current time, and any other key is read from the main data visitor for the form. The joined
 * text then loses the characters not allowed in file names and is cut to 100 characters.
 */
package kd.bos.print.core.execute.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.MainDataVisitor;
import kd.bos.print.core.data.field.DecimalField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NumberField;
import kd.bos.print.core.script.ScriptSystemFun;

public class PrtFileNameUtil {

    private static final String FILE_NAME_K = "key";
    /**
     * Nine characters, each stripped wherever it appears in a generated name.
     */
    private static String defSpeSymbol = "/\\*\"?:<>|";  //文件名中需去除的特殊字符

    //打印文件名中的主单据字段
    public static List<String> parseField(List<Object> fileNameData) {
        // Map items with a null or absent key, and items that are not maps, are skipped; a null or
        // empty input yields an empty list.
        List<String> result = new ArrayList<>(10);
        if (CollectionUtils.isEmpty(fileNameData)) {
            return result;
        }
        Iterator<Object> itr = fileNameData.iterator();
        while (itr.hasNext()) {
            Object next = itr.next();
            if (next instanceof Map) {
                Map map = (Map) next;
                if (map.containsKey(FILE_NAME_K) && null != map.get(FILE_NAME_K)) {
                    result.add((String) map.get(FILE_NAME_K));
                }
            }
        }
        return result;
    }

    //打印文件名中 字符串和主单据字段 组合，含特殊字符 / \ * " ? : < > |去除
    public static String parseFieldAndString(List<Object> fileName, IWidgetExecuteHelper.IDataHelper helper, String formId, boolean resetMainDs) {
        // Any missing input returns null rather than an empty name.
        if (CollectionUtils.isEmpty(fileName) || null == helper || StringUtils.isEmpty(formId)) {
            return null;
        }
        MainDataVisitor dataVisitor = null;
        Iterator<Object> itr = fileName.iterator();
        StringBuilder sb = new StringBuilder();
        while (itr.hasNext()) {
            Object next = itr.next();
            if (next instanceof Map) {
                Map map = (Map) next;
                if (map.containsKey(FILE_NAME_K) && null != map.get(FILE_NAME_K)) {
                    String k = (String) map.get(FILE_NAME_K);
                    if ("$sys.printer".equals(k)) {//打印人
                        ScriptSystemFun fun = new ScriptSystemFun();
                        sb.append(fun.getUserName());
                    } else if ("$sys.printTime".equals(k)) {//打印时间
                        // Year through second with no separators, giving 14 digits.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        sb.append(sdf.format(new Date()));
                    } else {//主单据其他字段
                        // The visitor is fetched again for each field key; if none exists, the key
                        // adds nothing to the name.
                        dataVisitor = (MainDataVisitor) helper.getDataVisitor(formId);
                        if (dataVisitor == null) {
                            continue;
                        }
                        Field fieldValue = dataVisitor.getField(k);
                        if (fieldValue instanceof NumberField) {
                            BigDecimal bigDecimal;
                            // Zero values are omitted when the field hides zeros, and this
                            // includes unparsable strings, which toBigDecimal turns into zero.
                            if ((bigDecimal = toBigDecimal(fieldValue.getValue())).compareTo(BigDecimal.ZERO) == 0
                                    && !((NumberField) fieldValue).isShowZero()) {//值为0且不显示0时跳过
                                continue;
                            }
                            if (fieldValue instanceof DecimalField) {
                                int scale = ((DecimalField) fieldValue).getScale();
                                // For example, 3.456 with scale 2 rounds to 3.46, and
                                // toPlainString keeps the result out of exponent notation.
                                bigDecimal = bigDecimal.setScale(scale, RoundingMode.HALF_UP);
                            }
                            sb.append(bigDecimal.toPlainString());
                        } else if (null != fieldValue) {
                            sb.append(fieldValue);
                        }
                    }
                }
            } else if (next instanceof String) {
                sb.append(next);
            }
        }
        // The reset runs only if at least one field key fetched a visitor, and only when the
        // caller asks for it.
        if (null != dataVisitor && resetMainDs)
        {
            dataVisitor.resetPkIndex();
        }

        //文件名中含有以上特殊字符"/\*"?:<>|，替换为空字符
        sb = replaceSpeSymbol(sb.toString(), defSpeSymbol);
        // Truncation happens after symbol removal, so the 100-character limit applies to the final
        // name.
        if (sb.length() > 100){//限制名称的长度
            sb.setLength(100);
        }
        return sb.toString();
    }

    //打印文件名中 字符串和主单据字段 组合
    public static String parseFieldAndString(List<Object> fileName, IWidgetExecuteHelper.IDataHelper helper, String formId) {
        // Defaults resetMainDs to true.
        return parseFieldAndString(fileName, helper, formId, true);
    }

    private static BigDecimal toBigDecimal(Object value) {
        // Null or unrecognized types yield zero, as do strings that fail to parse.
        BigDecimal ret = BigDecimal.ZERO;
        if (value instanceof BigDecimal) {
            ret = (BigDecimal) value;
        } else if (value instanceof String) {
            try {
                ret = new BigDecimal(((String) value).trim());
            } catch (Exception e) {
                // NO OP
            }
        } else if (value instanceof Integer) {
            ret = new BigDecimal(((Integer) value).intValue());
        } else if (value instanceof BigInteger) {
            ret = new BigDecimal((BigInteger) value);
        } else if (value instanceof Long) {
            ret = new BigDecimal(((Long) value).longValue());
        } else if (value instanceof Number) {
            // Other Number types go through double, so their value may carry binary rounding.
            ret = BigDecimal.valueOf(((Number) value).doubleValue());
        }
        return ret;
    }

    /**
     * @param fileName  文件名
     * @param speSymbol 含特殊字符
     * @return 使用“”代替特殊字符
     */
    private static StringBuilder replaceSpeSymbol(String fileName, String speSymbol) {
        // Each symbol is removed in all its occurrences, and because the removals are independent,
        // the order of the symbols does not change the result.
        for (int i = 0; i < speSymbol.length(); i++) {
            char s = speSymbol.charAt(i);
            if (fileName.contains(String.valueOf(s))) {
                fileName = fileName.replace(String.valueOf(s), "");
            }
        }
        return new StringBuilder(fileName);
    }
}
