package kd.bos.print.example;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.plugin.AbstractPrintPlugin;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeExportEvent;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;

/**
 * A print plugin as a customer would write one (run it with --plugin=kd.bos.print.example.ExamplePlugin): it
 * names the file, changes the title and leaves out the entry rows of zero quantity.
 */
public class ExamplePlugin extends AbstractPrintPlugin {

    @Override
    public void beforeExport(BeforeExportEvent evt) {
        evt.setFileTplName("plugin-" + evt.getFileTplName());
    }

    @Override
    public void beforeOutputWidget(BeforeOutputWidgetEvent evt) {
        if ("title".equals(evt.getWidgetKey())) {
            evt.setOutputValue(new TextField("插件标题"));
        }
    }

    @Override
    public void afterLoadData(AfterLoadDataEvent evt) {
        for (DataRowSet bill : evt.getDataRowSets()) {
            List<DataRowSet> rows = bill.getCollectionField("entry").getValue();
            rows.removeIf(row -> ((BigDecimal) row.getField("qty").getValue()).signum() == 0);
        }
    }
}
