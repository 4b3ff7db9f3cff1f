package kd.bos.print.core.model.ui.component;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.SwingConstants;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.print.KDPConstant;
import kd.bos.print.core.model.ui.view.BasicPainterView;

/**
 * The painter of print preview
 * 
 */
public interface IPainter extends SwingConstants, KDPConstant {

	/**
	 * before painting,usually setting some properties
	 */
	default void beforePainting() {
	}

	/**
	 * Paint this painter
	 * 
	 * @param g
	 *            Graphics (used of painting things)
	 * @param info
	 *            painting info
	 */
	public void painting(Graphics g, PainterInfo info);

	/**
	 * Set the view that paints this painter
	 * 
	 * @param view
	 *            the painterView object
	 */
	public void setPainterView(BasicPainterView view);

	/**
	 * Get the view that paints this painter
	 * 
	 * @return a painterView object
	 */
	public BasicPainterView getPainterView();

	/**
	 * Just a style,like border,background
	 * 
	 * @param style
	 *            A object which contains information about an element
	 */
	public void setStyle(Style style);

	/*
	 * for the add/remove/update painter property/style
	 */

	/**
	 * Just a style,like border,background
	 * 
	 * @return style A object which contains information about an element
	 */
	public Style getStyle();

	public void addPainter(IPainter painter);

	public void addPainter(IPainter painter, int layer);

	public int getLayer();

	public void setLayer(int layer);

	public void removePainter(IPainter painter);

	

	public List getAllPainter();

	public void setDecorate(IDecorate decorate);

	public IDecorate getDecorate();

	/**
	 * To set the location of a paintObject
	 * 
	 * @param x
	 *            horizontal location relative to parent coordinates
	 * @param y
	 *            vertical location relative to parent coordinates
	 */
	public void setPainterLocation(float x, float y);

	/**
	 * To get the location of a paintObject
	 * 
	 * @return the location as a point
	 */
	public Point2D.Float getPainterLocation();

	/**
	 * To set the size of a paintObject
	 * 
	 * @param width
	 *            horizontal size
	 * @param height
	 *            vertical size
	 */
	public void setPainterSize(float width, float height);

	/**
	 * To get the size of a paintObject
	 * 
	 * @return a dimensionFloat object
	 */
	public Dimension2D getPainterSize();
	
	/**
	 * To set the loacation and size of a paintObject
	 * 
	 * @param x
	 *            horizontal location relative to parent coordinates
	 * @param y
	 *            vertical location relative to parent coordinates
	 * @param width
	 *            horizontal size
	 * @param height
	 *            vertical size
	 */
	public void setPainterBounds(float x,float y,float width,float height);

	/**
	 * To get the loacation and size of a paintObject
	 * 
	 * @return the bounds as a rectangle
	 */
	public Rectangle2D.Float getPainterBounds();
	
	public float getX();
	
	public float getY();
	
	public float getWidth();
	
	public float getHeight();


	/**
	 * To set the location and size of a painter object
	 * @param rect
	 */
	public void setPainterBounds(Rectangle2D.Float rect);

	/**
	 * Just sacle factor,default is 1
	 * @return scale factor to this component
	 */
	public float getPainterExtend();
	/**
	 * set the scale factor
	 * @param extend default is 1
	 */
	public void setPainterExtend(float extend);

	/**
	 * @param key key of painter object
	 */
	public void setPainterKey(String key);

	public String getPainterKey();

	public void setBackGround(Color color);

	public Color getBackGround();

	public PainterInfo getPainterInfo();

	public void setPainterInfo(PainterInfo printPainterInfo);

	public void setRender(IRender render);

	/**
	 * @return IRender
	 */
	public IRender getRender();

	public IPainter getParent();

	public void setParent(IPainter painter);


	public <IXmlTranslate> IXmlTranslate createXmlTrans();
	
	public void setUserObject(Object o);

	public Object getUserObject();
	
	public void setBlackWhite(boolean isBlackwhite);
	public boolean isBlackWhite();

	public void setId(String id);
	public String getId();
	
}
