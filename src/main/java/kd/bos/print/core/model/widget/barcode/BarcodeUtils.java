/*
 * Draws a barcode into a given width and height from a map of settings. paintBarcode reads the
 * type, the text and the display flags. Data Matrix, PDF417 and QR types go straight to their own
 * painters with the raw map; every linear type fills one BarcodeContext and hands it to a helper
 * for that type. Each helper pairs a jbarcode encoder with a bar painter and a text painter in a
 * BarcodePainter, then sets the checksum flags on the shared context before painting. The context
 * must be filled in paintBarcode before a helper runs, since helpers only adjust the code, text
 * and checksum fields on top of it.
 */
package kd.bos.print.core.model.widget.barcode;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Map;

import kd.bos.print.core.model.widget.barcode.painter.AdjustBaseLineTextPainter;
import kd.bos.print.core.model.widget.barcode.painter.BarcodeContext;
import kd.bos.print.core.model.widget.barcode.painter.BarcodePainter;
import kd.bos.print.core.model.widget.barcode.painter.BaseLineTextPainter;
import kd.bos.print.core.model.widget.barcode.painter.DataMatrixPainter;
import kd.bos.print.core.model.widget.barcode.painter.EAN128Encoder;
import kd.bos.print.core.model.widget.barcode.painter.EAN128TextPainter;
import kd.bos.print.core.model.widget.barcode.painter.EAN13TextPainter;
import kd.bos.print.core.model.widget.barcode.painter.EAN8TextPainter;
import kd.bos.print.core.model.widget.barcode.painter.GraphicsForBarcode;
import kd.bos.print.core.model.widget.barcode.painter.HeightCodedPainter;
import kd.bos.print.core.model.widget.barcode.painter.QRPainter;
import kd.bos.print.core.model.widget.barcode.painter.UPCATextPainter;
import kd.bos.print.core.model.widget.barcode.painter.UPCETextPainter;
import kd.bos.print.core.model.widget.barcode.painter.WideRatioPainter;
import kd.bos.print.core.model.widget.barcode.painter.WidthCodedPainter;

import org.apache.commons.lang3.StringUtils;
import org.jbarcode.encode.CodabarEncoder;
import org.jbarcode.encode.Code11Encoder;
import org.jbarcode.encode.Code128Encoder;
import org.jbarcode.encode.Code39Encoder;
import org.jbarcode.encode.Code39ExtEncoder;
import org.jbarcode.encode.Code93Encoder;
import org.jbarcode.encode.Code93ExtEncoder;
import org.jbarcode.encode.EAN13Encoder;
import org.jbarcode.encode.EAN8Encoder;
import org.jbarcode.encode.Interleaved2of5Encoder;
import org.jbarcode.encode.MSIPlesseyEncoder;
import org.jbarcode.encode.PostNetEncoder;
import org.jbarcode.encode.Standard2of5Encoder;
import org.jbarcode.encode.UPCAEncoder;
import org.jbarcode.encode.UPCEEncoder;

/**
 * 条形码绘制帮助类
 */
public class BarcodeUtils {
	/**
	 * Type keys are compared case-sensitively against the barcodeType setting; a value that
	 * matches none of them draws nothing.
	 */
	private static String CODE128 = "code128";
	private static String EAN128 = "ean-128";
	private static String CODE39 = "code39";
	private static String CODE11 = "code11";
	private static String CODE39EXT = "code39-ext";
	private static String CODE93 = "code93";
	private static String CODE93EXT = "code93-ext";
	private static String EAN13 = "ean-13";
	private static String EAN8 = "ean-8";
	private static String CODABAR = "codabar";
	private static String Interleaved2of5 = "itf";
	private static String MSI = "msi";
	private static String POSTNET = "postnet";
	private static String Standard2of5 = "standard2of5";
	private static String UPCA = "upc-a";
	private static String UPCE = "upc-e";
	private static String DATA_MATRIX = "DATA_MATRIX";
	private static String PDF417 = "PDF_417";
	/**
	 * Public so that other classes, such as PWBarcode.isQRCode, can test for the QR type with the
	 * same key.
	 */
	public static final String QR = "QR_CODE";

