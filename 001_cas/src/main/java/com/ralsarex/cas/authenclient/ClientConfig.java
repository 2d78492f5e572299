/*
 * Holds one authentication server's connection settings: the host, the port as a string that
 * Client parses with Integer.parseInt, and certificate file, key and password fields, each with a
 * plain getter and setter. toString always prints the host and prints other fields only when they
 * are non-null, with certKey and certPasswd shown as asterisks.
 */
package com.ralsarex.cas.authenclient;

import java.io.Serializable;

public class ClientConfig implements Serializable 
{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -4478884995321572145L;

	/**
	 * server ip
	 */
	private String host;

	/**
	 * server port
	 */
	private String port;

	/**
	 * 客户端证书
	 */
	private String certFile;

	/**
	 * 客户端证书密钥
	 */
	private String certKey;

	/**
	 * 客户端证书密码
	 */	
	private String certPasswd;
	

	public String getHost() 
	{
		return host;
	}

	public void setHost(String host) 
	{
		this.host = host;
	}

	public String getPort() 
	{
		return port;
	}

	public void setPort(String port) 
	{
		this.port = port;
	}
	
	public String getCertFile() 
	{
		return certFile;
	}

	public void setCertFile(String certFile) 
	{
		this.certFile = certFile;
	}

	public String getCertKey() 
	{
		return certKey;
	}

	public void setCertKey(String certKey) 
	{
		this.certKey = certKey;
	}

	public String getCertPasswd() 
	{
		return certPasswd;
	}

	public void setCertPasswd(String certPasswd) 
	{
		this.certPasswd = certPasswd;
	}
	
	/**
	 * Masking keeps the key and password values out of the text; a null host prints as "null".
	 */
	public String toString() 
	{
		StringBuffer sb = new StringBuffer("ClientConfig[");
        sb.append("Host=");
        sb.append(host);
        if(port!=null)
        {
        	sb.append(", Port=");
        	sb.append(port);
        }    
        if(certFile!=null)
        {
        	sb.append(", certFile=");
        	sb.append(certFile);
        }
        if(certKey!=null)
        {
        	sb.append(", certKey=");
        	sb.append("******");
        }
        if(certPasswd!=null)
        {
        	sb.append(", certPasswd=");
        	sb.append("******");
        }
        sb.append("]");
        return sb.toString();
	}
}
