package com.norravo.tool;

import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Wraps one HttpURLConnection for native code. Blocking I/O runs on a per-request ThreadHandler,
 * and results go back to native as callbacks on mMainHandler, each carrying mNativeObjPtr.
 */
public class HttpRequest {

    private static final String TAG = "HttpRequest";
    public static final int HTTPERR_UNKNOW = 0;
    public static final int HTTPERR_TIMEOUT = 1;
    public static final int HTTPERR_ADDRERR = 2;
    public static final int HTTPERR_RSPDATERR = 3;
    public static final int HTTPERR_SSL_ERR = 4;
    /**
     * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000.
     */
    private static final int MAX_TIMEOUT = 2 * 60 * 60 * 1000;
    private static SSLSocketFactory TRUSTED_FACTORY;
    private static Proxy mHttpProxy = Proxy.NO_PROXY;
    private static String mHttpProxyUser = null;
    private static String mHttpProxyPswd = null;
    private static int mConnectTimeout = 30000;
    private static int mReadTimeout = 30000;

    static {
        TRUSTED_FACTORY = null;
    }

    private HttpURLConnection mUrlConnection = null;
    private OutputStream mOutputStream = null;
    private InputStream mInputStream = null;
    /**
     * Integer.MAX_VALUE means no response code has been read yet; sendContentSync refuses to write
     * once it changes.
     */
    private int mRspCode = Integer.MAX_VALUE;
    private String mRequestUrl = "";
    private long mNativeObjPtr = 0;
    private boolean mClosed = false;
    private int mRspContentLength = 0;
    private Map<String, List<String>> mHeaderFields = null;

    private boolean mVerifyHTTPSCert = true;
    private ThreadHandler mRequestHandler = null;
    /**
     * Handler() binds to the looper of the constructing thread, so every native callback is
     * delivered there; constructing on a thread without a looper throws.
     */
    private Handler mMainHandler = new Handler();

