/*
 * Reads one XML message from a byte stream and turns it into a request, challenge, response or
 * result object, using a StAX event reader with external entities turned off. parserAuthenMsg
 * scans events until it finds a start element named AuthenRequestMsg, AuthenChallengeMsg,
 * AuthenResponseMsg or AuthenResultMsg. It then hands the same reader to the matching private
 * parser, which keeps pulling events and fills its object until that element's end tag or the end
 * of input. Every sub-parser matches child elements by local name only, so namespace prefixes play
 * no part. A failure while reading, such as a missing required attribute or a non-numeric number,
 * is logged and rethrown as MalformedRequestException, and a reader that was created is closed on
 * every exit path.
 */
package com.ralsarex.cas.lcap;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.log4j.Logger;

/**
 * AuthenMessage XML文档解析类，用于对请求AuthenMessage进行解析。
 *
 */
public class AuthMessageParser {
	/**
	 * Shared by all the static parse methods; error entries carry only the exception text, and the
	 * result parser also logs its params handling at info level.
	 */
	private static final Logger logger = Logger.getLogger(AuthMessageParser.class.getName());
	/**
	 * 解析AuthenMessage XML请求文档
	 * 
	 * @param inputXML：AuthenMessage XML
	 *            请求文档
	 * @return 解析后的身份验证消息对象信息封装实体。
	 * @throws MalformedRequestException
	 */
	public static final XMLMessage parserAuthenMsg(InputStream inputXML) throws MalformedRequestException
	{
		// Stays null until the factory creates it, so the finally block closes it only when
		// creation succeeded.
		@SuppressWarnings("unused")
		XMLEventReader xmleReader = null;
		// Given to the reader as the character encoding of the input bytes.
		String encoding = "UTF-8";
		// Holds the last message parsed and is returned at the end, so it stays null when the
		// input contains none of the four message element names.
		AuthenMessage authenMsg = null;
		try 
		{
			// newInstance picks the StAX implementation at runtime; if none can be set up it
			// throws FactoryConfigurationError, which is an Error and so needs its own catch
			// below.
			XMLInputFactory factory =XMLInputFactory.newInstance();
			//禁止解析外部实体
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			xmleReader = factory.createXMLEventReader(inputXML, encoding);
			XMLEvent event;
	    	// Sub-parsers share this reader and consume events up to their own end tag, so this
	    	// scan resumes just after the message element they handled.
	    	while (xmleReader.hasNext())
	    	{
	    		event = xmleReader.nextEvent();
	    		if 	(event.isStartElement())
	    		{
	    			StartElement element = event.asStartElement();
	    			// Local names are compared case-sensitively, so authenRequestMsg would not
	    			// match.
	    			if (element.getName().getLocalPart().equals("AuthenRequestMsg"))
	    			{
	    				//解析 身份验证请求
	    				authenMsg = parserRequestMsg(xmleReader);
	    				// A request returns at once and ends the scan; the finally block still
	    				// closes the reader before the value reaches the caller.
	    				if(authenMsg != null)
	    					return authenMsg;
	    				
	    			}
	    			else if (element.getName().getLocalPart().equals("AuthenChallengeMsg"))
	    			{
	    				//解析质询响应消息
	    				authenMsg = parserAuthenChallengeMsg(xmleReader);
	    				
	    			}
	    			else if (element.getName().getLocalPart().equals("AuthenResponseMsg"))
	    			{
	    				//解析响应提交消息
	    				authenMsg = parserAuthenResponseMsg(xmleReader);
	    				// A response also returns at once, leaving any later input unread.
	    				if(authenMsg != null)
	    					return authenMsg;
	    			}
	    			else if (element.getName().getLocalPart().equals("AuthenResultMsg"))
	    			{
	    				//解析身份验证结果消息
	    				authenMsg = parserAuthenResultMsg(xmleReader);
	    				// A result, like a challenge above, does not return here: the scan goes on
	    				// over the rest of the input, and a later message element replaces
	    				// authenMsg, so the last one wins. The type is forced to AUTHEN_RESULT,
	    				// overriding any value read from a MessageType element.
	    				authenMsg.setMessageType(AuthenMessage.AUTHEN_RESULT);                                           
	    			}
	    		}	
	    	}
		} catch (FactoryConfigurationError fce) 
		{
			logger.error("AuthenMessage parser Exception :"+fce.toString());
			// The thrown exception carries the cause's text but not the cause object itself.
			throw new MalformedRequestException("LCAP AuthenMessage incorrect:"+fce.toString());
		} catch (XMLStreamException xse)  
		{
			logger.error("AuthenMessage parser Exception :"+xse.toString());
			throw new MalformedRequestException("LCAP AuthenMessage incorrect:"+xse.toString());
		}
		catch(Exception ex)
		{
			// Catches runtime failures from the sub-parsers, for example a NullPointerException
			// when a required attribute is absent or a NumberFormatException from port="abc", and
			// reports them as malformed.
			logger.error("AuthenMessage parser Exception :"+ex.toString());
			throw new MalformedRequestException("LCAP AuthenMessage illegal: "+ ex.toString());
		}
		finally
		{
			try
			{
				// Under the StAX contract, closing the event reader frees the reader but does not
				// close the caller's InputStream.
				if (xmleReader != null)
					xmleReader.close();
			} catch (XMLStreamException xse)
			{
				// A close failure is only logged, so it cannot replace the result or an exception
				// already being thrown.
				logger.error("AuthenMessage parser close Exception :"+xse.toString());
			}
		}
		// Reached for challenge and result messages, and with null when no message element was
		// seen.
		return authenMsg;	
	}
	
