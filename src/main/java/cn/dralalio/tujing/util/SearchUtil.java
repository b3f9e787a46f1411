/*
 * Declares an empty utility class with no fields or methods.
 */
package cn.dralalio.tujing.util;

public class SearchUtil {
}
