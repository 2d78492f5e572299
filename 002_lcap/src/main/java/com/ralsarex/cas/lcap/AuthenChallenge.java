/*
 * Turns a challenge message into an LCAP XML document held in memory. Callers set the inherited
 * id, params and message type, plus the session id and a collection of Challenge objects, either
 * with setChallenges or with repeated addChallenge calls. Then they call toXMLString, which
 * streams these fields through a StAX XMLStreamWriter into a StringWriter. The id and the
 * challenges must be set before that call; the other fields may be null and then give empty
 * attributes or an empty params element. Any failure while writing is rethrown as
 * MalformedRequestException.
 */
package com.ralsarex.cas.lcap;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;

/**
 * <p>AuthenChallenge class.</p>
 */
public class AuthenChallenge extends AuthenMessage {
	/**
	 * Used only for stream and factory errors in toXMLString; other exceptions are rethrown there
	 * without being logged.
	 */
	private static final Logger LOGGER = Logger.getLogger(AuthenChallenge.class);
	/**
	 * Written as the sessionid attribute of the SessionID element; null is written as an empty
	 * string.
	 */
	private String sessionId;
	/**
	 * toXMLString iterates this without a null check, so a message with no challenges set fails
	 * with a NullPointerException, which reaches the caller as MalformedRequestException.
	 */
	private Collection<Challenge> challenges;

	/**
	 * <p>Getter for the field <code>challenges</code>.</p>
	 *
	 * @return a {@link java.util.Collection} object.
	 */
	public Collection<Challenge> getChallenges() {
		return challenges;
	}

	/**
	 * <p>Setter for the field <code>challenges</code>.</p>
	 *
	 * @param challenges a {@link java.util.Collection} object.
	 */
	public void setChallenges(Collection<Challenge> challenges) {
		this.challenges = challenges;
	}

	/**
	 * <p>Getter for the field <code>sessionId</code>.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * <p>Setter for the field <code>sessionId</code>.</p>
	 *
	 * @param sessionId a {@link java.lang.String} object.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * <p>addChallenge.</p>
	 *
	 * @param ch a {@link com.ralsarex.cas.lcap.Challenge} object.
	 */
	public void addChallenge(final Challenge ch) {
		// The first call creates an ArrayList, so challenges keep their insertion order and
		// duplicates are kept; later calls append to that list or to whatever collection
		// setChallenges put in place.
		if (challenges == null) {
			challenges = new ArrayList<Challenge>();
		}
		challenges.add(ch);
	}

