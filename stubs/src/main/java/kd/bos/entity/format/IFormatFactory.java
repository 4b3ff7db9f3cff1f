// Stand-in for the platform's factory type that FormatFactory.get returns (never named by the callers).
package kd.bos.entity.format;

import java.text.Format;

@FunctionalInterface
public interface IFormatFactory {
    Format getFormat(FormatObject formatObject);
}
