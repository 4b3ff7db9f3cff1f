/*
 * Buffers XlsPaper nodes in a list and lets callers drain them in insertion order through an
 * iterator that always reads the head node and removes it. The count is kept in _size apart from
 * the list, so add, the iterator's remove and clear must be the only ways the list changes. clear
 * also closes the file handle and input stream when they are open.
 */
package kd.bos.print.core.ctrl.print.xls.output;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.print.core.ctrl.print.xls.widget.XlsPaper;

import org.apache.log4j.Logger;

/**
 * Xls模板节点容器
 */
public class XlsNodeContainer {
	private int _limit = 10;// 容器的大小
	private List _nodeCache;// 容器的内部变量
	private int _size = 0;// 容器中元素的个数
	private RandomAccessFile _file;// 文件句柄
	private Logger _log = Logger.getLogger(XlsNodeContainer.class);
	private boolean _reachLimit = false;// 是否到达容器上限的标识
	private FileInputStream _is = null;// 输入流

	/**
	 * count sets the initial list capacity and the stored limit; add does not check it, so more
	 * nodes than count can be added.
	 */
	public XlsNodeContainer(int count) {
		_limit = count;
		_nodeCache = new ArrayList(count);
	}

	public void add(XlsPaper node) {
		_nodeCache.add(node);
		_size++;
	}

	public void clear() {
		try {
			if (_file != null) {
				_file.close();
				_file = null;
			}
			if (_is != null) {
				_is.close();
			}
			_size = 0;
			_nodeCache.clear();
			_reachLimit = false;
		} catch (IOException e) {
			_log.error("XlsNodeContainer clear faild");
		}
	}

	/**
	 * 游标始终指向首个元素，需配合remove逐个取出
	 */
	public Iterator iterator() {
		return new Iterator() {
			private int _currentIndex = 0;// 当前游标

			@Override
			public boolean hasNext() {
				return (_size > 0) ? true : false;
			}

			@Override
			public Object next() {
				Object obj = null;
				obj = _nodeCache.get(_currentIndex);
				return obj;
			}

			@Override
			public void remove() {
				// Removing index 0 moves the next node to the front. Without this call, next keeps
				// returning the same node and hasNext stays true.
				_nodeCache.remove(_currentIndex);
				_size--;
			}
		};
	}

	public int size() {
		return _size;
	}
}
