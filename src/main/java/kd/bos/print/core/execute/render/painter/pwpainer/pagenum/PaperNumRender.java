/*
 * Stamps page-number text onto already generated PDF attachments and stores each result through
 * the attachment service, replacing the attachment detail's file path with the stored one. render
 * either handles attachments one after another on the calling thread or spreads them over two
 * pooled tasks, and each attachment goes through renderAttach. That method saves the file
 * unchanged, or, when the page-number record holds items for the attachment's sequence, draws them
 * with PdfStamper. Each drawn text comes from copy() of the configured widget's text, with its
 * bound expression resolved to real page numbers, and is painted through the painter factory.
 */
package kd.bos.print.core.execute.render.painter.pwpainer.pagenum;

import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.ctrl.common.KDToolkit;
import kd.bos.print.core.ctrl.kdf.util.style.StyleUtil;
import kd.bos.print.core.ctrl.print.io.PrintFontMapper;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.ExecuteLife;
import kd.bos.print.core.execute.PrintJobPool;
import kd.bos.print.core.execute.render.painter.IPainter;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.render.painter.PainterFactory;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.core.utils.PrintConst;
import kd.bos.session.SystemPropertyUtils;

/**
 * 页码生成器（在pdf中显示）
 */
public class PaperNumRender{
	private static Log log = LogFactory.getLog(PaperNumRender.class);
	/**
	 * Holds page-number items keyed by attachment sequence and then by page index, plus the
	 * widgets those items refer to by key.
	 */
	private PageNumRecord pageNumRecord;
	/**
	 * Checked by the worker tasks so that no further attachments are rendered once execution is
	 * stopped.
	 */
	private ExecuteLife executeLife;
	// 一个pdf有多少页
	private int ontPdfPage = PrintConst.onePdfMaxPage();
	// 页码总数
	private int pageTotal = 0;
	// 试图打印对象
	private PaintPaperInfo paperInfo = null;

	public PaperNumRender(PageNumRecord pageNumRecord, int pageTotal, ExecuteLife executeLife){
		this(pageNumRecord, pageTotal, executeLife, null);
	}
	/**
	 * paperInfo may be null, as with the three-argument constructor; it is handed to each painter
	 * used for page-number text.
	 */
	public PaperNumRender(PageNumRecord pageNumRecord, int pageTotal, ExecuteLife executeLife, PaintPaperInfo paperInfo){
		this.pageNumRecord = pageNumRecord;
		this.pageTotal = pageTotal;
		this.executeLife = executeLife;
		this.paperInfo = paperInfo;
	}