	/**
	 * 解析身份验证请求消息
	 * @param 	xmleReader：请求消息输入流XMLEventReader 
	 * @return 身份验证请求消息实体类
	 * @throws Exception
	 */
	private static AuthenRequest parserRequestMsg(XMLEventReader xmleReader) throws Exception
	{
		// Pulls events from a reader positioned just inside AuthenRequestMsg and fills the request
		// until the matching end tag. Child elements may come in any order and at any depth, since
		// each is recognised by local name alone.
		AuthenRequest authRequest = new AuthenRequest();
		XMLEvent event;
		StartElement element;
		// Created only by ClientLocation; ClientType and the comment text write into it, so they
		// must come after ClientLocation or the null reference ends the parse as malformed.
		Client client = null;
		// Set by a ClientComment start tag so that the next character event is taken as the
		// comment text.
		boolean isComment = false;
		//各部分实体类
		ID _id = new ID();
		// One ID and one Params object serve the whole message; a repeated ID element overwrites
		// the same object's fields instead of adding a second ID.
		Params _params = new Params();
		while (xmleReader.hasNext())
    	{
    		event = xmleReader.nextEvent();
    		if 	(event.isStartElement())
    		{
    			element = event.asStartElement();
    			if (element.getName().getLocalPart().equals("MessageType"))//设置消息类型 
        		{
        			// The type attribute is required: when it is absent, getAttributeByName
        			// returns null and the call fails. An empty value maps to 0, while non-digits
        			// such as "x" raise NumberFormatException.
        			String s = element.getAttributeByName(new QName("type")).getValue();
        			if(s != null && !"".equals(s))
        				authRequest.setMessageType(Integer.valueOf(s));
        			else authRequest.setMessageType(0);
        		}
    			// This if starts a new chain instead of continuing from MessageType; the names
    			// differ, so at most one branch across both chains runs for any element.
    			if (element.getName().getLocalPart().equals("Protocol"))//报文协议 	
        		{
    				authRequest.protocol = element.getAttributeByName(new QName("version")).getValue();
        		}
    			else if (element.getName().getLocalPart().equals("ID"))//ID	信息
    			{
    				// All seven ID attributes are required, and each value passes through
    				// AuthenMessage.transSpecialSymbol before it is stored.
    				_id.setName(AuthenMessage.transSpecialSymbol(element.getAttributeByName(new QName("name")).getValue()));
    				_id.setPassword(AuthenMessage.transSpecialSymbol(element.getAttributeByName(new QName("password")).getValue()));
    				_id.setKeyOpCode(AuthenMessage.transSpecialSymbol(element.getAttributeByName(new QName("keyOpCode")).getValue()));
    				_id.setKeyDataCode(AuthenMessage.transSpecialSymbol(element.getAttributeByName(new QName("keyDataCode")).getValue()));
    				_id.setPracct(AuthenMessage.transSpecialSymbol(element.getAttributeByName(new QName("pracct")).getValue()));
    				_id.setSlacct(AuthenMessage.transSpecialSymbol(element.getAttributeByName(new QName("slacct")).getValue()));
    				_id.setSessionid(AuthenMessage.transSpecialSymbol(element.getAttributeByName(new QName("sessionid")).getValue()));
    				authRequest.setId(_id);   				
    			}
    			else if (element.getName().getLocalPart().equals("params"))//参数信息   交互扩展参数都在此部分
    			{
    				// Copies every attribute of params into a fresh map, so extension keys pass
    				// through without a fixed list; a second params element replaces the earlier
    				// map.
    				Iterator it = element.getAttributes();
    				Map<String,String> tmp = new HashMap<String,String>();
    				while(it.hasNext())
    				{
    					// Splits the attribute's text form at the first '=' only, so values may
    					// contain '='. For the text mode="a=b" this gives key mode and raw value
    					// "a=b" with its quotes. Text without '=' leaves a one-element array and
    					// fails at arr[1].
    					String[] arr = it.next().toString().split("=", 2);
    					if(arr[1] != null)
    					{
    						// Drops the first and last characters, the quotes: "a=b" (5
    						// characters) becomes a=b (3).
    						String s = arr[1].substring(1,arr[1].length()-1);
    						tmp.put(arr[0], s);
    					}else
    						tmp.put(arr[0], "");
    				}
    				_params.setParams(tmp);
    				authRequest.setParams(_params);
    			}    			
    			else if (element.getName().getLocalPart().equals("DeviceTarget"))//网络设备目标资源信息
    			{
    				DeviceTarget _deviceTarget = new DeviceTarget();
    				_deviceTarget.setResNumber(element.getAttributeByName(new QName("resnumber")).getValue());
    				_deviceTarget.setHostName(element.getAttributeByName(new QName("hostname")).getValue());
    				// port must be a decimal integer; any other text ends the parse with
    				// NumberFormatException.
    				_deviceTarget.setPort(Integer.parseInt(element.getAttributeByName(new QName("port")).getValue()));
    				// All three target kinds go through setTarget, so when several appear, the
    				// last one seen is the last one passed in.
    				authRequest.setTarget(_deviceTarget);
    			}
    			else if (element.getName().getLocalPart().equals("HostTarget"))//主机目标资源信息
    			{
    				HostTarget _hostTarget = new HostTarget();
    				_hostTarget.setResNumber(element.getAttributeByName(new QName("resnumber")).getValue());
    				_hostTarget.setHostName(element.getAttributeByName(new QName("hostname")).getValue());
    				_hostTarget.setProtocol(element.getAttributeByName(new QName("protocol")).getValue());
    				_hostTarget.setType(element.getAttributeByName(new QName("type")).getValue());
    				authRequest.setTarget(_hostTarget);   			
    			}
    			else if (element.getName().getLocalPart().equals("AppTarget"))//应用目标资源信息
    			{
    				AppTarget _appTarget = new AppTarget();
    				_appTarget.setResNumber(element.getAttributeByName(new QName("resnumber")).getValue());
    				_appTarget.setHostName(element.getAttributeByName(new QName("hostname")).getValue());
    				_appTarget.setProtocol(element.getAttributeByName(new QName("protocol")).getValue());
    				authRequest.setTarget(_appTarget); 
    			}
    			else if (element.getName().getLocalPart().equals("ClientLocation"))//客户端地址
    			{
    				client = new Client();
    				// ipaddress is required; hostname is optional and left unset when absent.
    				client.setIpAddr(element.getAttributeByName(new QName("ipaddress")).getValue());
    				Attribute attr = element.getAttributeByName(new QName("hostname"));
    				if(null != attr)
    					client.setHostName(attr.getValue());
    			}
    			else if (element.getName().getLocalPart().equals("ClientType"))//客户端类型
    			{
    				// Writes into the client made by ClientLocation; name is required and version
    				// is optional.
    				client.setClientType(element.getAttributeByName(new QName("name")).getValue());
    				Attribute attr = element.getAttributeByName(new QName("version"));
    				if(null != attr)
    					client.setTypeVersion(attr.getValue());
    			}
    			else if (element.getName().getLocalPart().equals("ClientComment"))//客户端注释信息
    			{
    				// Only sets the flag; the comment text arrives as a separate character event
    				// handled below.
    				isComment = true;
    			}
    			else if (element.getName().getLocalPart().equals("UserLocation"))//用户位置信息
    			{
    				UserLocation _userLoc = new UserLocation();
    				Attribute locAttr = element.getAttributeByName(new QName("ipaddress"));
    				// ipaddress is required and fails the parse when absent; hostname is optional.
    				_userLoc.setIpAddr(locAttr.getValue());
    				Attribute optAttr = element.getAttributeByName(new QName("hostname"));
    				if(null!= optAttr)
    					_userLoc.setHostName(optAttr.getValue());
    				authRequest.setLocation(_userLoc);
    			}
    		}
    		else if(event.isCharacters())
    		{
    			if(isComment)
    			{
    				// Only the first character event after ClientComment is kept before the flag
    				// clears, so if the reader delivers the text in several pieces, the later
    				// pieces are dropped.
    				client.setComment(event.asCharacters().getData());
    				isComment = false;
    			}
    		}
    		else if (event.isEndElement())
    		{
    			EndElement endEleElement = event.asEndElement();
    			// Stopping at this end tag hands control back to parserAuthenMsg; if the input
    			// ends first, the loop stops when hasNext returns false.
    			if ((endEleElement.getName().getLocalPart().equals("AuthenRequestMsg")))
    				break;
    		}
    	}
		// The client is attached only when a ClientLocation element was seen.
		if(null != client)
			authRequest.setClient(client);
		return authRequest;
	}
	
