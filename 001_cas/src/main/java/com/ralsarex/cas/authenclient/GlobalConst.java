/*
 * Holds one shared constant, the client message buffer size of 4096 bytes.
 */
package com.ralsarex.cas.authenclient;

public class GlobalConst {
  //客户端处理报文缓冲区最大为4KB
  public static final int BUFFER_SIZE=1024*4;
}