	/**
	 * Writes a fixed element order under AuthenChallengeMsg: MessageType, Protocol, ID, params,
	 * SessionID, Challenges. The writer and StringWriter are local to each call, so repeated calls
	 * build independent documents.
	 */
	public StringBuffer toXMLString() throws MalformedRequestException {
		StringWriter out = new StringWriter();
		try {

            XMLOutputFactory factory = XMLOutputFactory.newInstance();
  
            // Then create the XMLStreamWriter
            XMLStreamWriter writer = factory.createXMLStreamWriter(out);
  
            // Open the document
            writer.writeStartDocument("utf-8", "1.0");
  
            // Write the root element
            writer.writeComment("Linkage Common Authtication Protocol");
            writer.writeStartElement("AuthenChallengeMsg");

            // 	MessageType
            writer.writeStartElement("MessageType");
            // messageType defaults to AUTHEN_REQUEST (0) in AuthenMessage, so a challenge built
            // without setMessageType(AUTHEN_CHALLENGE) is written with type "0".
            writer.writeAttribute("type", String.valueOf(getMessageType()));
            writer.writeEndElement();

            // Protocol version
            writer.writeStartElement("Protocol");
            writer.writeAttribute("version", protocol);
            writer.writeEndElement();

            // id info
            writer.writeStartElement("ID");
            // id is dereferenced with no guard; only its name is written, and a null name becomes
            // an empty attribute.
            writer.writeAttribute("name", id.getName() == null ? "" : specialSymbolTrans(id.getName()));
            writer.writeEndElement();

			// attributes
            writer.writeStartElement("params");
            // The params element is always written, but gets attributes only for a non-empty map.
            // Each entry becomes an attribute named after its key, in the map's key iteration
            // order. For example, {"lang":"en"} gives <params lang="en"/>, and a null value gives
            // "".
            if(params != null && params.getParams() != null && params.getParams().size() != 0){
            	Set<String> keySet = params.getParams().keySet();
            	String key = "";
            	for(Iterator<String> it = keySet.iterator(); it.hasNext();){
            		key = it.next();
            		writer.writeAttribute(key, params.getParams().get(key) == null ? "" : specialSymbolTrans(params.getParams().get(key)));
            	}
            }
            writer.writeEndElement();

			// session id
            writer.writeStartElement("SessionID");
            writer.writeAttribute("sessionid", getSessionId() == null ? "" : specialSymbolTrans(getSessionId()));
			writer.writeEndElement();

            // challenges
            writer.writeStartElement("Challenges");
            Iterator<Challenge> it = challenges.iterator();
            Challenge challenge = null;
            while(it.hasNext()){
            	challenge = it.next();
            	// The comparison is on the exact class, so a subclass of DynamicPwdChallenge takes
            	// the else branch and is written as FixedPwdChallenge with only authenNumber and
            	// minPwdSize.
            	if(challenge.getClass() == DynamicPwdChallenge.class){
            		// The type and challenge attributes below are written directly, without the
            		// null-to-empty substitution and specialSymbolTrans pass that the other text
            		// attributes get.
            		writer.writeStartElement("DynamicPwdChallenge");
            		// authenNumber
            		writer.writeAttribute("authenNumber", String.valueOf(challenge.getAuthNumber()));
            		// minPwdSize
            		writer.writeAttribute("minPwdSize", String.valueOf(challenge.getMinPwdSize()));
            		// authenMode
            		writer.writeAttribute("authenMode", ((DynamicPwdChallenge)challenge).getAuthenMode() == null ? "" : specialSymbolTrans(((DynamicPwdChallenge)challenge).getAuthenMode()));
            		// allowBeginTime
            		writer.writeAttribute("allowBeginTime", ((DynamicPwdChallenge)challenge).getAllowBeginTime() == null ? "" : specialSymbolTrans(((DynamicPwdChallenge)challenge).getAllowBeginTime()));
            		// allowEndTime
            		writer.writeAttribute("allowEndTime", ((DynamicPwdChallenge)challenge).getAllowEndTime() == null ? "" : specialSymbolTrans(((DynamicPwdChallenge)challenge).getAllowEndTime()));
            		// type
            		writer.writeAttribute("type", ((DynamicPwdChallenge)challenge).getType());
            		// isAllowTime
            		writer.writeAttribute("isAllowTime", ((DynamicPwdChallenge)challenge).getIsAllowTime() ==null ? "" : specialSymbolTrans(((DynamicPwdChallenge)challenge).getIsAllowTime()));
	                // allow_max_time
	                writer.writeAttribute("allowMaxTime", ((DynamicPwdChallenge)challenge).getAllowMaxTime() == null ? "" : specialSymbolTrans(((DynamicPwdChallenge)challenge).getAllowMaxTime()));
            		// applyReason
            		writer.writeAttribute("applyReason", ((DynamicPwdChallenge)challenge).getApplyReason() == null ? "" : specialSymbolTrans(((DynamicPwdChallenge)challenge).getApplyReason()));
            		// challenge
            		writer.writeAttribute("challenge", ((DynamicPwdChallenge)challenge).getChallenge());
                    writer.writeEndElement();
            	}else{
            		writer.writeStartElement("FixedPwdChallenge");
            		// authenNumber
            		writer.writeAttribute("authenNumber", String.valueOf(challenge.getAuthNumber()));
            		// minPwdSize
            		writer.writeAttribute("minPwdSize", String.valueOf(challenge.getMinPwdSize()));
                    writer.writeEndElement();
            	}
            }
            // Closes Challenges; the next end tag closes the root AuthenChallengeMsg.
            writer.writeEndElement();

			writer.writeEndElement();

            writer.writeEndDocument();

            // Close the writer to flush the output
            writer.close();

		} catch (XMLStreamException xse) {
			LOGGER.error(xse.getMessage(), xse);
			// Only the cause's toString text goes into the new exception; the stack trace is kept
			// only in the log entry above.
			throw new MalformedRequestException("LCAP AuthenMessage illegal: " + xse.toString());
		} catch (FactoryConfigurationError fce) {
			LOGGER.error(fce.getMessage(), fce);
			throw new MalformedRequestException("LCAP AuthenMessage illegal: " + fce.toString());
		} catch (Exception ex) {
			// Covers runtime failures such as a null id or challenges; unlike the two branches
			// above, nothing is logged here.
			throw new MalformedRequestException("LCAP AuthenMessage illegal: "
					+ ex.toString());
		}
		// Returns the StringWriter's own buffer after the stream writer has been closed, so the
		// caller gets the complete document.
		return out.getBuffer();
	}
}
