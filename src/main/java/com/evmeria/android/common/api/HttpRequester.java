/*
 * Sends prepared GET or POST requests and sorts each outcome into an ApiResponse status. A request
 * runs either on a shared named session from HttpClientFactory or on a throwaway
 * DefaultHttpClient. The reply body then loses any UTF-8 byte order mark, is decrypted when it
 * starts like Base64 text, and is parsed as a JSON object or array. init must run before any
 * request, because it sets the key used for decryption and signing and the Context used for error
 * reports. Failures go to AnalyticsTracker with a tag built from the API's method kind.
 */
package com.evmeria.android.common.api;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import com.evmeria.android.common.util.EncodeUtils;
import com.evmeria.android.common.util.ExitUtil;
import com.evmeria.android.common.util.StringUtils;

public class HttpRequester {
    /**
     * IV for AES decryption of response bodies, fixed in the constructor.
     */
    private byte iv[];
    /**
     * Shared secret used both to decrypt responses and to sign parameters. init replaces it.
     */
    private String key;
    /**
     * When the "code" field of a JSON object reply equals this value, the token has expired. Such
     * a reply ends as ERROR_TOKEN_INVALIDATE and is not parsed.
     */
    protected final int tokenErrorCode = -1011;

    private Context context;

    public HttpRequester() {
        iv = "gcsbbisagoodfath".getBytes();
        key = "";
    }

