// Stand-in for the platform's kd.bos.logging.LogFactory: Log over java.util.logging; fills {} placeholders, never throws.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new JulLog(Logger.getLogger(type == null ? "kd" : type.getName()));
    }

    private static final class JulLog implements Log {
        private final Logger logger;

        JulLog(Logger logger) {
            this.logger = logger;
        }

        private void log(Level level, String msg, Object[] args, Throwable t) {
            try {
                if (!logger.isLoggable(level)) {
                    return;
                }
                if (t == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
                    t = (Throwable) args[args.length - 1];
                }
                logger.logp(level, logger.getName(), null, fill(msg, args), t);
            } catch (RuntimeException e) {
                // logging never fails the caller
            }
        }

        static String fill(String msg, Object[] args) {
            if (msg == null || args == null || args.length == 0) {
                return msg;
            }
            if (!msg.contains("{}")) {
                try {
                    return String.format(msg, args);
                } catch (RuntimeException e) {
                    return msg;
                }
            }
            StringBuilder sb = new StringBuilder();
            int from = 0;
            for (Object arg : args) {
                int at = msg.indexOf("{}", from);
                if (at < 0) {
                    break;
                }
                sb.append(msg, from, at).append(arg);
                from = at + 2;
            }
            return sb.append(msg.substring(from)).toString();
        }

        public void error(String msg) {
            log(Level.SEVERE, msg, null, null);
        }

        public void error(Throwable t) {
            log(Level.SEVERE, t == null ? null : String.valueOf(t.getMessage()), null, t);
        }

        public void error(String msg, Throwable t) {
            log(Level.SEVERE, msg, null, t);
        }

        public void error(String format, Object... args) {
            log(Level.SEVERE, format, args, null);
        }

        public void warn(String msg) {
            log(Level.WARNING, msg, null, null);
        }

        public void warn(Throwable t) {
            log(Level.WARNING, t == null ? null : String.valueOf(t.getMessage()), null, t);
        }

        public void warn(String msg, Throwable t) {
            log(Level.WARNING, msg, null, t);
        }

        public void warn(String format, Object... args) {
            log(Level.WARNING, format, args, null);
        }

        public void info(String msg) {
            log(Level.INFO, msg, null, null);
        }

        public void info(String msg, Throwable t) {
            log(Level.INFO, msg, null, t);
        }

        public void info(String format, Object... args) {
            log(Level.INFO, format, args, null);
        }

        public void debug(String msg) {
            log(Level.FINE, msg, null, null);
        }

        public void debug(String format, Object... args) {
            log(Level.FINE, format, args, null);
        }
    }
}
