/*
 * Keeps the selected hall in one mutable static field, starting at MConst.HALL_WEST.
 */
package cn.net.belmerix.museum.constant;

public class MValue {

    public static int SELECT_HALL=MConst.HALL_WEST;/**0 代表的是东厅 1代表的是西厅**/
}
