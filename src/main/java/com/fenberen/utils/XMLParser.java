package com.fenberen.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An AsyncTask used to wrap the retrieval of an XML document from a URL.
 *
 */
public class XMLParser extends AsyncTask<String, Void, String> {
	private static final String TAG = XMLParser.class.getSimpleName();
	private OnXmlReturnedListener mXmlReturnedListener;

    /**
     * Constructor
     * @param xmlReturnedListener the listener for the class to notify when
     *        the XML is ready
     */
	public XMLParser(OnXmlReturnedListener xmlReturnedListener) {
		Logging.logInfoIfEnabled(TAG, "XMLParser has been instantiated.", Log.INFO);
		this.mXmlReturnedListener = xmlReturnedListener;
	}

	/**
	 * Returns a DOM as a Document Object instead of a String. This mechanism
	 * allows the interaction with the DOM that is easily navigated via the 
	 * helper methods of this class.
	 * 
	 * @param  xml String representation of the XML DOM
	 * @return Document object of the XML passed into the method, or null on error.
	 */
	public static Document getDomElement(String xml){
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities where the parser allows turning them off
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // The parser does not support these features
        }
        try {
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        InputSource is = new InputSource();
	        is.setCharacterStream(new StringReader(xml));
	        // Any parse failure below returns null, so callers must check the result before
	        // walking the DOM.
	        doc = db.parse(is); 
        } catch (ParserConfigurationException e) {
        	// @TODO - Add the ability for the app to try again if the document cannot be parsed.
            Logging.logInfoIfEnabled("getDomElement :: ", "getDomElement :: Error: " + e.getMessage(), Log.ERROR);
            return doc;
        } catch (SAXException e) {
        	// @TODO - Add the ability for the app to try again if the document cannot be parsed.
            Logging.logInfoIfEnabled("getDomElement :: ", "getDomElement :: Error: " + e.getMessage(), Log.ERROR);
            return doc;
        } catch (IOException e) {
        	// @TODO - Add the ability for the app to try again if the document cannot be parsed.
            Logging.logInfoIfEnabled("getDomElement :: ", "getDomElement :: Error: " + e.getMessage(), Log.ERROR);
            return doc;
        }

        return doc;
    }
 
	/**
	 * Parses an instance of a Node object (a DOM Element) into a String
	 * 
	 * @param elem Node object (DOM Element)
	 * @return the value of the first text child of the Node object, or "Undefined"
	 */
    public static final String getElementValue( Node elem ) {
         Node child;
         if( elem != null){
             if (elem.hasChildNodes()){
                 // Only the first TEXT_NODE child counts. CDATA sections, comments and child
                 // elements are skipped, and text split across several text nodes yields only its
                 // first piece.
                 for( child = elem.getFirstChild(); child != null; child = child.getNextSibling()){
                     if( child.getNodeType() == Node.TEXT_NODE  ){
                         return child.getNodeValue();
                     }
                 }
             }
         }
         // Reached for a null node, a node with no children, or one with no text child. Callers
         // cannot tell this apart from an element whose text really is "Undefined".
         return "Undefined";
     }
    
    /**
     * Parses a string value from an XML document.
     * 
     * @param item the XML Element from which the value will be parsed
     * @param str the XML element with the value
     * @return the value of the Element as a string
     */
	public static String getValue(Element item, String str) {        
        // getElementsByTagName searches all descendants in document order, so a nested element
        // with the same name can match first. When nothing matches, item(0) is null, which
        // getElementValue maps to "Undefined".
        NodeList n = item.getElementsByTagName(str);        
        return XMLParser.getElementValue(n.item(0));
    }
 
    @Override
    protected String doInBackground(String... url) {
        // Runs off the UI thread. Only the first URL is fetched and any further arguments are
        // ignored.
        return getXmlFromUrl(url[0]);
    }
    
    /**
     * Calls a URL and returns the XML being loaded as a String object. 
     * The Document returned may be too large to return as a String
     * so more specific methods may need to be used.

     * @param url the API URL from which to retrieve the document
     * @return XML document from URL as a String object, or null on error
     */
    public String getXmlFromUrl(String url) {
        String xml = null;
        
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(url);
 
            // EntityUtils.toString decodes with the charset from the response Content-Type and
            // falls back to ISO-8859-1 when none is given.
            xml = EntityUtils.toString(httpClient.execute(httpGet).getEntity());
        } catch (UnsupportedEncodingException e) {
            Logging.logInfoIfEnabled("getXmlFromUrl :: ", "getXmlFromUrl :: Error: " + e.getMessage(), Log.ERROR);
        } catch (ClientProtocolException e) {
            Logging.logInfoIfEnabled("getXmlFromUrl :: ", "getXmlFromUrl :: Error: " + e.getMessage(), Log.ERROR);
        } catch (IOException e) {
            Logging.logInfoIfEnabled("getXmlFromUrl :: ", "getXmlFromUrl :: Error: " + e.getMessage(), Log.ERROR);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return xml;
    }

    @Override
    protected void onPostExecute(String xml){
        super.onPostExecute(xml);
        // Runs on the UI thread. xml is null when the fetch failed, so the listener must accept
        // null.
        this.mXmlReturnedListener.returnXML(xml);
    }
    
    public interface OnXmlReturnedListener {
    	public void returnXML(String xml);
    }
}
