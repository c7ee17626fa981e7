/*
 * Fixes GsonCallback's type parameter to String and adds no members.
 */
package cn.selvonia.commons.converter;

public abstract class StringCallback extends GsonCallback<String> {
}