	/**
	 * 解析质询响应消息
	 * @param xmleReader：请求消息输入流XMLEventReader 
	 * @return 质询响应消息实体类
	 * @throws Exception
	 * 
	 */
	private static AuthenChallenge parserAuthenChallengeMsg(XMLEventReader xmleReader) throws Exception
	{
		// Uses the same loop shape as the request parser and ends at the AuthenChallengeMsg end
		// tag. Here ID carries only name, and the message also takes a SessionID and any number of
		// password challenges.
		AuthenChallenge authChallenge = new AuthenChallenge();		
		XMLEvent event;
		StartElement element;
		//各部分实体类
		ID _id = new ID();
		Params _params = new Params();

		while (xmleReader.hasNext())
    	{
    		event = xmleReader.nextEvent();
    		if 	(event.isStartElement()){
    			element = event.asStartElement();
    			if (element.getName().getLocalPart().equals("MessageType"))//设置消息类型 
        		{
        			String s = element.getAttributeByName(new QName("type")).getValue();
        			if(s != null && !"".equals(s))
        				authChallenge.setMessageType(Integer.valueOf(s));
        			else authChallenge.setMessageType(0);
        		}
    			if (element.getName().getLocalPart().equals("Protocol"))//报文协议 	
        		{
    				authChallenge.protocol = element.getAttributeByName(new QName("version")).getValue();
        		}
    			else if (element.getName().getLocalPart().equals("ID"))//ID	信息
    			{
    				_id.setName(AuthenMessage.transSpecialSymbol(element.getAttributeByName(new QName("name")).getValue()));
    				authChallenge.setId(_id);
    			}
    			else if (element.getName().getLocalPart().equals("params"))//参数信息   交互扩展参数都在此部分
    			{
    				Iterator it = element.getAttributes();
    				Map<String,String> tmp = new HashMap<String,String>();
    				while(it.hasNext())
    				{
    					String[] arr = it.next().toString().split("=", 2);
    					if(arr[1] != null)
    					{
    						String s = arr[1].substring(1,arr[1].length()-1);
    						tmp.put(arr[0], s);
    					}else
    						tmp.put(arr[0], "");
    				}
    				_params.setParams(tmp);
    				authChallenge.setParams(_params);
    			}   	
    			else if(element.getName().getLocalPart().equals("SessionID")){
    				// sessionid is required and passes through transSpecialSymbol like the ID
    				// fields.
    				authChallenge.setSessionId(AuthenMessage.transSpecialSymbol(element.getAttributeByName(new QName("sessionid")).getValue()));
    			}
    			else if (element.getName().getLocalPart().equals("DynamicPwdChallenge"))//动态口令质询
    			{
    				DynamicPwdChallenge dynamicChallenge = new DynamicPwdChallenge();
    				// authenNumber and minPwdSize must be integers, and type and challenge must be
    				// present.
    				dynamicChallenge.setAuthNumber(Integer.parseInt(element.getAttributeByName(new QName("authenNumber")).getValue()));
    				dynamicChallenge.setMinPwdSize(Integer.parseInt(element.getAttributeByName(new QName("minPwdSize")).getValue()));
    				dynamicChallenge.setType(element.getAttributeByName(new QName("type")).getValue());
    				dynamicChallenge.setChallenge(element.getAttributeByName(new QName("challenge")).getValue());
    				// Each of the six optional attributes is set to "" when absent;
    				// getAttributeByName is called once to test for null and again to read the
    				// value.
    				dynamicChallenge.setAuthenMode((element.getAttributeByName(new QName("authenMode")) == null) ? "" : element.getAttributeByName(new QName("authenMode")).getValue());
    				dynamicChallenge.setAllowBeginTime((element.getAttributeByName(new QName("allowBeginTime")) == null) ? "" : element.getAttributeByName(new QName("allowBeginTime")).getValue());
    				dynamicChallenge.setAllowEndTime((element.getAttributeByName(new QName("allowEndTime")) == null) ? "" : element.getAttributeByName(new QName("allowEndTime")).getValue());
    				dynamicChallenge.setAllowMaxTime((element.getAttributeByName(new QName("allowMaxTime")) == null) ? "" : element.getAttributeByName(new QName("allowMaxTime")).getValue());
    				dynamicChallenge.setIsAllowTime((element.getAttributeByName(new QName("isAllowTime")) == null) ? "" : element.getAttributeByName(new QName("isAllowTime")).getValue());
    				dynamicChallenge.setApplyReason((element.getAttributeByName(new QName("applyReason")) == null) ? "" : element.getAttributeByName(new QName("applyReason")).getValue());
    				// Every challenge element is passed to addChallenge in document order, so
    				// dynamic and fixed challenges can be mixed.
    				authChallenge.addChallenge(dynamicChallenge);
    			}
    			else if (element.getName().getLocalPart().equals("FixedPwdChallenge"))//固定口令质询
    			{
    				FixedPwdChallenge fixPwdChallenge = new FixedPwdChallenge();
    				// A fixed challenge reads only these two integer attributes, and both are
    				// required.
    				fixPwdChallenge.setAuthNumber(Integer.parseInt(element.getAttributeByName(new QName("authenNumber")).getValue()));
    				fixPwdChallenge.setMinPwdSize(Integer.parseInt(element.getAttributeByName(new QName("minPwdSize")).getValue()));
    				authChallenge.addChallenge(fixPwdChallenge);
    			}
    		}
    		else if(event.isEndElement()){
    			EndElement endEleElement = event.asEndElement();
    			if (endEleElement.getName().getLocalPart().equals("AuthenChallengeMsg"))
    				break;
    		}	
    	}
		return authChallenge;
	}
	
