/*
 * Forwards unit-test hook events from a plugin list to the plugins that extend
 * AbstractPrintUnitTestPlugin, skipping all others.
 */
package kd.bos.print.core.unitest;

import com.lowagie.text.Image;

import java.util.List;

import kd.bos.print.core.execute.render.painter.APaperPainter;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.plugin.IPrintPlugin;

/**
 * 单元测试插件代理类
 *
 */
public class PrintUntiTestPluginProxy {
    public enum Method {
        BeforeDrawPage,
        BeforePaintImg
    }

    /**
     * params must match the event: BeforeDrawPage takes an APaperPainter, and only the first
     * matching plugin gets it because the method returns right after. BeforePaintImg takes a
     * widget, an Image and four Float values for width, height, x and y, passed to every matching
     * plugin; a wrong type throws ClassCastException and a null Float throws NullPointerException.
     */
    public static void fireUnittestPlugin(List<IPrintPlugin> plugIns,Method method,Object... params){
        for(IPrintPlugin plugin:plugIns){
            if(!(plugin instanceof AbstractPrintUnitTestPlugin)){
                continue;
            }
            AbstractPrintUnitTestPlugin unitTestPlugin = (AbstractPrintUnitTestPlugin)plugin;
            if(method == Method.BeforeDrawPage){
                APaperPainter paperPainter = (APaperPainter)params[0];
                unitTestPlugin.beforeDrawPage(paperPainter);
                return;
            }
            if(method == Method.BeforePaintImg){
                unitTestPlugin.beforePaintImage((AbstractPrintWidget) params[0], (Image) params[1], (Float) params[2],(Float) params[3],(Float) params[4],(Float) params[5]);
            }
        }
    }
}
