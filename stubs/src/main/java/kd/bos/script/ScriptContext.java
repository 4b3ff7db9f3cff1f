// Stand-in for the platform's kd.bos.script.ScriptContext: the global scope of a JavaScript (Nashorn) engine.
package kd.bos.script;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

public class ScriptContext {
    private final ScriptEngine engine;

    ScriptContext(ScriptEngine engine) {
        this.engine = engine;
    }

    /** Binds the class's simple name in the scope, e.g. require("a.b.Foo") makes Foo usable in scripts. */
    public Object require(String className) {
        if (className == null || !className.matches("[\\w.$]+")) {
            throw new IllegalArgumentException("Not a class name: " + className);
        }
        String simpleName = className.substring(Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1);
        try {
            return engine.eval("var " + simpleName + " = Java.type('" + className + "'); " + simpleName);
        } catch (ScriptException e) {
            throw new IllegalArgumentException("Cannot load " + className + ": " + e.getMessage(), e);
        }
    }

    public Object get(String name) {
        return engine.get(name);
    }

    public void put(String name, Object value) {
        engine.put(name, value);
    }

    ScriptEngine getEngine() {
        return engine;
    }
}
