/*
 * Groups cells into lists keyed by their layer, creating each list on first use; the last layer
 * and its list are cached, so consecutive cells of one layer skip the map lookup.
 */
package kd.bos.print.core.ctrl.print.xls.exobject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class APaper{
	private HashMap _children;
	
	private List _currentList;
	
	private Integer _currentLayer = -1;
	
	public void addChild(BasicCell cell){
		Integer layer = cell.getLayer();
		
		if (_currentLayer.equals(layer)) {
			_currentList.add(cell);
		} else {
			_currentList = (List)getChildren().get(layer);
			if(_currentList == null){
				_currentList = new ArrayList();
				this.getChildren().put(layer, _currentList);
			}
			_currentList.add(cell);
			_currentLayer = layer;
		}
	}
	
	/**
	 * @return the _children
	 */
	public HashMap getChildren() {
		if(_children == null){
			_children = new HashMap();
		}
		return _children;
	}
}
