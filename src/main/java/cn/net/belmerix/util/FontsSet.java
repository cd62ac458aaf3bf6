/*
 * An empty class: it declares no fields, constructors or methods.
 */
package cn.net.belmerix.util;

public class FontsSet {

}