    private HostnameVerifier mHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            if (!mVerifyHTTPSCert) {
                return true;
            }
            boolean isValid = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            if (!isValid) {
                CRLog.i("%s HostnameVerifier fail hostname:%s", TAG, hostname);
            }
            return isValid;
        }
    };

    /**
     * With verification on, the chain must pass every system default X509 trust manager and then
     * every certificate's validity check; any failure throws CertificateException.
     */
    private final class TrustAllManager implements X509TrustManager {
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (!mVerifyHTTPSCert) {
                return;
            }
            if (chain == null) {
                throw new CertificateException("check server x509Certificates is null");
            }
            if (chain.length <= 0) {
                throw new CertificateException("check server x509Certificates is empty");
            }
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
                // A null KeyStore makes the factory use the platform's default CA store.
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();
                TrustManager[] trustManagerArray = trustManagers;
                int length2 = trustManagers.length;
                for (int i = 0; i < length2; i++) {
                    ((X509TrustManager) trustManagerArray[i]).checkServerTrusted(chain, authType);
                }
            } catch (NoSuchAlgorithmException e) {
                throw new CertificateException(e);
            } catch (KeyStoreException e2) {
                throw new CertificateException(e2);
            }
            // Every certificate in the chain, not only the leaf, must be inside its validity
            // window at the current time.
            Date now = new Date(System.currentTimeMillis());
            X509Certificate[] certificateArray = chain;
            int length = chain.length;
            for (int i2 = 0; i2 < length; i2++) {
                certificateArray[i2].checkValidity(now);
            }
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * A null or empty proxyIp clears the proxy. proxyPort is a signed short, so ports above 32767
     * arrive negative; InetSocketAddress then throws and false is returned. Only requests created
     * afterwards use the new proxy.
     */
    public static boolean SetProxy(String proxyIp, short proxyPort, String user, String pswd) {
        try {
            if (TextUtils.isEmpty(proxyIp)) {
                mHttpProxy = Proxy.NO_PROXY;
                mHttpProxyUser = "";
                mHttpProxyPswd = "";
            } else {
                mHttpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyIp, (int) proxyPort));
                mHttpProxyUser = user;
                mHttpProxyPswd = pswd;
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * keepAlive and sends are not used. Only values above MAX_TIMEOUT are capped; zero passes
     * through and means no timeout for HttpURLConnection.
     */
    public static boolean SetTimeouts(int readTimeout, int connTimeout, int keepAlive, int sends) {
        mConnectTimeout = connTimeout;
        if (connTimeout > MAX_TIMEOUT) {
            mConnectTimeout = MAX_TIMEOUT;
        }
        mReadTimeout = readTimeout;
        if (readTimeout > MAX_TIMEOUT) {
            mReadTimeout = MAX_TIMEOUT;
        }
        CRLog.i("HttpRequest SetTimeouts mConnectTimeout:" + mConnectTimeout + " mReadTimeout:" + mReadTimeout);
        return true;
    }

    /**
     * Applies the same "httpsn" rewrite as createHttpRequest, but without a verification flag. Any
     * exception, including a null urlVal, yields null.
     */
    static URL createURL(String urlVal) {
        try {
            if (urlVal.startsWith("httpsn")) {
                urlVal = urlVal.replace("httpsn", "https");
            }
            return new URL(urlVal);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns null on any failure, such as a null or malformed URL or a null socket factory. The
     * connection is opened here but not connected until StartReq.
     */
    static HttpRequest createHttpRequest(String urlVal, long nativeObjPtr) {
        try {
            // "httpsn" selects https without certificate and hostname verification
            boolean bVerifyURL = true;
            if (urlVal.startsWith("httpsn")) {
                bVerifyURL = false;
                urlVal = urlVal.replace("httpsn", "https");
            }
            URL url = new URL(urlVal);
            HttpURLConnection urlConnection = (HttpURLConnection) (mHttpProxy == Proxy.NO_PROXY ? url.openConnection() : url.openConnection(mHttpProxy));
            CRLog.w("createHttpRequest urlStr:" + urlVal);
            return new HttpRequest(urlConnection, bVerifyURL, nativeObjPtr);
        } catch (Exception ex) {
            CRLog.w("%s createHttpRequest ex:%s", TAG, ex.getMessage());
            return null;
        }
    }

    private HttpRequest(HttpURLConnection conn, boolean bVerifyURL, long nativeObj) throws IOException {
        mUrlConnection = conn;
        mRequestUrl = mUrlConnection.getURL().toString();
        mNativeObjPtr = nativeObj;
        mVerifyHTTPSCert = bVerifyURL;
        // Every HTTPS connection gets this class's socket factory and hostname verifier, so
        // verification follows mVerifyHTTPSCert for each request.
        if (mUrlConnection instanceof HttpsURLConnection) {
            HttpsURLConnection sconn = (HttpsURLConnection) mUrlConnection;
            sconn.setSSLSocketFactory(getTrustedFactory());
            sconn.setHostnameVerifier(mHostnameVerifier);
        }
        mUrlConnection.setConnectTimeout(mConnectTimeout);
        mUrlConnection.setReadTimeout(mReadTimeout);
        mUrlConnection.setUseCaches(false);
        CRLog.w("HttpRequest mRequestUrl:" + mRequestUrl);
    }

    void setAutoRedirect(boolean autoRedirect) {
    }

    /**
     * Creates the request thread. sendContent, SendContentFinished and readData post to it, so
     * StartReq must come first or they meet a null handler.
     */
    void StartReq(String method, int inputMode, ArrayList<String> headers) {
        try {
            mRequestHandler = ThreadHandler.createHandler("HttpRequest");
            mRequestHandler.post(() -> {
                sendHttpRequestSync(mUrlConnection, method, inputMode, headers);
            });
        } catch (Exception ex) {
            requestFailed(getErrCode(ex), ex.getMessage());
        }
    }

    private boolean sendHttpRequestSync(HttpURLConnection urlConnection, String method, int inputMode, ArrayList<String> headers) {
        try {
            urlConnection.setRequestMethod(method);
            // Identity encoding keeps the bytes passed to native and getContentLength equal to the
            // body as sent on the wire.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.setRequestProperty("Connection", "close");
            if (headers != null) {
                for (String header : headers) {
                    // Splits on the first colon only: "Host: a:8080" gives "Host" and " a:8080",
                    // with the leading space kept. Entries without a colon are dropped.
                    String[] keyAndVal = header.split(":", 2);
                    if (keyAndVal.length >= 2) {
                        urlConnection.setRequestProperty(keyAndVal[0], keyAndVal[1]);
                    }
                }
            }
            // A positive inputMode means a request body will follow.
            if (inputMode > 0) {
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
            }
            urlConnection.connect();
            // Native may call sendContent on this callback. That posts to this same thread and so
            // runs after mOutputStream has been set below.
            sendRequestComplete();
            if (inputMode > 0) {
                mOutputStream = urlConnection.getOutputStream();
            }
            return true;
        } catch (Exception ex) {
            CRLog.w("sendHttpRequestSync ex url:" + mRequestUrl + " ex:" + ex.toString());
            requestFailed(getErrCode(ex), ex.getMessage());
            return false;
        }
    }

    private int getErrCode(Exception ex) {
        if (!mClosed) {
            CRLog.w("HttpRequest url:" + mRequestUrl + " ex:" + ex.toString());
            ex.printStackTrace();
        }
        if (ex instanceof UnknownHostException || (ex instanceof UnknownServiceException) || (ex instanceof MalformedURLException)) {
            return HTTPERR_ADDRERR;
        } else if (ex instanceof SocketTimeoutException) {
            return HTTPERR_TIMEOUT;
        } else if (ex instanceof SSLException) {
            return HTTPERR_SSL_ERR;
        } else {
            return HTTPERR_UNKNOW;
        }
    }

    public void sendContent(byte[] byteArray) {
        mRequestHandler.post(() -> sendContentSync(byteArray));
    }

    public boolean sendContentSync(byte[] byteArray) {
        try {
            // After the response code is read, writes are refused with false and no callback.
            if (mRspCode != Integer.MAX_VALUE) {
                return false;
            }
            // With a null array or no output stream, this returns true without a callback.
            if (mOutputStream != null && byteArray != null) {
                mOutputStream.write(byteArray);
                mOutputStream.flush();
                int contentLength = byteArray.length;
                mMainHandler.post(() -> {
                    sendContentComplete(mNativeObjPtr, contentLength);
                });
            }
            return true;
        } catch (Exception ex) {
            requestFailed(getErrCode(ex), ex.getMessage());
            return false;
        }
    }

    /**
     * Closing the output stream ends the body, and getResponseCode then waits for the reply.
     */
    public void SendContentFinished() {
        mRequestHandler.post(() -> {
            try {
                if (mOutputStream != null) {
                    mOutputStream.close();
                    mOutputStream = null;
                }
                mRspCode = mUrlConnection.getResponseCode();
                int contentLength = mUrlConnection.getContentLength();
                mHeaderFields = mUrlConnection.getHeaderFields();
                if (mRspCode >= 200 && mRspCode < 300) {
                    mInputStream = mUrlConnection.getInputStream();
                } else {
                    // For non-2xx codes the error stream is used, which may be null; readData then
                    // reports a length of 0.
                    mInputStream = mUrlConnection.getErrorStream();
                }
                httpHeaderAvaliable(mRspCode, contentLength);
            } catch (Exception ex) {
                String errDesc = ex.getMessage();
                requestFailed(getErrCode(ex), errDesc);
            }
        });
    }

    /**
     * Returns -1 when the server sent no Content-Length or a zero one.
     */
    public int getContentLength() {
        return mRspContentLength;
    }

    /**
     * Output looks like "Key: v1, v2\r\n" for each header. An entry with a null or empty key, such
     * as the status line, is written as its values only. ETag quotes are stripped: "\"abc\""
     * becomes abc.
     */
    public String getHttpHeaders() {
        if (mHeaderFields == null) {
            return "";
        }
        StringBuffer strBuffer = new StringBuffer();
        for (String key : mHeaderFields.keySet()) {
            List<String> values = mHeaderFields.get(key);
            boolean hasKey = !TextUtils.isEmpty(key);
            if (hasKey) {
                strBuffer.append(key);
            }
            boolean first = true;
            for (String value : values) {
                if ("ETag".equals(key)) {
                    value = value.replace("\"", "");
                }
                if (!first) {
                    strBuffer.append(", ");
                } else if (hasKey) {
                    strBuffer.append(": ");
                }
                first = false;
                strBuffer.append(value);
            }
            strBuffer.append("\r\n");
        }
        return strBuffer.toString();
    }

    String getHeaderField(String key) {
        String val = mUrlConnection.getHeaderField(key);
        CRLog.d("HttpRequest getHeaderField key:" + key + " val:" + val);
        return val;
    }

    int getHeaderFieldInt(String key) {
        // Returns 0 when the header is missing or not a number.
        int val = mUrlConnection.getHeaderFieldInt(key, 0);
        CRLog.d("HttpRequest getHeaderFieldInt key:" + key + " val:" + val);
        return val;
    }

    public void readData(int bufferSize) {
        mRequestHandler.post(() -> readDataSync(bufferSize));
    }

    /**
     * A read of 0 or -1 closes the stream and disconnects. The callback still fires with that
     * length, and a null stream reports 0.
     */
    private boolean readDataSync(int bufferSize) {
        try {
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            if (mInputStream != null) {
                len = mInputStream.read(buffer);
                if (len <= 0) {
                    mInputStream.close();
                    mInputStream = null;
                    mUrlConnection.disconnect();
                }
            }
            int readLen = len;
            // The buffer is always bufferSize long; only the first readLen bytes are valid.
            mMainHandler.post(() -> readDataComplete(mNativeObjPtr, buffer, readLen));
            return true;
        } catch (Exception ex) {
            requestFailed(getErrCode(ex), ex.getMessage());
            return false;
        }
    }

    private void sendRequestComplete() {
        // The lock is the TAG string shared by every HttpRequest. It only orders this mClosed
        // check against close().
        synchronized (TAG) {
            if (mClosed) {
                return;
            }
        }
        mMainHandler.post(() -> {
            sendRequestComplete(mNativeObjPtr);
        });
    }

    private void httpHeaderAvaliable(int stateCode, int contentLength) {
        synchronized (TAG) {
            if (mClosed) {
                return;
            }
        }
        // A length of zero or less is stored as -1, but the raw value is what native receives.
        if (contentLength <= 0) {
            mRspContentLength = -1;
        } else {
            mRspContentLength = contentLength;
        }
        mMainHandler.post(() -> {
           try {
               httpHeaderAvaliable(mNativeObjPtr, stateCode, contentLength);
           } catch (Exception e) {
               CRLog.w("%s httpHeaderAvaliable ex:%s", TAG, e.getMessage());
           }
        });
    }

    /**
     * Nothing is reported after close(), so native is not called for a released object.
     */
    private void requestFailed(int errCode, String errDesc) {
        synchronized (TAG) {
            if (mClosed) {
                return;
            }
        }
        CRLog.w("requestFailed RspCode:" + mRspCode + " errCode:" + errCode + " errDesc:" + errDesc);
        mMainHandler.post(() -> {
            try {
                httpRequestFailed(mNativeObjPtr, errCode);
            } catch (Exception e) {
            }
        });
    }

    /**
     * mClosed is set first, so failures raised by the disconnect below are dropped. Callbacks
     * already queued read mNativeObjPtr when they run, so they receive 0.
     */
    void close() {
        try {
            synchronized (TAG) {
                mClosed = true;
            }
            mNativeObjPtr = 0;
            mRequestHandler.destroy();
            mRequestHandler = null;
            mUrlConnection.disconnect();
        } catch (Exception e) {
        }
    }

    private native void sendRequestComplete(long nativeObjPtr);

    private native void sendContentComplete(long nativeObjPtr, int length);

    private native void httpHeaderAvaliable(long nativeObjPtr, int stateCode, int contentLength);

    private native void readDataComplete(long nativeObjPtr, byte[] data, int length);

    private native void httpRequestFailed(long nativeObjPtr, int errCode);

    /**
     * Unverified requests get a new factory each time. Verified ones share one static factory,
     * created on first use.
     */
    private SSLSocketFactory getTrustedFactory() throws IOException {
        if (!mVerifyHTTPSCert) {
            return createSocketFactory();
        }
        if (TRUSTED_FACTORY == null) {
            TRUSTED_FACTORY = createSocketFactory();
        }
        return TRUSTED_FACTORY;
    }

    /**
     * Returns null if TLS setup fails.
     */
    private SSLSocketFactory createSocketFactory() {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
            return ctx.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }

}
