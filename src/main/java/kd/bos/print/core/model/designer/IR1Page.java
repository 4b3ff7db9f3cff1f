/*
 * Page contract: a report object that contains children, keeps a keyed extension property store,
 * and has a settable footer height.
 */
package kd.bos.print.core.model.designer;

import kd.bos.print.core.model.designer.common.IContainer;
import kd.bos.print.core.model.designer.common.IReportObject;

public interface IR1Page extends IReportObject,IContainer {
	void setExtendProperty(String key,Object property);
	Object getExtendProperty(String key);
	int getFooterHeight();
	void setFooterHeight(int footerHeight);
}
