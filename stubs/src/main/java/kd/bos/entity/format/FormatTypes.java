// Stand-in for the platform's kd.bos.entity.format.FormatTypes: format kinds.
package kd.bos.entity.format;

public enum FormatTypes {
    Number
}
