/*
 * A holder for one server entry with plain getters and setters and no checks; serverid is an int
 * and reads 0 until set, while hostname and port read null.
 */
package cn.net.belmerix.expo.db;

/**
 * One row of the server table: a museum server the app may talk to.
 */
public class ServerBean {

	private int serverid;
	private String hostname;
	/**
	 * The port is text, so any numeric use needs a parse by the caller.
	 */
	private String port;

	public int getServerid() {
		return serverid;
	}
	public void setServerid(int serverid) {
		this.serverid = serverid;
	}
	public String getHostname() {
		return hostname;
	}
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
}
