/*
 * Holds one page setup: paper name and size, orientation, margins, header and footer sizes, page
 * spacing, dynamic and economize paper flags, and background image settings. Paper width and
 * height are stored independent of orientation. getPrintablePaperSize swaps them for landscape,
 * getPrintableAreaSize then subtracts the margins, and setPrintableAreaSize reverses both steps
 * and switches the paper to Custom. The static getPaperSize resolves a paper name to a size in
 * tenths of a millimetre through a reflective call. Either economize flag masks the dynamic paper
 * flag.
 */
package kd.bos.print.core.ctrl.reportone.r1.print.common;

import java.awt.Dimension;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.exception.PrintException;

public class R1PrintInfo implements Serializable{
	public static final String PORTRAIT = "PORTRAIT";
	public static final String LANDSCAPE = "LANDSCAPE";
	/**
	 * isCustomPaper compares against this value ignoring case, so the lower-case first entry of
	 * CustomPapers matches it too.
	 */
	public static final String CustomPaper = "Custom";

	private static final String CUSTOM = "custom";
	public static final String[] CustomPapers = new String[] { CUSTOM, "KP-J101", "KP-J102", "KP-J103", "KP-J104",
			"KP-J105", "KP-J106", "KP-J107", "KP-J108", "KP-J109" };

	private static final String HEIGHT = "height";
	public static final String Key_PrintInfo = "pi";
	public static String[] getAllPaperNames() {
		return new MyMediaSizeName().getStringTable();
	}

	/**
	 * Subclassing gives access to the protected string table, and the value 0 passed to super is
	 * only needed to construct an instance.
	 */
	static class MyMediaSizeName extends MediaSizeName {
		protected MyMediaSizeName() {
			super(0);
		}

		public String[] getStringTable() {
			return super.getStringTable();
		}
	};
	/**
	 * The metadata argument is ignored, and the result is always an instance with default values.
	 */
	@Deprecated
	public static R1PrintInfo readFromMeta(Object metadata) {
	    return new R1PrintInfo();
	}
	
	public static Dimension getPaperSize(String paperName) {
		String newName = "";
		// Only B5, A3 and A4 are renamed to iso names, any other name is passed through unchanged,
		// and a null name throws NullPointerException from the switch.
		switch (paperName) {
        case "B5":
            newName = "iso-b5";
            break;
        case "A3":
            newName = "iso-a3";
            break;
        case "A4":
            newName = "iso-a4";
            break;
        default:
        	newName = paperName;
        	break;
        }
		MediaSize ms = null;
        try {
            
            // The lookup method is called statically by reflection, and any failure to find or
            // invoke it is rethrown as PrintException.
            Class clazz  = Class.forName("kd.bos.print.core.ctrl.print.util.KDPrinterUtils");
            Method method = clazz.getMethod("getMediaSizeForName",String.class);
            Object invokeVal = method.invoke(null, newName);
            ms = (MediaSize)invokeVal;
        }catch(Exception e) {
            throw new PrintException(ResManager.loadKDString("反射getMediaSizeForName失败。", "XlsExport_5", "bos-print-core", new Object[0]), e);
        }
       
		// Millimetres are cast to int before multiplying by 10, so fractions are dropped: 182.5 mm
		// becomes 1820, and 210 x 297 mm gives 2100 x 2970.
		return new Dimension(
				(int) ms.getX(MediaSize.MM) * 10,
				(int) ms.getY(MediaSize.MM) * 10);

	}

	private static final long serialVersionUID = -2302309186597731383L;
	/**
	 * The defaults form a 2100 x 2970 portrait page with margins, in the same units that
	 * getPaperSize produces.
	 */
	private String paperName = "iso-a4";
	private String orientation = PORTRAIT;// PORTRAIT , LANDSCAPE
	private int paperWidth = 2100;
	private int paperHeight = 2970;
    
	private int marginLeft = 190;
	private int marginRight = 190;
	private int marginTop = 250;
	private int marginBottom = 250;

	private int headerHeight = 150;
	private int headerMargin = 100;
	private int footerHeight = 0;
	private int footerMargin = 100;

	/**
	 * This raw value is read through isDynamicPaper, which returns false whenever either economize
	 * flag is set.
	 */
	private boolean isDynamicPaperValue; // 是否动态纸张
	private boolean isVerEconomizePaperValue; // 是否纵向节省纸张
	private boolean isHorEconomizePaperValue; // 是否横向节省纸张
	private int verPageSpace = 0; // 纵向纸张页面间隙
	private int horPageSpace = 0; // 横向纸张页面间隙
	private String pageNumType;
	private boolean haveBackgroundPicture;
	
	//背景图片
	private String bgImageUrl;
	private int bgWidth;
	private int bgHeight;
	private boolean showBgImage;

	public R1PrintInfo() {
	}

