/*
 * Label cell for R1 print layouts that holds state read by divide-character, currency-column and
 * adjust-height support, along with text height, line-wrap parameters, flex offsets, an anchor
 * flag and a link URL. The constructor installs ExecuteWorkFactory's AdjustHeightRender as the
 * render, while a separate flag reports whether adjust-height rendering is in use. Apart from
 * getBackGround and getDivideModel, the members are plain field accessors.
 */
package kd.bos.print.core.model.ui.component;

import java.awt.Color;

import kd.bos.print.core.ctrl.kdf.util.render.r1print.DivideModel;
import kd.bos.print.core.ctrl.kdf.util.render.r1print.ICurrencySupport;
import kd.bos.print.core.ctrl.kdf.util.render.r1print.IDivideCharacterSupport;
import kd.bos.print.core.ctrl.reportone.r1.print.common.IAdjustHeightRenderSupport;
import kd.bos.print.core.execute.ExecuteWorkFactory;
import kd.bos.print.core.execute.render.common.AdjustHeightRender;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;

public class R1PLabelCell extends LabelCell implements IDivideCharacterSupport, ICurrencySupport, IAdjustHeightRenderSupport 
{
  protected static final String SHOW_DIVIDE_LINE = "showDivideLine";
  protected static final String STYLECACHE = "r1_divideStyle";
  /**
   * -1 until setDivideCharNums is called.
   */
  private int _divideCharNums = -1;

  private DivideModel _divideModel = null;
  private boolean _isCurrencyColumn = false;
  private boolean _isAdjustHeight = false;
  
  /**
   * 0 until setTextHeight is called.
   */
  private float textHeight = 0;
  
  private LineWrapParam lineWrapParam;
  /**
   * The setter stores and the getter returns the caller's array reference, so outside changes to
   * the array show here.
   */
  private float[] flexOffset;
  private boolean anchor;
  private String linkUrl;

  public R1PLabelCell()
  {
    // By this point the PainterCell constructor has already run updateView and installed
    // LabelCell's view painter; this adds the render on top.
    AdjustHeightRender adjustHeightRender = ExecuteWorkFactory.get().getAdjustHeightRender();
    this.setRender(adjustHeightRender);
  }
  
  public float getTextHeight() {
    return this.textHeight;
  }

  public void setTextHeight(float textHeight) {
    this.textHeight = textHeight;
  }
  
  public Color getBackGround() {
    // The background colour comes from the style, and the method returns null when no style is
    // set.
    if (this.getStyle() != null)
      return this.getStyle().getBackground();
    return null;
  }

  public final int getDivideCharNums()
  {
    return this._divideCharNums;
  }

  public final void setDivideCharNums(int divideCharNums)
  {
    this._divideCharNums = divideCharNums;
  }

  public DivideModel getDivideModel()
  {
    // Created on first access, so the getter never returns null; after setDivideModel(null) the
    // next call creates a fresh model.
    if (this._divideModel == null) {
      this._divideModel = new DivideModel();
    }
    return this._divideModel;
  }

  public void setDivideModel(DivideModel model)
  {
    this._divideModel = model;
  }

  public boolean isCurrencyColumnSupport()
  {
    return this._isCurrencyColumn;
  }

  public void setCurrencyColumnSupport(boolean isSupport)
  {
    this._isCurrencyColumn = isSupport;
  }

  public boolean isUseAdjustHeightRender()
  {
    return this._isAdjustHeight;
  }

  public void setUseAdjustHeightRender(boolean isAdjustHeight)
  {
    this._isAdjustHeight = isAdjustHeight;
  }
  
  public LineWrapParam getLineWrapParam() {
    return this.lineWrapParam;
  }

  public void setLineWrapParam(LineWrapParam lineWrapParam) {
    this.lineWrapParam = lineWrapParam;
  }
  
  public float[] getFlexOffset() {
    return flexOffset;
  }

  public void setFlexOffset(float[] flexOffset) {
    this.flexOffset = flexOffset;
  }
  
  public boolean isAnchor() {
    return anchor;
  }

  public void setAnchor(boolean anchor) {
    this.anchor = anchor;
  }
  
  public String getLinkUrl() {
    return linkUrl;
  }

  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }
}
