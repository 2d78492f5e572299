/*
 * Turns an authentication response into an LCAP XML document using a StAX XMLStreamWriter over a
 * StringWriter. Callers set the inherited id, params and message type, the session id, and a
 * collection of Response entries, each with an authentication number and password. They may also
 * set a client and a user location, and then call toXMLString. That method writes everything in a
 * fixed order under AuthenResponseMsg, left out optional parts when null, and rethrows any failure
 * as MalformedRequestException.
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
 * <p>AuthenResponse class.</p>
 */
public class AuthenResponse extends AuthenMessage
{
	/**
	 * Logs every failure caught in toXMLString, including generic runtime exceptions.
	 */
	private static final Logger LOGGER = Logger.getLogger(AuthenResponse.class);
	/**
	 * Written as the sessionid attribute of SessionID; null is written as "".
	 */
	private String sessionId;
    /**
     * toXMLString iterates this without a null check, so it must be set, or at least one response
     * added, before serialization.
     */
    private Collection<Response> responses;
    /**
     * Optional; when null, ClientLocation, ClientType and ClientComment are left out.
     */
    private Client client;
    /**
     * Optional; when null, no UserLocation element is written.
     */
    private UserLocation location;

	/**
	 * <p>Getter for the field <code>client</code>.</p>
	 *
	 * @return a {@link com.ralsarex.cas.lcap.Client} object.
	 */
	public Client getClient() {
		return client;
	}

	/**
	 * <p>Setter for the field <code>client</code>.</p>
	 *
	 * @param client a {@link com.ralsarex.cas.lcap.Client} object.
	 */
	public void setClient(Client client) {
		this.client = client;
	}

	/**
	 * <p>Getter for the field <code>location</code>.</p>
	 *
	 * @return a {@link com.ralsarex.cas.lcap.UserLocation} object.
	 */
	public UserLocation getLocation() {
		return location;
	}

	/**
	 * <p>Setter for the field <code>location</code>.</p>
	 *
	 * @param location a {@link com.ralsarex.cas.lcap.UserLocation} object.
	 */
	public void setLocation(UserLocation location) {
		this.location = location;
	}

	/**
     * <p>Getter for the field <code>responses</code>.</p>
     *
     * @return a {@link java.util.Collection} object.
     */
    public Collection<Response> getResponses() {
        return responses;
    }

    /**
     * <p>Setter for the field <code>responses</code>.</p>
     *
     * @param resps a {@link java.util.Collection} object.
     */
    public void setResponses(Collection<Response> resps) {
        this.responses = resps;
    }

    /**
     * <p>addResponse.</p>
     *
     * @param response a {@link com.ralsarex.cas.lcap.Response} object.
     */
    public void addResponse(Response response)
    {
        // The first call creates an ArrayList, so responses keep insertion order and duplicates
        // are kept.
        if (responses == null)
            responses = new ArrayList<Response>();
        responses.add(response);
    }

