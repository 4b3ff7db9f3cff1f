/*
 * main takes the job, the SQL file and the output folder as positional arguments. Each later
 * argument becomes an option: "--name=value" or a bare "--flag" stored as "true". run loads the
 * bills, fills this thread's ExecuteContext, registers the services and builds a RuntimeModel from
 * the template and plugins. It then picks a compute for the job, runs it, and has the captain end
 * its work. The context and the task's ExecuteLife are cleared in all cases before the Result is
 * returned, and main then lists the output folder and the page count of each bill.
 */
package kd.bos.print.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.watermark.WaterMark;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.execute.ExecuteLife;
import kd.bos.print.core.execute.PFileStorageType;
import kd.bos.print.core.execute.RuntimeModel;
import kd.bos.print.core.execute.compute.ImagePageCompute;
import kd.bos.print.core.execute.compute.PrintPageCompute;
import kd.bos.print.core.execute.compute.TempTotalPageCompute;
import kd.bos.print.core.execute.compute.TotalPageCompute;
import kd.bos.print.core.execute.compute.XlsPageCompute;
import kd.bos.print.core.execute.render.RenderCaptain;
import kd.bos.print.core.execute.render.painter.pwpainer.pagenum.PageNumUtil;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.service.PrtAttach;

/**
 * The start: an example host that does the part of the platform's print service and nothing more. It loads the
 * bills of an SQL file, fills the task context, registers the services, builds the template and the runtime model,
 * runs the compute of the job asked for, ends its captain and says where the output went.
 *
 * <pre>
 * PrintExample JOB BILLS.sql OUT_DIR [--pks=1,2] [--plugin=CLASS] [--script=FILE.js] [--watermark=TEXT]
 *              [--economize] [--dynamic] [--per-bill]
 * JOB: pdf | png | xlsx | total-pdf | page-count | preview | total-preview | escpos | escp | cpcl
 * </pre>
 */
public final class PrintExample {
    public static final String TEMPLATE = "demo_order_tpl";
    /**
     * Jobs not in this map (pdf, total-pdf and page-count) fall back to the "pdf" export type in
     * run.
     */
    private static final Map<String, String> EXPORT_TYPES = Map.of("png", "png", "xlsx", "xls", "preview", "clientpreview",
            "total-preview", "clientpreview", "escpos", "escpos", "escp", "escp", "cpcl", "cpcl");

