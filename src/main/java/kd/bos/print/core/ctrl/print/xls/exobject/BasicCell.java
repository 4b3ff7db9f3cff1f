/*
 * Holds one exported element: its value, POI cell style, grid bounds x1 to x2 by y1 to y2 (end
 * exclusive), size, layer and a type code. Cells sort by layer, and takenLand lists each grid
 * point a cell covers, so a caller can mark those points as filled.
 */
package kd.bos.print.core.ctrl.print.xls.exobject;

import java.awt.Image;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellStyle;

public class BasicCell implements IExObject, Comparable {
	private Object _value;

	private CellStyle _style;

	private int[] _imgStyle;

	private int _x1, _x2, _y1, _y2;

	private String _Id;

	private float _width, _height;

	// 画布缩放模式
	private int _scaleModel;

	public boolean isValid() {
		// A cell must span at least one unit in both directions; equal or reversed bounds mean it
		// covers no point.
		if (_x2 > _x1 && _y2 > _y1) {
			return true;
		} else {
			return false;
		}
	}

	public void setScaleModel(int model) {
		_scaleModel = model;
	}

	public int getScaleModel() {
		return _scaleModel;
	}

	public float getWidth() {
		return this._width;
	}

	public void setWidth(float width) {
		this._width = width;
	}

	public float getHeight() {
		return this._height;
	}

	public void setHeight(float height) {
		this._height = height;
	}

	private int _layer;
	
	private int _type;
	
	private Map config;

	public BasicCell(String Id) {
		this._Id = Id;
		// New cells start as text; setType must mark a cell as an image before getImage will
		// return its value.
		_type = TYPE_TEXT;
	}

	/**
	 * @return the _x1
	 */
	public int getX1() {
		return _x1;
	}

	/**
	 * @param x1
	 *            the _x1 to set
	 */
	public void setX1(int x1) {
		this._x1 = x1;
	}

	/**
	 * @return the _x2
	 */
	public int getX2() {
		return _x2;
	}

	/**
	 * @param x2
	 *            the _x2 to set
	 */
	public void setX2(int x2) {
		this._x2 = x2;
	}

	/**
	 * @return the _y1
	 */
	public int getY1() {
		return _y1;
	}

	/**
	 * @param y1
	 *            the _y1 to set
	 */
	public void setY1(int y1) {
		this._y1 = y1;
	}

	/**
	 * @return the _y2
	 */
	public int getY2() {
		return _y2;
	}

	/**
	 * @param y2
	 *            the _y2 to set
	 */
	public void setY2(int y2) {
		this._y2 = y2;
	}

	/**
	 * @param value
	 *            the _value to set
	 */
	public void setValue(Object value) {
		this._value = value;
	}

	/**
	 * @param style
	 *            the _style to set
	 */
	public void setStyle(CellStyle style) {
		this._style = style;
	}

	/**
	 * @param layer
	 *            the _layer to set
	 */
	public void setLayer(int layer) {
		
		this._layer = layer;
	}

	public CellStyle getStyle() {
		return this._style;
	}

	public void setType(int type) {
		_type = type;
	}

	public int getType() {
		return this._type;
	}
	public String getText() {
		if(_value != null){
			return _value.toString();
		}else{
			return "";
		}
	}
	public Image getImage(){
		// Only image-typed cells cast the value; any other type gives null, even when the value is
		// an Image.
		if(_type == TYPE_IMG){
			return (Image)_value;
		}
		return null;
	}
	/**
	 * @return the _value
	 */
	public Object getValue() {
		return this._value;
	}

	public boolean isMerge() {
		// True only for a cell spanning exactly one unit each way, e.g. x1=2, x2=3, y1=5, y2=6;
		// such a cell reports just its anchor location.
		if (_x2 - _x1 == 1 && _y2 - _y1 == 1) {
			return true;
		}
		return false;
	}

	public int[] takenLand() {
		if (isMerge()) {
			return getLocation();
		} else {
			// Flat array of (x, y) pairs, two ints per covered point, x in the outer loop; e.g. x
			// 1..3, y 0..2 gives four points, [1,0, 1,1, 2,0, 2,1].
			int[] returnArr = new int[((_x2 - _x1) * (_y2 - _y1)) * 2];
			for (int i = 0; i < _x2 - _x1; i++) {
				for (int j = 0; j < _y2 - _y1; j++) {
					int index = (i * (_y2 - _y1) + j) * 2;
					returnArr[index] = _x1 + i;
					returnArr[index + 1] = _y1 + j;
				}
			}
			return returnArr;
		}
	}

	public int[] getLocation() {
		int[] result = new int[] { _x1, _y1 };
		return result;
	}

	public int getLayer() {
		return this._layer;
	}

	public int compareTo(Object obj) {

		// Orders ascending by layer; the argument must be an IExObject or the cast fails.
		return this._layer - ((IExObject) obj).getLayer();
	}
	public String toString(){
		return "location: ("+getX1()+","+getY1()+","+getX2()+","+getY2()+")value: " + getText();
	}
	public String getId() {
		return _Id;
	}

	/**
	 * Type codes kept in _type; within this class only TYPE_IMG changes behaviour.
	 */
	public static final int TYPE_TEXT = 0;

	public static final int TYPE_IMG = 1;
	
	public static final int TYPE_IMGCON = 2;

	public static final int TYPE_CONTAINER = 3;
	
	public static final int TYPE_BARCODE = 4;
	
	public static final int TYPE_VAR_TEXT = 5;
	
	public static final int TYPE_LINE = 6;
	public int[] getImgStyle() {
		return _imgStyle;
	}

	public void setImgStyle(int[] style) {
		_imgStyle = style;
	}

	public Map getConfig() {
		return config;
	}

	public void setConfig(Map config) {
		this.config = config;
	}
}
