/*
 * Draws an Image object inside a cell. draw installs the given Graphics on the inner ImageRender,
 * scales the image according to mode or the style's shrink flag, narrows the clip to the cell,
 * offsets the image by the style's alignment, delegates the paint, and then restores the old clip.
 * The class extends Component so that it can serve as the MediaTracker component that blocks until
 * a scaled image has loaded, which makes its width and height known before positioning.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;

import javax.swing.SwingUtilities;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;

/**
 * <p>Title: ctrl</p>
 * <p>Description: 此类负责绘制单元格的图片</p>
 */
@SuppressWarnings({"serial", "restriction"})
public class CellImageRender extends Component implements IBasicRender {
	
	private static final long serialVersionUID = -6867230885394553415L;
	/**
	 * 单元格中的图片尺寸不变。
	 */
	public static final short MODE_HOLD_SINGLE=0;
	/**
	 * 单元格中的图片随单元格尺寸变化。
	 */
	public static final short MODE_FIT=1;
	/**
	 * 单元格中的图片不随单元格尺寸变化。超过图片大小的部分不显示。
	 */
	public static final short MODE_HOLD_MULTI=2;
	/**
	 * 单元格中的图片在图片尺寸等比例绽放后，使长边适应单元格长度，另一边则等比例缩放。
	 */
	public static final short MODE_FIT_FIX=3;
	// Holds the Graphics2D and image observer; every paint and size query in this class goes
	// through it.
	protected ImageRender render=null;
	
	/**
	 * 图片的绘制模式，默认的是单张原尺寸绘制。
	 */
	protected short mode = MODE_HOLD_SINGLE;
	
	private static final Log log= LogFactory.getLog(CellImageRender.class);
	
	/**
	 * 生成 CellImageRender 使用默认的无参数构造函数。
	 */
	public CellImageRender(){
		super();
		render=new ImageRender();
	}
	
	/**
	 * 生成 CellImageRender。
	 * 
	 * @param g2d
	 *            (Graphics2D )绘图用屏幕或者搞笑绘笔。
	 */
	public CellImageRender(Graphics2D g2d) {
		this();
		setGraphics2D(g2d);
	}

	/**
	 * 生成 CellImageRender。
	 * 
	 * @param g2d
	 *            (Graphics2D )绘图用屏幕或者搞笑绘笔。
	 * @param mode
	 *            （int）绘制模式。
	 */
	public CellImageRender(Graphics2D g2d, short mode) {
		this(g2d);
		this.mode = mode;
	}
	
	/**
	 * 获得绘图用屏幕或者搞笑绘笔。
	 * 
	 * @return Graphics2D 绘图用屏幕或者搞笑绘笔。
	 */
	public Graphics2D getGraphics2D() {
		return render.getGraphics2D();
	}

	/**
	 * 设置绘图用屏幕或者搞笑绘笔。
	 * 
	 * @param g2d
	 *            (Graphics2D )绘图用屏幕或者搞笑绘笔。
	 */
	public void setGraphics2D(Graphics2D g2d) {
		render.setGraphics2D(g2d);
	}

	public void draw(Graphics g, Shape clip, Object object, Style cellStyle){
		// A null object draws nothing; any non-null object that is not an Image fails the cast
		// below with ClassCastException.
		if(object==null)return;
		//获取单元格的实际显示矩形
	    Rectangle rect = clip.getBounds();
	    Image image = (Image)object;
	    //先将处理过的图片作为参数在后面进行渲染
	    setGraphics2D((Graphics2D)g);
	    image = scaleImage(image, rect, cellStyle);
	    //裁剪区域取原裁剪区域与单元格区域的交集
        Rectangle saveClip = getGraphics2D().getClipBounds();
        if(clip instanceof Rectangle && saveClip != null){
        	Rectangle theClip = (Rectangle)clip;
        	Rectangle resultClip = SwingUtilities.computeIntersection(saveClip.x, saveClip.y, saveClip.width, saveClip.height, theClip);
        	getGraphics2D().setClip(resultClip);
        }else{
        	// Used when the cell shape is not a Rectangle or the graphics has no clip yet; the
        	// cell shape alone becomes the clip.
        	getGraphics2D().setClip(clip);
        }
	    drawCommon(image,rect,cellStyle);
	    // Restoring the clip keeps later drawing from being limited to this cell.
	    getGraphics2D().setClip(saveClip);
	}
	
