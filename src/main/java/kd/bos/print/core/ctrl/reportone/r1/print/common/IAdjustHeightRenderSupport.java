/*
 * Lets a print element say whether adjust-height rendering applies. The line-wrap rule defaults to
 * 0.
 */
package kd.bos.print.core.ctrl.reportone.r1.print.common;

@FunctionalInterface
public interface IAdjustHeightRenderSupport {

	boolean isUseAdjustHeightRender();
	
	default int getLineWrapRule() {
        return 0;
    }
}