	/**
	 * 解析响应提交消息
	 * @param xmleReader：请求消息输入流XMLEventReader 
	 * @return 质询响应消息实体类
	 * @throws Exception
	 */
	private static AuthenResponse parserAuthenResponseMsg(XMLEventReader xmleReader) throws Exception
	{
		// Mirrors the request parser's client and location handling, but its ID reads only pracct,
		// and it collects password responses instead of a target. It ends at the AuthenResponseMsg
		// end tag.
		AuthenResponse authResponse = new AuthenResponse();
		XMLEvent event;
		StartElement element;
		Client client = null;
		boolean isComment = false;
		//各部分实体类
		ID _id = new ID();
		Params _params = new Params();
		while (xmleReader.hasNext())
    	{
    		event = xmleReader.nextEvent();
    		if 	(event.isStartElement()){
    			element = event.asStartElement();
    			if (element.getName().getLocalPart().equals("MessageType"))//设置消息类型 
        		{
        			String s = element.getAttributeByName(new QName("type")).getValue();
        			if(s != null && !"".equals(s))
        				authResponse.setMessageType(Integer.valueOf(s));
        			else authResponse.setMessageType(0);
        		}
    			if (element.getName().getLocalPart().equals("Protocol"))//报文协议 	
        		{
    				authResponse.protocol = element.getAttributeByName(new QName("version")).getValue();
        		}
    			else if (element.getName().getLocalPart().equals("ID"))//ID	信息
    			{
    				// pracct is required; no other ID attribute is read for a response.
    				_id.setPracct(AuthenMessage.transSpecialSymbol(element.getAttributeByName(new QName("pracct")).getValue()));
    				authResponse.setId(_id);
    			}
    			else if (element.getName().getLocalPart().equals("params"))//参数信息   交互扩展参数都在此部分
    			{
    				Iterator it = element.getAttributes();
    				Map<String,String> tmp = new HashMap<String,String>();
    				while(it.hasNext())
    				{
    					String[] arr = it.next().toString().split("=", 2);
    					if(arr[1] != null)
    					{
    						String s = arr[1].substring(1,arr[1].length()-1);
    						tmp.put(arr[0], s);
    					}else
    						tmp.put(arr[0], "");
    				}
    				_params.setParams(tmp);
    				authResponse.setParams(_params);
    			}  
    			else if(element.getName().getLocalPart().equals("SessionID")){
    				authResponse.setSessionId(AuthenMessage.transSpecialSymbol(element.getAttributeByName(new QName("sessionid")).getValue()));
    			}
    			else if (element.getName().getLocalPart().equals("DynamicPwdResponse"))//动态口令响应
    			{
    				DynamicPwdResponse dynamicPwdresponse = new DynamicPwdResponse();
    				// authenNumber, pwd, type and challenge are required, and the four time and
    				// reason attributes below default to "". Unlike the challenge, allowMaxTime
    				// and isAllowTime are not read.
    				dynamicPwdresponse.setAuthNumber(Integer.parseInt(element.getAttributeByName(new QName("authenNumber")).getValue()));
    				dynamicPwdresponse.setPassword(element.getAttributeByName(new QName("pwd")).getValue());
    				dynamicPwdresponse.setType(element.getAttributeByName(new QName("type")).getValue());
    				dynamicPwdresponse.setChallenge(element.getAttributeByName(new QName("challenge")).getValue());
    				dynamicPwdresponse.setAuthenMode((element.getAttributeByName(new QName("authenMode")) == null) ? "" : element.getAttributeByName(new QName("authenMode")).getValue());
    				dynamicPwdresponse.setAllowBeginTime((element.getAttributeByName(new QName("allowBeginTime")) == null) ? "" : element.getAttributeByName(new QName("allowBeginTime")).getValue());
    				dynamicPwdresponse.setAllowEndTime((element.getAttributeByName(new QName("allowEndTime")) == null) ? "" : element.getAttributeByName(new QName("allowEndTime")).getValue());
    				dynamicPwdresponse.setApplyReason((element.getAttributeByName(new QName("applyReason")) == null) ? "" : element.getAttributeByName(new QName("applyReason")).getValue());
    				authResponse.addResponse(dynamicPwdresponse);
    			}
    			else if (element.getName().getLocalPart().equals("FixedPwdResponse"))//固定口令响应
    			{
    				FixedPwdResponse fixedPwdResponse = new FixedPwdResponse();
    				fixedPwdResponse.setAuthNumber(Integer.parseInt(element.getAttributeByName(new QName("authenNumber")).getValue()));
    				// The pwd value is stored as read, without transSpecialSymbol.
    				fixedPwdResponse.setPassword(element.getAttributeByName(new QName("pwd")).getValue());
    				authResponse.addResponse(fixedPwdResponse);
    			}  
    			else if (element.getName().getLocalPart().equals("ClientLocation"))//客户端地址
    			{
    				// As in the request, a ClientType or ClientComment seen before this element
    				// finds client still null.
    				client = new Client();
    				client.setIpAddr(element.getAttributeByName(new QName("ipaddress")).getValue());
    				Attribute attr = element.getAttributeByName(new QName("hostname"));
    				if(null != attr)
    					client.setHostName(attr.getValue());
    			}
    			else if (element.getName().getLocalPart().equals("ClientType"))//客户端类型
    			{
    				client.setClientType(element.getAttributeByName(new QName("name")).getValue());
    				Attribute attr = element.getAttributeByName(new QName("version"));
    				if(null != attr)
    					client.setTypeVersion(attr.getValue());
    			}
    			else if (element.getName().getLocalPart().equals("ClientComment"))//客户端注释信息
    			{
    				isComment = true;
    			}
    			else if (element.getName().getLocalPart().equals("UserLocation"))//用户位置信息
    			{
    				UserLocation _userLoc = new UserLocation();
    				Attribute locAttr = element.getAttributeByName(new QName("ipaddress"));
    				_userLoc.setIpAddr(locAttr.getValue());
    				Attribute optAttr = element.getAttributeByName(new QName("hostname"));
    				if(null!= optAttr)
    					_userLoc.setHostName(optAttr.getValue());
    				authResponse.setLocation(_userLoc);
    			}
    		}
    		else if(event.isCharacters())
    		{
    			if(isComment)
    			{
    				client.setComment(event.asCharacters().getData());
    				isComment = false;
    			}
    		}
    		else if (event.isEndElement())
    		{
    			EndElement endEleElement = event.asEndElement();
    			if ((endEleElement.getName().getLocalPart().equals("AuthenResponseMsg")))
    				break;
    		}
    	}
		// The client is set only when ClientLocation appeared in this message.
		if(null != client)
			authResponse.setClient(client);
		return authResponse;
	}
	
