/*
 * Lets a runner offer whole-row pagination; unless it is overridden, the factory returns a runner
 * that does not support it.
 */
package kd.bos.print.core.model.widget.runner;

import kd.bos.print.core.model.widget.runner.support.IWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.NotSupportWholeRowPageRunner;

public interface IWholeRowPaginationSupport extends IWholeRowPageRunner {

    default IWholeRowPageRunner createWholeRowPageRunner() {
        return new NotSupportWholeRowPageRunner();
    }
}