    private PrintExample() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: PrintExample JOB BILLS.sql OUT_DIR [--pks=1,2] [--plugin=CLASS] [--script=FILE.js]"
                    + " [--watermark=TEXT] [--economize] [--dynamic] [--per-bill]");
            System.exit(2);
        }
        Map<String, String> options = new HashMap<>();
        for (String arg : Arrays.asList(args).subList(3, args.length)) {
            // The split limit of 2 keeps later "=" in the value, so "--watermark=a=b" gives "a=b".
            // A leading "--" is optional.
            String[] kv = arg.replaceFirst("^--", "").split("=", 2);
            options.put(kv[0], kv.length > 1 ? kv[1] : "true");
        }
        Result result = run(args[0], Paths.get(args[1]), Paths.get(args[2]), options);
        // Lists everything in the folder, including files left by earlier runs.
        try (Stream<Path> files = Files.list(Paths.get(args[2]))) {
            files.sorted().forEach(System.out::println);
        }
        // TreeMap orders the bill keys as strings, so "10" prints before "2".
        new TreeMap<>(result.pageCounts).forEach((bill, pages) -> System.out.println("bill " + bill + ": " + pages + " page(s)"));
    }

    /** What a run gave: the saved results, the client jobs and the page count of each bill. */
    public static final class Result {
        public final List<PrtAttach> attachments;
        public final Map<String, Integer> pageCounts;
        final ExampleServices services;

        Result(ExampleServices services, Map<String, Integer> pageCounts) {
            this.services = services;
            // Holds the services' own results list, not a copy of it.
            this.attachments = services.results;
            this.pageCounts = pageCounts;
        }
    }

    public static Result run(String job, Path sqlFile, Path outDir, Map<String, String> options) throws Exception {
        ExampleData.load(sqlFile);
        // A static field, so images for every later run resolve beside this SQL file until another
        // run resets it.
        ExampleServices.imageDir = sqlFile.toAbsolutePath().getParent();
        ExampleServices services = new ExampleServices(outDir);

        ExecuteContext context = new ExecuteContext();
        // Bound to this thread before anything reads ExecuteContext.get(), and unbound in the
        // outer finally.
        ExecuteContext.set(context);
        String taskId = UUID.randomUUID().toString();
        context.setTaskId(taskId);
        context.setpFileStorageType(new PFileStorageType("local", "local"));
        context.setExpType(EXPORT_TYPES.getOrDefault(job, "pdf"));
        context.setFormId(ExampleData.FORM_ID);
        context.setAppId("demo");
        context.setLang("zh_CN");
        context.setPageLimit(1000);
        context.setDpi(203);
        context.setTplKey(TEMPLATE);
        context.setTplId(TEMPLATE);
        context.setTplVer("1");
        context.setExtParam(new HashMap<>());
        // Only the total-pdf and total-preview jobs get "2".
        context.setPageNumType(job.startsWith("total-") ? "2" : "1");
        // The pdf job then asks isFileCreateBySingleBill whether to use FilePerBill.
        context.setFileCreateType(options.containsKey("per-bill") ? "2" : "1");
        boolean economize = options.containsKey("economize");
        // Both context flags follow --economize, but the template only gets vertical economizing.
        context.setHorEconomizePaper(economize);
        context.setVerEconomizePaper(economize);
        ExampleData data = new ExampleData();
        services.registerIn(context.getServiceProxy(), data);

        RuntimeModel model = new RuntimeModel(ExampleTemplate.build(false, economize, options.containsKey("dynamic")),
                new PrintPluginProxy(plugins(options)));
        model.setTplId(TEMPLATE);
        model.setTplKey(TEMPLATE);
        model.setTplVer("1");
        model.setPdfName("订单");
        // A literal prefix followed by a field reference, which FilePerBill resolves per bill
        // through PrtFileNameUtil.
        model.setFileName(new ArrayList<>(Arrays.asList("订单-", Collections.singletonMap("key", "billno"))));
        if (options.containsKey("watermark")) {
            WaterMark waterMark = new WaterMark();
            waterMark.setType("1");
            waterMark.setText(options.get("watermark"));
            waterMark.setColor("#FF0000");
            waterMark.setGlobalAlpha(30);
            waterMark.setFontSize("48px");
            model.setWaterMark(waterMark);
        }
        model.addDataSource(ExampleData.dataSource());
        // For example, "--pks=1, 2" gives [1L, 2L]. Keys are Long like those from allPks, and a
        // non-number throws NumberFormatException.
        List<Object> pks = options.containsKey("pks")
                ? Arrays.stream(options.get("pks").split(",")).map(pk -> (Object) Long.valueOf(pk.trim())).collect(Collectors.toList())
                : ExampleData.allPks();
        // An empty list comes from an empty bill table, because --pks always yields at least one
        // key or an exception.
        if (pks.isEmpty()) {
            throw new IllegalArgumentException("no bills to print in " + sqlFile);
        }
        model.setPkIds(pks);
        List<RuntimeModel> models = new ArrayList<>(Collections.singletonList(model));

        Map<String, Integer> pageCounts = new LinkedHashMap<>();
        try {
            PrintPageCompute compute;
            switch (job) {
                case "pdf":
                    compute = context.isFileCreateBySingleBill() ? new ExampleComputes.FilePerBill(models) : new PrintPageCompute(models);
                    break;
                case "png":
                    compute = new ImagePageCompute(models);
                    break;
                case "xlsx":
                    compute = new XlsPageCompute(models);
                    break;
                case "preview":
                    compute = new ExampleComputes.Preview(models);
                    break;
                case "total-preview":
                    compute = new ExampleComputes.TotalPreview(models);
                    break;
                case "escpos":
                case "escp":
                case "cpcl":
                    compute = new ExampleComputes.Printer(models);
                    break;
                case "total-pdf":
                    PageNumUtil.hasTotalWidget(models);
                    compute = new TotalPageCompute(models);
                    break;
                case "page-count":
                    // Only page-count sets this flag, alongside the TempTotalPageCompute.
                    context.setCalculateTotalPage(true);
                    compute = new TempTotalPageCompute(models);
                    break;
                default:
                    throw new IllegalArgumentException("unknown job: " + job);
            }
            // The captain is fetched before call, so finish can still run if call throws.
            RenderCaptain captain = compute.getRenderCaptain();
            try {
                compute.call();
                // endWork writes the output only after a successful call, while finish always
                // runs.
                captain.endWork();
            } finally {
                captain.finish();
            }
            // Read after the captain has finished, so pages counted during finish are included.
            pageCounts.putAll(context.getTotalPageMap());
        } finally {
            // Clears the task's life by its id and unbinds the context, so a later run on this
            // thread starts clean.
            ExecuteLife.remove(taskId);
            ExecuteContext.set(null);
        }
        return new Result(services, pageCounts);
    }

    /** A Java plugin by class name (type 0) and a script plugin (type 1) registered under the script file's name. */
    private static List<Map<String, Object>> plugins(Map<String, String> options) throws Exception {
        // A Java plugin has type 0 and its class name. A script plugin has type 1, and its source
        // is registered under its file name, which is also stored as its class name.
        List<Map<String, Object>> plugins = new ArrayList<>();
        if (options.containsKey("plugin")) {
            plugins.add(plugin(0, options.get("plugin")));
        }
        if (options.containsKey("script")) {
            Path script = Paths.get(options.get("script"));
            EntityMetadataCache.registerPluginScript(script.getFileName().toString(), Files.readString(script));
            plugins.add(plugin(1, script.getFileName().toString()));
        }
        return plugins;
    }

    private static Map<String, Object> plugin(int type, String className) {
        Map<String, Object> plugin = new HashMap<>();
        plugin.put("Enabled", Boolean.TRUE);
        plugin.put("Type", type);
        plugin.put("ClassName", className);
        return plugin;
    }
}
