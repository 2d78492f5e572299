/*
 * Catalogue of authentication result codes, each a public static instance pairing a code string,
 * CAS followed by three digits, with an English message. Codes CAS000 through CAS038 run
 * consecutively with one entry each, and CAS998 and CAS999 stand for errors that the client or the
 * system could not classify. The constants are created once when the class loads and are shared by
 * every user of them. Because the fields have public setters, a setter called on a constant
 * changes what all other holders of that constant read. The public constructor also lets callers
 * build codes outside this list.
 */
package com.ralsarex.cas.lcap;

public class ResultCode {

	// 用户认证通过(多种认证都成功通过)
	public  static final ResultCode CAS_PASSED = new ResultCode("CAS000","the user passed authentication");
	
	// 连接认证服务器失败
	public  static final ResultCode CAS_FAILED_TO_CONNECT_CAS = new ResultCode("CAS001","can not connect the server  "); 
			
	// 使用用户账号非法
	public  static final ResultCode CAS_OPERATOR_ILLEGAL = new ResultCode("CAS002","the user is illegal ");  
			
	// 用户绑定认证策略查询失败
	public  static final ResultCode CAS_NO_CASHBOX_AUTHEN_POLICY = new ResultCode("CAS003","can not find the cashbox authen policy ");  
			
	// 资源对象为非法对象
	public  static final ResultCode CAS_RESOURCE_ID_ILLEGAL = new ResultCode("CAS004","the cashbox authen target  is illegal ");  
	
	// 指定操作非法或不存在
	public  static final ResultCode CAS_OPT_ID_ILLEGAL = new ResultCode("CAS005","can not find the keyOpCode ");  
	
	// 指定涉密等级非法或不存在
	public  static final ResultCode CAS_CONFIDENTIAL_ID_ILLEGAL = new ResultCode("CAS006","can not find the keyDataCode ");  
	
	// 请求操作IP已经被禁止
	public  static final ResultCode CAS_LIMITED_IP = new ResultCode("CAS007","the user ip has been limited ");  
	
	// 请求操作操作时间段不允许
	public  static final ResultCode CAS_LIMITED_TIME = new ResultCode("CAS008","the user loginTime has been limited ");  
	
	// 动态密码比较不匹配
	public  static final ResultCode CAS_SMS_RANDOM_NOT_MATCH = new ResultCode("CAS009","the sms number is error ");  
	
	// 保险柜会话级别鉴权失败
	public  static final ResultCode CAS_CASHBOX_SESSION_ILLEGAL = new ResultCode("CAS010"," can not find the session of the cashbox");  
	
	// 双人复核鉴权失败
	public  static final ResultCode CAS_COOPERATOR_FIXEDPWD_NOT_MATCH = new ResultCode("CAS011"," the approver password is error");
	
	// 应用审批没有同意
	public  static final ResultCode CAS_APPROVE_FAILED = new ResultCode("CAS012"," the approver disagree");  
	
	// 开关关闭（目标系统保险柜开关被关闭）
	public  static final ResultCode CAS_SWITCH_CLOSED = new ResultCode("CAS013"," the cashbox switch is closed"); 
	
	// 操作人选择主账号前的账号锁定状态获取
	public  static final ResultCode CAS_CB_APPROVER = new ResultCode("CAS014","operator inputs password");   
	
	// 操作人选择主账号前，给运营商下发短信验证码
	public  static final ResultCode CAS_CB_OP_INPUT_SMS_CODE = new ResultCode("CAS015","operator inputs sms code");  
	
	// 复核人密码错误超出了错误次数，已锁定
	public  static final ResultCode CAS_CB_OP_ACCOUNT_LOCKED = new ResultCode("CAS016","co-operator's primary account is locked"); 
	
	// 复核人已停用
	public  static final ResultCode CAS_CB_OP_ACCOUNT_DISABLE = new ResultCode("CAS017","co-operator's primary account state is disable");  
	
	// 复核人密码过期
	public  static final ResultCode CAS_CB_OP_ACCOUNT_PWD_DISABLE = new ResultCode("CAS018","co-operator's primary account password is disable");   

	// 双人复核超时
	public  static final ResultCode CAS_COOPERATOR_HAVENT_REPLY = new ResultCode("CAS019","co-operator haven't reply."); 
			
	// 用户的动态令牌种子的挑战密码不匹配
	public  static final ResultCode CAS_RST_CHLGPWD_ERROR = new ResultCode("CAS020","challenge password of the user do not match"); 
			
	// 用户动态令牌已被吊销
	public  static final ResultCode CAS_RST_TOKEN_REVOKE = new ResultCode("CAS021"," a token of the user has been revoked"); 
	
	// 用户的动态令牌已被禁止
	public  static final ResultCode CAS_RST_TOKEN_FORBIDDEN = new ResultCode("CAS022"," a token of the user has been forbid "); 
	
