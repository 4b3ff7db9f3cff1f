package kd.bos.print.example;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.esc.EscPos;
import kd.bos.print.core.esc.convert.PWPageEscConvert;
import kd.bos.print.core.esc.convert.escp.PWPageEscpConvert;
import kd.bos.print.core.esc.writer.escp.PageEscpWriter;
import kd.bos.print.core.execute.ExecuteLife;
import kd.bos.print.core.execute.RuntimeModel;
import kd.bos.print.core.execute.compute.ImagePageCompute;
import kd.bos.print.core.execute.compute.PrintPageCompute;
import kd.bos.print.core.execute.qrender.ClientCaptain;
import kd.bos.print.core.execute.qrender.ClientTotalPageCaptain;
import kd.bos.print.core.execute.render.ImageRenderCaptain;
import kd.bos.print.core.execute.render.RenderCaptain;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.render.painter.pwpainer.image.ImagePaperPainter;
import kd.bos.print.core.execute.utils.PrtFileNameUtil;
import kd.bos.print.core.label.cpcl.CpclUtils;

/**
 * The parts of the platform's print service that no class of the engine plays: the computes and captains a host
 * writes for one file per bill, the client preview, and the ESC/POS, ESC/P and CPCL printers.
 */
final class ExampleComputes {
    private ExampleComputes() {
    }

    /** PDF with one file per bill: each bill after the first starts a new file, named by the model's file-name rule. */
    static class FilePerBill extends PrintPageCompute {
        private int bills;

        FilePerBill(List<RuntimeModel> models) {
            super(models);
        }

        @Override
        protected void beforeExecuteOne(RuntimeModel model, PaintPaperInfo paperInfo) {
            super.beforeExecuteOne(model, paperInfo);
            if (bills++ > 0) {
                renderCaptain.resetWithFileNameCustom();
            }
            paperInfo.setTplName(PrtFileNameUtil.parseFieldAndString(model.getFileName(), executeHelper.getDataHelper(),
                    model.getFormId(), false));
        }
    }

    /** Client preview: the client captain gets each bill's pages and sends them in batches. */
    static class Preview extends PrintPageCompute {
        Preview(List<RuntimeModel> models) {
            super(models);
        }

        @Override
        protected RenderCaptain createPainterCaptain() {
            return new ClientCaptain(executeLife);
        }

        @Override
        protected void afterExecuteOne(RuntimeModel model, PaintPaperInfo paperInfo, boolean isLastOne) throws Exception {
            super.afterExecuteOne(model, paperInfo, isLastOne);
            ((ClientCaptain) renderCaptain).finishOne(isLastOne);
        }
    }

    /** Client preview with the page total over all bills: the captain fills it in when the task ends. */
    static class TotalPreview extends Preview {
        TotalPreview(List<RuntimeModel> models) {
            super(models);
        }

        @Override
        protected RenderCaptain createPainterCaptain() {
            return new ClientTotalPageCaptain(executeLife);
        }

        @Override
        protected void handDelayVar() {
        }
    }

    /** Pages for a printer: each image painter goes to the converter of the job (the task's export type). */
    static class Printer extends ImagePageCompute {
        Printer(List<RuntimeModel> models) {
            super(models);
        }

        @Override
        protected RenderCaptain createPainterCaptain() {
            return new PrinterCaptain(executeLife);
        }
    }

    static class PrinterCaptain extends ImageRenderCaptain {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final CpclUtils cpcl = new CpclUtils();

        PrinterCaptain(ExecuteLife executeLife) {
            super(executeLife);
        }

        @Override
        public void put(ImagePaperPainter paper) {
            try {
                switch (ExecuteContext.get().getExpType()) {
                    case "escpos":
                        new EscPos(bytes).write(new PWPageEscConvert().convert(paper));
                        break;
                    case "escp":
                        new PageEscpWriter(new EscPos(bytes)).write(new PWPageEscpConvert().convert(paper));
                        break;
                    default:
                        cpcl.addPage(paper);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /** Writes what the printer would receive into the attachments (the output folder). */
        @Override
        public void endWork() {
            String type = ExecuteContext.get().getExpType();
            byte[] out = "cpcl".equals(type) ? cpcl.getBuilder().toBytes() : bytes.toByteArray();
            ExecuteService.getAttachService().savePrtFile(ExampleData.FORM_ID + "." + type, out);
        }
    }
}