	/**
	 * 绘制条形码
	 *
	 * @param g
	 * @param w
	 * @param h
	 * @param config
	 */
	@SuppressWarnings({ "rawtypes" })
	public static void paintBarcode(Graphics g, int w, int h, Map config) {
		// Each setting is cast directly, so a key that is present must hold a value of the cast
		// type or a ClassCastException is thrown.
		String type = (String) config.get("barcodeType");
		String barcode = (String) config.get("barcode");
		Boolean autoMatch = (Boolean) config.get("autoMatch");
		Boolean isShowSample = (Boolean) config.get("showSample");
		Integer fontSize = (Integer) config.get("fontSize");
		Boolean showText = (Boolean) config.get("showText");
		// hasLineStyle defaults to false when the key is absent; reading it only under containsKey
		// keeps a missing key from reaching the unboxing in the if below.
		Boolean hasLineStyle = false;
		if (config.containsKey("hasLineStyle")) {
			hasLineStyle = (Boolean) config.get("hasLineStyle");
		}
		// A blank type falls back to Code 128. Two-dimensional types return here, before any
		// context or scaling is set up, so the settings read above reach their painters only
		// through the map passed on.
		if (StringUtils.isBlank(type)) {
			type = CODE128;
		} else if (type.equals(DATA_MATRIX) || type.equals(PDF417)) {
			DataMatrixPainter dp = new DataMatrixPainter();
			dp.paint(g, w, h, config);
			return;
		} else if (type.equals(QR)) {
			QRPainter dp = new QRPainter();
			dp.paint(g, w, h, config);
			return;
		}

		// One context is filled here and then shared by the chosen helper and its BarcodePainter.
		BarcodeContext barcodeContext = new BarcodeContext();

		GraphicsForBarcode barcodeGraphics = new GraphicsForBarcode((Graphics2D) g);
		// With a line style the barcode is shrunk to 98% and moved by half of the freed space,
		// which leaves a thin margin around it; for w = 200 and h = 50, dx = (200 - 196) / 2 = 2
		// and dy = (50 - 49) / 2 = 0.5.
		if (hasLineStyle) {
			float sacleRate = 0.98f;
			double dx = (w - w * sacleRate) / 2;
			double dy = (h - h * sacleRate) / 2;
			barcodeGraphics.scale(sacleRate, sacleRate);
			barcodeGraphics.translate(dx, dy);
		}
		// The context carries the wrapped graphics, so the scale and translate applied above
		// affect everything the helpers paint.
		barcodeContext.setGraphics(barcodeGraphics);
		barcodeContext.setBarcodeType(type);
		barcodeContext.setBarCode(barcode);
		barcodeContext.setWidth(w);
		barcodeContext.setHeight(h);
		// Null flags become false, and a null font size keeps the context's own default. showText
		// is passed on unchanged, and several helpers below overwrite it with true.
		barcodeContext.setScale(autoMatch == null ? false : autoMatch);
		barcodeContext.setShowSample(isShowSample == null ? false : isShowSample);
		barcodeContext.setFontSize(fontSize == null ? barcodeContext.getFontSize() : fontSize);
		barcodeContext.setShowText(showText);
		// The helper is chosen by exact string match; an unknown type leaves the graphics
		// untouched.
		if (type.equals(EAN8)) {
			paintEAN8(barcodeContext, config);
		} else if (type.equals(EAN13)) {
			paintEAN13(barcodeContext, config);
		} else if (type.equals(EAN128)) {
			paintEAN128(barcodeContext, config);
		} else if (type.equals(CODE128)) {
			paintCode128(barcodeContext, config);
		} else if (type.equals(CODE39)) {
			paintCode39(barcodeContext, config);
		} else if (type.equals(CODE39EXT)) {
			paintCode39Ext(barcodeContext, config);
		} else if (type.equals(CODE93)) {
			paintCode93(barcodeContext, config);
		} else if (type.equals(CODE93EXT)) {
			paintCode93Ext(barcodeContext, config);
		} else if (type.equals(CODE11)) {
			paintCode11(barcodeContext, config);
		} else if (type.equals(CODABAR)) {
			paintCodaBar(barcodeContext, config);
		} else if (type.equals(Interleaved2of5)) {
			paintInterleaved2of5(barcodeContext, config);
		} else if (type.equals(MSI)) {
			paintMSI(barcodeContext, config);
		} else if (type.equals(POSTNET)) {
			paintPOSTNET(barcodeContext, config);
		} else if (type.equals(Standard2of5)) {
			paintStandard2of5(barcodeContext, config);
		} else if (type.equals(UPCA)) {
			paintUPCA(barcodeContext, config);
		} else if (type.equals(UPCE)) {
			paintUPCE(barcodeContext, config);
		}
	}

