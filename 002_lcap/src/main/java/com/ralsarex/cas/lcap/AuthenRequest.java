/*
 * Turns an authentication request into an LCAP XML document, built in memory with a StAX
 * XMLStreamWriter. Callers set the inherited id, params and message type, plus the target, client
 * and user location. They then call toXMLString, which writes these in a fixed order under
 * AuthenRequestMsg. The id and target are required; client, location and params are optional and
 * are left out or left empty when null. main builds a sample request and prints its XML, showing
 * the setter calls expected before serialization.
 */
package com.ralsarex.cas.lcap;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.Set;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;

/**
 * <p>AuthenRequest class.</p>
 */
public class AuthenRequest extends AuthenMessage
{
    
	/**
	 * Logs stream and factory errors in toXMLString before they are rethrown.
	 */
	private static final Logger LOGGER = Logger.getLogger(AuthenRequest.class);
	/**
	 * Optional; when null, the ClientLocation, ClientType and ClientComment elements are all left
	 * out.
	 */
	private Client client;
    /**
     * Optional; when null, no UserLocation element is written.
     */
    private UserLocation location;
    /**
     * Required: toXMLString calls getClass on it without a null check, so an unset target ends as
     * MalformedRequestException.
     */
    private Target target;

    /**
     * <p>Getter for the field <code>target</code>.</p>
     *
     * @return a {@link com.ralsarex.cas.lcap.Target} object.
     */
    public Target getTarget() {
        return target;
    }

    /**
     * <p>Setter for the field <code>target</code>.</p>
     *
     * @param target a {@link com.ralsarex.cas.lcap.Target} object.
     */
    public void setTarget(Target target) {
        this.target = target;
    }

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
     * Construct XML messages according to LCAP specification.
     */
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
            // Element order under the root: MessageType, Protocol, ID, params, Target, then the
            // optional ClientLocation, ClientType, ClientComment and UserLocation.
            writer.writeStartElement("AuthenRequestMsg");

            // MessageType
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
            // All seven ID attributes are always present; null fields are written as empty strings
            // rather than left out. An id with only a name set therefore gives password=""
            // keyOpCode="" and so on.
            writer.writeAttribute("name", id.getName() == null ? "" : specialSymbolTrans(id.getName()));
            writer.writeAttribute("password", id.getPassword() == null? "" : specialSymbolTrans(id.getPassword()));
            writer.writeAttribute("keyOpCode", id.getKeyOpCode() == null? "" : specialSymbolTrans(id.getKeyOpCode()));
            writer.writeAttribute("keyDataCode", id.getKeyDataCode() == null? "" : specialSymbolTrans(id.getKeyDataCode()));            
            writer.writeAttribute("pracct", id.getPracct() == null? "" : specialSymbolTrans(id.getPracct()));
            writer.writeAttribute("slacct", id.getSlacct() == null? "" : specialSymbolTrans(id.getSlacct()));
            writer.writeAttribute("sessionid", id.getSessionid() == null ? "" : specialSymbolTrans(id.getSessionid()));
            writer.writeEndElement();
            
            // attributes
            writer.writeStartElement("params");
            // Same params handling as the other message types: one attribute per map key, in the
            // map's iteration order, with null values written as "".
            if(params != null && params.getParams() != null && params.getParams().size() != 0){
            	Set<String> keySet = params.getParams().keySet();
            	String key = "";
            	for(Iterator<String> it = keySet.iterator(); it.hasNext();){
            		key = it.next();
            		writer.writeAttribute(key, params.getParams().get(key) == null ? "" : specialSymbolTrans(params.getParams().get(key)));
            	}
            }
            writer.writeEndElement();            

            // Target
            writer.writeStartElement("Target");
            // The target is matched by exact class. A target of any other class, including a
            // subclass of these three, leaves an empty Target element.
            if(target.getClass() == DeviceTarget.class)
            {
            	writer.writeStartElement("DeviceTarget");
                DeviceTarget device = (DeviceTarget) target;
                // DeviceTarget strings are passed to the writer as they are, without null
                // substitution or specialSymbolTrans.
                writer.writeAttribute("resnumber", device.getResNumber());
                writer.writeAttribute("hostname", device.getHostName());
                writer.writeAttribute("port", String.valueOf(device.getPort()));
                writer.writeEndElement();

            }
            else if (target.getClass() == HostTarget.class)
            {
            	writer.writeStartElement("HostTarget");
                HostTarget host = (HostTarget) target;
                writer.writeAttribute("resnumber", host.getResNumber());
                writer.writeAttribute("hostname", host.getHostName());
                // This protocol attribute is the HostTarget's own value, separate from the
                // Protocol element's version written earlier.
                writer.writeAttribute("protocol", host.getProtocol());
                writer.writeAttribute("type", host.getType());
                writer.writeEndElement();
            }
            else if (target.getClass() == AppTarget.class)
            {
            	writer.writeStartElement("AppTarget");
                AppTarget application = (AppTarget) target;
                writer.writeAttribute("resnumber", application.getResNumber());
                writer.writeAttribute("hostname", application.getHostName());
                writer.writeAttribute("protocol", application.getProtocol());
                // The int port is turned into text with String.valueOf; the string fields above it
                // are written without null substitution.
                writer.writeAttribute("port", String.valueOf(application.getPort()));
                writer.writeEndElement();
            }
            // Closes Target; the client and location elements that follow are siblings of it under
            // the root.
            writer.writeEndElement();

