/*
 * Supplies digit, unit and group characters by index, plus the decimal-point character.
 */
package kd.bos.print.core.ctrl.kdf.formatter;

/**
 * 向底层提供中文等的资源
 */
public interface NumberResource {
	char getNumber(int i);
	char getUnit(int i);
	char getGroup(int i);
	char getPoint();
}
