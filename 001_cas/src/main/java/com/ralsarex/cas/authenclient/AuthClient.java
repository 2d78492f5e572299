/*
 * Builds, sends and reads cashbox authentication messages over a plain TCP socket. doCBAuth sends
 * the first request and doAgainCBAuth sends a follow-up response. Each fills an lcap message,
 * passes it to sendAuthenRequest, and maps the parsed reply into a CResult according to its
 * message type. sendAuthenRequest serialises the message to XML, tries to encrypt it, and writes
 * it behind a decimal byte-length and underscore prefix; it then reads the reply through readIn,
 * decrypts it unless it already looks like XML, and parses it. The plain reply text is kept in the
 * xmlString field so the CResult can carry it, and each exchange closes its connected socket, so
 * every call needs a freshly connected one from getSocket.
 */
package com.ralsarex.cas.authenclient;

import com.ralsarex.cas.authenclientUtil.MakePasswordUtil;
import com.ralsarex.cas.lcap.AppTarget;
import com.ralsarex.cas.lcap.AuthMessageParser;
import com.ralsarex.cas.lcap.AuthenChallenge;
import com.ralsarex.cas.lcap.AuthenMessage;
import com.ralsarex.cas.lcap.AuthenRequest;
import com.ralsarex.cas.lcap.AuthenResponse;
import com.ralsarex.cas.lcap.AuthenResult;
import com.ralsarex.cas.lcap.Challenge;
import com.ralsarex.cas.lcap.DynamicPwdChallenge;
import com.ralsarex.cas.lcap.DynamicPwdResponse;
import com.ralsarex.cas.lcap.ID;
import com.ralsarex.cas.lcap.MalformedRequestException;
import com.ralsarex.cas.lcap.Params;
import com.ralsarex.cas.lcap.ResultCode;
import com.ralsarex.cas.lcap.UserLocation;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class AuthClient {
    private static final Logger LOGGER = Logger.getLogger(AuthClient.class);

    /**
     * Holds the plaintext XML of the most recent reply. sendAuthenRequest writes it, and both auth
     * methods copy it into their CResult right after the call, so it is state shared by every call
     * on one instance.
     */
    private String xmlString = "";

    /**
     * Creates a new socket and connects it with the given timeout in milliseconds, where zero
     * means wait without limit; a failed connect propagates the IOException and no socket is
     * returned.
     */
    public Socket getSocket(SocketAddress clientAddress, int timeOut) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(clientAddress, timeOut);
            return socket;
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * Runs one request/reply exchange on the socket and returns the parsed reply; the socket is
     * closed before returning whether the exchange succeeds or throws, so it cannot be reused.
     */
    private AuthenMessage sendAuthenRequest(Socket socket, AuthenMessage message, int timeOut)
            throws MalformedRequestException, Exception {
        InputStream ips = null;
        AuthenMessage msg = null;

        String dataMsg = null;
        try {
            dataMsg = message.toXMLString().toString();
        } catch (MalformedRequestException mre) {
            throw mre;
        }
        LOGGER.debug("send xml:" + dataMsg);

        // A null from tryEncrypt means encryption threw and was logged, and in that case the plain
        // XML is sent instead.
        String encMsg = tryEncrypt(dataMsg);
        if (encMsg != null) {
            LOGGER.trace("encrypted xml(len=" + encMsg.length() + "): " + encMsg);
        } else {
            encMsg = dataMsg;
        }

        try {
            // The same timeout bounds each blocking read of the reply, so a silent server ends in
            // a SocketTimeoutException rather than a hang.
            socket.setSoTimeout(timeOut);
            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
            // The prefix counts bytes in the platform default charset, not characters, because the
            // peer reads that many bytes; e.g. a 40-byte body goes out as "40_" followed by the
            // body.
            int lenOfBody = encMsg.getBytes().length;
            encMsg = String.valueOf(lenOfBody) + "_" + encMsg;
            dos.write(encMsg.getBytes());

            ips = socket.getInputStream();
            byte buffer[] = new byte[GlobalConst.BUFFER_SIZE];
            // readIn returns only the body bytes, with any length prefix removed, and they are
            // decoded here with the default charset.
            String received = new String(readIn(ips, buffer));
            LOGGER.trace("receive data(len=" + received.length() + "): " + received);
            String plainRtn = tryDecrypt(received);
            if (plainRtn != null) {
                LOGGER.trace("decrypted xml:" + plainRtn);
            } else {
                plainRtn = received;
            }
            // Stored before parsing, so if parsing fails the field still holds this reply text.
            xmlString = plainRtn;
            InputStream input = new ByteArrayInputStream(plainRtn.getBytes());
            msg = (AuthenMessage) AuthMessageParser.parserAuthenMsg(input);
            LOGGER.debug("recieve xml:" + msg.toXMLString());

        } catch (Exception e) {
            throw e;
        } finally {
            // Runs on success and on any exception, so a connected socket is released after its
            // single exchange.
            if (socket.isConnected()) {
                socket.close();
            }
        }

        return msg;
    }

    /**
     * Returns the encrypted form, or null when MakePasswordUtil throws; only the message length is
     * logged, not its content.
     */
    private String tryEncrypt(String plainStr) {
        String encStr = null;
        try {
            MakePasswordUtil encUtil = MakePasswordUtil.newInstance();
            encStr = encUtil.doEnc(plainStr);
        } catch (Exception e) {
            LOGGER.error("fail to doEnc message(len=" + (plainStr == null ? 0 : plainStr.length()) + ")", e);
        }
        return encStr;
    }

    private String tryDecrypt(String encStr) {
        // A reply containing '<' is taken as plain XML already, and null tells the caller to use
        // it unchanged; anything else is handed to doDec.
        if (encStr.contains("<")) {
            return null;
        }
        MakePasswordUtil encUtil = MakePasswordUtil.newInstance();
        String plainStr = encUtil.doDec(encStr);
        return plainStr;
    }

    /**
     * 读取报文，报文可带"长度_"前缀；返回报文的字节，报文长于buffer时读入更大的数组
     */
    private byte[] readIn(InputStream in, byte[] buffer) throws IOException {
        // Only this first read is examined for a prefix. A read may return fewer bytes than the
        // sender wrote, and the loop further down reads the rest once a length is known; nothing
        // read at all means the peer closed without replying.
        int nRead = in.read(buffer, 0, buffer.length);
        if (nRead < 1) {
            throw new EOFException("connection closed without a reply");
        }

        // The first read is decoded with the default charset only to locate the prefix; the bytes
        // returned come from the raw buffer.
        String strRecv = new String(buffer, 0, nRead);
        strRecv = strRecv.trim();
        int idx = strRecv.indexOf("_");
        // No underscore, an underscore at position 0, or a leading '<' means there is no length
        // head, so the bytes read so far are returned unchanged.
        if (idx < 1 || strRecv.charAt(0) == '<') {
            return Arrays.copyOf(buffer, nRead);
        }

        // head exists
        String lenStr = strRecv.substring(0, idx);
        LOGGER.debug("head lenStr=" + lenStr);
        int expectLen = 0;
        try {
            // A non-numeric head such as "abc_" is logged, and the whole first read is returned
            // without stripping.
            expectLen = Integer.parseInt(lenStr);
        } catch (Exception e) {
            LOGGER.error("fail to parseInt " + lenStr, e);
            return Arrays.copyOf(buffer, nRead);
        }

        // 清除报文数组前面加入的数
        for (int i = 0; i <= idx; i++) {
            buffer[i] = 0;
        }

        // 清除_前面的数
        for (int i = idx + 1; i < nRead; i++) {
            buffer[i - (idx + 1)] = buffer[i];
        }
        // Example: a first read of 20 bytes starting "12_" gives idx 2 and expectLen 12. The shift
        // above moved bytes 3..19 down to 0..16, so actualLen is 17, which already covers the
        // expected 12, and all 17 bytes are returned.
        int actualLen = nRead - (idx + 1);
        if (actualLen >= expectLen) {
            return Arrays.copyOf(buffer, actualLen);
        }
        // The buffer grows to exactly expectLen, so a body longer than the initial buffer can be
        // read in full.
        if (expectLen > buffer.length) {
            buffer = Arrays.copyOf(buffer, expectLen);
        }

        int lenOnce = 0;
        // Keeps reading at the end of the data received so far until expectLen bytes are in or the
        // stream reports -1; a read of 0 simply loops again.
        while (actualLen < expectLen && lenOnce != -1) {
            lenOnce = in.read(buffer, actualLen, buffer.length - actualLen);
            if (lenOnce > 0) {
                actualLen += lenOnce;
            }
        }
        // If the stream ends early, this returns the shorter body received so far, and the parser
        // sees it as is.
        return Arrays.copyOf(buffer, actualLen);
    }

    /**
     * 账号登录金库认证
     * @param socket 连接
     * @param account 账号登录的账号
     * @param operator 登录的操作员
     * @param resNumber 密籍的资源编码
     * @param userIp 操作人的客户端IP
     * @param keyOpCode 关键操作编码
     * @param keyDataCode 敏感数据编码
     * @param sessionId 应用会话id
     * @param params 附加参数
     * @param timeOut 网络请求连接及等待应答的超时时间
     * @return CResult 金库认证结果对象
     * @throws Exception 异常
     */
    public CResult doCBAuth(Socket socket, String account, String operator, String resNumber, String userIp,
            String keyOpCode, String keyDataCode, String sessionId, Map<String, String> params, int timeOut)
            throws Exception, MalformedRequestException {

        // Stays null when the reply is neither AUTHEN_RESULT nor AUTHEN_CASHBOX_CHALLENGE, so
        // callers must handle a null return.
        CResult result = null;
        // 构建request
        AuthenRequest request = new AuthenRequest();
        // 设置属性值：消息类型（认证请求）
        request.setMessageType(AuthenMessage.AUTHEN_CASHBOX_REQUEST);

        // 设置属性值： ID
        Params param = new Params();
        ID id = new ID();
        id.setPracct(account);
        id.setSlacct(operator);
        // Null optional codes are left unset on the ID rather than set to null.
        if (keyOpCode != null) {
            id.setKeyOpCode(keyOpCode);
        }
        if (keyDataCode != null) {
            id.setKeyDataCode(keyDataCode);
        }
        if (sessionId != null) {
            id.setSessionid(sessionId);
        }
        request.setId(id);
        // 设置属性值： Params
        if (params != null) {
            param.setParams(params);
        }
        request.setParams(param);
        // 设置属性值： Target
        AppTarget target = new AppTarget();
        // The target and client fields below are fixed values; per request, only resNumber and the
        // caller's IP vary.
        target.setHostName("application");
        target.setResNumber(resNumber);
        target.setPort(0);
        target.setProtocol("ssl");
        request.setTarget(target);
        // 设置属性值： 服务器访问客户信息
        com.ralsarex.cas.lcap.Client client = new com.ralsarex.cas.lcap.Client();
        client.setHostName("authen_client");
        client.setTypeVersion("3.1");
        client.setClientType("api-java");
        client.setComment("authen_client");
        request.setClient(client);
        // 设置属性值： 用户客户端IP
        UserLocation loc = new UserLocation();
        loc.setHostName("useraddress");
        loc.setIpAddr(userIp);
        request.setLocation(loc);

        // 向服务器发送报文
        AuthenMessage msg = sendAuthenRequest(socket, request, timeOut);

        // 解析服务器返回的结果
        if (msg.getMessageType() == AuthenMessage.AUTHEN_RESULT) {
            // 认证结果
            AuthenResult authenResult = (AuthenResult) msg;
            // 获取解析之后的返回参数，封装到CResult返回
            result = new CResult();
            // For a final outcome, the code comes from the server result, the message text from
            // CResultCode's lookup of that code, and the username from the account passed in.
            result.setXmlString(this.xmlString);
            result.setResultType(msg.getMessageType());
            result.setUsername(account);
            result.setResultCode(authenResult.getResult().getCode());
            result.setResultMsg(CResultCode.getCnRstMsg(authenResult.getResult().getCode()));

            if (authenResult.getParams() != null) {
                Map<String, String> map = authenResult.getParams().getParams();
                // The sessionId is copied only when the reply params hold a non-null "sessionId"
                // entry; otherwise the result keeps its default.
                if (map != null && map.size() != 0 && map.get("sessionId") != null) {
                    result.setSessionId(map.get("sessionId"));
                }
            }
        } else if (msg.getMessageType() == AuthenMessage.AUTHEN_CASHBOX_CHALLENGE) {
            // 认证挑战
            AuthenChallenge challenge = (AuthenChallenge) msg;
            result = new CResult();
            result.setXmlString(this.xmlString);
            result.setResultType(msg.getMessageType());
            // This name is overwritten below by the decoded challenge text when a
            // DynamicPwdChallenge is present.
            result.setUsername(challenge.getId().getName());
            result.setSessionId(challenge.getSessionId());

            // Only challenges whose exact class is DynamicPwdChallenge are used, so subclasses are
            // skipped; with several matches, the fields of the last one win.
            Iterator<Challenge> challenges = challenge.getChallenges().iterator();
            while (challenges.hasNext()) {
                Challenge c = challenges.next();
                if (c.getClass() == DynamicPwdChallenge.class) {
                    DynamicPwdChallenge dc = (DynamicPwdChallenge) c;
                    result.setChaType(dc.getType());
                    /**
                     * 当出现CASA_APPROVERS_LIST需要触发短信认证的时候，有如下字段需要返回，让用户进行选择 1、姓名
                     * 2、认证方式 3、允许申请开关且可申领时长 4、允许申请开关且最大申领时长 5、申领理由
                     */
                    result.setUsername(base64DecodeString(dc.getChallenge()));
                    result.setAllowBeginTime(dc.getAllowBeginTime());
                    result.setAllowEndTime(dc.getAllowEndTime());
                    result.setAllowMaxTime(dc.getAllowMaxTime());
                    result.setApplyReason(dc.getApplyReason());
                    result.setAuthenIsAllowTime(dc.getIsAllowTime());
                    result.setAuthenMode(dc.getAuthenMode());
                    // The code is set from the CAS_APPROVERS_LIST constant rather than from the
                    // reply, so every matching challenge yields the same code.
                    result.setResultCode(ResultCode.CAS_APPROVERS_LIST.getCode());
                    result.setResultMsg(CResultCode.getCnRstMsg(ResultCode.CAS_APPROVERS_LIST.getCode()));
                }
            }
            return result;
        }
        return result;
    }

    /**
     * 再次认证
     * @param type 再次认证的认证类型
     * @param socket 连接
     * @param account 登录的账号
     * @param password 二次认证密码
     * @param userIp 客户端Ip
     * @param sessionId 应用会话ID
     * @param params 附加参数
     * @param timeOut 网络请求超时时间
     * @param authenMode 协同人认证的方式
     * @param startDate 授权开始时间
     * @param endDate 授权结束时间
     * @param applyReason 申领理由
     * @return CResult 再次认证结果对象
     * @throws Exception Exception
     */
    public CResult doAgainCBAuth(int type, Socket socket, String account, String password, String userIp,
            String sessionId, Map<String, String> params, int timeOut, String authenMode, String startDate,
            String endDate, String applyReason) throws Exception, MalformedRequestException {
        // The message type comes from the caller's type argument, so this one method serves each
        // follow-up step of the exchange.
        AuthenResponse authenResponse = new AuthenResponse();
        // 设置消息类型，代表再次发送认证结果编码
        authenResponse.setMessageType(type);

        // 设置ID
        Params param = new Params();
        ID id = new ID();
        if (account != null) {
            id.setPracct(account);
        }
        authenResponse.setId(id);

        // 设置Params
        if (params != null) {
            param.setParams(params);
        }
        authenResponse.setParams(param);

        // 设置client
        com.ralsarex.cas.lcap.Client client = new com.ralsarex.cas.lcap.Client();
        client.setHostName("authen_client");
        client.setTypeVersion("3.1");
        client.setClientType("api-java");
        client.setComment("authen_client");
        authenResponse.setClient(client);

        // 设置userLocation
        UserLocation userLocation = new UserLocation();
        userLocation.setHostName("useraddress");
        userLocation.setIpAddr(userIp);
        authenResponse.setLocation(userLocation);

        // 设置sessionId
        authenResponse.setSessionId(sessionId);

        // 需要用到的属性都需要new出来，无值则设置为空
        DynamicPwdResponse dynamicPwdResponse = new DynamicPwdResponse();
        // Every field is filled, with empty strings for null inputs, so none of them is null when
        // the response is serialised.
        dynamicPwdResponse.setAuthNumber(1);
        dynamicPwdResponse.setPassword("");
        dynamicPwdResponse.setAuthenMode(authenMode == null ? "" : authenMode);
        dynamicPwdResponse.setAllowBeginTime(startDate == null ? "" : startDate);
        dynamicPwdResponse.setAllowEndTime(endDate == null ? "" : endDate);
        LOGGER.debug("applyReason value ===: " + applyReason);
        // The reason is sent as Base64 of its UTF-8 bytes; e.g. "ab" goes out as "YWI=".
        dynamicPwdResponse.setApplyReason((applyReason == null ? "" : base64EncodeString(applyReason)));
        // 密籍认证默认写死
        dynamicPwdResponse.setType("cashbox");
        dynamicPwdResponse.setChallenge("");

        // 响应列表
        ArrayList responses = new ArrayList();
        // The list holds this same object, so the password set just below still reaches the
        // message that is sent.
        responses.add(dynamicPwdResponse);

        // 若二次密码不为空则设置
        if (password != null) {
            dynamicPwdResponse.setPassword(password);
        }
        authenResponse.setResponses(responses);

        // 向服务器发送再次认证的结果，并将返回的结果赋值
        AuthenMessage msg = sendAuthenRequest(socket, authenResponse, timeOut);

        // 对返回结果进行解析，最后封装到CResult返回
        CResult result = new CResult();
        // This result is never null: if the reply type matches no branch, an empty CResult is
        // returned.
        if (msg.getMessageType() == AuthenMessage.AUTHEN_RESULT) {
            // 认证结果
            AuthenResult authenResult = (AuthenResult) msg;
            result.setXmlString(this.xmlString);
            result.setResultType(msg.getMessageType());
            result.setResultCode(authenResult.getResult().getCode());
            result.setResultMsg(CResultCode.getCnRstMsg(authenResult.getResult().getCode()));
            result.setUsername(account);
        } else if (msg.getMessageType() == AuthenMessage.AUTHEN_LOCALCASHBOX_CHALLENGE) {
            // 协同人审批挑战
            AuthenChallenge challenge = (AuthenChallenge) msg;
            // Replaces the object created above with a fresh one, so only fields from this branch
            // are set.
            result = new CResult();
            result.setXmlString(this.xmlString);
            result.setResultType(msg.getMessageType());
            result.setUsername(challenge.getId().getName());
            result.setSessionId(challenge.getSessionId());

            // In this method, both the challenge text and the apply reason arrive Base64-encoded
            // and are decoded before being stored.
            Iterator<Challenge> challenges = challenge.getChallenges().iterator();
            while (challenges.hasNext()) {
                Challenge c = challenges.next();
                if (c.getClass() == DynamicPwdChallenge.class) {
                    DynamicPwdChallenge dc = (DynamicPwdChallenge) c;
                    result.setChaType(dc.getType());
                    result.setUsername(base64DecodeString(dc.getChallenge()));
                    result.setAllowBeginTime(dc.getAllowBeginTime());
                    result.setAllowEndTime(dc.getAllowEndTime());
                    result.setAllowMaxTime(dc.getAllowMaxTime());
                    result.setApplyReason(base64DecodeString(dc.getApplyReason()));
                    result.setAuthenIsAllowTime(dc.getIsAllowTime());
                    result.setAuthenMode(dc.getAuthenMode());
                    // Each challenge branch sets its own fixed ResultCode, so callers can tell the
                    // approver step from the SMS step by code alone.
                    result.setResultCode(ResultCode.CAS_CB_APPROVER.getCode());
                    result.setResultMsg(CResultCode.getCnRstMsg(ResultCode.CAS_CB_APPROVER.getCode()));
                }
            }

        }  else if (msg.getMessageType() == AuthenMessage.AUTHEN_SMSCASHBOX_CHALLENGE) {
            // 操作人录入短信码挑战
            AuthenChallenge challenge = (AuthenChallenge) msg;
            // Uses the same mapping as the branch above and differs only in the fixed code
            // CAS_CB_OP_INPUT_SMS_CODE.
            result = new CResult();
            result.setXmlString(this.xmlString);
            result.setResultType(msg.getMessageType());
            result.setUsername(challenge.getId().getName());
            result.setSessionId(challenge.getSessionId());

            Iterator<Challenge> challenges = challenge.getChallenges().iterator();
            while (challenges.hasNext()) {
                Challenge c = challenges.next();
                if (c.getClass() == DynamicPwdChallenge.class) {
                    DynamicPwdChallenge dc = (DynamicPwdChallenge) c;
                    result.setChaType(dc.getType());
                    result.setUsername(base64DecodeString(dc.getChallenge()));
                    result.setAllowBeginTime(dc.getAllowBeginTime());
                    result.setAllowEndTime(dc.getAllowEndTime());
                    result.setAllowMaxTime(dc.getAllowMaxTime());
                    result.setApplyReason(base64DecodeString(dc.getApplyReason()));
                    result.setAuthenIsAllowTime(dc.getIsAllowTime());
                    result.setAuthenMode(dc.getAuthenMode());
                    result.setResultCode(ResultCode.CAS_CB_OP_INPUT_SMS_CODE.getCode());
                    result.setResultMsg(CResultCode.getCnRstMsg(ResultCode.CAS_CB_OP_INPUT_SMS_CODE.getCode()));
                }
            }
        }
        return result;
    }

    // 申领理由Base64编码
    private static String base64EncodeString(String applyReason) {
        // Encodes the UTF-8 bytes with the basic encoder and strips any CRLF and spaces, so the
        // value is a single token.
        String encoded = Base64.getEncoder().encodeToString(applyReason.getBytes(StandardCharsets.UTF_8));
        encoded = StringUtils.remove(encoded, "\r\n");
        encoded = StringUtils.remove(encoded, " ");
        LOGGER.debug("base64  pwd  :" + encoded);
        return encoded;
    }

    // 申领理由Base64解码
    private static String base64DecodeString(String applyReason) {
        // Line breaks and spaces are removed first because the basic decoder rejects them; e.g.
        // "YW I=" becomes "YWI=" and decodes to "ab".
        applyReason = StringUtils.remove(applyReason, "\r\n");
        applyReason = StringUtils.remove(applyReason, " ");
        LOGGER.debug("base64  openstart  :" + applyReason);
        // On malformed input, the error is logged and the stripped input is returned as is, so
        // callers get undecoded text rather than an exception.
        try {
            applyReason = new String(Base64.getDecoder().decode(applyReason), StandardCharsets.UTF_8);
            LOGGER.debug(applyReason);
        } catch (IllegalArgumentException e) {
            LOGGER.error("base64解密错误： ", e);
        }
        return applyReason;
    }

    /**
     * Standalone entry point that prints the result of base64DecodeString on a fixed sample.
     */
    public static void main(String[] args) {
        System.out.println(AuthClient.base64DecodeString(
                "UzBfZ3VveXUs6YOt5a6HLDEzOTkyODE1NTA2LDBAQFMwX2NoZW50YW8s6ZmI5rabLDEzOTkxODk5Nzg5LDBAQFMwX2ZhbmdmLGZhbmdmLDEzNzA5MTg0NDYwLDBAQFMwX3FpYW5nZSxTMF9xaWFuZ2UsMTUwOTQwNzY1NDMsMEBAdGVzdDEyMyx0ZXN0MTIzLDEzMTEyMzM0NTY3LDFAQHl1YW53dzk5ODgseXVhbnd3MiwxNTY4NjAyMTk2MiwwQEBhZG1pbixhZG1pbiwxNTA5NDA3NjU0MywwQEBqaDEs5ZyG5ZyGMSwxMzY2OTI2OTEyNSww"));
    }

    /**
     * 将Map格式化为key=value,key=value形式的字符串
     */
    private String formatMap(Map<String, String> params) {
        // Joins the entries as key=value pairs separated by commas, in the map's key iteration
        // order; e.g. keys a=1 then b=2 give "a=1,b=2".
        String formatStr = "";
        Set<String> set = params.keySet();
        for (String key : set) {
            formatStr += key + "=" + params.get(key) + ",";
        }
        // Drops the trailing comma by cutting the last character, so the map must hold at least
        // one entry.
        formatStr = formatStr.substring(0, formatStr.length() - 1);
        return formatStr;
    }
}
