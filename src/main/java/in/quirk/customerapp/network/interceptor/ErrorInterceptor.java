package in.quirk.customerapp.network.interceptor;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answers an unknown host with a response of code 65535 and a timeout with 65534, the codes
 * ApiCallback tells the user about. Other failures pass on unchanged.
 */
public class ErrorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (UnknownHostException e) {
            return errorResponse(chain, 65535, "Unknown host");
        } catch (SocketTimeoutException e) {
            return errorResponse(chain, 65534, "Timeout");
        }
    }

    private static Response errorResponse(Chain chain, int code, String message) {
        return new Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message(message)
                .body(ResponseBody.create(null, ""))
                .build();
    }
}