	private Image scaleImage(Image image, java.awt.Rectangle cellRect, Style cellStyle) {
		// MODE_FIT, or a style with shrink text, stretches the image to the cell's exact size and
		// ignores the aspect ratio.
		if(mode==MODE_FIT||cellStyle.isShrinkText()) {
			image=image.getScaledInstance((int)cellRect.getWidth(), (int)cellRect.getHeight(),Image.SCALE_DEFAULT);
			waitForImage(this,image);
		}
		// Divides both sides by the larger ratio so that the image fits within the cell on both
		// axes; a 200x100 image in a 100x100 cell gives xRate 2 and yRate 1, so rate 2 and a
		// 100x50 result.
		if(mode==MODE_FIT_FIX){
			int imageWidth=image.getWidth(getImgObserver());
			int imageHeight=image.getHeight(getImgObserver());
			double xRate=((double)imageWidth)/cellRect.width;
			double yRate=((double)imageHeight)/cellRect.height;
			double rate = (xRate > yRate ? xRate : yRate);
			// When both ratios are equal, this branch is taken and both sides scale by the same
			// rate either way.
			if( rate == xRate ){
				imageWidth = cellRect.width;
				imageHeight =(int) (imageHeight / rate);
			}
			else{
				imageWidth = (int) (imageWidth / rate);
				imageHeight = cellRect.height;
			}
			image= image.getScaledInstance(imageWidth, imageHeight, Image.SCALE_DEFAULT);
			waitForImage(this,image);
		}
		return image;
	}

    // Blocks until the scaled image is fully loaded. On interrupt it logs, sets the thread's
    // interrupt flag again, and lets drawing go on.
    private void waitForImage(Component comp, Image image) {
        try {
        	MediaTracker tracker = new MediaTracker(comp);
        	tracker.addImage(image, 0);
        	tracker.waitForID(0);
        } catch (InterruptedException err) {
        	log.error(err);
        	Thread.currentThread().interrupt();
        }
    }
	
	private void drawCommon(Image image, Rectangle cellRect, Style cellStyle) {
		Point pos=caculatePos(image,cellRect,cellStyle);
		render.draw(pos, image);
	}

	// Starts at the cell's top-left corner. Centre, right, middle and bottom offsets apply only
	// when the image fits that axis, so a larger image stays pinned to the left or top edge and is
	// cut by the clip. For example, a 40-wide image centred in a 100-wide cell moves right by 30.
	private Point caculatePos(Image image, Rectangle cellRect, Style cellStyle) {
		Point pos = cellRect.getLocation();
		if(image!=null){
			int imageWidth=image.getWidth(getImgObserver());
			int imageHeight=image.getHeight(getImgObserver());
			if(cellStyle.getHorizontalAlign().equals(Styles.HorizontalAlignment.CENTER)){
				if(imageWidth<=cellRect.width){
					pos.x+=(cellRect.width-imageWidth)/2;
				}
			}else if(cellStyle.getHorizontalAlign().equals(Styles.HorizontalAlignment.RIGHT)){
				if(imageWidth<=cellRect.width){
					pos.x+=cellRect.width-imageWidth;
				}
			}
			if(cellStyle.getVerticalAlign().equals(Styles.VerticalAlignment.MIDDLE)){
				if(imageHeight<=cellRect.height){
					pos.y+=(cellRect.height-imageHeight)/2;
				}
			}else if(cellStyle.getVerticalAlign().equals(Styles.VerticalAlignment.BOTTOM)){
				if(imageHeight<=cellRect.height){
					pos.y+=cellRect.height-imageHeight;
				}
			}
		}
		return pos;
	}

	/**
	 * 计算图片的旋转中心，图片的旋转中心是图片平面的中点。
	 * 
	 * @param image
	 *            （Image）图片。
	 * @param pos
	 *            （Point）画图位置。
	 * @return Point 图片的旋转中心。
	 */
	protected Point caculateRotateCenter(Image image, Point pos) {
		// Uses integer halves of the image size; a null image yields pos itself.
		Point center = new Point();
		center.x=pos.x+(image==null?0:image.getWidth(getImgObserver())/2);
		center.y=pos.y+(image==null?0:image.getHeight(getImgObserver())/2);
		return center;
	}

	public void setImgOvserver(ImageObserver imgOvserver) {
		render.setImgOvserver(imgOvserver);
	}

	public ImageObserver getImgObserver() {
		return render.getImgObserver();
	}

	/**
	 * 获取绘图方式。
	 * @return short 绘图方式。
	 */
	public short getMode() {
		return mode;
	}

	/**
	 * 设置绘图方式。若传入参数非法则会抛出 IllegalArgumentException 异常。
	 * @param mode 绘图方式。
	 */
	public void setMode(short mode) {
		// Accepts only 0 to 3 (MODE_HOLD_SINGLE through MODE_FIT_FIX); any other value throws with
		// a localized message.
		if(mode>=MODE_HOLD_SINGLE&&mode<=MODE_FIT_FIX){
			this.mode = mode;
		}else
			throw new IllegalArgumentException(String.format(ResManager.loadKDString("错误的单元格绘图模式参数：%s。", "CellImageRender_0", "bos-print-core", new Object[0]), mode));
	}
}
