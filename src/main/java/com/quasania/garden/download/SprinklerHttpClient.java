/*
 * Sends HTTP requests through one shared client and returns the response body, either as a raw
 * stream or parsed into a dom4j document. The two XML methods build a reader with external
 * entities switched off, post through the stream methods, then parse the reply and close the
 * stream themselves. Callers of the stream methods must close the stream they get back.
 */
package com.quasania.garden.download;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;

public class SprinklerHttpClient {
		
	/**
	 * Taken from the singleton when the object is built, so every instance sends over the same
	 * client with its 60-second connect and read timeouts.
	 */
	private HttpClient httpClient = HttpClientSingleton.getInstance().getHttpClient();
	private HttpPost postMethod;
	private HttpGet getMethod;	
	
	/**
	 * Posts the string as the body with a text/xml header. Returns the entity's live content
	 * stream, or null when the response has no entity.
	 */
	public InputStream callPostServiceAndGetResult(String url, String xmlString) throws Exception{
		InputStream result = null;
		postMethod	= new HttpPost(url);
		postMethod.setEntity(new StringEntity(xmlString));
		postMethod.setHeader("Content-type", "text/xml");
		HttpResponse response = httpClient.execute(postMethod);
		HttpEntity ent = response.getEntity();
		if(ent != null){
			result = ent.getContent();
		}
		return result;
	}

    /**
     * Works like the string post, but the body is the raw byte array, still labeled text/xml.
     */
    public InputStream callPostServiceToUpload(String url, byte[] image) throws Exception{
        InputStream result = null;
        postMethod	= new HttpPost(url);
        postMethod.setEntity(new ByteArrayEntity(image));
        postMethod.setHeader("Content-type", "text/xml");
        HttpResponse response = httpClient.execute(postMethod);
        HttpEntity ent = response.getEntity();
        if(ent != null){
            result = ent.getContent();
        }
        return result;
    }

	public InputStream callGetServiceAndGetResult(String url) throws Exception{
		InputStream result = null;
		getMethod	= new HttpGet(url);
		HttpResponse response = httpClient.execute(getMethod);
		HttpEntity ent = response.getEntity();
		if(ent != null){
			result = ent.getContent();
		}
		return result;
	}	

	/**
	 * Returns null on any failure, because send, parse and stream errors are all swallowed. If the
	 * call throws before is is set, close is called on null, throws, and is caught too, so the
	 * method still returns normally.
	 */
	public Document callServiceAndGetResultAsXMLDocument(String url, Document doc) {
		Document document = null;
		InputStream is = null;
		SAXReader reader =  new SAXReader();
		disableExternalEntities(reader);
		try {
			is = callPostServiceAndGetResult(url, doc.asXML());
			document = reader.read(is);
		} catch (Exception e) {

		} finally {
			try {
				is.close();
			} catch (Exception e) {
				
			}
		}
		return document;
    }

    public Document callUploadServiceAndGetResultAsXMLDocument(String url, byte[] img) {
        Document document = null;
        InputStream is = null;
        SAXReader reader =  new SAXReader();
        disableExternalEntities(reader);
        try {
            is = callPostServiceToUpload(url, img);
            document = reader.read(is);
        } catch (Exception e) {

        } finally {
            try {
                is.close();
            } catch (Exception e) {

            }
        }
        return document;
    }

    // Keeps server responses from pulling in external entities; parsers without these features are left as they are.
    private static void disableExternalEntities(SAXReader reader) {
        // If the first feature is refused, the second one is not attempted.
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {

        }
    }

}
