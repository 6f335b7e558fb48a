/*
 * Marker interface with no members for implementors to provide.
 */
package cn.com.renmetro.framework.core;

public interface IResult {
}