	/**
	 * 页码绘制到pdf中，保存到服务器上
	 */
	public void render(PrtAttach attach){
		List<PrtAttach.AttachDetail> attachDetails = attach.getAttachDetail();
		// 附件数超过该配置值时，改用多线程生成页码
		String renderAttachNum = SystemPropertyUtils.getProptyByTenant("PRT_RENDER_ATTACH_NUM", RequestContext.get().getTenantId());
		// The threshold defaults to 1, so without the tenant property a single attachment is
		// rendered inline and two or more go to worker tasks; a non-numeric value makes parseInt
		// throw NumberFormatException.
		int num = 1;
		if(StringUtils.isNotBlank(renderAttachNum)){
			num = Integer.parseInt(renderAttachNum);
		}

		if(attachDetails.size() <= num){
			for(PrtAttach.AttachDetail detail : attachDetails){
				renderAttach(detail);
			}
		}else{
			// The queue is sized to and filled with all attachments up front, so workers only take
			// from it, and the latch counts once per attachment.
			BlockingQueue<PrtAttach.AttachDetail> blockingQueue = new LinkedBlockingQueue<>(attachDetails.size());
			blockingQueue.addAll(attachDetails);
			CountDownLatch countDownLatch = new CountDownLatch(attachDetails.size());
			AtomicBoolean isSuccess = new AtomicBoolean(true);
			StringBuffer errorBuffer = new StringBuffer();
			// Captured on the calling thread and set inside each task so the workers run with the
			// caller's execute context.
			ExecuteContext executeContext = ExecuteContext.get();
			// Submits exactly two tasks that drain the shared queue concurrently.
			for(int thread = 2; thread >= 1; thread--){
				PrintJobPool.submit(() -> {
					ExecuteContext.set(executeContext);
					while(!blockingQueue.isEmpty()){
						PrtAttach.AttachDetail attachDetail = blockingQueue.poll();
						if(attachDetail == null){
							// 另一线程已取走最后一个附件
							break;
						}
						try{
							// After a stop or a first failure, remaining attachments are still
							// polled and counted down but not rendered, so the latch still reaches
							// zero.
							if(!executeLife.isStop() && isSuccess.get()){
								renderAttach(attachDetail);
							}
						}catch(Exception e){
							log.error(e);
							isSuccess.set(false);
							// StringBuffer is synchronized, so both tasks can append, each failure
							// adding its message and a semicolon.
							errorBuffer.append(e.getMessage()).append(";");
						}finally{
							countDownLatch.countDown();
						}
					}
					return true;
				});
			}
			try{
				// Blocks until every attachment has been counted down, whether rendered, skipped
				// or failed.
				countDownLatch.await();
			}catch(InterruptedException e){
				log.error(e);
				throw new PrintException("-1", e);
			}
			if(!isSuccess.get()){
				// All collected failure messages are reported together in one exception.
				throw new PrintException("-1", errorBuffer.toString());
			}
		}
	}

	/**
	 * 渲染页码到pdf中
	 *
	 * @param detail
	 */
	private void renderAttach(PrtAttach.AttachDetail detail){
		Map<Integer, Map<Integer, List<PageNumItem>>> pageNumItemMap = pageNumRecord.getPageNumItemMap();
		if(pageNumItemMap == null || pageNumRecord.getPageNumWidgetMap() == null){
			// Without any page-number items or widgets the file is only copied to the attachment
			// service.
			saveAttach(detail);
			return;
		}
		int seqB = detail.getSeq();
		// The attachment's sequence selects its page-number items; an attachment with no entry is
		// saved unchanged.
		Map<Integer, List<PageNumItem>> pageNumItems = pageNumItemMap.get(seqB);
		if(pageNumItems == null){
			saveAttach(detail);
			return;
		}
		renderPageNumSaveAttach(detail, pageNumItems);
	}

	/**
	 * 保存文件到服务器
	 *
	 * @param detail
	 */
	private void saveAttach(PrtAttach.AttachDetail detail){
		String path = detail.getFilePath();
		try(FileInputStream inputStream = new FileInputStream(path)){
			String filePath = ExecuteService.getAttachService().savePrtFile(detail.getFileName(), inputStream);
			detail.setFilePath(filePath);
		}catch(Exception e){
			throw new PrintException("-1", e);
		}
	}