	/**
	 * 解析身份验证结果消息
	 * @param 	xmleReader：请求消息输入流XMLEventReader 
	 * @return 身份验证结果消息实体类
	 * @throws Exception
	 */
	private static AuthenResult parserAuthenResultMsg(XMLEventReader xmleReader) throws Exception
	{
		// Reads a result message until the AuthenResultMsg end tag. AuthenResult and StatusMsg
		// fill one shared Result object, so the status text and the result code end up together
		// whichever order they appear in.
		AuthenResult authResult = new AuthenResult();
		XMLEvent event;
		StartElement element;
		//各部分实体类
		ID _id = new ID();
		Result _result = new Result();
		Params _params = new Params();
		while (xmleReader.hasNext())
    	{
    		event = xmleReader.nextEvent();
    		if 	(event.isStartElement()){
    			element = event.asStartElement();
    			if (element.getName().getLocalPart().equals("MessageType"))//设置消息类型 
        		{
        			String s = element.getAttributeByName(new QName("type")).getValue();
        			if(s != null && !"".equals(s))
        				authResult.setMessageType(Integer.valueOf(s));
        			else authResult.setMessageType(0);
        		}
    			if (element.getName().getLocalPart().equals("Protocol"))//报文协议 	
        		{
    				authResult.protocol = element.getAttributeByName(new QName("version")).getValue();
        		}
    			else if (element.getName().getLocalPart().equals("ID"))//ID	信息
    			{
    				_id.setName(AuthenMessage.transSpecialSymbol(element.getAttributeByName(new QName("name")).getValue()));
    				authResult.setId(_id);
    			}
    			else if (element.getName().getLocalPart().equals("params"))//参数信息   交互扩展参数都在此部分
    			{		
    				Map<String,String> tmp = new HashMap<String,String>();
    				//有sessionId属性时直接取用，否则解析全部属性
    				Attribute sessionIdAtt = element.getAttributeByName(new QName("sessionId"));
    				// Logs only whether the attribute exists, not its value.
    				logger.info("sessionIdEle:"+(sessionIdAtt != null));
                    if(null == sessionIdAtt){
                    	Iterator it = element.getAttributes();
                        while(it.hasNext())
                        {
                            Object attribute = it.next();
                            // Each attribute's full text and both halves are logged at info level
                            // before the quotes are stripped; text without '=' fails at the arr[1]
                            // log line.
                            logger.info("attr11"+attribute);
                            String[] arr = attribute.toString().split("=", 2);
                            logger.info("array size........:"+arr.length);
                            logger.info("array 0........:"+arr[0]);
                            logger.info("array 1........:"+arr[1]);
                            if(arr[1] != null)
                            {
                                String s = arr[1].substring(1,arr[1].length()-1);
                                tmp.put(arr[0], s);
                            }else
                                tmp.put(arr[0], "");
                            
                        }
                    }
                    else{
                    	String s = sessionIdAtt.getValue();
                    	// Logs a fixed placeholder instead of the session id value.
                    	logger.info("sessionId:***");
                    	tmp.put("sessionId", s);
                    }
    				_params.setParams(tmp);
    				authResult.setParams(_params);
    			}  
    			else if(element.getName().getLocalPart().equals("AuthenResult")){
    				// result and resultCode are both required and stored as strings; the code is
    				// not converted to a number.
    				_result.setResult(element.getAttributeByName(new QName("result")).getValue());
    				_result.setCode(element.getAttributeByName(new QName("resultCode")).getValue());
    				authResult.setResult(_result);
    			}
    			else if (element.getName().getLocalPart().equals("StatusMsg"))//状态信息
    			{
    				// statusmsg is required and, unlike result and resultCode, passes through
    				// transSpecialSymbol.
    				_result.setStateMsg(AuthenMessage.transSpecialSymbol(element.getAttributeByName(new QName("statusmsg")).getValue()));
    				authResult.setResult(_result);
    			}
    		}
    		else if(event.isEndElement()){
    			EndElement endEleElement = event.asEndElement();
    			if (endEleElement.getName().getLocalPart().equals("AuthenResultMsg"))
    				break;
    		}	
    	}
		// After this returns, the caller overwrites the message type with AUTHEN_RESULT.
		return authResult;
	}

}
