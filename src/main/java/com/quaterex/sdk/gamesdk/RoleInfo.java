package com.quaterex.sdk.gamesdk;

/**
 * 角色信息
 * 
 */
public class RoleInfo {
    /**
     * 服务器类型
     */
    public String serverType;
	/**
	 * 角色id
	 */
	public String roleId;
	/**
	 * 角色名称
	 */
	public String roleName;
	/**
	 *角色等级 
	 */
	public int roleLevel;
	/**
	 * 服务器Id
	 */
	public String serverId;
	/**
	 * 服务器名称
	 */
	public String serverName;
}
