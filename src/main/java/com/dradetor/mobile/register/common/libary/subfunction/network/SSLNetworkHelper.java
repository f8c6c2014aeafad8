/*
 * Sends HTTPS GET and POST requests whose server certificate is checked only against one X.509
 * certificate read from the app's assets, and packs each outcome into a TaskReturn. Each request
 * method builds a fresh SSLContext per call: it parses the asset certificate, stores it in an
 * empty in-memory KeyStore, derives trust managers from that store, and sets the resulting socket
 * factory on the connection before any I/O. Request data comes from a TaskParams (URL, charset,
 * headers, params, tag). A 200 body is read by getStringFromInputStream, and cookies are taken
 * from Set-Cookie headers by getSessionString and getSessionMap.
 */
package com.dradetor.mobile.register.common.libary.subfunction.network;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Static helpers only, with no mutable fields, so calls do not share state and each one opens,
 * uses and disconnects its own connection.
 */
public class SSLNetworkHelper {
	private static final String TAG = "SSLNetworkHelper";
	/**
	 * Builds a cookie-name to "name=value" map from every Set-Cookie header; for example
	 * "JSESSIONID=abc; Path=/; HttpOnly" yields key "JSESSIONID" with value "JSESSIONID=abc",
	 * attributes dropped. When the same name appears twice, the later value overwrites the earlier
	 * one.
	 */
	public static HashMap<String, String> getSessionMap(Map<String, List<String>> headersMap){
		Set<String>  mapKeySet = headersMap.keySet();
		Iterator<String> it = mapKeySet.iterator();
		HashMap<String, String> sessionHashMap = new HashMap<String, String>();
		while(it.hasNext()){
			String mapKey = it.next();
			// The constant is the receiver, so the null key that HttpURLConnection uses for the
			// status line just compares false; the match ignores case, so "set-cookie" also
			// counts.
			if("Set-Cookie".equalsIgnoreCase(mapKey)){
				List<String> sessionValueList = headersMap.get(mapKey);
				for(String sessionValue:sessionValueList){
					String[] splitValue = sessionValue.split(";");//[name=value, attributes...]
					String[] splitValue2 = splitValue[0].split("=");//[name, value]
					// Only a pair that splits into exactly two parts is kept: "a=1" passes,
					// "a=b=c" gives three parts and is skipped, and "a=" gives one part because
					// String.split drops trailing empty strings.
					if(splitValue2.length == 2)
						sessionHashMap.put(splitValue2[0], sessionValue.split(";")[0]);
				}
			}
		}
		return sessionHashMap;
		
	}
	/**
	 * Concatenates every raw Set-Cookie value with its attributes, each followed by ";"; headers
	 * "a=1; Path=/" and "b=2" give "a=1; Path=/;b=2;", and no Set-Cookie header gives "".
	 */
	private static String getSessionString(Map<String, List<String>> headersMap){
		Set<String>  mapKeySet = headersMap.keySet();
		Iterator<String> it = mapKeySet.iterator();
		StringBuilder sb = new StringBuilder();
		while(it.hasNext()){
			String mapKey = it.next();
			if("Set-Cookie".equalsIgnoreCase(mapKey)){
				List<String> sessionValueList = headersMap.get(mapKey);
				for(String sessionValue:sessionValueList){
					sb.append(sessionValue).append(";");
				}
			}
		}
		return sb.toString();
		
	}
	/**
	 * Posts a form body built from params, using the certificate asset named below, and reports
	 * the outcome only through the log; nothing is returned to the caller.
	 */
	private static void post(String urlString, Map<String, String> params, Context ctx)
            throws IOException {
        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            // A bad URL becomes an unchecked IllegalArgumentException thrown before the try block,
            // so it reaches the caller instead of being printed below.
            throw new IllegalArgumentException("invalid url: " + urlString);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        // Pairs are joined in the map's iteration order, with '&' only between them, and appended
        // as given; {a=1, b=2} gives "a=1&b=2".
        Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=')
                    .append(param.getValue());
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
		Log.v(TAG, "Posting to " + url);
        // The default charset on Android is UTF-8, which matches the charset declared in
        // Content-Type below.
        byte[] bytes = body.getBytes();
		HttpsURLConnection conn = null;
		try {
			// Load CAs from an InputStream
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// The stream is closed in the inner finally, so the asset is released even when the
			// certificate fails to parse.
			InputStream caInput = new BufferedInputStream(ctx.getAssets().open("814.cer"));
			Certificate ca;
			try {
			    ca = cf.generateCertificate(caInput);
			} finally {
			    caInput.close();
			}

			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();
			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			// Loading with a null stream creates an empty store; setCertificateEntry needs the
			// store to be loaded first.
			keyStore.load(null, null);
		    keyStore.setCertificateEntry("ca", ca);
		    // Create a TrustManager that trusts the CAs in our KeyStore
		    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		    // The resulting trust managers accept only chains that lead to the single "ca" entry;
		    // the system CA set is not consulted, so any other server certificate fails the
		    // handshake.
		    tmf.init(keyStore);

		    // Create an SSLContext that uses our TrustManager
		    SSLContext context = SSLContext.getInstance("TLS");
		    // Null key managers mean no client certificate is offered, and a null SecureRandom
		    // selects the default source.
		    context.init(null, tmf.getTrustManagers(), null);
		    SSLSocketFactory sslSocketFactory = context.getSocketFactory();
            conn = (HttpsURLConnection) url.openConnection();
            // The factory must be set before the connection is made, which happens at
            // getOutputStream.
            conn.setSSLSocketFactory(sslSocketFactory);

            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // fixed-length streaming so the Content-Length header is exact without buffering
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            // If response is not success
            if (status != HttpURLConnection.HTTP_OK) {
                // Only exactly 200 counts as success here; this exception is handled by the catch
                // below, like any other failure in the block.
                throw new IOException("Post failed with error code " + status);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }finally {
            if (conn != null) {
                // Disconnect runs on every path, including after the status exception.
                conn.disconnect();
            }
        }
    }
	/**
	 * The caller names the certificate asset. The result is a TaskReturn holding the code, with
	 * body and cookies only on 200; it is null when any exception occurs in the block, so callers
	 * must check for null.
	 */
	public static TaskReturn post(TaskParams taskParam, Context ctx, String certFileName){
		HttpsURLConnection postConnection = null;
		try {
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream caInput = new BufferedInputStream(ctx.getAssets().open(certFileName));
			Certificate ca;
			try {
			    ca = cf.generateCertificate(caInput);
			} finally {
			    caInput.close();
			}

			// Create a KeyStore containing our trusted CAs
		    String keyStoreType = KeyStore.getDefaultType();
		    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		    keyStore.load(null, null);
		    keyStore.setCertificateEntry("ca", ca);
		    // Create a TrustManager that trusts the CAs in our KeyStore
		    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		    tmf.init(keyStore);

		    // Create an SSLContext that uses our TrustManager
		    SSLContext context = SSLContext.getInstance("TLS");
		    context.init(null, tmf.getTrustManagers(), null);
		    final SSLSocketFactory sslSocketFactory = context.getSocketFactory();
         
            //url POST connect
            URL postUrl = new URL(taskParam.getUrlString());            
            postConnection = (HttpsURLConnection) postUrl.openConnection();
            
            postConnection.setSSLSocketFactory(sslSocketFactory);
            postConnection.setRequestMethod("POST");      
            // The charset string must not be null; "UTF-8" in any case selects the UTF-8
            // Content-Type, and every other value declares big5, even though the body is encoded
            // with the given charset name.
            if(taskParam.getCharsetString().toLowerCase().equals("utf-8")){
            	postConnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
            }else{
            	postConnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded;charset=big5");
            }
            
           
            
            // 50000 ms gives 50 seconds each for connecting and for waiting on data.
            postConnection.setReadTimeout(50000);
            postConnection.setConnectTimeout(50000);
            //send text
            postConnection.setDoOutput(true);
            //send a request with the given parameters
            Iterator<String> headerKeys = taskParam.getHeader().keySet().iterator();
            while(headerKeys.hasNext()){
            	String key = headerKeys.next();
            	postConnection.setRequestProperty(key, taskParam.getHeader().get(key));
            }
            
            StringBuilder paramString = new StringBuilder();            
            if(taskParam.getParams()!=null){
            	// index counts the pairs written so far, so '&' goes only between pairs: with two
            	// params the second check sees 2 < 2 and adds none, giving "k1=v1&k2=v2".
            	int index = 0;
            	Iterator<String> keys = taskParam.getParams().keySet().iterator();
            	while(keys.hasNext()){
            		String key = keys.next();
            		// Both keys and values are URL-encoded with the request charset, so a space
            		// becomes "+" and non-ASCII text becomes %XX bytes in that charset.
            		paramString.append(URLEncoder.encode(key, taskParam.getCharsetString())).append("=");
            		paramString.append(URLEncoder.encode(taskParam.getParams().get(key), taskParam.getCharsetString()));
            		index++;
            		if(index<taskParam.getParams().keySet().size())
            			paramString.append("&");
            	}
            	
                          
            }
            // Opening the output stream performs the connect and handshake; when params is null,
            // an empty body is written.
            OutputStream os = postConnection.getOutputStream();
            // URLEncoder output is pure ASCII, so getBytes with the default charset gives the same
            // bytes whatever the platform default is.
            os.write(paramString.toString().getBytes());
            
            os.flush();
            os.close();
            //handle the response
            TaskReturn ret = new TaskReturn();
            ret.setTag(taskParam.getTag());
            // Reading the response code ends the request phase; a network or TLS failure surfaces
            // here as an exception and leads to the null return.
            ret.setResponseCode(postConnection.getResponseCode());
            if(ret.getResponseCode() == 200){
            	//change the stream of http response to string and saved in taskReturn
            	ret.setResponseMessage(getStringFromInputStream(postConnection.getInputStream(), taskParam.getCharsetString()));
            	// Cookies are captured only on 200; other codes return no cookie data.
            	ret.setCookieString(getSessionString(postConnection.getHeaderFields()));
            	ret.setCookieMap(getSessionMap(postConnection.getHeaderFields()));
            	
            	return ret;
                
            }else{
            	// A non-200 response still returns a TaskReturn with its code and an empty
            	// message, which lets callers tell a server error from an exception.
            	Log.i(TAG, "NetworkHelper Post false:" + ret.getResponseCode());
            	ret.setResponseMessage("");
            	return ret;
            }
                
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
        	if(postConnection!=null){
        		// The body has already been copied into a String, so the returned TaskReturn stays
        		// usable after disconnect.
        		postConnection.disconnect();
        	}
        }	
    }
	/*
	 * POST without following redirects; on a 301/302/303 response the Location header is returned
	 * as the response message.
	 */
	public static TaskReturn postAndGet302(TaskParams taskParam, Context ctx){
		HttpsURLConnection postConnection = null;
		try {
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// The certificate asset name is fixed here, unlike post, which takes it as an
			// argument.
			InputStream caInput = new BufferedInputStream(ctx.getAssets().open("814.cer"));
			Certificate ca;
			try {
			    ca = cf.generateCertificate(caInput);
			} finally {
			    caInput.close();
			}

			// Create a KeyStore containing our trusted CAs
		    String keyStoreType = KeyStore.getDefaultType();
		    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		    keyStore.load(null, null);
		    keyStore.setCertificateEntry("ca", ca);
		    // Create a TrustManager that trusts the CAs in our KeyStore
		    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		    tmf.init(keyStore);

		    // Create an SSLContext that uses our TrustManager
		    SSLContext context = SSLContext.getInstance("TLS");
		    context.init(null, tmf.getTrustManagers(), null);
		    final SSLSocketFactory sslSocketFactory = context.getSocketFactory();
         
            //url POST connect
            URL postUrl = new URL(taskParam.getUrlString());            
            postConnection = (HttpsURLConnection) postUrl.openConnection();
            
            
            postConnection.setSSLSocketFactory(sslSocketFactory);
	        postConnection.setRequestMethod("POST");    
	        // With redirects off, getResponseCode returns the 3xx status itself, so the Location
	        // header and Set-Cookie headers of that response can be read below.
	        postConnection.setInstanceFollowRedirects(false);
	        if(taskParam.getCharsetString().toLowerCase().equals("utf-8")){
	        	postConnection.setRequestProperty("Content-Type",
	                    "application/x-www-form-urlencoded;charset=UTF-8");
	        }else{
	        	postConnection.setRequestProperty("Content-Type",
	                    "application/x-www-form-urlencoded;charset=big5");
	        }
	        //send a request with the given parameters
            Iterator<String> headerKeys = taskParam.getHeader().keySet().iterator();
            while(headerKeys.hasNext()){
            	String key = headerKeys.next();
            	postConnection.setRequestProperty(key, taskParam.getHeader().get(key));
            }
	        
	        postConnection.setReadTimeout(50000);
	        postConnection.setConnectTimeout(50000);
            //send text
            postConnection.setDoOutput(true);
           
            
            StringBuilder paramString = new StringBuilder();            
            if(taskParam.getParams()!=null){
            	int index = 0;
            	Iterator<String> keys = taskParam.getParams().keySet().iterator();
            	while(keys.hasNext()){
            		String key = keys.next();
            		paramString.append(URLEncoder.encode(key, taskParam.getCharsetString())).append("=");
            		paramString.append(URLEncoder.encode(taskParam.getParams().get(key), taskParam.getCharsetString()));
            		index++;
            		if(index<taskParam.getParams().keySet().size())
            			paramString.append("&");
            	}
            	
                          
            }
            OutputStream os = postConnection.getOutputStream();
            os.write(paramString.toString().getBytes());
            
            os.flush();
            os.close();
            //handle the response
            TaskReturn ret = new TaskReturn();
            ret.setTag(taskParam.getTag());
            ret.setResponseCode(postConnection.getResponseCode());
            if(ret.getResponseCode() == 200){
            	//change the stream of http response to string and saved in taskReturn
            	ret.setResponseMessage(getStringFromInputStream(postConnection.getInputStream(), taskParam.getCharsetString()));
            	ret.setCookieString(getSessionString(postConnection.getHeaderFields()));
            	ret.setCookieMap(getSessionMap(postConnection.getHeaderFields()));
            	
            	return ret;
                
            }else{
            	// Only 301, 302 and 303 take this branch; any other non-200 code, such as 307,
            	// falls to the empty-message path.
            	if(ret.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM ||
                	ret.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP ||
            		ret.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER){
            	// The message becomes the Location value exactly as sent, or null when the
            	// response has none; cookies from the redirect response are kept as well.
            	ret.setResponseMessage(postConnection.getHeaderField("Location"));
            	ret.setCookieString(getSessionString(postConnection.getHeaderFields()));
            	ret.setCookieMap(getSessionMap(postConnection.getHeaderFields()));            	
            	return ret;
            	}else{
                	Log.i(TAG, "NetworkHelper Post false:" + ret.getResponseCode());
                	ret.setResponseMessage("");
                	return ret;
                }
            	
            	
            }
                
        }catch (Exception e) {
            e.printStackTrace();
            // Any exception in the block, including certificate loading, yields null.
            return null;
        }finally {
        	if(postConnection!=null){
        		postConnection.disconnect();
        	}
        }	
    }
	
	/**
	 * Sends a GET with params in the query string. Unlike the POST methods, it never returns null:
	 * an exception leaves the preset TaskReturn with tag 505 and an empty message.
	 * UnsupportedEncodingException can reach the caller because encoding happens before the try
	 * block.
	 */
	public static TaskReturn get(TaskParams taskParam, Context ctx) throws UnsupportedEncodingException{
		HttpsURLConnection getConnection = null;
		StringBuilder paramBuilder = new StringBuilder();  
		// Only values are URL-encoded here; keys are appended raw.
		if(taskParam.getParams()!=null){
        	int index = 0;
        	for(String key: taskParam.getParams().keySet()){
        		paramBuilder.append(key).append("=");
            	paramBuilder.append(URLEncoder.encode(taskParam.getParams().get(key), taskParam.getCharsetString())); 
            	if(index<taskParam.getParams().keySet().size())
        			paramBuilder.append("&");
            	index++;
        	}        	
           
        }
		// ret is prepared before the try block so the catch path can still return it, with tag 505
		// marking a request that failed before the real tag was set.
		TaskReturn ret = new TaskReturn();
        ret.setTag(505);
        ret.setResponseMessage("");
		
		try {
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream caInput = new BufferedInputStream(ctx.getAssets().open("814.cer"));
			Certificate ca;
			try {
			    ca = cf.generateCertificate(caInput);
			} finally {
			    caInput.close();
			}

			// Create a KeyStore containing our trusted CAs
		    String keyStoreType = KeyStore.getDefaultType();
		    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		    keyStore.load(null, null);
		    keyStore.setCertificateEntry("ca", ca);
		    // Create a TrustManager that trusts the CAs in our KeyStore
		    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		    tmf.init(keyStore);

		    // Create an SSLContext that uses our TrustManager
		    SSLContext context = SSLContext.getInstance("TLS");
		    context.init(null, tmf.getTrustManagers(), null);
		    final SSLSocketFactory sslSocketFactory = context.getSocketFactory();
         
            //url GET connect
            URL getUrl = new URL(taskParam.getUrlString() + (paramBuilder.length() > 0 ? "?" + paramBuilder : ""));
            getConnection = (HttpsURLConnection) getUrl.openConnection();
            
            getConnection.setSSLSocketFactory(sslSocketFactory);            
            getConnection.setRequestMethod("GET");                      
            
            getConnection.setReadTimeout(50000);
            getConnection.setConnectTimeout(50000);
            getConnection.setDoInput(true);
            
            // Headers are set before getResponseCode, the call that actually sends the request;
            // the header map must be non-null.
            Iterator<String> headerKeys = taskParam.getHeader().keySet().iterator();
            while(headerKeys.hasNext()){
            	String key = headerKeys.next();
            	getConnection.setRequestProperty(key, taskParam.getHeader().get(key));
            } 
                    
            //handle the response
            
            
            ret.setTag(taskParam.getTag());
            // getResponseCode sends the request and reads the status; if it throws, the tag stays
            // at the caller's value set just above, and the message stays empty.
            ret.setResponseCode(getConnection.getResponseCode());
            if(ret.getResponseCode() == 200){
            	//change the stream of http response     	
            	ret.setResponseMessage(getStringFromInputStream(getConnection.getInputStream(), taskParam.getCharsetString()));
            	ret.setCookieString(getSessionString(getConnection.getHeaderFields()));
            	ret.setCookieMap(getSessionMap(getConnection.getHeaderFields()));
           	
            	
                
            }else{
            	// Redirects are not disabled here, so this branch sees a 3xx only when the
            	// connection does not follow it itself.
            	if(ret.getResponseCode() == HttpsURLConnection.HTTP_MOVED_PERM ||
            	   ret.getResponseCode() == HttpsURLConnection.HTTP_MOVED_TEMP ||
            	   ret.getResponseCode() == HttpsURLConnection.HTTP_SEE_OTHER){
                   	ret.setResponseMessage(getConnection.getHeaderField("Location"));
                   	ret.setCookieString(getSessionString(getConnection.getHeaderFields()));
                	ret.setCookieMap(getSessionMap(getConnection.getHeaderFields()));  
               }else{
            		// Other codes keep the status code with an empty message and no cookies.
            		Log.i(TAG, "NetworkHelper Get false:" + ret.getResponseCode());
            		ret.setResponseMessage("");
               }
            }
                
        }catch (Exception e) {
            e.printStackTrace();
        }finally{
        	if(getConnection!=null)
        		getConnection.disconnect();
        }	
		// A single return after the finally block, so the result is always this non-null object.
		return ret;
    }
	/**
	 * Same as get, except redirects are not followed, so a 301, 302 or 303 returns its Location
	 * header and cookies instead of the target page.
	 */
	public static TaskReturn get302(TaskParams taskParam, Context ctx) throws UnsupportedEncodingException{
		HttpsURLConnection getConnection = null;
		StringBuilder paramBuilder = new StringBuilder();  
		if(taskParam.getParams()!=null){
        	int index = 0;
        	for(String key: taskParam.getParams().keySet()){
        		paramBuilder.append(key).append("=");
            	paramBuilder.append(URLEncoder.encode(taskParam.getParams().get(key), taskParam.getCharsetString())); 
            	if(index<taskParam.getParams().keySet().size())
        			paramBuilder.append("&");
            	index++;
        	}        	
           
        }
		TaskReturn ret = new TaskReturn();
        ret.setTag(505);
        ret.setResponseMessage("");
		
		try {
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream caInput = new BufferedInputStream(ctx.getAssets().open("814.cer"));
			Certificate ca;
			try {
			    ca = cf.generateCertificate(caInput);
			} finally {
			    caInput.close();
			}

			// Create a KeyStore containing our trusted CAs
		    String keyStoreType = KeyStore.getDefaultType();
		    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		    keyStore.load(null, null);
		    keyStore.setCertificateEntry("ca", ca);
		    // Create a TrustManager that trusts the CAs in our KeyStore
		    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		    tmf.init(keyStore);

		    // Create an SSLContext that uses our TrustManager
		    SSLContext context = SSLContext.getInstance("TLS");
		    context.init(null, tmf.getTrustManagers(), null);
		    final SSLSocketFactory sslSocketFactory = context.getSocketFactory();
         
            //url GET connect
            URL getUrl = new URL(taskParam.getUrlString() + (paramBuilder.length() > 0 ? "?" + paramBuilder : ""));
            getConnection = (HttpsURLConnection) getUrl.openConnection();
            
            
            // Must be set before getResponseCode; once the request is sent, the redirect choice
            // has no effect.
            getConnection.setInstanceFollowRedirects(false);
            getConnection.setRequestMethod("GET");
            // The order among these setters does not matter, since none of them connects; they
            // only need to come before getResponseCode.
            getConnection.setSSLSocketFactory(sslSocketFactory);  
            getConnection.setReadTimeout(50000);
            getConnection.setConnectTimeout(50000);
            Iterator<String> headerKeys = taskParam.getHeader().keySet().iterator();
            while(headerKeys.hasNext()){
            	String key = headerKeys.next();
            	getConnection.setRequestProperty(key, taskParam.getHeader().get(key));
            }
                          
            
            //handle the response
            
            
            ret.setTag(taskParam.getTag());
            ret.setResponseCode(getConnection.getResponseCode());
            if(ret.getResponseCode() == 200){
            	//change the stream of http response     	
            	ret.setResponseMessage(getStringFromInputStream(getConnection.getInputStream(), taskParam.getCharsetString()));
            	ret.setCookieString(getSessionString(getConnection.getHeaderFields()));
            	ret.setCookieMap(getSessionMap(getConnection.getHeaderFields()));
           	
            	
                
            }else{
            	if(ret.getResponseCode() == HttpsURLConnection.HTTP_MOVED_PERM ||
            	   ret.getResponseCode() == HttpsURLConnection.HTTP_MOVED_TEMP ||
            	   ret.getResponseCode() == HttpsURLConnection.HTTP_SEE_OTHER){
                   	// The message is the Location value as sent, or null if the header is absent.
                   	ret.setResponseMessage(getConnection.getHeaderField("Location"));
                   	ret.setCookieString(getSessionString(getConnection.getHeaderFields()));
                	ret.setCookieMap(getSessionMap(getConnection.getHeaderFields()));  
                   	
                   	
               }else{
               		Log.i(TAG, "NetworkHelper Get false:" + ret.getResponseCode());
               		ret.setResponseMessage("");
               }
            }
                
        }catch (Exception e) {
            // On an exception, ret keeps an empty message and either tag 505 or the caller's tag,
            // depending on how far the block got.
            e.printStackTrace();
        }finally{
        	if(getConnection!=null)
        		getConnection.disconnect();
        }	
		return ret;
    }
	/**
	 * Behaves like get: redirects stay enabled and the result is never null; it just omits
	 * setDoInput, which already defaults to true for HttpURLConnection.
	 */
	public static TaskReturn gets(TaskParams taskParam, Context ctx) throws UnsupportedEncodingException{
		HttpsURLConnection getConnection = null;
		StringBuilder paramBuilder = new StringBuilder();  
		if(taskParam.getParams()!=null){
        	int index = 0;
        	for(String key: taskParam.getParams().keySet()){
        		paramBuilder.append(key).append("=");
            	paramBuilder.append(URLEncoder.encode(taskParam.getParams().get(key), taskParam.getCharsetString())); 
            	if(index<taskParam.getParams().keySet().size())
        			paramBuilder.append("&");
            	index++;
        	}        	
           
        }
		TaskReturn ret = new TaskReturn();
        ret.setTag(505);
        ret.setResponseMessage("");
		
		try {
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream caInput = new BufferedInputStream(ctx.getAssets().open("814.cer"));
			Certificate ca;
			try {
			    ca = cf.generateCertificate(caInput);
			} finally {
			    caInput.close();
			}

			// Create a KeyStore containing our trusted CAs
		    String keyStoreType = KeyStore.getDefaultType();
		    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		    keyStore.load(null, null);
		    keyStore.setCertificateEntry("ca", ca);
		    // Create a TrustManager that trusts the CAs in our KeyStore
		    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		    tmf.init(keyStore);

		    // Create an SSLContext that uses our TrustManager
		    SSLContext context = SSLContext.getInstance("TLS");
		    context.init(null, tmf.getTrustManagers(), null);
		    final SSLSocketFactory sslSocketFactory = context.getSocketFactory();
         
            //url GET connect
            URL getUrl = new URL(taskParam.getUrlString() + (paramBuilder.length() > 0 ? "?" + paramBuilder : ""));
            getConnection = (HttpsURLConnection) getUrl.openConnection();
            
            getConnection.setSSLSocketFactory(sslSocketFactory);                      
            getConnection.setRequestMethod("GET");
            
            getConnection.setReadTimeout(50000);
            getConnection.setConnectTimeout(50000);
            
            Iterator<String> headerKeys = taskParam.getHeader().keySet().iterator();
            while(headerKeys.hasNext()){
            	String key = headerKeys.next();
            	getConnection.setRequestProperty(key, taskParam.getHeader().get(key));
            } 
            
            
            //handle the response
            
            
            ret.setTag(taskParam.getTag());
            // A failure here leaves the caller's tag already set on ret, not the preset 505.
            ret.setResponseCode(getConnection.getResponseCode());
            if(ret.getResponseCode() == 200){
            	//change the stream of http response     	
            	ret.setResponseMessage(getStringFromInputStream(getConnection.getInputStream(), taskParam.getCharsetString()));
            	ret.setCookieString(getSessionString(getConnection.getHeaderFields()));
            	ret.setCookieMap(getSessionMap(getConnection.getHeaderFields()));
           	
            	
                
            }else{
            	if(ret.getResponseCode() == HttpsURLConnection.HTTP_MOVED_PERM ||
            	   ret.getResponseCode() == HttpsURLConnection.HTTP_MOVED_TEMP ||
            	   ret.getResponseCode() == HttpsURLConnection.HTTP_SEE_OTHER){
                   	// Cookies are collected together with the Location value, so a login
                   	// redirect's session can be reused by the caller.
                   	ret.setResponseMessage(getConnection.getHeaderField("Location"));
                   	ret.setCookieString(getSessionString(getConnection.getHeaderFields()));
                	ret.setCookieMap(getSessionMap(getConnection.getHeaderFields()));  
                   	
                   	
               }else{
            	   Log.i(TAG, "NetworkHelper Get false:" + ret.getResponseCode());
               	   ret.setResponseMessage("");
               }
            }
                
        }catch (Exception e) {
           // Exceptions are printed and ret is returned below with whatever was filled in before
           // the failure.
           e.printStackTrace(); 
        }
        finally{
        	if(getConnection!=null)
        		getConnection.disconnect();
        }	
		return ret;
    }
	
	/**
	 * Reads the whole stream into memory in 1024-byte chunks and decodes it only at the end, so a
	 * multi-byte character split across two chunks (a two-byte big5 or a three-byte UTF-8
	 * character) is still decoded correctly. An unknown charset name throws
	 * UnsupportedEncodingException, which every caller's catch handles.
	 */
	private static String getStringFromInputStream(InputStream is, String subParam) throws IOException {
		 
        ByteArrayOutputStream os = new ByteArrayOutputStream();
 
        // read the whole stream, then decode it with the given charset
        byte[] buffer = new byte[1024];
        int length = 0;

        // read returns -1 only at end of stream; a zero-length read just writes nothing and loops
        // again.
        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
        }
        // The input stream is closed here once all data is read; the connection itself is
        // disconnected by the caller's finally block.
        is.close();
        
        
        // toString with a charset name decodes all collected bytes at once.
        String stringValue = os.toString(subParam);
        os.close();
        return stringValue;
	}
	
}