	/**
	 * Every field is copied one by one, so a new field must also be added here or copies will lose
	 * it.
	 */
	public R1PrintInfo(R1PrintInfo old) {
		this.paperName = old.paperName;
		this.orientation = old.orientation;
		this.paperWidth = old.paperWidth;
		this.paperHeight = old.paperHeight;
		this.marginLeft = old.marginLeft;
		this.marginRight = old.marginRight;
		this.marginTop = old.marginTop;
		this.marginBottom = old.marginBottom;
		this.headerHeight = old.headerHeight;
		this.headerMargin = old.headerMargin;
		this.footerHeight = old.footerHeight;
		this.footerMargin = old.footerMargin;
		this.isDynamicPaperValue = old.isDynamicPaperValue;
		this.isVerEconomizePaperValue = old.isVerEconomizePaperValue;
		this.isHorEconomizePaperValue = old.isHorEconomizePaperValue;
		this.horPageSpace = old.horPageSpace;
		this.verPageSpace = old.verPageSpace;
		this.haveBackgroundPicture = old.haveBackgroundPicture;
		this.pageNumType = old.pageNumType;
		this.bgImageUrl = old.bgImageUrl;
		this.bgWidth = old.bgWidth;
		this.bgHeight = old.bgHeight;
		this.showBgImage = old.showBgImage;
	}

