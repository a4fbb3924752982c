/*
 * Apache HttpClient socket factory whose sockets come from its own TLS SSLContext rather than the
 * parent's, with the inherited host name verifier checking layered sockets.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory{  
  
    /**
     * Created during field initialisation, before the constructor body; getInstance may throw
     * NoSuchAlgorithmException, which the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");  
  
    public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {  
        super(truststore);  
          
        // Null arguments make init use the default key managers, trust managers and random source,
        // so the truststore given to super does not apply to these sockets.
        sslContext.init(null, null, null);  
    }  
  
    @Override  
    public Socket createSocket() throws IOException {  
        return sslContext.getSocketFactory().createSocket();  
    }  
  
    @Override  
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {  
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);  
        // verify throws when the host does not match the server certificate, so only a matching
        // socket is returned.
        getHostnameVerifier().verify(host, sslSocket);  
        return sslSocket;  
    }  
  
}
