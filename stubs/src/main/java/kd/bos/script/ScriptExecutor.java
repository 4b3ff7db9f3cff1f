// Stand-in for the platform's kd.bos.script.ScriptExecutor: runs JavaScript through JSR-223 with Nashorn, one executor a thread.
package kd.bos.script;

import java.util.function.Consumer;
import javax.script.ScriptException;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

public class ScriptExecutor {
    private static final ThreadLocal<ScriptExecutor> CURRENT = new ThreadLocal<>();

    private final ScriptContext context = new ScriptContext(new NashornScriptEngineFactory().getScriptEngine());

    public static ScriptExecutor getOrCreate() {
        ScriptExecutor executor = CURRENT.get();
        if (executor == null) {
            executor = new ScriptExecutor();
            CURRENT.set(executor);
        }
        return executor;
    }

    public void init(Consumer<ScriptContext> initializer) {
        if (initializer != null) {
            initializer.accept(context);
        }
    }

    public void begin() {
        CURRENT.set(this);
    }

    public Object exec(String script) {
        if (script == null) {
            return null;
        }
        try {
            return context.getEngine().eval(script);
        } catch (ScriptException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public ScriptContext getContext() {
        return context;
    }

    public void end() {
        if (CURRENT.get() == this) {
            CURRENT.remove();
        }
    }
}
