package application;

/**
 * One configured Redis server: where to connect (addr = ip:port), the address shown in the tree,
 * whether it is connected, and the INFO server fields that Redis.infoServer fills.
 */
public class Server {
	public String name;
	public String ip;
	public String port;
	public String id;
	public String pwd;
	public String addr;

	/**
	 * These display fields are separate from ip and port, which are what the connection uses.
	 */
	public String displayIP;
	public String displayPort;
	public String displayAddr;

	public boolean connBoolean = false;

	public String redis_mode;
	public String enterprise_version;
	public String redis_version;
	public String process_id;
	public String executable;
	public String config_file;

	public Server(String name, String ip, String port, String id, String pwd) {
		this.name = name;
		this.ip = ip;
		this.port = port;
		this.id = id;
		this.pwd = pwd;
		// addr is built once here, so a later change to ip or port does not reach it.
		this.addr = ip + ":" + port;
	}
}
