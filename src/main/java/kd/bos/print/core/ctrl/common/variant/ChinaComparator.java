/*
 * Builds a pinyin-ordered Comparator for Chinese text once and caches it in a static field.
 * getInstance reads the classpath resource /py.txt as UTF-8 into one string, compiles it as
 * RuleBasedCollator rules, and returns that same instance on later calls. A missing resource or a
 * read or rule-parse failure surfaces as a RuntimeException with a localized message.
 */
package kd.bos.print.core.ctrl.common.variant;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.RuleBasedCollator;
import java.util.Comparator;

import kd.bos.dataentity.resource.ResManager;

/**
 * 中文比较类，根据拼音比较
 */
public class ChinaComparator {

    private static int BUFFER_SIZE = 8096;
    private static Comparator _cmp = null;

    /**
     * 获得比较器，第一次从内部py.txt加载，后续使用缓存的比较器
     */
    public static Comparator getInstance() {
        // Only a successful load sets the cache, so after a failure every later call tries the
        // load again.
        if (_cmp != null) {
            return _cmp;
        }

        StringBuilder rules = new StringBuilder(102400);// 初始化足够空间的缓存
        int count = BUFFER_SIZE;
        char buffer[] = new char[BUFFER_SIZE];

        ClassLoader cl = ChinaComparator.class.getClassLoader();
        try (InputStream is = ChinaComparator.class.getResourceAsStream("/py.txt")) {
            if (is == null) {
                throw new RuntimeException(ResManager.loadKDString("未发现资源文件 com/kingdee/bos/ctrl/common/variant/py.txt",
                        "ChinaComparator_0", "bos-print-core"));
            }

            try (InputStreamReader isr = new InputStreamReader(is, "UTF-8")) {
                while (count >= 0) {
                    // read returns -1 at end of stream, which ends the loop; only the count
                    // actually read is appended, so a short final read adds no leftover buffer
                    // contents.
                    count = isr.read(buffer, 0, BUFFER_SIZE);
                    if (count < 0) {
                        break;
                    }
                    rules.append(buffer, 0, count);
                }

                // RuleBasedCollator throws ParseException on malformed rules, which the catch
                // below wraps.
                _cmp = new RuleBasedCollator(rules.toString());
            } catch (Exception e) {
                throw new RuntimeException(
                        ResManager.loadKDString("装载资源文件 com/kingdee/bos/ctrl/common/variant/py.txt", "ChinaComparator_1",
                                "bos-print-core"),
                        e);
            }

        } catch (Exception me) {
            throw new RuntimeException(
                    ResManager.loadKDString("未发现资源文件 com/kingdee/bos/ctrl/common/variant/py.txt", "ChinaComparator_0",
                            "bos-print-core"),
                    me);
        }

        return _cmp;
    }
}
