/*
 * Caches the screen resolution in a static field, reading it from AWT once.
 */
package kd.bos.print.core.ctrl.common;

import java.awt.Toolkit;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class KDToolkit {
    private static final Log log = LogFactory.getLog(KDToolkit.class);
    /**
     * -1 means the resolution has not been read yet.
     */
    private static int currentDpi = -1;

    public KDToolkit() {
    }

    public static int getCurrentDpi() {
        if (currentDpi == -1) {
            try {
                // The value is cached after the first successful read, so later calls do not query
                // the toolkit again.
                currentDpi = Toolkit.getDefaultToolkit().getScreenResolution();
            } catch (Throwable e) {
                // 无图形环境时使用默认分辨率
                currentDpi = 96;
            }
        }

        return currentDpi;
    }
}