    /**
     * Always sets a status. ERROR_CONN when no response came back. ERROR_SERVER for a non-200
     * code, an empty body, or a body that is neither an object nor an array.
     * ERROR_TOKEN_INVALIDATE for the token code. ERROR_PARSE for any exception during decryption
     * or parsing. NORMAL otherwise.
     */
    private ApiResponse request(String api, HttpRequestBase basehttprequest, boolean sharedClient) {
        ApiResponse rsp;
        HttpResponse httpresponse;
        rsp = new ApiResponse();
        httpresponse = null;

        try
        {
        	long start = System.currentTimeMillis();
            if (sharedClient)
                httpresponse = executeOnSharedClient(basehttprequest);
            else
                httpresponse = executeOnNewClient(basehttprequest);/*执行请求*/
            
            // Both execute helpers catch every exception and return null, so timeouts and refused
            // connections arrive here as a null response.
            if(null==httpresponse){
            	rsp.status = ResultCode.ERROR_CONN;//当返回结果为null时候，认为联网错误，不是服务器错误
            	reportError(context, buildTag(api)+"rsp_null");
            	String err_request_time = StringUtils.getCurrentTime();
        		com.evmeria.android.common.analytics.AnalyticsTracker.trackEventValue(context, "err_request_time", err_request_time);
            	
            	return rsp;
            }
            
            int responseCode = httpresponse.getStatusLine().getStatusCode();
            String body = "";
            // An OutOfMemoryError while reading a large body leaves body empty. A 200 reply in
            // that state then ends as ERROR_SERVER at the empty-body check.
            try {
                body = EntityUtils.toString(httpresponse.getEntity()).trim();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            
            if(HttpStatus.SC_OK != responseCode)//服务器返回异常
            {
                // Aborting drops this request's connection instead of leaving it to be reused
                // after an error code.
                basehttprequest.abort();
                rsp.status = ResultCode.ERROR_SERVER;
                reportError(context, buildTag(api)+String.valueOf(responseCode));
                String err_request_time = StringUtils.getCurrentTime();
        		com.evmeria.android.common.analytics.AnalyticsTracker.trackEventValue(context, "err_request_time", err_request_time);
                
                return rsp;
            }

            //响应结果正常处理
            rsp.status = ResultCode.NORMAL;
            
            //测试http请求时间
        	if (api.equals("ilisten.getAudioList")) {// 返回歌曲列表接口
    			// Only ilisten.getAudioList is timed. The elapsed time covers execution and body
    			// reading and is bucketed into a label; for example, 1200 ms gives 1.2 s and the
    			// label "1.0~1.5".
    			long lastTime = System.currentTimeMillis();
    			float betweenTime = ((float) (lastTime - start)) / 1000;
    			// This local shadows the key field, so the decryption key is not affected.
    			String key = "";
    			if (betweenTime < 0.5f) {
    				key = "0.0~0.5";
    			} else if (betweenTime < 1.0f) {
    				key = "0.5~1.0";
    			} else if (betweenTime < 1.5f) {
    				key = "1.0~1.5";
    			} else if (betweenTime < 2.0f) {
    				key = "1.5~2.0";
    			} else if (betweenTime < 2.5f) {
    				key = "2.0~2.5";
    			} else if (betweenTime < 3.0f) {
    				key = "2.5~3.0";
    			} else if (betweenTime < 4.0f) {
    				key = "3.0~4.0";
    			} else if (betweenTime < 5.0f) {
    				key = "4.0~5.0";
    			} else if (betweenTime >= 5.0f) {
    				key = "5.0~n";
    			}
    			com.evmeria.android.common.analytics.AnalyticsTracker.trackEventValue(context,"time_request_api", key);
        	
        	}
            
        	
        	if(StringUtils.isEmpty(body)){//返回的消息体为空
        		reportError(context, buildTag(api)+"content_null");
        		String err_request_time = StringUtils.getCurrentTime();
        		com.evmeria.android.common.analytics.AnalyticsTracker.trackEventValue(context, "err_request_time", err_request_time);
        		
        		rsp.status = ResultCode.ERROR_SERVER;
        		return rsp;
        	}
        	
            // The cached copy is the body before decryptResponse runs.
            rsp.setCachedBody(body);//网络缓存解码响应结果

            //业务数据解码
            body = decryptResponse(body);

            rsp.setBody(body.trim());
            
            // The check uses the decrypted body as returned, not the trimmed copy passed to
            // setBody.
            if (body.startsWith("{")) {/*JSONObject格式*/
                JSONObject json = new JSONObject(body.toString());
                // optInt yields 0 when "code" is missing or not numeric, so only an explicit -1011
                // takes this branch.
                if (json.optInt("code") == tokenErrorCode)/* token失效,请重新登录 */{
                    rsp.status = ResultCode.ERROR_TOKEN_INVALIDATE;
                    return rsp;
                }
                rsp.parseObject(json);
            }
            else if (body.startsWith("["))/* JSONArray格式 */{
                JSONArray jsonarray = new JSONArray(body.toString());
                rsp.parseArray(jsonarray);
            }
            
            //200但结构不正确，记日志上报
            else{
        		rsp.status = ResultCode.ERROR_SERVER;
        		reportError(context, buildTag(api)+"200_formaterr");
        		String err_request_time = StringUtils.getCurrentTime();
        		com.evmeria.android.common.analytics.AnalyticsTracker.trackEventValue(context, "err_request_time", err_request_time);
        	}
            
            return rsp;
        }
        catch (Exception exception) {
            // JSON syntax errors and the RuntimeException thrown by aesDecrypt both end here as
            // ERROR_PARSE.
            rsp.status = ResultCode.ERROR_PARSE;
            basehttprequest.abort();
        }
        finally {
            // Consuming the entity returns the connection to the pool. Each shared client has only
            // one connection, so an unconsumed entity would keep the next request on that client
            // waiting.
            try {
                if (httpresponse != null)
                    httpresponse.getEntity().consumeContent();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rsp;
    }

    /**
     * Sends a report only when the tag is non-empty and ExitUtil.canReport allows it for this
     * context.
     */
    private static void reportError(Context context, String tag) {
    	//如果参数合法就上报
		if (!StringUtils.isEmpty(tag) && ExitUtil.canReport(context)) {
			com.evmeria.android.common.analytics.AnalyticsTracker.trackEventValue(context, "err_request_code", tag);
		}
    }
    
    
    /**
     * The tag depends only on whether ApiClient treats the API as token-free. For example, a
     * token-free API gives "get_" + ApiClient.getApi + "_", and callers append a suffix such as
     * "rsp_null" or the HTTP status code.
     */
    private static String buildTag(String api) {
    	String tag;
    	if(ApiClient.isTokenFreeApi(api)){//走get方式
    		tag = "get_"+ApiClient.getApi+"_";
    	}else{//走post方式
    		tag = "post_"+ApiClient.postApi+"_";
    	}
    	return tag;
    }
    
    
    /**
     * Builds a client with default parameters for this single call, so the factory's timeouts and
     * its retry and keep-alive settings do not apply. Any failure aborts the request and yields
     * null.
     */
    private static HttpResponse executeOnNewClient(HttpRequestBase httprequestbase) {
        HttpResponse httpresponse;
        httpresponse = null;
        if (httprequestbase != null) {
            BasicHttpParams basichttpparams = new BasicHttpParams();
            HttpClient httpclient = new DefaultHttpClient(basichttpparams);
            try {
                httpresponse = httpclient.execute(httprequestbase);
            }
            catch (IOException ioexception) {
                httprequestbase.abort();
            }
            catch (Exception exception) {
                httprequestbase.abort();
            }
        }
        return httpresponse;
    }

    /**
     * Chooses the session by request type: POSTs use "tag_http_post" and GETs use "tag_http_get".
     * Any other request type yields null, which request reports as a connection error.
     */
    private static HttpResponse executeOnSharedClient(HttpRequestBase httprequestbase) {
        HttpResponse httpresponse;
        httpresponse = null;
        if (httprequestbase != null) {
            try {
                if (httprequestbase instanceof HttpPost) {
                    httpresponse = HttpClientFactory.getClient("tag_http_post").execute((HttpPost) httprequestbase);
                } else if (httprequestbase instanceof HttpGet) {
                    httpresponse = HttpClientFactory.getClient("tag_http_get").execute((HttpGet) httprequestbase);
                }
            }
            catch (IOException ioexception) {
                ioexception.printStackTrace();
                httprequestbase.abort();
                httpresponse = null;
            }
            catch (Exception exception) {
                exception.printStackTrace();
                httprequestbase.abort();
                httpresponse = null;
            }
        }
        return httpresponse;
    }

    protected final ApiResponse requestOnSharedClient(String api, HttpRequestBase httprequestbase) {
        return request(api, httprequestbase, true);
    }

    /**
     * First strips a UTF-8 byte order mark (EF BB BF). Then it decides by the first character: a
     * character from the Base64 alphabet (letter, digit, '+' or '/') means ciphertext, which is
     * decoded with EncodeUtils and AES-decrypted with key and iv. Anything else, such as '{' or
     * '[', is returned as plain text, so "{\"code\":0}" comes back unchanged.
     */
    protected final String decryptResponse(String body) {
        if (StringUtils.isEmpty(body))/* 为空 */{
            return "";
        }
        byte[] bytes = null;
        try {
            bytes = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        if (bytes == null)/* 空数组 */
            return "";
        if (bytes.length >= 3 &&
                "EF".equals(Integer.toHexString(bytes[0] & 0xff).toUpperCase()) &&
                "BB".equals(Integer.toHexString(bytes[1] & 0xff).toUpperCase()) &&
                "BF".equals(Integer.toHexString(bytes[2] & 0xff).toUpperCase()))
            body = new String(bytes, 3, bytes.length - 3);
        boolean isPlain = false;
        // A body that is blank once the BOM is removed is treated as plain and returned as it is.
        if (body == null || body.trim().length() == 0) {
            isPlain = true;
        } else {
            char c = body.charAt(0);
            if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && (c < '0' || c > '9') && c != '+' && c != '/')
                isPlain = true;
        }
        if (!isPlain) {
            // aesDecrypt throws on failure, so a bad ciphertext propagates to the caller; inside
            // request it becomes ERROR_PARSE.
            bytes = CryptoUtil.aesDecrypt(key.getBytes(), iv, EncodeUtils.decode(body.getBytes()));
            if (bytes == null)
                body = "";
            else
                try {
                    body = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    body = "";
                }
        }
        return body;
    }

    /**
     * Signs the sorted parameters with the same key that decrypts responses, so it depends on init
     * having set that key.
     */
    protected final String sign(TreeMap treemap) {
        return SignUtil.sign(treemap, key);
    }

    /**
     * Creating both named sessions here means the first request does not pay for building a
     * client. The context stored here is used for all later error reports.
     */
    protected final void init(String newKey, Context context) {
        this.key = newKey;
        HttpClientFactory.getClient("tag_http_get");
        HttpClientFactory.getClient("tag_http_post");
        this.context = context;
    }

    protected final ApiResponse requestOnNewClient(String api, HttpRequestBase httprequestbase) {
        return request(api, httprequestbase, false);
    }
}