    /**
     * <p>Getter for the field <code>sessionId</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getSessionId()
    {
        return sessionId;
    }

    /**
     * <p>Setter for the field <code>sessionId</code>.</p>
     *
     * @param sessionId a {@link java.lang.String} object.
     */
    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    /** {@inheritDoc} */
    public StringBuffer toXMLString() throws MalformedRequestException
    {
        StringWriter out = new StringWriter();

        try {

            // First create the XMLOutputFactory using a Factory static method
            XMLOutputFactory factory = XMLOutputFactory.newInstance();
  
            // Then create the XMLStreamWriter
            XMLStreamWriter writer = factory.createXMLStreamWriter(out);
  
            // Open the document
            writer.writeStartDocument("utf-8", "1.0");
  
            // Write the root element
            writer.writeComment("Linkage Common Authtication Protocol");
            // Element order under the root: MessageType, Protocol, ID, params, SessionID,
            // Responses, then the optional ClientLocation, ClientType, ClientComment and
            // UserLocation.
            writer.writeStartElement("AuthenResponseMsg");

            // 	MessageType
            writer.writeStartElement("MessageType");
            // Defaults to AUTHEN_REQUEST (0) unless setMessageType changed it.
            writer.writeAttribute("type", String.valueOf(getMessageType()));
            writer.writeEndElement();

            // Protocol version
            writer.writeStartElement("Protocol");
            writer.writeAttribute("version", protocol);
            writer.writeEndElement();

            // id info
            writer.writeStartElement("ID");
            // Unlike the request, the ID element here carries only pracct; id must still be
            // non-null.
            writer.writeAttribute("pracct", id.getPracct() == null? "" : specialSymbolTrans(id.getPracct()));
            writer.writeEndElement();
            
			// attributes
            writer.writeStartElement("params");
            // One attribute per params key, in the map's iteration order; null values become ""
            // and an empty map leaves <params/>.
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
            // The null check reads the field directly while the value comes from getSessionId;
            // both give the same string.
            writer.writeAttribute("sessionid", sessionId == null ? "" : specialSymbolTrans(getSessionId()));
			writer.writeEndElement();

            // responses
            writer.writeStartElement("Responses");
            Iterator<Response> it = responses.iterator();
            Response response = null;
            while(it.hasNext()){
            	response = it.next();
            	// Exact class match: a subclass of DynamicPwdResponse takes the else branch and is
            	// written as FixedPwdResponse with only authenNumber and pwd.
            	if(response.getClass() == DynamicPwdResponse.class){
            		writer.writeStartElement("DynamicPwdResponse");
            		writer.writeAttribute("authenNumber", String.valueOf(response.getAuthNumber()));
            		// The password goes through String.valueOf, not specialSymbolTrans, unlike the
            		// dynamic text fields that follow.
            		writer.writeAttribute("pwd", String.valueOf(response.getPassword()));
            		// authenMode
            		writer.writeAttribute("authenMode", ((DynamicPwdResponse)response).getAuthenMode() == null ? "" : specialSymbolTrans(((DynamicPwdResponse)response).getAuthenMode()));
            		// allowBeginTime
            		writer.writeAttribute("allowBeginTime", ((DynamicPwdResponse)response).getAllowBeginTime() == null ?"" : specialSymbolTrans(((DynamicPwdResponse)response).getAllowBeginTime()));
            		// allowEndTime
            		writer.writeAttribute("allowEndTime", ((DynamicPwdResponse)response).getAllowEndTime() == null ? "" : specialSymbolTrans(((DynamicPwdResponse)response).getAllowEndTime()));
            		// applyReason
            		writer.writeAttribute("applyReason", ((DynamicPwdResponse)response).getApplyReason() == null ? "" : specialSymbolTrans(((DynamicPwdResponse)response).getApplyReason()));
            		// type
            		writer.writeAttribute("type", ((DynamicPwdResponse)response).getType());
            		// challenge
            		writer.writeAttribute("challenge", ((DynamicPwdResponse)response).getChallenge());
                    // Closes DynamicPwdResponse. Its type and challenge attributes are written
                    // without null substitution.
                    writer.writeEndElement();
            	}else{
            		writer.writeStartElement("FixedPwdResponse");
            		// authenNumber
            		writer.writeAttribute("authenNumber", String.valueOf(response.getAuthNumber()));
            		// pwd
            		writer.writeAttribute("pwd", String.valueOf(response.getPassword()));
                    writer.writeEndElement();
            	}
            }
            // Closes Responses; the client and location elements follow as siblings under the
            // root.
            writer.writeEndElement();

            // client location
            if (client != null)
            {
            	writer.writeStartElement("ClientLocation");
            	// ipaddress is always written, with null written as ""; hostname is added only
            	// when set.
            	writer.writeAttribute("ipaddress", client.getIpAddr() == null ? "" : specialSymbolTrans(client.getIpAddr()));
                if (client.getHostName() != null)
                    writer.writeAttribute("hostname", client.getHostName());
                writer.writeEndElement();

                // client type
                if (client.getClientType() != null || client.getTypeVersion() != null)
                {
                	writer.writeStartElement("ClientType");
                    // ClientType is written when either the name or the version is set; a missing
                    // name is written as "".
                    writer.writeAttribute("name", client.getClientType() == null ? "" : client.getClientType());
                    if (client.getTypeVersion() != null)
                        writer.writeAttribute("version", client.getTypeVersion());
                    writer.writeEndElement();
                }

                // client comment
                if (client.getComment() != null)
                {
                	writer.writeStartElement("ClientComment");
                    // The client comment becomes element text rather than an attribute.
                    writer.writeCharacters(client.getComment());
                    writer.writeEndElement();
                }
            }

            // user location
            if (location != null)
            {
            	// hostname is added only when the location has one; ipaddress is always present.
            	writer.writeStartElement("UserLocation");
            	writer.writeAttribute("ipaddress", location.getIpAddr() == null ? "" : specialSymbolTrans(location.getIpAddr()));
                if (location.getHostName() != null)
                {
                	writer.writeAttribute("hostname", location.getHostName() == null ? "" : specialSymbolTrans(location.getHostName()));
                }
                writer.writeEndElement();
            }

			// Closes AuthenResponseMsg before the document end.
			writer.writeEndElement();

            writer.writeEndDocument();

            // Close the writer to flush the output
            writer.close();

        } catch (XMLStreamException xse) {
			LOGGER.error(xse.getMessage(), xse);
			throw new MalformedRequestException("LCAP AuthenMessage illegal: " + xse.toString());
        } catch (FactoryConfigurationError fce) {
			LOGGER.error(fce.getMessage(), fce);
			throw new MalformedRequestException("LCAP AuthenMessage illegal: " + fce.toString());
		}catch (Exception ex) {
			// Runtime failures, such as a null id or responses, are logged as well as wrapped.
			LOGGER.error(ex.getMessage(), ex);
            throw new MalformedRequestException("LCAP AuthenMessage illegal: " + ex.toString());
        }

        // Returns the local StringWriter's buffer holding the finished document.
        return out.getBuffer();
    }
}
