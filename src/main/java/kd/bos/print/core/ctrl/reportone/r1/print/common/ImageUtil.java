/*
 * Turns image sources into bytes, and bytes into AWT images for printing. getImageByUrl decodes
 * data URIs inline; otherwise it asks the attachment service, then tries a direct download.
 * makeImage decodes with ImageIO first and falls back to ImageIcon. calcImageSize fits an image to
 * a box width, keeping its aspect ratio.
 */
package kd.bos.print.core.ctrl.reportone.r1.print.common;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteService;

/**
 * 图片工具：字节转图片、按地址取图片
 */
public class ImageUtil {

	private static final Log log = LogFactory.getLog(ImageUtil.class);

	/**
	 * @return 已完全装载的图片，字节为空或无法解析时返回 null
	 */
	public static Image makeImage(byte[] bytes) {
		if (bytes == null || bytes.length == 0)
			return null;
		try {
			// ImageIO returns null for a format it has no reader for, which falls through to the
			// ImageIcon path.
			Image img = ImageIO.read(new ByteArrayInputStream(bytes));
			if (img != null)
				return img;
		} catch (Exception e) {
			log.warn("ImageIO 解析图片失败，改用 Toolkit：" + e.getMessage());
		}
		// ImageIcon 经 MediaTracker 等待装载完成
		Image img = new ImageIcon(bytes).getImage();
		// A width of 0 or -1 means the toolkit could not load the image, so null is returned.
		return img.getWidth(null) > 0 ? img : null;
	}

	/**
	 * 取图片字节：data URI 直接解码，其余先经附件服务，取不到时按 http/file 地址下载
	 */
	public static byte[] getImageByUrl(String url) {
		if (url == null || url.trim().isEmpty())
			return null;
		url = url.trim();
		if (url.startsWith("data:")) {
			int comma = url.indexOf(',');
			// Everything after the first comma is decoded. The MIME decoder ignores characters
			// outside the Base64 alphabet, such as line breaks. The media type and the ;base64
			// marker are not checked.
			return comma < 0 ? null : Base64.getMimeDecoder().decode(url.substring(comma + 1));
		}
		byte[] bytes = null;
		try {
			bytes = ExecuteService.getAttachService().getImage(url);
		} catch (Exception e) {
			log.warn("附件服务取图片失败：" + url + " " + e.getMessage());
		}
		// Downloads directly only when the service returned nothing, and only for http, https or
		// file URLs, matched without regard to case.
		if (bytes == null && url.matches("(?i)(https?|file):.*")) {
			try (InputStream is = new URL(url).openStream()) {
				bytes = is.readAllBytes();
			} catch (Exception e) {
				log.warn("下载图片失败：" + url + " " + e.getMessage());
			}
		}
		return bytes;
	}

	/**
	 * 自适应高度的图片：宽取框宽，高按图片宽高比
	 *
	 * @return {宽, 高}
	 */
	public static Number[] calcImageSize(int imgW, int imgH, int boxW, int boxH) {
		if (imgW <= 0 || imgH <= 0)
			return new Number[] { boxW, boxH };
		// Height is boxW * imgH / imgW, rounded. For example, a 400x300 image in a 200-wide box
		// gives {200, 150}. boxH is used only when the image size is unknown.
		return new Number[] { boxW, Math.round((double) boxW * imgH / imgW) };
	}
}