	private void renderPageNumSaveAttach(PrtAttach.AttachDetail detail, Map<Integer, List<PageNumItem>> pageNumItems){
		String path = detail.getFilePath();
		int pdfIndex = detail.getSeq();
		PdfReader reader = null;
		PdfStamper stamper = null;
		// The stamped PDF is written to memory and then stored; the reader is closed in finally
		// even when stamping fails.
		try(ByteArrayOutputStream os = new ByteArrayOutputStream()){
			reader = new PdfReader(path);
			stamper = new PdfStamper(reader, os);
			for(Map.Entry<Integer, List<PageNumItem>> entry : pageNumItems.entrySet()){
				int pageIndex = entry.getKey();
				List<PageNumItem> pageNumItemList = entry.getValue();
				// Item keys are page indexes counted across all files; e.g. with 100 pages per
				// file, index 105 in the file with sequence 2 becomes 105 - 1*100 = page 5, the
				// 1-based page PdfStamper expects.
				int thisPage = pageIndex - (pdfIndex - 1) * ontPdfPage;
				PdfContentByte pdfContentByte = stamper.getOverContent(thisPage);
				if(pdfContentByte == null){
					log.info("页码获取错误，跳过页码绘制。");
					continue;
				}
				for(PageNumItem pageNumItem : pageNumItemList){
					PageNumWidget pageNumWidget = pageNumRecord.getPageNumWidgetMap().get(pageNumItem.getKey());
					if(pageNumWidget == null){
						log.info("页码获取错误，跳过页码绘制。");
						continue;
					}
					PWText oriPwText = pageNumWidget.getPwText();
					// Works on the result of copy() rather than the widget's own text, since
					// position and output text are set per item.
					PWText pwText = (PWText)oriPwText.copy();
					Rectangle rectangle = pwText.getRectangle();
					rectangle.y = pageNumItem.getrY1();
					rectangle.x = pageNumItem.getrX1();
					String outputText = pwText.getBindField();
					// An item's own current page index, when set, takes precedence over the map
					// key as the shown number; the total is always pageTotal.
					if(pageNumItem.getCurrentPageIndex() != null){
						outputText = replacePageValue(outputText, pageNumItem.getCurrentPageIndex(), pageTotal);
					}else{
						outputText = replacePageValue(outputText, pageIndex, pageTotal);
					}
					pwText.setOutputText(outputText);

					// A new Graphics2D per item is sized to the page in points and uses the print
					// font mapper; it is disposed after painting.
					Graphics2D g2d = pdfContentByte.createGraphics((float)StyleUtil.lomToPt(pageNumWidget.getPageWidth()),
							(float)StyleUtil.lomToPt(pageNumWidget.getPageHeight()), PrintFontMapper.createInstance());
					// Scales pixel units to PDF points, e.g. by 0.75 at 96 dpi, then shifts the
					// origin by the page's left and top margins in pixels so widget coordinates
					// start at the margin corner.
					g2d.scale(72.0 / KDToolkit.getCurrentDpi(), 72.0 / KDToolkit.getCurrentDpi());
					g2d.translate((float)StyleUtil.lomToPixel(pageNumWidget.getMarginLeft()),
							(float)StyleUtil.lomToPixel(pageNumWidget.getMarginTop()));
					viewPainerPaint(pwText, g2d);
					g2d.dispose();
				}
			}
			// The stamper is closed before the stream is read, because closing writes out the
			// finished PDF.
			stamper.close();
			os.flush();
			String filePath = ExecuteService.getAttachService().savePrtFile(detail.getFileName(), os.toByteArray());
			detail.setFilePath(filePath);
		}catch(Exception e){
			throw new PrintException("-1", e);
		}finally{
			if(reader != null){
				reader.close();
			}
		}
	}

	/**
	 * Paints one widget with a painter from the factory, giving it this renderer's paper info.
	 */
	private void viewPainerPaint(AbstractPrintWidget widget, Graphics2D g2d){
		IPainter painter = PainterFactory.get().getPainter(widget);
		painter.addPaintObj(widget);
		painter.setPaperInfo(paperInfo);
		painter.paint(g2d);
	}

	/**
	 * Drops the first character of the bound expression, splits the rest on '+', strips quotes and
	 * surrounding spaces from each part and replaces the two page functions; e.g.
	 * =getPageNumber()+"/"+getPageTotal() for page 3 of 10 gives 3/10. Spaces at the ends of
	 * literal parts are lost by trim, and a '+' inside a literal also splits it.
	 */
	private String replacePageValue(String totalStr, int pageNum, int totalPageNum){
		totalStr = totalStr.substring(1);
		String[] arr = totalStr.split("\\+");
		StringBuilder builder = new StringBuilder();
		for(String str : arr){
			str = str.replace("\"", "");
			str = str.trim();
			if("getPageNumber()".equals(str)){
				builder.append(pageNum);
			}else if("getPageTotal()".equals(str)){
				builder.append(totalPageNum);
			}else{
				builder.append(str);
			}
		}
		return builder.toString();
	}

}
