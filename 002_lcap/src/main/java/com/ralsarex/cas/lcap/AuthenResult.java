/*
 * Turns an authentication outcome into a short LCAP XML document with a StAX XMLStreamWriter.
 * Callers set the inherited id, params and message type and a Result, then call toXMLString. It
 * writes MessageType, Protocol, ID, params, AuthenResult and, when present, StatusMsg under
 * AuthenResultMsg. Any failure is rethrown as MalformedRequestException.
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
 * <p>AuthenResult class.</p>
 */
public class AuthenResult extends AuthenMessage
{
	/**
	 * Logs stream and factory errors before they are rethrown.
	 */
	private static final Logger LOGGER = Logger.getLogger(AuthenResult.class);
	/**
	 * Required: toXMLString dereferences it without a check, so an unset result ends as
	 * MalformedRequestException.
	 */
	private Result result;
    
    public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
	
	
	/**
     * <p>toXMLString.</p>
     *
     * @return a {@link java.lang.StringBuffer} object.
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
            writer.writeStartElement("AuthenResultMsg");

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
            // Only the user name goes into ID; a null name is written as an empty attribute, but
            // id itself must be set.
            writer.writeAttribute("name", id.getName() == null ? "" : specialSymbolTrans(id.getName()));
            writer.writeEndElement();
            
            // attributes 
            writer.writeStartElement("params");
            // One attribute per params key, in the map's iteration order; null values become "".
            if(params != null && params.getParams() != null && params.getParams().size() != 0){
            	Set<String> keySet = params.getParams().keySet();
            	String key = "";
            	for(Iterator<String> it = keySet.iterator(); it.hasNext();){
            		key = it.next();
            		writer.writeAttribute(key, params.getParams().get(key) == null ? "" : specialSymbolTrans(params.getParams().get(key)));
            	}
            }
            writer.writeEndElement();            

			// authen result
            writer.writeStartElement("AuthenResult");
            // The result text and code are passed to the writer as they are, without null
            // substitution.
            writer.writeAttribute("result", result.getResult());
            writer.writeAttribute("resultCode", result.getCode());
            writer.writeEndElement();
            
            // status message
            if(result.getStateMsg() != null){
            	// StatusMsg is written only when the result has a state message, so its absence
            	// means no message was set.
            	writer.writeStartElement("StatusMsg");
            	writer.writeAttribute("statusmsg", result.getStateMsg() == null ? "" : specialSymbolTrans(result.getStateMsg()));
                writer.writeEndElement();
            }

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
            // Runtime failures are wrapped without being logged.
            throw new MalformedRequestException("LCAP AuthenMessage illegal: " + ex.toString());
        }

        // Returns the local StringWriter's buffer after the writer is closed.
        return out.getBuffer();
    }
}
