/*
 * Keeps distinct line positions, treating positions within a tolerance as equal, with an optional
 * cap on how many it holds. Single adds merge near duplicates; the batch add checks the cap for
 * the whole batch before adding anything.
 */
package kd.bos.print.core.ctrl.print.xls.output;

import java.util.ArrayList;

import kd.bos.print.core.ctrl.print.xls.exception.OutOfSizeException;

public class LinesList extends ArrayList{

	/**
	 * Tolerance copied into each incoming Location so that indexOf compares within it.
	 */
	float _maxIngore = 1;

	int _maxSize = 0;
	
	int _rollbackOff = 0;

	private ArrayList _tempList = null;

	public LinesList() {

	}

	public LinesList(int size) {
		setMaxSize(size);
	}

	public void add(Location obj) throws OutOfSizeException {
		// 判断有没有越界
		if (_maxSize != 0 && super.size() >= _maxSize) {
			throw new OutOfSizeException("output.LinesList.beyondMaxSize "
					+ _maxSize);
		}

		obj.setMaxIngore(_maxIngore);
		float value = isIn(obj);
		if (value != -1) {
			// A near duplicate is not stored; instead the incoming object takes the stored
			// position.
			obj.setValue(value);
		} else {
			super.add(obj);
		}

	}

	public boolean add(LinesList list) throws OutOfSizeException {
		_tempList = new ArrayList();
		// Counts lines matching an existing one; each will merge rather than grow the list, so
		// each raises the allowed total by one.
		_rollbackOff = 0;
		for (int i = 0; i < list.size(); i++) {
			Location line = list.getChild(i);
			// 判断有没有越界
			if (_maxSize != 0 && super.size()+_tempList.size() >= _maxSize + _rollbackOff) {
				return false;
			}
			
			line.setMaxIngore(_maxIngore);
			float value = isIn(line);
			if (value != -1) {
				_rollbackOff++;
			}
			_tempList.add(line);
		}
		for (int i = 0; i < _tempList.size(); i++) {
			Location line = (Location)_tempList.get(i);
			add(line);
		}
		return true;
	}

	private float isIn(Location loc) {
		int index = indexOf(loc);

		float value = -1f;
		if (index != -1) {
			value = ((Location) get(index))
					.getValue();
		}
		return value;
	}

	public void setMaxIngore(float value) {
		_maxIngore = value;
	}

	public Location getChild(int index) {
		return (Location) super.get(index);
	}

	public void setMaxSize(int size) {
		_maxSize = size;
	}
}
