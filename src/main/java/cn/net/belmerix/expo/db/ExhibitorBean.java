package cn.net.belmerix.expo.db;

/**
 * An exhibitor. No member of it is used.
 */
public class ExhibitorBean {
}
