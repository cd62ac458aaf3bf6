/*
 * One callback with no arguments and no result, so the implementer must find the update counts
 * itself.
 */
package cn.net.belmerix.interf;

/**
 * 数据同步结束后显示更新日志的接口。
 */
public interface IFUpdateLog {
	public void showUpdateLogNoticifation();
}
