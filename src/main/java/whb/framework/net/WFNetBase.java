/*
 * Sends HTTP POSTs with HttpURLConnection. sendPOST builds a URL-encoded form and uploadFiles
 * builds a multipart body held in memory, and both go through post. post attaches and records
 * cookies in one static CookieManager shared by every request in the process. synCookies copies
 * those cookies into the WebView cookie store, so WebView requests to that address send the same
 * cookies. Replies are read whole and decoded with the caller's encoding.
 */
package whb.framework.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * 网络基础：表单 POST、文件上传，并保存服务器的 cookie 供 WebView 使用
 */
public class WFNetBase
{
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Shared across all calls and threads; its default store is in memory, so cookies last only as
     * long as the process.
     */
    private static final CookieManager cookies = new CookieManager();

    /**
     * Posts params as a form and returns the reply body. An unusable address, a failed connection
     * or a reply other than 200 throws HttpException.
     */
    public static String sendPOST(String url, HashMap<String, String> params, String encoding) throws HttpException
    {
        StringBuilder body = new StringBuilder();
        try
        {
            if (params != null)
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    if (body.length() > 0)
                    {
                        body.append('&');
                    }
                    // With UTF-8, params {q: "a b", n: null} give a body such as q=a+b&n=, in the
                    // HashMap's iteration order.
                    body.append(URLEncoder.encode(entry.getKey(), encoding)).append('=');
                    body.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encoding));
                }
            }
            return post(url, "application/x-www-form-urlencoded; charset=" + encoding, body.toString().getBytes(encoding), encoding);
        }
        catch (IOException e)
        {
            throw new HttpException(url, e);
        }
    }

    /**
     * Posts params as text fields and files (field name to local path) as file parts of a
     * multipart form, and returns the reply body.
     */
    public static String uploadFiles(String url, HashMap<String, String> files, HashMap<String, String> params, String encoding) throws HttpException
    {
        // The current time in the boundary gives each upload its own separator string, which must
        // not occur inside any part's content.
        String boundary = "----WFNetBase" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try
        {
            if (params != null)
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    // Each text field becomes a part with only a Content-Disposition header, then
                    // a blank line, then the value.
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n").getBytes(encoding));
                    body.write((entry.getValue() == null ? "" : entry.getValue()).getBytes(encoding));
                    body.write("\r\n".getBytes(encoding));
                }
            }
            // files is read without a null check, so callers must pass a map, even an empty one.
            for (Map.Entry<String, String> entry : files.entrySet())
            {
                File file = new File(entry.getValue());
                // Only the file's name, without its directory, is sent as filename, and every file
                // is labelled application/octet-stream.
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(encoding));
                InputStream in = new FileInputStream(file);
                try
                {
                    copy(in, body);
                }
                finally
                {
                    in.close();
                }
                body.write("\r\n".getBytes(encoding));
            }
            body.write(("--" + boundary + "--\r\n").getBytes(encoding));
            return post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), encoding);
        }
        catch (IOException e)
        {
            throw new HttpException(url, e);
        }
    }

    /**
     * Hands the cookies the server set on this client's requests to the WebView's CookieManager
     * for url.
     */
    public static void synCookies(Context context, String url)
    {
        android.webkit.CookieManager webCookies = android.webkit.CookieManager.getInstance();
        webCookies.setAcceptCookie(true);
        // Only cookies whose domain and path match url are copied, each as a bare name=value pair
        // without its attributes.
        for (HttpCookie cookie : cookies.getCookieStore().get(URI.create(url)))
        {
            webCookies.setCookie(url, cookie.getName() + "=" + cookie.getValue());
        }
    }

    private static String post(String url, String contentType, byte[] body, String encoding) throws IOException, HttpException
    {
        // The same URI is the key for both reading and storing cookies, so cookies from a reply
        // are sent on later requests to matching addresses.
        URI uri = URI.create(url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", contentType);
        // CookieManager.get returns a ready Cookie header for the matching stored cookies, and
        // each value is added as a request property.
        for (Map.Entry<String, List<String>> header : cookies.get(uri, Collections.<String, List<String>> emptyMap()).entrySet())
        {
            for (String value : header.getValue())
            {
                conn.addRequestProperty(header.getKey(), value);
            }
        }
        OutputStream out = conn.getOutputStream();
        try
        {
            out.write(body);
        }
        finally
        {
            out.close();
        }
        int code = conn.getResponseCode();
        // Set-Cookie headers are stored before the status check, so cookies from an error reply
        // are kept too.
        cookies.put(uri, conn.getHeaderFields());
        if (code != HttpURLConnection.HTTP_OK)
        {
            conn.disconnect();
            // Any status other than 200, including other 2xx codes, reaches callers as an
            // HttpException.
            throw new HttpException("HTTP " + code + ": " + url);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try
        {
            copy(in, reply);
        }
        finally
        {
            in.close();
        }
        // The whole reply is buffered, then decoded with the same encoding used for the request.
        return reply.toString(encoding);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[8192];
        int n;
        // Copies until the end of the stream and leaves both streams open; the caller closes them.
        while ((n = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, n);
        }
    }
}