	// 尝试次数已达最大值
	public  static final ResultCode CAS_CB_TRY_TIME_IS_MAX = new ResultCode("CAS023"," the tryTime is max value "); 
	
	// 保险柜策略没有二次认证(无需验证)
	public  static final ResultCode CAS_CB_POLICY_NOT_OP = new ResultCode("CAS024"," the policy has not co-operator  "); 
	
	// 在调整保险柜策略时,输入的双人复核鉴权方式认证类型不正确
	public  static final ResultCode CAS_AUTHENMODE_ERROR = new ResultCode("CAS025"," the authenMode is error"); 
	
	// 所选择的双人复核人不在分配的双人复核人列表里
	public  static final ResultCode CAS_COOPERATOR_NOT_IN_LIST = new ResultCode("CAS026"," the co-operator is not in co-operatorList"); 
	
	// 复核人账号不在4A系统中
	public  static final ResultCode CAS_CB_OP_ACCOUNT_DELETE = new ResultCode("CAS027"," the co-operator is not in 4A system"); 
	
	// 允许的时间范围无效
	public  static final ResultCode CAS_CB_ALLOW_TIME_IS_NULL = new ResultCode("CAS028","  the allow time range is invalid"); 
	
	// 应用审批时,应用的sessionId是空
	public  static final ResultCode CAS_CB_APP_SESSION_IS_NULL = new ResultCode("CAS029"," the app sessionId is null "); 
	
	// 现用的帐号不能作为复核人
	public  static final ResultCode CAS_CP_OP_IS_SAME = new ResultCode("CAS030"," the cp and op pracct is same"); 
	
	// 场景已关闭
	public  static final ResultCode CAS_SCENE_IS_COLSE = new ResultCode("CAS031"," the scene is colsed");
	 
	// 工单的号码或电话为空
	public  static final ResultCode CAS_WORK_SHEET_IS_NULL = new ResultCode("CAS032"," the workSheet 's number or phone is null"); 
	
	// 连接工单系统失败
	public  static final ResultCode CAS_WORK_SYS_CONN_ERROR = new ResultCode("CAS033"," connection workSheet system is error"); 
	
	// 工单校验失败
	public  static final ResultCode CAS_WORK_CHECK_ERROR = new ResultCode("CAS034"," the workSheet 's message is error"); 
	
	// 用户的动态令牌未同步
	public  static final ResultCode CAS_RST_TOKEN_NO_SYN = new ResultCode("CAS035"," the token of user is not synchronous "); 
	
	// 两次请求时认证转移请求的申请原因为空
	public  static final ResultCode CAS_REASON_IS_NULL = new ResultCode("CAS036"," the ApplyReason is null in two request "); 
	
	// 认证服务器返回审批人列表
	public  static final ResultCode CAS_APPROVERS_LIST = new ResultCode("CAS037","authenserver return  approvers"); 
	
	// 需检查 onceAllow
	public  static final ResultCode CAS_CHECK_ONCEALLOW = new ResultCode("CAS038","please check the onceAllow"); 
	
	// 客户端程序错误
	public  static final ResultCode CAS_CLIENT_ERROR = new ResultCode("CAS998"," the error is not know by client");
	
	// 服务器端程序错误
	public  static final ResultCode CAS_SERVER_ERROR = new ResultCode("CAS999"," the error is not know by system"); 
	
	/**
	 * Code identifier such as CAS000; the constructor accepts any value, so codes are distinct
	 * only because the constants above were written with distinct values.
	 */
	private String code;
	/**
	 * Message text kept exactly as passed in, leading and trailing spaces included; CAS010's
	 * message, for example, begins with a space, and several others end with one, which matters to
	 * any caller that compares or displays it.
	 */
	private String rstMsg;
	
	/**
	 * Stores both arguments without checks, so null, empty or repeated codes are accepted; the
	 * second parameter becomes rstMsg.
	 */
	public ResultCode(String code, String codeMsg) {
		this.code = code;
		this.rstMsg = codeMsg;
	}
	
	/**
	 * Returns String.valueOf(code), which for a set code yields the same text, e.g. CAS009 gives
	 * CAS009, but for a null code yields the four-letter text null rather than a null reference,
	 * so callers never receive null from this getter.
	 */
	public String getCode() {
		return String.valueOf(code);
	}
	/**
	 * Replaces the code on this instance; when the instance is one of the static constants, every
	 * later getCode call on that constant sees the new value.
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * Unlike getCode, returns the field directly, so a null message comes back as null.
	 */
	public String getRstMsg() {
		return rstMsg;
	}
	/**
	 * Replaces the message on this instance, with the same shared effect on static constants as
	 * setCode.
	 */
	public void setRstMsg(String rstMsg) {
		this.rstMsg = rstMsg;
	}
}