	/**
	 * 绘制EAN8
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintEAN8(BarcodeContext barcodeContext, Map config) {
		// The code must be non-null. An input of eight characters after trimming is taken to carry
		// its check digit, which is dropped so the encoder can compute it again: "12345670"
		// becomes "1234567". Any other length is passed on as entered.
		BarcodePainter barcodePainter = new BarcodePainter(EAN8Encoder.getInstance(), new WidthCodedPainter(),
				new EAN8TextPainter());
		String barcode = barcodeContext.getBarCode();
		// 如果用户输入的是8位，则去掉校验位
		if (barcode.trim().length() == 8) {
			barcode = barcode.trim().substring(0, barcode.trim().length() - 1);
			barcodeContext.setBarCode(barcode);
		}
		// For EAN-8 the check digit is always computed and printed.
		barcodeContext.setChecksumDigits(true);
		barcodeContext.setShowChecksumDigits(true);
		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制EAN13
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintEAN13(BarcodeContext barcodeContext, Map config) {
		// With thirteen characters after trimming, the input already holds its check digit, so no
		// checksum is computed or shown; twelve characters, for example, get one computed and
		// printed. Unlike EAN-8, the untrimmed text stays in the context.
		BarcodePainter barcodePainter = new BarcodePainter(EAN13Encoder.getInstance(), new WidthCodedPainter(),
				new EAN13TextPainter());
		String barcode = barcodeContext.getBarCode();
		// 如果用户输入的是13位，则已含校验位，不再计算校验位
		if (barcode.trim().length() == 13) {
			barcodeContext.setChecksumDigits(false);
			barcodeContext.setShowChecksumDigits(false);
		} else {
			barcodeContext.setChecksumDigits(true);
			barcodeContext.setShowChecksumDigits(true);
		}
		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制EAN
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintEAN128(BarcodeContext barcodeContext, Map config) {
		// EAN-128 uses the EAN128Encoder and text painter from this package rather than
		// jbarcode's, with both checksum flags off.
		BarcodePainter barcodePainter = new BarcodePainter(EAN128Encoder.getInstance(), new WidthCodedPainter(),
				new EAN128TextPainter());
		barcodeContext.setChecksumDigits(false);
		barcodeContext.setShowChecksumDigits(false);
		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制Code128
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintCode128(BarcodeContext barcodeContext, Map config) {
		// Code 128, which is also the fallback for a blank type, is painted with checksum flags
		// off and the baseline-adjusting text painter.
		BarcodePainter barcodePainter = new BarcodePainter(Code128Encoder.getInstance(), new WidthCodedPainter(),
				new AdjustBaseLineTextPainter());

		barcodeContext.setChecksumDigits(false);
		barcodeContext.setShowChecksumDigits(false);
		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制Code39
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintCode39(BarcodeContext barcodeContext, Map config) {
		// Code 39 and Code 39 extended both use the wide-ratio bar painter with checksum flags
		// off; they differ only in the encoder and the text painter.
		BarcodePainter barcodePainter = new BarcodePainter(Code39Encoder.getInstance(), new WideRatioPainter(),
				new AdjustBaseLineTextPainter());
		barcodeContext.setChecksumDigits(false);
		barcodeContext.setShowChecksumDigits(false);
		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制Code39-ext
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintCode39Ext(BarcodeContext barcodeContext, Map config) {
		BarcodePainter barcodePainter = new BarcodePainter(Code39ExtEncoder.getInstance(), new WideRatioPainter(),
				new BaseLineTextPainter());
		barcodeContext.setChecksumDigits(false);
		barcodeContext.setShowChecksumDigits(false);
		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制Code93
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintCode93(BarcodeContext barcodeContext, Map config) {
		BarcodePainter barcodePainter = new BarcodePainter(Code93Encoder.getInstance(), new WidthCodedPainter(),
				new BaseLineTextPainter());

		// Both Code 93 variants compute a checksum but do not print it under the bars.
		barcodeContext.setChecksumDigits(true);
		barcodeContext.setShowChecksumDigits(false);
		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制Code93-ext
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintCode93Ext(BarcodeContext barcodeContext, Map config) {
		BarcodePainter barcodePainter = new BarcodePainter(Code93ExtEncoder.getInstance(), new WidthCodedPainter(),
				new AdjustBaseLineTextPainter());

		barcodeContext.setChecksumDigits(true);
		barcodeContext.setShowChecksumDigits(false);
		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制Code11
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintCode11(BarcodeContext barcodeContext, Map config) {
		BarcodePainter barcodePainter = new BarcodePainter(Code11Encoder.getInstance(), new WidthCodedPainter(),
				new BaseLineTextPainter());
		// From Code 11 onward each helper forces the text on, overriding the showText setting, and
		// computes and prints a checksum; only the encoder, the bar painter and the text painter
		// change.
		barcodeContext.setShowText(true);
		barcodeContext.setChecksumDigits(true);
		barcodeContext.setShowChecksumDigits(true);
		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制codabar
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintCodaBar(BarcodeContext barcodeContext, Map config) {
		BarcodePainter barcodePainter = new BarcodePainter(CodabarEncoder.getInstance(), new WideRatioPainter(),
				new AdjustBaseLineTextPainter());
		barcodeContext.setShowText(true);
		barcodeContext.setChecksumDigits(true);
		barcodeContext.setShowChecksumDigits(true);
		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制interleaved2of5
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintInterleaved2of5(BarcodeContext barcodeContext, Map config) {
		BarcodePainter barcodePainter = new BarcodePainter(Interleaved2of5Encoder.getInstance(), new WideRatioPainter(),
				new BaseLineTextPainter());
		barcodeContext.setShowText(true);
		barcodeContext.setChecksumDigits(true);
		barcodeContext.setShowChecksumDigits(true);
		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制standard2of5
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintStandard2of5(BarcodeContext barcodeContext, Map config) {
		BarcodePainter barcodePainter = new BarcodePainter(Standard2of5Encoder.getInstance(), new WideRatioPainter(),
				new BaseLineTextPainter());
		barcodeContext.setShowText(true);
		barcodeContext.setChecksumDigits(true);
		barcodeContext.setShowChecksumDigits(true);
		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制msi
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintMSI(BarcodeContext barcodeContext, Map config) {
		BarcodePainter barcodePainter = new BarcodePainter(MSIPlesseyEncoder.getInstance(), new WidthCodedPainter(),
				new BaseLineTextPainter());
		barcodeContext.setShowText(true);
		barcodeContext.setChecksumDigits(true);
		barcodeContext.setShowChecksumDigits(true);
		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制POSTNET
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintPOSTNET(BarcodeContext barcodeContext, Map config) {
		// POSTNET is the only type painted with the height-coded bar painter.
		BarcodePainter barcodePainter = new BarcodePainter(PostNetEncoder.getInstance(), new HeightCodedPainter(),
				new BaseLineTextPainter());
		barcodeContext.setShowText(true);
		barcodeContext.setChecksumDigits(true);
		barcodeContext.setShowChecksumDigits(true);
		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制UPCA
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintUPCA(BarcodeContext barcodeContext, Map config) {
		// UPC-A and UPC-E pair dedicated text painters with the width-coded bar painter. Unlike
		// the EAN helpers, they do not check the input length, so the checksum flags are set
		// whatever the user entered.
		BarcodePainter barcodePainter = new BarcodePainter(UPCAEncoder.getInstance(), new WidthCodedPainter(),
				new UPCATextPainter());
		barcodeContext.setShowText(true);
		barcodeContext.setChecksumDigits(true);
		barcodeContext.setShowChecksumDigits(true);

		barcodePainter.paint(barcodeContext);
	}

	/**
	 * 绘制UPCE
	 *
	 * @param barcodeContext
	 * @param config
	 */
	private static void paintUPCE(BarcodeContext barcodeContext, Map config) {
		BarcodePainter barcodePainter = new BarcodePainter(UPCEEncoder.getInstance(), new WidthCodedPainter(),
				new UPCETextPainter());
		barcodeContext.setShowText(true);
		barcodeContext.setChecksumDigits(true);
		barcodeContext.setShowChecksumDigits(true);

		barcodePainter.paint(barcodeContext);
	}

}
