/*
 * Maps vault authentication result codes to Chinese message texts, filled once in a static block
 * and read through a single lookup method. Callers pass the code they received and get back the
 * matching text for display.
 */
package com.ralsarex.cas.authenclient;

import java.util.Properties;

public final class CResultCode {

	/**
	 * The table is public and mutable, so entries put here by other code are also seen by
	 * getCnRstMsg.
	 */
	public static final Properties props = new Properties();

	static {
		// CAS000 is the only success code; every other entry describes a failure or a further step
		// required.
		props.put("CAS000", "金库认证通过");
		props.put("CAS001", "无法连接到金库服务");
		props.put("CAS002", "非法操作人");
		props.put("CAS003", "无匹配的金库策略");
		props.put("CAS004", "无效的资源编码");
		props.put("CAS005", "无效的关键操作编码");
		props.put("CAS006", "无效的敏感数据编码");
		props.put("CAS007", "操作人客户端IP被禁止执行该操作/访问该数据");
		props.put("CAS008", "当前时间禁止执行该操作/访问该数据");

		props.put("CAS009", "短信随机码不正确");
		props.put("CAS010", "无效的金库会话");
		props.put("CAS011", "协同人帐号与密码不匹配");
		props.put("CAS012", "该操作被协同人拒绝");
		props.put("CAS013", "金库开关已经关闭");
		props.put("CAS014", "协同人输入本地授权口令");
		props.put("CAS015", "录入短信授权码");
		props.put("CAS016", "协同人主帐号被锁");
		props.put("CAS017", "协同人主帐号被禁用");
		props.put("CAS018", "协同人密码被禁用");
		props.put("CAS019", "协同人尚未回复审批短信");
		props.put("CAS020", "协同人的令牌卡密码错误");
		props.put("CAS021", "协同人的令牌卡已经被注销");
		props.put("CAS022", "协同人的令牌卡未启用");
		props.put("CAS023", "输入错误次数达到最大值，请重新申请");
		props.put("CAS024", "没有关联的协同人");
		props.put("CAS025", "无效的认证方式");
		props.put("CAS026", "协同人不在所选范围内");
		props.put("CAS027", "协同人帐号被删除");
		props.put("CAS028", "授权时间段输入不正确(时间格式不正确、起始时间必须小于结束时间、时间范围不合法、预约时间不能超过七天)");
		props.put("CAS029", "应用系统会话为空");
		props.put("CAS030", "操作人的协同人不能为本人");
		props.put("CAS031", "场景开关关闭");
		props.put("CAS032", "工单信息填写不正确，工单号和工单手机号不能为空");
		props.put("CAS033", "连接工单服务网络异常");
		props.put("CAS034", "工单验证失败");
		props.put("CAS035", "用户的令牌卡不同步");
		props.put("CAS036", "申请理由不能为空");
		props.put("CAS037", "协同人,认证方式选择");
		props.put("CAS038", "时间段申请已成功，但本次操作的时间不在申请的时间段内");

		// CAS998 covers client-side errors such as empty or invalid parameters, while CAS999
		// covers unknown server-side errors.
		props.put("CAS998", "客户端未知异常,参数为空或非法");
		props.put("CAS999", "服务端未知异常");
	}
	
	/**
	 * Returns null for a code that has no entry, for example "CAS039", so callers must handle a
	 * missing message.
	 */
	public static String getCnRstMsg(String code) {
		return props.getProperty(code);
	}
}
