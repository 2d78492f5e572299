/*
 * Sends centralized authentication and re-authentication requests to a master server, falling back
 * to a slave server, behind a client-side outage gate. Each public do* method checks its required
 * arguments and, when one is missing, returns a CAS_CLIENT_ERROR result without any network call.
 * Otherwise it passes a type code to authenEmergency. That method either answers at once with a
 * connection-failure result or dispatches to authenticate or authenticateAgain, which open a
 * socket through the master/slave connect helpers and hand the exchange to AuthClient. The outage
 * state (EMERGENCY, BADTIME) and the reload interval are static, so every Client instance shares
 * them, including instances built with the host/port constructor.
 */
package com.ralsarex.cas.authenclient;

import com.ralsarex.cas.authenclientUtil.LcapUtil;
import com.ralsarex.cas.lcap.AuthenMessage;
import com.ralsarex.cas.lcap.ResultCode;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class Client {
	
	private static final Logger LOGGER =Logger.getLogger(Client.class);
	private static boolean EMERGENCY=false;//用于判断服务器是否连接失败     false为正常   true为连接失败
	/**
	 * Holds a System.currentTimeMillis() value in milliseconds; it is reset to 0 when the gate
	 * clears.
	 */
	private static long BADTIME=0;//用于判断服务器上一次连接失败的时间
	/**
	 * Overwritten by initClient from client.authen.server.reloadtime; authenEmergency multiplies
	 * it by 60*1000, so the default 5 means a 300000 ms wait.
	 */
	private static int INTERVALOFRECON=5;//用于判断服务器恢复时间（分钟）
	private static int CHATRYTIMES=5;//用于判断请求认证次数
	/**
	 * Created lazily by getInstance; the public host/port constructor builds separate instances
	 * outside this singleton.
	 */
	private static Client instance = null;

	//集中认证客户端配置
	private ClientConfig masterAC = null;
	private ClientConfig slaverAC = null;
	/**
	 * Seconds; it is multiplied by 1000 before use, so 10 becomes a 10000 ms timeout for both the
	 * socket and the exchange. It stays 0 if the configuration file cannot be read.
	 */
	private int timeoutAC = 0;
	/**
	 * Connection attempts per server, where only a thrown IOException counts as an attempt. With
	 * 0, neither connect loop runs, so every request reports a connection failure.
	 */
	private int trytimesAC = 0;
	
	private static final int AUTHTYPE_CBREQ            = 4;  //集中申请审批工单  需要提交凭证
	public static final int AUTHTYPE_CBCHA            = 7;  //集中再次认证
	public static final int AUTHTYPE_LOCALCBCHA       = 8;  //本地密码再次认证
	public static final int AUTHTYPE_SMSCBCHAE        = 9;  //短信密码再次认证
	public static final int AUTHTYPE_SMSLOCALCBCHA    = 10; //短信密码本地再次认证
	
	/**
	 * internal use
	 */
	public static synchronized Client getInstance(String confPath) {
		// confPath is used only by the first call; later calls return the existing instance
		// whatever path they pass.
		if (instance == null) {
			instance = new Client(confPath);
		}
		return instance;
	}

	/**
	 * An IOException while reading the file is only logged, leaving host, port, timeout and
	 * attempt count unset; other runtime exceptions from initClient reach the caller.
	 */
	Client(String confPath) {
		masterAC = new ClientConfig();
		slaverAC = new ClientConfig();
		try {
			initClient(confPath);
		} catch (IOException ioe) {
			LOGGER.error(ioe.getMessage(), ioe);
		}
	}
	
	/**
	 * Only the master is configured here: slaverAC stays null, so the slave fallback returns null
	 * at once, and the reload interval keeps its current static value.
	 */
	public Client(String serverIp,String serverPort,int timeOut,int tryTimes){
		masterAC = new ClientConfig();
		masterAC.setHost(serverIp);
		masterAC.setPort(serverPort);
		timeoutAC = timeOut;
		trytimesAC = tryTimes;
	}

	/**
	 * 初始化集中认证服务器相关配置 外部不需要调用，已经初始化，方便外部获取配置 集中认证配置从masterAC/slaverAC获取
	 * 
	 * @return true/false
	 */
	private boolean initClient(String confPath) throws IOException {
		// confPath is joined without a separator, so it must end with one: "/etc/cas/" gives
		// "/etc/cas/casclient.properties".
		String confFilename = confPath + "casclient.properties";
		InputStream in = new BufferedInputStream(
				new FileInputStream(confFilename));
		Properties p = new Properties();
		try {
			p.load(in);
		} finally {
			// Closing in finally releases the file handle even when load throws.
			in.close();
		}
		
		// Each key below is trimmed directly, so a missing key throws NullPointerException and a
		// non-numeric number throws NumberFormatException. Writing this static field changes the
		// interval for all instances.
		INTERVALOFRECON = Integer.valueOf(p.getProperty("client.authen.server.reloadtime").trim());
		
		// 初始化集中认证服务器相关信息

		masterAC.setHost(p.getProperty("client.authen.server.master.host")
				.trim());
		masterAC.setPort(p.getProperty("client.authen.server.master.port")
				.trim());
		

		slaverAC.setHost(p.getProperty("client.authen.server.slaver.host")
				.trim());
		slaverAC.setPort(p.getProperty("client.authen.server.slaver.port")
				.trim());

		timeoutAC = Integer.parseInt(p.getProperty(
				"client.authen.server.connection.timeout").trim());

		trytimesAC = Integer.parseInt(p.getProperty(
				"client.authen.server.connection.trytimes").trim());

		return true;
	}

	/**
	 * Tries the master up to trytimesAC times and returns the first connected socket. It returns
	 * null when masterAC is null or when every attempt throws IOException.
	 */
	private Socket getConnectMasterServer() {
		LOGGER.debug("集中认证...");
		Socket socket = null;
		AuthClient aclient = null;
		int connTimes = 0;

		if (masterAC != null) {
			while (connTimes < trytimesAC) {
				try {
					LOGGER.debug("主服务器第" + (connTimes + 1) + "尝试....");

					LOGGER.debug("master host:" + masterAC.getHost() + "port :"
							+ masterAC.getPort());

					// A new AuthClient and a new address are built on every attempt.
					aclient = new AuthClient();
					SocketAddress clientAddress = new InetSocketAddress(
							masterAC.getHost(), Integer.parseInt(masterAC
									.getPort()));

					socket = aclient.getSocket(clientAddress, timeoutAC * 1000);

					/**
					 * 集中设备端获取socket连接成功，则跳出循环即可返回。
					 */
					if (socket.isConnected()) {
						return socket;
					}
				} catch (IOException ioe) {
					// Only a failure advances the attempt counter.
					connTimes++;

				}
			}
			return socket;
		} else {
			return socket;
		}
	}

	/**
	 * Runs the same loop as getConnectMasterServer against slaverAC; with a null slaverAC it
	 * returns null without trying.
	 */
	private Socket getConnectSlaveServer() {
		LOGGER.debug("集中认证...");
		Socket socket = null;
		AuthClient aclient = null;

		int connTimes = 0;
		if (slaverAC != null) {
			while (connTimes < trytimesAC) {
				try {
					LOGGER.debug("从服务器第" + (connTimes + 1) + "尝试....");

					LOGGER.debug("master host:" + slaverAC.getHost() + "port :"
							+ slaverAC.getPort());

					// 创建Client对象并建立连接
					aclient = new AuthClient();
					SocketAddress clientAddress = new InetSocketAddress(
							slaverAC.getHost(), Integer.parseInt(slaverAC
									.getPort()));

					socket = aclient.getSocket(clientAddress, timeoutAC * 1000);

					if (socket.isConnected()) {
						return socket;
					}
				} catch (IOException ioe) {
					connTimes++;

				}
			}
			return socket;
		} else {
			return socket;
		}
	}
	
	/**
	 * 集中再次认证方法入口 先连接主服务器，失败再连接从服务器
	 * 
	 * @param type
	 *            ：认证类型
	 * @param placct
	 *            ：业务账号
	 * @param password
	 *            ：密码，非空时加密后提交
	 * @param userIp
	 *            ：用户IP地址
	 * @param sessionId
	 *            ：会话ID
	 * @param params
	 *            ：认证其它参数
	 * @param authenMode
	 *            ：认证方式
	 * @param startDate
	 *            ：有效日期起
	 * @param endDate
	 *            ：有效日期止
	 * @param applyReason
	 *            ：申请原因
	 * @return CResult结果集
	 */

	private CResult authenticateAgain(int type,String placct,
			String password, String userIp, String sessionId,
			Map<String,String> params,String authenMode,String startDate,String endDate,String applyReason){
		// Encrypts a non-empty password, connects to the master and then the slave, and runs the
		// re-authentication exchange. It returns CAS_FAILED_TO_CONNECT_CAS when no socket is
		// obtained, which is the code authenEmergency watches to enter emergency mode. It returns
		// CAS_SERVER_ERROR when the exchange throws, and otherwise AuthClient's result.
		CResult result = null;
		Socket socket = null;
		AuthClient aclient = new AuthClient();
		// 密码非空时加密
		if(password!=null&&(!"".equals(password))){
			try {
				password = LcapUtil.encrypt(password);
			} catch (Exception e1) {
				// An encryption failure is only logged and does not stop the request.
				LOGGER.error("password SlacctPasswordUtil.encrypt error : "+ e1.getMessage());
			}
		}
		// 集中连接
		socket = this.getConnectMasterServer();
		// The slave is tried only after all master attempts have failed.
		if (socket == null) {
			socket = this.getConnectSlaveServer();
		}
		if (socket == null) {
			LOGGER.error("connect authenserver failed.");
			return createResult(ResultCode.CAS_FAILED_TO_CONNECT_CAS.getCode());
		}
		try {
			result = aclient.doAgainCBAuth(type,socket, placct,password,userIp, sessionId, params,
					timeoutAC * 1000,authenMode,startDate,endDate,applyReason);
		} catch (Exception e) {
			LOGGER.error("authen failed,authenserver occured unknow error."
					+ e.getMessage());
			return createResult(ResultCode.CAS_SERVER_ERROR.getCode());
		}
		return result;
	}
	
	

	/**
	 * Builds a local result whose message is looked up by code, for outcomes decided without a
	 * server reply.
	 */
	private CResult createResult(String code){
		CResult result = new CResult();
		result.setResultCode(code);
		result.setResultMsg(CResultCode.getCnRstMsg(code));
		result.setResultType(AuthenMessage.AUTHEN_RESULT);
		return result;
	}

	/**
	 * Sends the type 4 request, with the same connect order and failure codes as
	 * authenticateAgain; nothing is encrypted here.
	 */
	private CResult authenticate(int type, String pracct, String slacct,
			String resNumber, String userIp, String keyOpCode,
			String keyDataCode, String sessionId, Map<String, String> params) {
		CResult result = null;
		Socket socket = null;
		AuthClient aclient = new AuthClient();
		// 集中连接
		socket = this.getConnectMasterServer();
		if (socket == null) {
			socket = this.getConnectSlaveServer();
		}
		if (socket == null) {
			LOGGER.error("connect authenserver failed.");
			return createResult(ResultCode.CAS_FAILED_TO_CONNECT_CAS.getCode());
		}
		try {
			result = aclient.doCBAuth(socket, pracct, slacct, resNumber,
					userIp, keyOpCode, keyDataCode, sessionId, params,
					timeoutAC * 1000);

		} catch (Exception e) {
			LOGGER.error("authen failed,authenserver occured unknow error."
					+ e.getMessage());
			result = createResult(ResultCode.CAS_SERVER_ERROR.getCode());
		}
		return result;
	}
	
	/**
	 * 集中再次认证本地验证
	 * @param placct
	 * @param password
	 * @param authenMode
	 * @param userIp
	 * @param sessionId
	 * @param params
	 * @return
	 */
	public CResult doAgainLocalCBAuth(String placct, String password,
			String authenMode, String userIp, String sessionId,
			Map<String, String> params)
			throws IllegalArgumentException {
		CResult result = null;

		// Requires password, authenMode, userIp and sessionId; placct may be empty only when
		// authenMode is "worksheet_kefu". authenMode is tested for empty before equals is called,
		// so a null mode yields CAS_CLIENT_ERROR instead of throwing.
		if (StringUtils.isEmpty(password) || StringUtils.isEmpty(authenMode)
				|| (StringUtils.isEmpty(placct)&&(!authenMode.equals("worksheet_kefu"))) || StringUtils.isEmpty(userIp)
				|| StringUtils.isEmpty(sessionId)) {

			// 传输报文格式错误
			result = createResult(ResultCode.CAS_CLIENT_ERROR.getCode());

			return result;
		}
		// Sent as type 8, with no slave account, resource, key fields, validity dates or reason.
		result = authenEmergency(AUTHTYPE_LOCALCBCHA, placct, null,
				null, null, null,password, userIp, sessionId, params,authenMode,null,null,null);

		return result;
	}

	public CResult doCBAuth(String pracct, String slacct,
			String resNumber, String userIp, String keyOpCode,
			String keyDataCode, String sessionId, Map<String, String> params)
			throws IllegalArgumentException {
		CResult result = null;

		// Requires pracct, resNumber, userIp and sessionId, plus at least one of keyOpCode or
		// keyDataCode; slacct may be empty.
		if (StringUtils.isEmpty(pracct)
				|| StringUtils.isEmpty(resNumber)
				|| StringUtils.isEmpty(userIp)
				|| (StringUtils.isEmpty(keyOpCode) && StringUtils
						.isEmpty(keyDataCode)) || StringUtils.isEmpty(sessionId)) {

			// 传输报文格式错误
			result = createResult(ResultCode.CAS_CLIENT_ERROR.getCode());

			return result;
		}
		// 触发认证结果集

		result = authenEmergency(AUTHTYPE_CBREQ, pracct, slacct,
				resNumber, keyOpCode, keyDataCode, null, userIp, sessionId, params,null,null,null,null);
		return result;
	}
	
	/**
	 * 再次认证.<br>
	 * 
	 * 集中的再次认证提交.
	 * 
	 * @param placct 业务账号名称
	 * @param authenMode 认证方式
	 * @param startDate 有效日期起
	 * @param endDate 有效日期止
	 * @param applyReason 申请原因
	 * @param userIp 用户IP地址
	 * @param sessionId 会话ID
	 * @param params
	 *            可扩展参数
	 * @return
	 *            认证结果
	 * @throws IllegalArgumentException
	 */
	public CResult doAgainCBAuth(String placct, String authenMode,
			String startDate, String endDate, String applyReason,
			String userIp, String sessionId, Map<String, String> params) throws IllegalArgumentException {
		
		CResult result = null;

		// Applies the same worksheet_kefu exception for placct as doAgainLocalCBAuth and requires
		// applyReason; startDate and endDate are passed through unchecked.
		if (StringUtils.isEmpty(authenMode)
				|| (StringUtils.isEmpty(placct)&&(!authenMode.equals("worksheet_kefu"))) || StringUtils.isEmpty(userIp)
				|| StringUtils.isEmpty(sessionId) || StringUtils.isEmpty(authenMode)
				|| StringUtils.isEmpty(applyReason)) {

			// 传输报文格式错误
			result = createResult(ResultCode.CAS_CLIENT_ERROR.getCode());

			return result;
		}
		result = authenEmergency(AUTHTYPE_CBCHA, placct, null, null,
				null, null, null, userIp, sessionId, params, authenMode, startDate, endDate, applyReason);

		return result;
	}
	
	/**
	 * 短信密码再次认证--密码加密后提交.
	 * @param password
	 *            短信密码
	 * @param authenMode
	 *            认证方式
	 * @param userIp
	 *            用户IP地址
	 * @param sessionId
	 *            会话ID
	 * @param params
	 *            可扩展参数
	 * @return
	 * 
	 */
	public CResult doAgainSmsCBAuth(String password,String authenMode, String userIp, String sessionId,
			Map<String, String> params)
			throws IllegalArgumentException {
		CResult result = null;

		// No account is needed; the SMS password, mode, IP and session describe the request.
		if (StringUtils.isEmpty(password) || StringUtils.isEmpty(userIp)
				|| StringUtils.isEmpty(sessionId) || StringUtils.isEmpty(authenMode)) {

			// 传输报文格式错误
			result = createResult(ResultCode.CAS_CLIENT_ERROR.getCode());

			return result;
		}
		result = authenEmergency(AUTHTYPE_SMSCBCHAE, null, null,
				null, null, null, password, userIp, sessionId, params, authenMode,null,null,null);


		return result;
		
	}
	
	private CResult authenEmergency(int type,String pracct, String slacct, String resNumber, String keyOpCode,
			String keyDataCode, String password, String userIp,
			String sessionId, Map<String, String> params,String authenMode,String startDate,String endDate,String applyReason){
		// When EMERGENCY is false, the request is dispatched by type: a null result becomes
		// CAS_SERVER_ERROR, and a connection failure sets EMERGENCY and records BADTIME. When
		// EMERGENCY is true, requests get an immediate connection-failure result until
		// INTERVALOFRECON minutes have passed. With 5 and a failure at T, calls before T+300000 ms
		// never reach the network.
		CResult result = null;
		if (EMERGENCY){
			// After the wait the request is sent again. A connection failure keeps EMERGENCY set
			// without moving BADTIME, so later calls also retry at once; any other outcome,
			// including a server error, clears the gate.
			if (System.currentTimeMillis()>=BADTIME+INTERVALOFRECON*60*1000){
				if (type == AUTHTYPE_CBREQ){
					result = authenticate(AUTHTYPE_CBREQ, pracct, slacct,
							resNumber, userIp, keyOpCode, keyDataCode, sessionId, params);
				}else if(type == AUTHTYPE_CBCHA){
					result = authenticateAgain(AUTHTYPE_CBCHA,pracct, password, userIp, sessionId, params, authenMode, startDate, endDate, applyReason);
				}else if(type == AUTHTYPE_SMSCBCHAE){
					result = authenticateAgain(AUTHTYPE_SMSCBCHAE,null, password, userIp, sessionId, params, authenMode, startDate, endDate, applyReason);
				}else if(type == AUTHTYPE_LOCALCBCHA){
					result = authenticateAgain(AUTHTYPE_LOCALCBCHA, pracct, password, userIp, sessionId, params, authenMode, startDate, endDate, applyReason);
				}
				if (result.getResultCode().equals(ResultCode.CAS_FAILED_TO_CONNECT_CAS.getCode())){
					result = createResult(ResultCode.CAS_FAILED_TO_CONNECT_CAS.getCode());
				}else{
					EMERGENCY=false;
					BADTIME=0;
				}
			}else{
				result = createResult(ResultCode.CAS_FAILED_TO_CONNECT_CAS.getCode());
			}
		}else{
			if (type == AUTHTYPE_CBREQ){
				result = authenticate(AUTHTYPE_CBREQ, pracct, slacct,
							resNumber, userIp, keyOpCode, keyDataCode, sessionId, params);	
			}else if(type == AUTHTYPE_CBCHA){
				result = authenticateAgain(AUTHTYPE_CBCHA,pracct, password, userIp, sessionId, params, authenMode, startDate, endDate, applyReason);
			}else if(type == AUTHTYPE_SMSCBCHAE){
				result = authenticateAgain(AUTHTYPE_SMSCBCHAE,null, password, userIp, sessionId, params, authenMode, startDate, endDate, applyReason);
			}else if(type == AUTHTYPE_LOCALCBCHA){
				result = authenticateAgain(AUTHTYPE_LOCALCBCHA,pracct, password, userIp, sessionId, params, authenMode, startDate, endDate, applyReason);
				}
			if (result == null){
				result = createResult(ResultCode.CAS_SERVER_ERROR.getCode());
			}
			// Only a connection failure trips the gate; server and client errors leave it open.
			if(ResultCode.CAS_FAILED_TO_CONNECT_CAS.getCode().equals(result.getResultCode())){
				result = createResult(ResultCode.CAS_FAILED_TO_CONNECT_CAS.getCode());
				EMERGENCY=true;
				BADTIME=System.currentTimeMillis();
			}
		}
		return result;
	}
	
	/**
	 * CHATRYTIMES is static, so the setter changes it for every Client.
	 */
	public static int getCHATRYTIMES() {
		return CHATRYTIMES;
	}

	public static void setCHATRYTIMES(int chatrytimes) {
		CHATRYTIMES = chatrytimes;
	}
}
