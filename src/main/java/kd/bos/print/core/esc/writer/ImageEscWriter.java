/*
 * Converts an image block into bit-image command bytes. BitImageParser slices the picture into
 * horizontal bands, band encodes each band column by column, and isDot decides which pixels print.
 * getBytes yields ESC/POS output for EscPos, and getEscpBytes yields ESC/P output positioned at
 * the block's x. write sends the ESC/POS bytes straight to the EscPos stream.
 */
package kd.bos.print.core.esc.writer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import kd.bos.print.core.esc.EscPos;
import kd.bos.print.core.esc.EscPosConst;
import kd.bos.print.core.esc.model.EImage;

/**
 * 图片写出: ESC/POS 位图 (ESC * m), 定位由 EscPos 处理
 */
public class ImageEscWriter implements EscWriter<EImage>, EscPosConst
{
	private final EscPos escPos;
	
	public ImageEscWriter(EscPos escPos)
	{
		this.escPos = escPos;
	}
	
	@Override
	public void write(EImage image) throws IOException
	{
		byte[] bytes = BitImageParser.getBytes(image);
		// The bytes bypass EscPos, so the left margin EscPos set before this call stays in force.
		escPos.getOutputStream().write(bytes, 0, bytes.length);
	}
	
	/**
	 * 图片转点阵指令, 亮度低于 128 的不透明像素打点
	 */
	public static class BitImageParser
	{
		/**
		 * ESC/POS: 行距 24 点, 每条 ESC * m nL nH + 列数据 + LF, 最后恢复默认行距
		 */
		public static byte[] getBytes(EImage image)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			BufferedImage bi = image.getImage();
			if (bi == null)
			{
				// A block without an image yields no bytes, not even the line-spacing commands.
				return out.toByteArray();
			}
			// The mode sets how many pixel rows form one band and which ESC * variant is sent.
			BitImageMode mode = image.getMode() == null ? BitImageMode._24DotDoubleDensity_Default : image.getMode();
			int bits = mode.bitsForVerticalData;
			out.write(ESC);
			out.write('3');
			out.write(24);
			// Each band is one ESC * command followed by LF; a last band taller than the remaining
			// rows is padded with blank dots.
			for (int y = 0; y < bi.getHeight(); y += bits)
			{
				band(out, bi, y, bits, mode.value);
				out.write(LF);
			}
			out.write(ESC);
			out.write('2');
			return out.toByteArray();
		}
		
		/**
		 * ESC/P: 24 针 180dpi (ESC * 39), 每条先 ESC $ 定位到块的 x (1/360"), 条间 CR ESC J 24, 最后 ESC j 退回到图片顶部
		 */
		public static byte[] getEscpBytes(EImage image)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			BufferedImage bi = image.getImage();
			if (bi == null)
			{
				return out.toByteArray();
			}
			// Converts 0.1 mm to ESC/P units through 254 tenths per inch; for example, x 254
			// becomes ESCP_MOVE_UNIT.
			int x = (int)(image.getX() / 254.0D * ESCP_MOVE_UNIT);
			int back = 0;
			for (int y = 0; y < bi.getHeight(); y += 24)
			{
				if (y > 0)
				{
					out.write(CR);
					out.write(ESC);
					out.write('J');
					out.write(24);
					// back totals the paper moved so the end can return to the top. For example,
					// 100 rows give bands at 0, 24, 48, 72 and 96, four feeds of 24 and one ESC j
					// 96.
					back += 24;
				}
				out.write(ESC);
				out.write('$');
				out.write(x & 0xFF);
				out.write((x >> 8) & 0xFF);
				band(out, bi, y, 24, 39);
			}
			out.write(CR);
			// Reverse feeds are split into steps of at most 255.
			for (; back > 0; back -= 255)
			{
				out.write(ESC);
				out.write('j');
				out.write(Math.min(back, 255));
			}
			return out.toByteArray();
		}
		
		/**
		 * ESC * m nL nH, 每列 bits/8 个字节, 高位在上
		 */
		private static void band(ByteArrayOutputStream out, BufferedImage bi, int y0, int bits, int m)
		{
			int w = bi.getWidth();
			out.write(ESC);
			out.write('*');
			out.write(m);
			out.write(w & 0xFF);
			out.write((w >> 8) & 0xFF);
			for (int x = 0; x < w; x++)
			{
				// With 24 bits, each column becomes three bytes, with the top pixel in bit 7 of
				// the first byte.
				for (int k = 0; k < bits; k += 8)
				{
					int b = 0;
					for (int i = 0; i < 8; i++)
					{
						int y = y0 + k + i;
						// Rows below the image stay 0.
						if (y < bi.getHeight() && isDot(bi.getRGB(x, y)))
						{
							b |= 0x80 >> i;
						}
					}
					out.write(b);
				}
			}
		}
		
		private static boolean isDot(int argb)
		{
			// Weighted luminance from 0 to 255: grey 127 prints and 128 does not, and pixels with
			// alpha below 128 never print.
			int lum = (((argb >> 16) & 0xFF) * 299 + ((argb >> 8) & 0xFF) * 587 + (argb & 0xFF) * 114) / 1000;
			return (argb >>> 24) >= 128 && lum < 128;
		}
	}
}