	/**
	 * 返回纸张的名称
	 */
	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String name) {
		this.paperName = name;
	}

	/**
	 * 是否为自定义纸张
	 */
	public boolean isCustomPaper() {
		return StringUtil.equalsIgnoreCase(getPaperName(), CustomPaper);
	}

	/**
	 * 设置纸张的宽度
	 *
	 * @param paperWidth
	 */
	public void setPaperWidth(int paperWidth) {
		this.paperWidth = paperWidth;
	}

	/**
	 * 设置纸张的高度
	 *
	 * @param paperHeight
	 */
	public void setPaperHeight(int paperHeight) {
		this.paperHeight = paperHeight;
	}

	/**
	 * 自动设置纸张为Custom类型
	 *
	 * @param width
	 * @param height
	 */
	public void setCustomPaper(int width, int height) {
		// Width and height are stored as given and are not swapped for the current orientation.
		this.setPaperName(CustomPaper);
		this.paperWidth = width;
		this.paperHeight = height;
	}

	/**
	 * 返回打印方向，由PORTRAIT和LANDSCAPE定义
	 */
	public String getOrientation() {
		return orientation;
	}

	/**
	 * 设置打印方向，由PORTRAIT和LANDSCAPE定义
	 *
	 * @param orientation
	 */
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/**
	 * 返回纸张的宽度,毫米的十分之一,不区分打印方向
	 */
	public int getCustomWidth() {
		return paperWidth;
	}

	/**
	 * 返回纸张高度,毫米的十分之一,不区分打印方向
	 */
	public int getCustomHeight() {
		return paperHeight;
	}

    /**
     * 返回纸张尺寸
     */
    public Dimension getPaperSize() {
        return new Dimension(paperWidth, paperHeight);
    }

	/**
	 * 返回纸张尺寸，考虑到打印方向,方向由PORTRAIT和LANDSCAPE定义
	 */
	public Dimension getPrintablePaperSize() {
		Dimension paperSize = getPaperSize();

        int width, height;

		// Only the exact string LANDSCAPE swaps width and height, and any other value is treated
		// as portrait; for example, 2100 x 2970 in landscape gives 2970 x 2100.
		if (getOrientation().equals(LANDSCAPE)) {
			// 横向
			width = paperSize.height;
			height = paperSize.width;
		} else {
			// 纵向
			width = paperSize.width;
			height = paperSize.height;
		}

        // Negative sizes stored through the setters are clamped to 0 here.
        if (width < 0) {
            width = 0;
        }
        if (height < 0) {
            height = 0;
        }

        return new Dimension(width, height);
    }

    /**
     * 返回打印内容区域尺寸（即去掉了页边距）
     */
    public Dimension getPrintableAreaSize() {
        Dimension paperSize = getPrintablePaperSize();
        // Margins are applied after the orientation swap, so left and right always reduce the
        // oriented width; the defaults give 2100-190-190 = 1720 by 2970-250-250 = 2470.
        int width = paperSize.width - getMarginLeft() - getMarginRight();
        int height = paperSize.height - getMarginTop() - getMarginBottom();

        if (width < 0) {
            width = 0;
        }
        if (height < 0) {
            height = 0;
        }

        return new Dimension(width, height);
    }

    /**
     * 根据打印内容区域尺寸来设置打印信息
     * <ul>
     * <li>自动设置纸张为Custom类型，getOrientation为LANDSCAPE时按横向交换宽高</li>
     * <li>自动加上了页边距来决定纸张大小</li>
     * </ul>
     * 
     * @param pageSize
     */
    public void setPrintableAreaSize(Dimension pageSize) {
        int width, height;
        // This is the inverse of getPrintableAreaSize: with default margins in landscape, an area
        // of 2590 x 1600 gives width 1600+250+250 = 2100 and height 2590+190+190 = 2970.
        if (getOrientation().equals(LANDSCAPE)) {
            width = pageSize.height + getMarginTop() + getMarginBottom();
            height = pageSize.width + getMarginLeft() + getMarginRight();
        } else {
            width = pageSize.width + getMarginLeft() + getMarginRight();
            height = pageSize.height + getMarginTop() + getMarginBottom();
        }
		// The paper name becomes Custom even when the result matches a standard size.
		setCustomPaper(width, height);
	}

	public void setMarginLeft(int value) {
		this.marginLeft = value;
	}

	public int getMarginLeft() {
		return this.marginLeft;
	}

	public void setMarginRight(int value) {
		this.marginRight = value;
	}

	public int getMarginRight() {
		return this.marginRight;
	}

	public void setMarginTop(int value) {
		this.marginTop = value;
	}

	public int getMarginTop() {
		return this.marginTop;
	}

	public void setMarginBottom(int value) {
		this.marginBottom = value;
	}

	public int getMarginBottom() {
		return this.marginBottom;
	}

	public boolean isDynamicPaper() {
		if (isVerEconomizePaper() || isHorEconomizePaper()) {
			return false;
		}
        return this.isDynamicPaperValue;
    }

	public void setDynamicPaper(boolean value) {
		// The call is silently ignored while either economize flag is set, so the dynamic flag
		// must be set before enabling economizing or after clearing it.
		if (isVerEconomizePaper() || isHorEconomizePaper()) {
			return;
		}
		isDynamicPaperValue = value;
	}

	public int getHeaderHeight() {
		return this.headerHeight;
	}

	public void setHeaderHeight(int value) {
		this.headerHeight = value;
	}

	public int getHeaderMargin() {
		return this.headerMargin;
	}

	public void setHeaderMargin(int value) {
		this.headerMargin = value;
	}

	public int getFooterHeight() {
		return this.footerHeight;
	}

	public void setFooterHeight(int value) {
		this.footerHeight = value;
	}

	public int getFooterMargin() {
		return this.footerMargin;
	}

	public void setFooterMargin(int value) {
		this.footerMargin = value;
	}

	public boolean getHaveBackground() {
		return this.haveBackgroundPicture;
	}

	public void setHaveBackground(boolean value) {
		this.haveBackgroundPicture = value;
	}

	/**
	 * @return the isVerEconomizePaper
	 */
	public boolean isVerEconomizePaper() {
		return this.isVerEconomizePaperValue;
	}

	/**
	 * @param value
	 *            the isVerEconomizePaper to set
	 */
	public void setVerEconomizePaper(boolean value) {
		// Enabling economizing does not clear the stored dynamic flag, so that flag shows again in
		// isDynamicPaper once both economize flags are off.
		this.isVerEconomizePaperValue = value;
	}

	/**
	 * @return the isHorEconomizePaper
	 */
	public boolean isHorEconomizePaper() {
		return this.isHorEconomizePaperValue;
	}

	/**
	 * @param value
	 *            the isHorEconomizePaper to set
	 */
	public void setHorEconomizePaper(boolean value) {
		this.isHorEconomizePaperValue = value;
	}

	/**
	 * @return the horizontalPageSpace
	 */
	public int getHorPageSpace() {
		return this.horPageSpace;
	}

	/**
	 * @param value
	 *            the horizontalPageSpace to set
	 */
	public void setHorPageSpace(int value) {
		// Page spacing values are stored without any range check.
		this.horPageSpace = value;
	}

	/**
	 * @return the verticalPageSpace
	 */
	public int getVerPageSpace() {
		return this.verPageSpace;
	}

	/**
	 * @param value
	 *            the verticalPageSpace to set
	 */
	public void setVerPageSpace(int value) {
		this.verPageSpace = value;
	}

	/**
	 * @return the pageNumType
	 */
	public String getPageNumType() {
		return this.pageNumType;
	}

	/**
	 * @param pageNumType
	 *            the pageNumType to set
	 */
	public void setPageNumType(String pageNumType) {
		this.pageNumType = pageNumType;
	}

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public int getBgWidth() {
        return bgWidth;
    }

    public void setBgWidth(int bgWidth) {
        this.bgWidth = bgWidth;
    }

    public int getBgHeight() {
        return bgHeight;
    }

    public void setBgHeight(int bgHeight) {
        this.bgHeight = bgHeight;
    }

    /**
     * No method in this class links this flag to the image URL, the image size or the background
     * flag.
     */
    public boolean isShowBgImage() {
        return showBgImage;
    }

    public void setShowBgImage(boolean showBgImage) {
        this.showBgImage = showBgImage;
    }

}
