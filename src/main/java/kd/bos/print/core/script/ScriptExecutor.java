/*
 * Expands a print text expression, such as a page-number label, into its output string. execute
 * splits the script on every "+", rewrites a five-part page-number and page-total pattern with
 * localized labels, then classifies each trimmed part with FORMULA_TYPE.from and appends its
 * value: quoted literals via handString, method calls via runMethod and findMethod, and anything
 * else as its own text.
 */
package kd.bos.print.core.script;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ScriptExecutor {
    private static Log log = LogFactory.getLog(ScriptExecutor.class);
    private ScriptSystemFun scriptSystemFun = new ScriptSystemFun();
    public ScriptExecutor() {
    }

    /**
     * 执行解析代码段
     */
    public String execute(String script, Object target) {
        String[] parts = script.split("\\+");
        if (parts.length==5&&parts[1]!=null&&parts[2]!=null&&parts[3]!=null){
            String pageNumFormula = parts[1].trim();
            String pageNumType = parts[2].trim();
            String pageTotalFormula = parts[3].trim();
            if (("getPageNumber()".equals(pageNumFormula))&&("getPageTotal()".equals(pageTotalFormula))){
                // With a "/" separator, as in a script of the form
                // "x"+getPageNumber()+"/"+getPageTotal()+"y", parts 0 and 4 become localized
                // labels; being unquoted, they later count as UNKNOW_FORMULA and are appended as
                // is.
                if (pageNumType.contains("/")){
                    parts[0]= ResManager.loadKDString("第", "SystemDsBuilder_11", "bos-print-business");
                    parts[4]= ResManager.loadKDString("页", "SystemDsBuilder_12", "bos-print-business");
                }else if (pageNumType.contains("，")){
                    parts[0]= ResManager.loadKDString("第", "SystemDsBuilder_11", "bos-print-business");
                    parts[2]=String.format("%1$s，%2$s",ResManager.loadKDString("页", "SystemDsBuilder_12", "bos-print-business")
                            ,ResManager.loadKDString("共", "SystemDsBuilder_13", "bos-print-business"));
                    parts[4]= ResManager.loadKDString("页", "SystemDsBuilder_12", "bos-print-business");
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            part = part.trim();
            ScriptExecutor.FORMULA_TYPE formulaType = ScriptExecutor.FORMULA_TYPE.from(part);
            if (formulaType == ScriptExecutor.FORMULA_TYPE.STATIC_STRING) {
                builder.append(handString(part));
            } else if (formulaType == ScriptExecutor.FORMULA_TYPE.SYS_FUN) {
                builder.append(runMethod(part, scriptSystemFun));
            }else if(formulaType == ScriptExecutor.FORMULA_TYPE.PAGE_NUMBER||formulaType == ScriptExecutor.FORMULA_TYPE.PAGE_TOTAL){
               // Page functions run on the caller's target, while other "()" calls run on the
               // shared scriptSystemFun.
               builder.append(runMethod(part,target ));
            }else if (formulaType == ScriptExecutor.FORMULA_TYPE.UNKNOW_FORMULA) {
                builder.append(part);
            }
        }

        return builder.toString();
    }

    // 解析系统变量函数
    private String runMethod(String script, Object target) {
        // Returns String.valueOf of the no-argument method's result, so a null result gives
        // "null"; a missing method or any exception, a null target included, gives back the script
        // text, with exceptions logged as warnings.
        try {
            // 反射执行
            Method method = this.findMethod(target.getClass(), script, Collections.EMPTY_LIST);
            if (method == null) {
                return script;
            }
            Object result = method.invoke(target);
            return String.valueOf(result);
        } catch (Exception e) {
            log.warn("打印获取系统字段失败：", e);
            return script;
        }
    }

    /**
     * Returns the first public method, inherited ones included, named by the text before "(" whose
     * parameter count equals params.size(); with the empty list runMethod passes, only no-argument
     * methods match.
     */
    private Method findMethod(Class<?> clazz, String methodName, List<?> params) {
        Method m = null;
        Method[] methods = clazz.getMethods();
        methodName = methodName.substring(0,methodName.indexOf("("));
        for(int i = 0; i < methods.length; ++i) {
            m = methods[i];
            if (m.getName().equals(methodName)) {
                if (params == null && m.getParameterTypes().length == 0) {
                    return m;
                }
                if(null==params){
                    continue;
                }
                Class<?>[] ptypes = m.getParameterTypes();
                if (ptypes.length != params.size()) {
                    continue;
                }
                for (int k = 0; k < params.size(); k++) {
                    if (params.get(k).getClass() != ptypes[k]) ;
                }
                return m;
            }
        }

        return null;
    }

    private static enum FORMULA_TYPE {
        PAGE_NUMBER,
        PAGE_TOTAL,
        SYS_FUN,
        STATIC_STRING,
        UNKNOW_FORMULA;

        private FORMULA_TYPE() {
        }

        /**
         * Order matters: the exact page functions are tested before the generic "()" check so they
         * are not classified as SYS_FUN.
         */
        public static ScriptExecutor.FORMULA_TYPE from(String script) {
            if ("getPageNumber()".equals(script)) {
                return PAGE_NUMBER;
            } else if ("getPageTotal()".equals(script)) {
                return PAGE_TOTAL;
            } else if (script.endsWith("()")) {
                return SYS_FUN;
            } else {
                return script.startsWith("\"") && script.endsWith("\"") ? STATIC_STRING : UNKNOW_FORMULA;
            }
        }
    }
    /**
     * Removes every double quote, interior ones included, then trims.
     */
    private String handString(String str) {
        str = str.replace("\"", "");
        str = str.trim();
        return str;
    }
}
