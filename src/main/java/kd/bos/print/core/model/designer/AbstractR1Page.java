/*
 * Base page container whose X and Y Lom offsets are both fixed at 0. Its extension properties live
 * in a HashMap that the first get or set creates, and an unknown key yields null.
 */
package kd.bos.print.core.model.designer;

import java.util.HashMap;

import kd.bos.print.core.model.designer.common.AbstractNormalContainer;

public abstract class AbstractR1Page extends AbstractNormalContainer implements IR1Page {
	private HashMap _extProperty;
	public int getXLom() {
		return 0;
	}

	public int getYLom() {
		return 0;
	}
	
	private HashMap getExtProStore(){
		if(_extProperty==null){
			_extProperty = new HashMap();
		}
		return _extProperty;
	}
	public void setExtendProperty(String key, Object property) {
		getExtProStore().put(key, property);
	}
	public Object getExtendProperty(String key) {
		return getExtProStore().get(key);
	}

}