            // client location
            if (client != null)
            {
            	// ipaddress is always written, with null written as "". hostname is added only
            	// when set and is written without specialSymbolTrans.
            	writer.writeStartElement("ClientLocation");
                writer.writeAttribute("ipaddress", client.getIpAddr() == null ? "" : specialSymbolTrans(client.getIpAddr()));
                if (client.getHostName() != null)
                    writer.writeAttribute("hostname", client.getHostName());
                writer.writeEndElement();

                // client type
                if (client.getClientType() != null || client.getTypeVersion() != null)
                {
                	// ClientType appears when either the name or the version is set. A missing
                	// name then becomes an empty attribute, so version "2.0" alone gives name=""
                	// version="2.0".
                	writer.writeStartElement("ClientType");
                    writer.writeAttribute("name", client.getClientType() == null ? "" : client.getClientType());
                    if (client.getTypeVersion() != null)
                        writer.writeAttribute("version", client.getTypeVersion());
                    writer.writeEndElement();
                }

                // client comment
                if (client.getComment() != null)
                {
                	writer.writeStartElement("ClientComment");
                    // The comment is written as the element's text content rather than as an
                    // attribute.
                    writer.writeCharacters(client.getComment());
                    writer.writeEndElement();
                }
            }

            // user location
            if (location != null)
            {
            	// ipaddress is always present here; hostname is added only when the location has
            	// one.
            	writer.writeStartElement("UserLocation");
            	writer.writeAttribute("ipaddress", location.getIpAddr() == null ? "" : specialSymbolTrans(location.getIpAddr()));
                if (location.getHostName() != null)
                {
                	writer.writeAttribute("hostname", location.getHostName() == null ? "" : specialSymbolTrans(location.getHostName()));
                }
                writer.writeEndElement();
            }
            // Closes the root AuthenRequestMsg; writeEndDocument then closes anything still open.
            writer.writeEndElement();

            writer.writeEndDocument();

            // Close the writer to flush the output
            writer.close();

        } catch (XMLStreamException xse) {
        	LOGGER.error(xse.getMessage(), xse);
        	// Only the cause's toString text goes into the new exception; the full trace is kept
        	// only in the log entry above.
        	throw new MalformedRequestException("LCAP AuthenMessage illegal: " + xse.toString());
        } catch (FactoryConfigurationError fce) {
        	LOGGER.error(fce.getMessage(), fce);
        	throw new MalformedRequestException("LCAP AuthenMessage illegal: " + fce.toString());
		} catch (Exception ex) {
            // Runtime failures, for example from a null id or target, are wrapped without being
            // logged.
            throw new MalformedRequestException("LCAP AuthenMessage illegal: " + ex.toString());
        }

        // Returns the local StringWriter's buffer, which holds the whole document once the writer
        // is closed.
        return out.getBuffer();
    }

    /**
     * <p>main.</p>
     *
     * @param argv an array of {@link java.lang.String} objects.
     */
    public static void main(String[] argv)
    {
        // Sample run: sets a user name, client, user location and AppTarget, but no params, so the
        // printed XML has an empty params element.
        AuthenRequest request = new AuthenRequest();

        ID id = new ID();
        id.setName("testuser");
        request.setId(id);

        Client client = new Client();
        client.setIpAddr("10.2.32.1");
        client.setTypeVersion("2.0");
        client.setClientType("api-java");
        client.setComment("boss auth-server");

        request.setClient(client);

        UserLocation loc = new UserLocation();
        loc.setHostName("workstation.example");
        loc.setIpAddr("192.168.32.1");

        request.setLocation(loc);

        AppTarget target = new AppTarget();
        target.setResNumber("app-0001");
        target.setHostName("application");
        target.setProtocol("ssl");
        request.setTarget(target);

        try
        {
            // toXMLString returns a StringBuffer, so toString is needed to build the printed text.
            System.out.println("AuthenRequestMsg XML Formation:\n" + request.toXMLString().toString());
        }
        catch (MalformedRequestException mre)
        {
        	// A serialization failure is only logged; main then returns normally.
        	LOGGER.error(mre.getMessage(), mre);
        }
    }
}
