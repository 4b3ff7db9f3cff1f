// Stand-in for the platform's kd.bos.script.ProjectInitializerManager: hands out a script engine (Nashorn).
package kd.bos.script;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

public class ProjectInitializerManager {
    public static Object getEngineAutoDebug(String scriptPath) {
        return new NashornScriptEngineFactory().getScriptEngine();
    }
}
