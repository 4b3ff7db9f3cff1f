/*
 * Implements the engine's font, user, attachment, formula, privacy and print-client services on
 * one object backed by the local file system. The constructor scans the font folders and links
 * each readable TrueType file into a temporary folder under the file name the engine asks for, so
 * downloadFont and getFontFilesDir both resolve there. Saved files and client jobs are written
 * into the output folder, while task results and jobs are also kept in memory lists. registerIn
 * puts this object into the task's proxy under each interface, along with the data source passed
 * in.
 */
package kd.bos.print.example;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.execute.qrender.CJob;
import kd.bos.print.core.service.IAttachmentService;
import kd.bos.print.core.service.IClientService;
import kd.bos.print.core.service.IFontService;
import kd.bos.print.core.service.IFormulaService;
import kd.bos.print.core.service.ISensitiveService;
import kd.bos.print.core.service.IUserService;
import kd.bos.print.core.service.PrintServiceProxy;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.core.service.PrtFont;

/**
 * The services the platform's print service registers, as short as the engine allows: fonts from this machine's
 * font files, a user, attachments written into the output folder, formulas, no privacy rules, and the print
 * client, whose jobs are written into the output folder as JSON.
 */
public class ExampleServices implements IFontService, IUserService, IAttachmentService, IFormulaService,
        ISensitiveService, IClientService {
    /**
     * Scanned in this order; a folder that does not exist is skipped by the isDirectory check in
     * the constructor.
     */
    private static final String[] FONT_DIRS = {"/usr/share/fonts", System.getProperty("java.home") + "/lib/fonts"};
    /** Folder of the SQL file: pictures named in the bills are read from there. */
    static Path imageDir = Paths.get(".");

    /**
     * Every saved attachment and every job JSON lands directly in this folder, with no subfolders.
     */
    private final Path outDir;
    private final List<PrtFont> fonts = new ArrayList<>();
    /** The font files, linked under the names the engine asks for (PrtFont.getFontFileName). */
    private final Path fontDir = Files.createTempDirectory("print-fonts");
    /**
     * The first readable font becomes the default; it is replaced once by a font of the preferred
     * family named in addFont, unless the current default already belongs to that family;
     * setDefaultFont can override it later.
     */
    private PrtFont defaultFont;
    /** What the engine reported: the result of each task (attachment results and client jobs). */
    final List<PrtAttach> results = new ArrayList<>();
    /**
     * The n-th job received is also written out as job-n.json.
     */
    final List<CJob> jobs = new ArrayList<>();

    public ExampleServices(Path outDir) throws IOException {
        // createDirectories returns the folder path, so outDir exists before any write and an
        // existing folder is reused.
        this.outDir = Files.createDirectories(outDir);
        // deleteOnExit removes a folder only if it is empty at exit; File.deleteOnExit runs in
        // reverse order of registration, so the links registered later are removed first.
        fontDir.toFile().deleteOnExit();
        for (String dir : FONT_DIRS) {
            if (new File(dir).isDirectory()) {
                try (Stream<Path> files = Files.walk(Paths.get(dir))) {
                    // Matches .ttf and .ttc in any letter case; sorting the walked paths makes the
                    // scan order, and so the chosen default font, the same on every run.
                    for (Path file : files.filter(f -> f.toString().matches("(?i).*\\.tt[fc]")).sorted().collect(Collectors.toList())) {
                        addFont(file.toFile());
                    }
                }
            }
        }
    }

    private void addFont(File file) {
        try {
            // createFont throws for files Java cannot parse; the catch below then skips the file
            // without registering it.
            String name = Font.createFont(Font.TRUETYPE_FONT, file).getFamily();
            String fileName = file.getName();
            // Splits the file name at its last dot, e.g. font.ttf gives the base name font and the
            // extension .ttf.
            PrtFont font = new PrtFont(name, fileName.substring(0, fileName.lastIndexOf('.')), fileName.substring(fileName.lastIndexOf('.')));
            // If a link of that name already exists (the same file name in two folders),
            // createSymbolicLink throws and the later file is skipped.
            Files.createSymbolicLink(fontDir.resolve(font.getFontFileName()), file.toPath()).toFile().deleteOnExit();
            fonts.add(font);
            // && binds tighter than ||, so the family check only matters once a default has been
            // set.
            if (defaultFont == null || name.startsWith("WenQuanYi Zen Hei") && !defaultFont.getFontName().startsWith("WenQuanYi")) {
                defaultFont = font;
            }
        } catch (Exception e) {
            // not a font Java can read
        }
    }

    /** Registers every service in the task's service proxy. */
    public void registerIn(PrintServiceProxy proxy, ExampleData data) {
        // Each cast selects the service interface under which this object is registered.
        proxy.register((IFontService) this);
        proxy.register((IUserService) this);
        proxy.register((IAttachmentService) this);
        proxy.register((IFormulaService) this);
        proxy.register((ISensitiveService) this);
        proxy.register((IClientService) this);
        proxy.register(data);
    }

    /**
     * Looks first for a file under imageDir, then for a classpath resource of the same name;
     * returns null when neither exists or reading fails.
     */
    static byte[] readImage(String key) {
        try {
            Path file = imageDir.resolve(key);
            if (Files.isRegularFile(file)) {
                return Files.readAllBytes(file);
            }
            // The leading slash makes the key absolute on the classpath rather than relative to
            // this class's package.
            try (InputStream in = ExampleServices.class.getResourceAsStream("/" + key)) {
                return in == null ? null : in.readAllBytes();
            }
        } catch (IOException e) {
            return null;
        }
    }

    // fonts

    @Override
    public List<PrtFont> getFonts() {
        return fonts;
    }

    @Override
    public String getFontVer() {
        return "1";
    }

    @Override
    public PrtFont getDefaultFont() {
        return defaultFont;
    }

    @Override
    public void setDefaultFont(PrtFont font) {
        defaultFont = font;
    }

    @Override
    public File downloadFont(PrtFont font) {
        // Returns the linked path without checking that it exists; a font that was never linked in
        // the constructor yields a missing file.
        return fontDir.resolve(font.getFontFileName()).toFile();
    }

    @Override
    public String getFontFilesDir() {
        return fontDir.toString();
    }

    // user

    @Override
    public String getTenantId() {
        return "default";
    }

    @Override
    public String getUserName() {
        return "demo";
    }

    @Override
    public String getUserId() {
        return "1";
    }

    @Override
    public String getOrgId() {
        return "100";
    }

    // attachments: files written into the output folder

    @Override
    public String savePrtFile(String fileName, byte[] bytes) {
        try {
            // Only the last name element is kept, so any folders in the requested name are
            // dropped; an existing file of that name is overwritten.
            Path file = outDir.resolve(Paths.get(fileName).getFileName());
            Files.write(file, bytes);
            return file.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String savePrtFile(String fileName, InputStream in) {
        // The caller's stream is closed here once it has been read fully.
        try (InputStream input = in) {
            return savePrtFile(fileName, input.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized void savePrtResult(PrtAttach prtAttach) {
        results.add(prtAttach);
    }

    @Override
    public synchronized PrtAttach getPrtAttach(String taskId) {
        // Returns the first match by task id in insertion order, or null when none was saved.
        return results.stream().filter(a -> taskId.equals(a.getTaskId())).findFirst().orElse(null);
    }

    @Override
    public byte[] getImage(String imgUrl) {
        return readImage(imgUrl);
    }

    // formulas: the designer's expression parts evaluated as JavaScript, with SUM/COUNT/MAX/MIN over entry values

    @Override
    public String parseExp(List<Object> expressionModel) {
        // Map parts become JavaScript literals; other parts are appended by their string form,
        // e.g. parts "SUM(", a map whose value is [2, 3.50], and ")" build SUM([2,3.50]), which
        // evaluates to 5.5.
        StringBuilder exp = new StringBuilder();
        for (Object part : expressionModel) {
            exp.append(part instanceof Map ? literal(((Map<?, ?>) part).get("value")) : part);
        }
        try {
            // A new engine for each call, so every formula starts with only the four helper
            // functions defined.
            ScriptEngine js = new NashornScriptEngineFactory().getScriptEngine();
            js.eval("function SUM(a){var s=0;for(var i in a)s+=a[i];return s}function COUNT(a){return a.length}"
                    + "function MAX(a){return Math.max.apply(null,a)}function MIN(a){return Math.min.apply(null,a)}");
            Object result = js.eval(exp.toString());
            // Finite numbers print without exponent or trailing zeros, e.g. 5.0 becomes 5; NaN and
            // infinities fall through to their string form.
            if (result instanceof Number && Double.isFinite(((Number) result).doubleValue())) {
                return new BigDecimal(result.toString()).stripTrailingZeros().toPlainString();
            }
            return result == null ? "" : result.toString();
        } catch (ScriptException e) {
            // On a script error the assembled expression text is returned instead of a value.
            return exp.toString();
        }
    }

    /**
     * Unwraps a Field to its value; collections become JavaScript arrays with each element
     * converted recursively, numbers stay bare, and anything else becomes a JSON-quoted string,
     * with null as an empty string.
     */
    private static String literal(Object value) {
        if (value instanceof Field) {
            value = ((Field<?>) value).getValue();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(ExampleServices::literal).collect(Collectors.joining(",", "[", "]"));
        }
        if (value instanceof Number) {
            return value.toString();
        }
        return SerializationUtils.toJsonString(value == null ? "" : value.toString());
    }

    // privacy: none

    @Override
    public boolean enablePrivacy() {
        // Privacy is off: isSensitive reports false, deDesensitive does nothing and the permission
        // check hands the field back unchanged.
        return false;
    }

    @Override
    public boolean isSensitive(String entityId, String numberId) {
        return false;
    }

    @Override
    public void deDesensitive(String block, String value, String fieldKey, Field field) {
    }

    @Override
    public Field doFieldViewPermission(String block, long orgId, String strId, Field field) {
        return field;
    }

    @Override
    public long getMainOrg() {
        return 100L;
    }

    // the print client: each job it receives is written as JSON

    @Override
    public void setPrinter(String printer) {
    }

    @Override
    public synchronized void execute(CJob cJob) {
        // Added before writing, so jobs.size() gives this job's 1-based number for the file name.
        jobs.add(cJob);
        try {
            Files.writeString(outDir.resolve("job-" + jobs.size() + ".json"), SerializationUtils.toJsonString(cJob));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public int getCopyNum() {
        return 1;
    }
}
